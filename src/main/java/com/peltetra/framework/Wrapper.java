package com.peltetra.framework;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The developer info, read once from developer.properties on the class path.
 */
public class Wrapper
{
  private static final String LOG_TAG = "Wrapper";
  private static Hashtable<String, String> mDeveloperInfo = null;

  public static Hashtable<String, String> getDeveloperInfo()
  {
    if (mDeveloperInfo == null) {
      mDeveloperInfo = new Hashtable<String, String>();
      Properties properties = new Properties();
      try {
        InputStream in = Wrapper.class.getResourceAsStream("/developer.properties");
        properties.load(in);
        in.close();
      } catch (IOException e) {
        Log.e(LOG_TAG, "developer.properties", e);
      }
      for (String key : properties.stringPropertyNames())
        mDeveloperInfo.put(key, properties.getProperty(key));
    }
    return mDeveloperInfo;
  }

  /**
   * The address that orders are asked from on the named SDK server.
   */
  public static String getSDKParm_r_order_url(String serverName)
  {
    return getDeveloperInfo().get(serverName + "_r_order_url");
  }
}
