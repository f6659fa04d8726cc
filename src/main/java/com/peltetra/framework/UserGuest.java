/*
 * Provides a guest login that needs no external account. login reuses a UUID stored in the private
 * "USERGUEST" preferences or creates and stores a new one, then reports code 2 with the id through
 * UserWrapper.onActionResult. The id and the login flag live on the instance, while the activity
 * and the reporting instance are static and set by the constructor.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGuest
  implements InterfaceUser
{
  private static final String PLUGINID = "100106";
  private static final String VERSION = "2.0.0";
  private static final String LOG_TAG = "UserGuset";
  private static boolean mDebug = false;
  private static Activity mActivity = null;
  private static InterfaceUser mUserInterface = null;
  /**
   * Empty until login, so getUserID returns just "GUEST_" before then.
   */
  private String userid = "";
  private static final String USERGUEST = "USERGUEST";
  private static final String GUESTID = "GUESTID";
  private SharedPreferences share;

  public String getUserIDWithPrefix()
  {
    return getUserIDPrefix() + this.userid;
  }

  public String getUserIDPrefix()
  {
    return "GUEST_";
  }

  public String getLoginUserType()
  {
    return "0";
  }

  private static void LogD(String msg) {
    if (mDebug)
      Log.d(LOG_TAG, msg);
  }

  public UserGuest(Context context)
  {
    mActivity = (Activity)context;
    mUserInterface = this;
    this.share = mActivity.getSharedPreferences(USERGUEST, Activity.MODE_PRIVATE);
  }

  public static void actionResult(int code, String msg) {
    LogD("actionResult code=" + code + " msg=" + msg);
    UserWrapper.onActionResult(mUserInterface, code, msg);
  }

  public String getPluginId()
  {
    return PLUGINID;
  }

  public String getPluginVersion()
  {
    return VERSION;
  }

  public String getSDKVersion()
  {
    return "1";
  }

  /**
   * Same text as getUserIDWithPrefix, for example "GUEST_" followed by the stored UUID.
   */
  public String getUserID()
  {
    return getUserIDPrefix() + this.userid;
  }

  public boolean isLogined()
  {
    return this.mIslogin;
  }

  public void setDebugMode(boolean debug)
  {
    mDebug = debug;
  }

  public void setGameUserInfo(GameUserInfo userinfo)
  {
    System.out.println("setGameUserInfo-->" + userinfo);
  }

  /**
   * Compares fName with every public method name of this class, including those inherited from
   * Object such as "toString"; only names are compared, so overloads make no difference.
   */
  public boolean isSupportFunction(String fName)
  {
    Method[] methods = UserGuest.class.getMethods();
    for (int i = 0; i < methods.length; i++) {
      if (methods[i]
        .getName().equals(fName)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Set only at the end of login and cleared by logout; it is not persisted, so a new instance
   * starts logged out even when a guest id is stored.
   */
  private boolean mIslogin = false;

  public void login()
  {
    Log.d(LOG_TAG, "login---userguset");
    // A guest id is created once and kept in the preferences
    if ("".equals(this.share.getString(GUESTID, ""))) {
      this.userid = UUID.randomUUID().toString();
      SharedPreferences.Editor edit = this.share.edit();
      edit.putString(GUESTID, this.userid);
      edit.commit();
      Log.d(LOG_TAG, "guset-userid-->" + this.userid);
    } else {
      this.userid = this.share.getString(GUESTID, "");
      Log.d(LOG_TAG, "guset-userid-->" + this.userid);
    }

    // The result JSON carries the id as "pid" and "GUEST_" as "pid_prefix"; if building it fails,
    // nothing is reported, but the flag below is still set.
    JSONObject json = new JSONObject();
    try {
		json.put("pid", this.userid);
		json.put("pid_prefix", getUserIDPrefix());
		actionResult(2, json.toString());
	} catch (JSONException e) {
		e.printStackTrace();
	}

    this.mIslogin = true;
  }

  /**
   * The stored id is removed and the guest is logged out; the next login creates a new UUID.
   */
  public void logout()
  {
    SharedPreferences.Editor edit = this.share.edit();
    edit.remove(GUESTID);
    edit.commit();
    this.userid = "";
    this.mIslogin = false;
  }

  public void showToolBar(int place)
  {
  }

  public void hideToolBar()
  {
  }

  public void bindAccount(String params)
  {
  }
}
