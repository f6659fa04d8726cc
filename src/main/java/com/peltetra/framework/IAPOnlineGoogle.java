/*
 * Runs a Google Play in-app purchase for the game. payForProduct checks on the main thread that
 * the SDK is initialized and the network is reachable. addPayment then either resends a purchase
 * stored in the "paymentInfo" preferences, or validates the product table, computes the amount and
 * asks the game server for an order id. With that id, payOnline requests a buy intent and launches
 * it for a result, while sendLocalPaymentOrder reports a stored purchase to the server and clears
 * the preferences on an "ok" status. The activity, the current order id and the instance passed to
 * IAPWrapper.onPayResult are static, so the last constructed instance is the one every callback
 * reports through.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;

import org.json.JSONObject;

public class IAPOnlineGoogle
  implements InterfaceIAP
{
  private static final int GOOGLE_API_VERSION = 3;
  public static String notifyUrl;
  /**
   * Order id from the game server; it is set in the order callback before payOnline runs, passed
   * as the last getBuyIntent argument and echoed back as game_order_id on success.
   */
  private static String mOrderId = "";
  private static final int PAY_RESULT = 1000;
  private static final String LOG_TAG = "IAPOnlineGoogle";
  /**
   * Instance handed to IAPWrapper.onPayResult; it is static so the static payResult and the
   * anonymous callbacks can reach it.
   */
  private static InterfaceIAP mIAPOnline = null;
  private static boolean mDebug = false;
  public static Activity mActivity = null;
  /**
   * Total charged amount as text, rewritten by each addPayment call that gets past validation.
   */
  public static String mPayAmount = "";

  /**
   * The context must be an Activity or the cast throws ClassCastException; initialization then
   * runs later on the main thread and reports 5 or 6 through payResult.
   */
  public IAPOnlineGoogle(Context context)
  {
    mActivity = (Activity)context;
    mIAPOnline = this;
    configDeveloperInfo(Wrapper.getDeveloperInfo());
  }
  
  public static void LogD(String msg) {
    if (mDebug)
      Log.d(LOG_TAG, msg);
  }

  private void LogE(String msg, Exception e)
  {
    Log.e(LOG_TAG, msg, e);
    e.printStackTrace();
  }

  /**
   * Called only from payForProduct's main-thread runnable, after the table has been checked for
   * null.
   */
  private void addPayment(final Hashtable<String, String> productInfo)
  {
    SharedPreferences preferences = mActivity.getSharedPreferences("paymentInfo", Activity.MODE_PRIVATE);
    if (preferences != null) {
      // All three stored values must be non-empty to count as a pending purchase; if they are,
      // that purchase is resent and no new order is placed for productInfo in this call.
      String amount = preferences.getString("amount", "");
      String data = preferences.getString("data", "");
      String signature = preferences.getString("signature", "");
      // A previously stored purchase is resent to the server before a new order is made
      if ((!amount.equals("")) && (!data.equals("")) && (!signature.equals("")))
        sendLocalPaymentOrder(amount, data, signature);
      else
        try {
          System.out.println("productInfo==>" + productInfo.toString());
          String productId = productInfo.get("Product_Id");
          String productName = productInfo.get("Product_Name");
          String productPrice = productInfo.get("Product_Price");
          String productCount = productInfo.get("Product_Count");
          String roleId = productInfo.get("Role_Id");
          String roleName = productInfo.get("Role_Name");
          String serverId = productInfo.get("Server_Id");
          final String productType = productInfo.get("Product_Type");
          String coinNum = productInfo.get("Coin_Num");
          // Pid is optional and falls back to an empty string; it is used as the user id only when
          // GoogleWrapper.getUserID() returns null.
          String pid = productInfo.get("Pid");

          if (pid == null)
          {
            pid = "";
          }
          
          // Every field except EXT, Coin_Num and Pid is required; a missing one reports code 4 and
          // stops before any network call.
          if ((productId == null) || (productName == null) || (productPrice == null) || (productCount == null) ||
            (roleId == null) || (roleName == null) || (serverId == null) || (productType == null)) {
            payResult(4, "something is null");
            return;
          }
          // EXT, when present, must be JSON object text, and its Platform_Product_Id is the Google
          // product id used for the buy intent; a missing EXT or key leaves that id empty, and
          // invalid JSON throws into the outer catch with code 1.
          String extras = productInfo.get("EXT");
          String productid;
          if (extras == null)
          {
            extras = "";
            productid = "";
          } else {
            JSONObject json = new JSONObject(extras);
            productid = "";
            if (json.optString("Platform_Product_Id") != null) {
              productid = json.optString("Platform_Product_Id");
            }

          }

          // Non-numeric price or count text throws NumberFormatException into the outer catch; for
          // example, price 2.5 and count 3 give 7.5.
          float price = Float.parseFloat(productPrice) * Integer.parseInt(productCount);

          // The subtotal is scaled by the exchange-rate text from GoogleWrapper; with rate 6.5 the
          // 7.5 above becomes 48.75, stored as "48.75".
          float totalPrice = Float.parseFloat(GoogleWrapper.mRMB_Exchange) * price;
          mPayAmount = (totalPrice + "");
          System.out.println("TotalPrice======>" + mPayAmount);
          Hashtable<String, String> formatPayRequestData = IAPWrapper.formatPayRequestData(mPayAmount, roleId, serverId, 
            GoogleWrapper.getUserID() == null ? pid : 
            GoogleWrapper.getUserID(), productId, productName, 
            coinNum, productType, productCount, extras);
          // Copied into a final local so the anonymous listener below can capture it.
          final String productIdplatform = productid;

          formatPayRequestData.put("r_order_url", Wrapper.getSDKParm_r_order_url(GoogleWrapper.getSDKServerName()));
          IAPWrapper.getPayOrderId(mActivity, formatPayRequestData, new SdkHttpListener()
          {
            public void onError(){
              IAPOnlineGoogle.payResult(1, "getPayOrderId->onError");
            }

            // The IPayCallback passed to the parser ignores both outcomes, so this path depends
            // only on the returned order info; any exception while handling it reports code 1.
            public void onResponse(String content){

              IAPOnlineGoogle.LogD("getOrderIdResponse==>" + content);
              try {
                GetOrderIdCallbackDataInfo orderInfo = IAPWrapper.handlerGetOrderIdDataFromServer(content, new IPayCallback() {
                    public void onSuccessed(int resultCode, String info) {
                    }

                    public void onFailed(int resultCode, String info){
                    }
                  });
                // The order id must be stored before payOnline because it goes into the buy intent
                // request.
                IAPOnlineGoogle.mOrderId = orderInfo.orderId;
                IAPOnlineGoogle.this.payOnline(productIdplatform);
              } catch (Exception e) {
                IAPOnlineGoogle.this.LogE("Error during payment", e);
                IAPOnlineGoogle.payResult(1, 
                  "getPayOrderId faild " + 
                  e.toString());
              }
            }
          });
        } catch (Exception e) {
          LogE("Error during payment", e);
          payResult(1, "getPayOrderId faild " + 
            e.toString());
        }
    }
  }

  /**
   * Static so it can run without an instance, but it relies on mActivity having been set by a
   * constructor.
   */
  public static void sendLocalPaymentOrder(String amount, String data, String signature)
  {
    Hashtable<String, String> paymentInfo = GoogleWrapper.getPaymentInfoToRSDKServer(amount, data, signature);

    IAPWrapper.sendPaymentToServer(mActivity, paymentInfo, false, new SdkHttpListener()
    {
      public void onError()
      {
        System.out.println("-------------------error---------------------");
        IAPOnlineGoogle.payResult(1, "server status fail");
      }

      public void onResponse(String content)
      {
        IAPOnlineGoogle.LogD("sent:" + content);
        try {
          JSONObject json = new JSONObject(content);
          String status = json.optString("status");
          // Only an "ok" status counts; any other value, a missing status (optString gives "") or
          // unparseable content reports code 1 and keeps the stored purchase.
          if (status.equals("ok"))
          {
            JSONObject backtogamedata = new JSONObject();
            backtogamedata.put("status", "ok");
            backtogamedata.put("game_order_id", IAPOnlineGoogle.mOrderId);
            IAPOnlineGoogle.payResult(0, backtogamedata.toString());
            // Clearing removes amount, data and signature together, so the next addPayment places
            // a new order instead of resending this one.
            SharedPreferences pref = IAPOnlineGoogle.mActivity.getSharedPreferences("paymentInfo", Activity.MODE_PRIVATE);

            SharedPreferences.Editor edit = pref.edit();
            edit.clear().commit();
          } else {
            IAPOnlineGoogle.payResult(1, "server status  not ok");
          }
        } catch (Exception e) {
          e.printStackTrace();
          IAPOnlineGoogle.payResult(1, "error");
        }
      }
    });
  }

  /**
   * Runs initSDK on the main thread and reports 5 on success, or 6 with a message on failure,
   * through payResult.
   */
  private void configDeveloperInfo(final Hashtable<String, String> developerInfo) {
    PluginWrapper.runOnMainThread(new Runnable() {
      public void run() {
        if (GoogleWrapper.initSDK(IAPOnlineGoogle.mActivity, developerInfo)) {
          IAPOnlineGoogle.payResult(5, "");
        } else {
          IAPOnlineGoogle.payResult(6, "initSDK failed!");
          IAPOnlineGoogle.LogD("initSDK failed!");
        }
      }
    });
  }

  /**
   * Reads RESPONSE_CODE as an Integer or a Long, narrowing a Long by cast; a missing key or any
   * other type yields -1, which payOnline treats as failure.
   */
  public static int getResponseCodeFromBundle(Bundle bundle) {
    Object responseCode = bundle.get("RESPONSE_CODE");
    if (responseCode != null) {
      if ((responseCode instanceof Integer))
        return ((Integer)responseCode).intValue();
      if ((responseCode instanceof Long)) {
        return (int)((Long)responseCode).longValue();
      }
    }

    return -1;
  }

  /**
   * Any exception, whether a remote failure or a failed intent send, reports code 1 with "pay
   * failed"; 14386 is the request code the activity's result callback receives.
   */
  private void payOnline(String productId)
  {
    try {
      Log.e(LOG_TAG, "productId = " + productId);
      Bundle buyIntentBundle = GoogleWrapper.GP_Service.getBuyIntent(GOOGLE_API_VERSION, mActivity.getPackageName(), productId, "inapp", mOrderId);

      Log.e(LOG_TAG, "buyIntentBundle = " + buyIntentBundle.toString());
      int response = getResponseCodeFromBundle(buyIntentBundle);
      Log.e(LOG_TAG, "response = " + response);
      // Only response code 0 launches the purchase screen; every other code, including -1, is
      // reported as a failure.
      if (response == 0) {
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        Log.e(LOG_TAG, "pendingIntent.getIntentSender() = " + pendingIntent.getIntentSender());
        mActivity.startIntentSenderForResult(pendingIntent
          .getIntentSender(), 14386, 
          new Intent(), 0, 0, 0);
      } else {
        Log.e(LOG_TAG, "设备不支持谷歌支付。");
        payResult(1, "pay failed");
      }
    } catch (RemoteException e) {
      payResult(1, "pay failed");
    } catch (IntentSender.SendIntentException e) {
      payResult(1, "pay failed");
    } catch (Exception e) {
      payResult(1, "pay failed");
    }
  }

  /**
   * Forwards the code and message to IAPWrapper with the current static instance; the log line
   * appears only in debug mode.
   */
  public static void payResult(int code, String msg) {
    IAPWrapper.onPayResult(mIAPOnline, code, msg);
    LogD("payResult: " + code + " msg : " + msg);
  }

  public String getOrderId()
  {
    return mOrderId;
  }

  public String getPluginId()
  {
    return GoogleWrapper.getPluginId();
  }

  public String getPluginVersion()
  {
    return GoogleWrapper.getPluginVersion();
  }

  public String getSDKVersion()
  {
    return GoogleWrapper.getSDKVersion();
  }

  /**
   * Returns at once and does the work later on the main thread; if the SDK is not initialized,
   * nothing is reported through payResult, only a debug log.
   */
  public void payForProduct(final Hashtable<String, String> paymentHashtable)
  {
    LogD("payForProductParams: " + paymentHashtable.toString());
    PluginWrapper.runOnMainThread(new Runnable() {
      public void run() {
        if (!GoogleWrapper.isInited()) {
          IAPOnlineGoogle.LogD("inited failed!"); return;
        }

        // The network is checked before the table, so with no network even a null table reports
        // "Network not available!".
        if (GoogleWrapper.networkReachable(IAPOnlineGoogle.mActivity)) {
          if (paymentHashtable == null) {
            IAPOnlineGoogle.LogD("ProductInfo error!");
            IAPOnlineGoogle.payResult(1, "ProductInfo error!"); return;
          }

          IAPOnlineGoogle.this.addPayment(paymentHashtable);
        } else {
          IAPOnlineGoogle.payResult(1, "Network not available!");
        }
      }
    });
  }

  public void setDebugMode(boolean isDebug)
  {
    mDebug = isDebug;
  }
}
