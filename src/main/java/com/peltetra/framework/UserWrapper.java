/*
 * Sends each login plug-in result to one static listener that the game sets, and logs it first.
 * Results are dropped while no listener is set.
 */
package com.peltetra.framework;

import android.util.Log;

/**
 * Hands the login plug-ins' results to the game.
 */
public class UserWrapper
{
  private static final String LOG_TAG = "UserWrapper";
  /**
   * Only one listener is kept; setting another replaces it.
   */
  private static Listener mListener = null;

  public interface Listener
  {
    public void onActionResult(InterfaceUser plugin, int code, String msg);
  }

  public static void setListener(Listener listener)
  {
    mListener = listener;
  }

  public static void onActionResult(InterfaceUser plugin, int code, String msg)
  {
    Log.d(LOG_TAG, "onActionResult code=" + code + " msg=" + msg);
    if (mListener != null)
      mListener.onActionResult(plugin, code, msg);
  }
}
