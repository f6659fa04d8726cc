/*
 * Reports an order request's outcome: the order id, or the server's answer.
 */
package com.peltetra.framework;

public interface IPayCallback
{
  public void onSuccessed(int resultCode, String info);

  public void onFailed(int resultCode, String info);
}
