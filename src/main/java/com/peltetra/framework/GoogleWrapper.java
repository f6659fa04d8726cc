package com.peltetra.framework;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What UserGoogle and IAPOnlineGoogle share: the developer settings, the Google account that is
 * logged in and the binding to Google Play's billing service.
 */
public class GoogleWrapper
{
  private static final String PLUGINID = "100107";
  private static final String VERSION = "2.0.0";
  private static final String LOG_TAG = "GoogleWrapper";
  public static String mRMB_Exchange = null;
  public static IInAppBillingService GP_Service = null;
  private static String mSDKServerName = null;
  private static boolean mInited = false;
  private static String mUserID = null;

  /**
   * Takes RMB_Exchange and SDKServerName from the developer info and binds Google Play's billing
   * service once. Returns false, changing nothing, when either value is missing.
   */
  public static boolean initSDK(Activity activity, Hashtable<String, String> developerInfo)
  {
    String exchange = developerInfo.get("RMB_Exchange");
    String serverName = developerInfo.get("SDKServerName");
    if ((exchange == null) || (serverName == null)) {
      Log.e(LOG_TAG, "RMB_Exchange or SDKServerName is missing");
      return false;
    }
    mRMB_Exchange = exchange;
    mSDKServerName = serverName;
    if (!mInited) {
      Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
      intent.setPackage("com.android.vending");
      activity.bindService(intent, new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
          GP_Service = IInAppBillingService.Stub.asInterface(service);
        }

        public void onServiceDisconnected(ComponentName name) {
          GP_Service = null;
        }
      }, Context.BIND_AUTO_CREATE);
      mInited = true;
    }
    return true;
  }

  public static boolean isInited()
  {
    return mInited;
  }

  public static boolean networkReachable(Context context)
  {
    ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager.getActiveNetworkInfo();
    return (info != null) && info.isConnected();
  }

  public static String getPluginId()
  {
    return PLUGINID;
  }

  public static String getPluginVersion()
  {
    return VERSION;
  }

  public static String getSDKVersion()
  {
    return "3";
  }

  public static String getSDKServerName()
  {
    return mSDKServerName;
  }

  /**
   * The player is the device's Google account. Success reports the JSON that UserGuest's login
   * reports: pid and pid_prefix.
   */
  public static void userLogin(Activity activity, ILoginCallback callback)
  {
    Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
    if (accounts.length == 0) {
      callback.onFailed(1, "no Google account on the device");
      return;
    }
    mUserID = accounts[0].name;
    JSONObject json = new JSONObject();
    try {
      json.put("pid", mUserID);
      json.put("pid_prefix", getUserIDPrefix());
      callback.onSuccessed(0, json.toString());
    } catch (JSONException e) {
      callback.onFailed(1, e.toString());
    }
  }

  /**
   * null while nobody is logged in.
   */
  public static String getUserID()
  {
    return mUserID;
  }

  public static boolean isLogined()
  {
    return mUserID != null;
  }

  public static void logout()
  {
    mUserID = null;
  }

  public static String getUserIDPrefix()
  {
    return "GOOGLE_";
  }

  public static String getUserIDWithPrefix()
  {
    return getUserIDPrefix() + (mUserID == null ? "" : mUserID);
  }

  public static String getLoginUserType()
  {
    return "1";
  }

  /**
   * The purchase as the pay server takes it, with the user id and the address it is posted to.
   */
  public static Hashtable<String, String> getPaymentInfoToRSDKServer(String amount, String data, String signature)
  {
    Hashtable<String, String> paymentInfo = new Hashtable<String, String>();
    paymentInfo.put("amount", amount);
    paymentInfo.put("data", data);
    paymentInfo.put("signature", signature);
    paymentInfo.put("user_id", mUserID == null ? "" : mUserID);
    paymentInfo.put("r_pay_url", Wrapper.getDeveloperInfo().get(mSDKServerName + "_r_pay_url"));
    return paymentInfo;
  }
}
