package com.peltetra.framework;

import java.util.Hashtable;

/**
 * A purchase plug-in as the game calls it. Results go to IAPWrapper.onPayResult.
 */
public interface InterfaceIAP
{
  public String getPluginId();

  public String getPluginVersion();

  public String getSDKVersion();

  public String getOrderId();

  public void setDebugMode(boolean debug);

  public void payForProduct(Hashtable<String, String> productInfo);
}
