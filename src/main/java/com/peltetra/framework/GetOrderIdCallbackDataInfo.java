package com.peltetra.framework;

/**
 * The pay server's answer to an order request.
 */
public class GetOrderIdCallbackDataInfo
{
  public String orderId;
}
