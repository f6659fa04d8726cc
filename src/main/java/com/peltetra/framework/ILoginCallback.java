/*
 * Reports a login's outcome as a result code and text.
 */
package com.peltetra.framework;

public interface ILoginCallback
{
  public void onSuccessed(int resultCode, String info);

  public void onFailed(int resultCode, String info);
}
