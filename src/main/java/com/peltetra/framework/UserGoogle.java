/*
 * Implements the user interface on top of GoogleWrapper, which holds the login state and user ids,
 * so most methods simply forward to it. Initialization, login, logout and account switch run on
 * the main thread. Initialization and login report their outcomes through
 * UserWrapper.onActionResult, using the static instance set by the constructor, so the last
 * constructed instance receives every result.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGoogle
  implements InterfaceUser
{
  private static Activity mActivity = null;

  private static final String LOG_TAG = "UserGoogleplus";
  private static boolean mDebug = false;

  private static UserGoogle mUserInterface = null;
  /**
   * JSON object whose keys are the function names reported as supported; the values are empty
   * strings.
   */
  private static final String SUPPORTFUNCTION_STRING = "{\"destroy\":\"\",\"logout\":\"\",\"accountSwitch\":\"\"}";

  public static UserGoogle getUserInterface()
  {
    return mUserInterface;
  }

  /**
   * The context must be an Activity; initialization later reports 0 on success or 1 on failure.
   */
  public UserGoogle(Context context)
  {
    mActivity = (Activity)context;
    mUserInterface = this;
    configDeveloperInfo(Wrapper.getDeveloperInfo());
  }

  private static void LogD(String msg)
  {
    if (mDebug)
      Log.d(LOG_TAG, msg);
  }

  private void LogE(String msg, Exception e)
  {
    Log.e(LOG_TAG, msg, e);
    e.printStackTrace();
  }

  private void configDeveloperInfo(final Hashtable<String, String> developerInfo) {
    LogD("initDeveloperInfo invoked " + developerInfo.toString());
    PluginWrapper.runOnMainThread(new Runnable() {
      public void run() {
        if (GoogleWrapper.initSDK(UserGoogle.mActivity, developerInfo))
          UserWrapper.onActionResult(UserGoogle.mUserInterface, 0, "");
        else
          UserWrapper.onActionResult(UserGoogle.mUserInterface, 1, "");
      }
    });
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

  public String getUserID()
  {
    return GoogleWrapper.getUserID();
  }

  public boolean isLogined()
  {
    return GoogleWrapper.isLogined();
  }

  public void setDebugMode(boolean debug)
  {
    mDebug = debug;
  }

  public void setGameUserInfo(GameUserInfo userinfo)
  {
  }

  /**
   * isNull is false for a key present with an empty-string value, so "destroy", "logout" and
   * "accountSwitch" return true, while any other name, including "login", returns false.
   */
  public boolean isSupportFunction(String fName)
  {
    try {
      LogD("isSupportFunction:" + fName);
      JSONObject json = new JSONObject(SUPPORTFUNCTION_STRING);
      if (!json.isNull(fName)) {
        return true;
      }
    }
    catch (JSONException e) {
      LogE("isSupportFunction()", e);
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Reports 1 if GoogleWrapper is not initialized; otherwise the login callback reports 5 with the
   * failure info or 2 with the success info.
   */
  public void login()
  {
    PluginWrapper.runOnMainThread(new Runnable() {
      public void run() {
        if (!GoogleWrapper.isInited()) {
          UserWrapper.onActionResult(UserGoogle.mUserInterface, 1, "inited fail!");
          return;
        }
        GoogleWrapper.userLogin(UserGoogle.mActivity, new ILoginCallback() {
          public void onFailed(int resultCode, String info) {
            UserWrapper.onActionResult(UserGoogle.mUserInterface, 
              5, info);
          }

          public void onSuccessed(int resultCode, String info) {
            UserWrapper.onActionResult(UserGoogle.mUserInterface, 2, info);
          }
        });
      }
    });
  }

  public void logout() {
    PluginWrapper.runOnMainThread(new Runnable() {
      public void run() {
        GoogleWrapper.logout();
      }
    });
  }

  /**
   * Account switch performs the same logout as logout and reports nothing itself.
   */
  public void accountSwitch() {
	    PluginWrapper.runOnMainThread(new Runnable() {
	      public void run() {
	        GoogleWrapper.logout();
	      }
	    });
	}

  public String getUserIDWithPrefix()
  {
    return GoogleWrapper.getUserIDWithPrefix();
  }

  public String getUserIDPrefix()
  {
    return GoogleWrapper.getUserIDPrefix();
  }

  public String getLoginUserType()
  {
    return GoogleWrapper.getLoginUserType();
  }
}
