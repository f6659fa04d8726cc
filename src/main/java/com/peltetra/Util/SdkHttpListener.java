package com.peltetra.Util;

/**
 * Answer of an HTTP request to the SDK's server, delivered on the main thread.
 */
public interface SdkHttpListener
{
  public void onResponse(String content);

  public void onError();
}
