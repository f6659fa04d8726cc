package com.peltetra.framework;

/**
 * A login plug-in as the game calls it. Results go to UserWrapper.onActionResult.
 */
public interface InterfaceUser
{
  public String getPluginId();

  public String getPluginVersion();

  public String getSDKVersion();

  public String getUserID();

  public String getUserIDWithPrefix();

  public String getUserIDPrefix();

  public String getLoginUserType();

  public boolean isLogined();

  public void setDebugMode(boolean debug);

  public void setGameUserInfo(GameUserInfo userinfo);

  public boolean isSupportFunction(String fName);

  public void login();

  public void logout();
}
