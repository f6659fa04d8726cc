package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import com.peltetra.Util.SdkHttpListener;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the purchase plug-ins' results to the game and talks to the SDK's pay server.
 */
public class IAPWrapper
{
  private static final String LOG_TAG = "IAPWrapper";
  private static Listener mListener = null;

  public interface Listener
  {
    public void onPayResult(InterfaceIAP plugin, int code, String msg);
  }

  public static void setListener(Listener listener)
  {
    mListener = listener;
  }

  public static void onPayResult(InterfaceIAP plugin, int code, String msg)
  {
    Log.d(LOG_TAG, "onPayResult code=" + code + " msg=" + msg);
    if (mListener != null)
      mListener.onPayResult(plugin, code, msg);
  }

  /**
   * The order request for the pay server. A missing value, such as an absent Coin_Num, is sent
   * as "".
   */
  public static Hashtable<String, String> formatPayRequestData(String amount, String roleId, String serverId,
    String userId, String productId, String productName, String coinNum, String productType,
    String productCount, String extras)
  {
    String[] keys = { "amount", "role_id", "server_id", "user_id", "product_id", "product_name",
      "coin_num", "product_type", "product_count", "ext" };
    String[] values = { amount, roleId, serverId, userId, productId, productName, coinNum, productType,
      productCount, extras };
    Hashtable<String, String> data = new Hashtable<String, String>();
    for (int i = 0; i < keys.length; i++)
      data.put(keys[i], values[i] == null ? "" : values[i]);
    return data;
  }

  /**
   * Posts the order request to its "r_order_url".
   */
  public static void getPayOrderId(Context context, Hashtable<String, String> data, SdkHttpListener listener)
  {
    post(data.remove("r_order_url"), data, listener);
  }

  /**
   * Reads the order id from the pay server's answer. Throws when there is none.
   */
  public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String content, IPayCallback callback)
    throws JSONException
  {
    GetOrderIdCallbackDataInfo info = new GetOrderIdCallbackDataInfo();
    try {
      info.orderId = new JSONObject(content).getString("order_id");
    } catch (JSONException e) {
      callback.onFailed(1, content);
      throw e;
    }
    callback.onSuccessed(0, info.orderId);
    return info;
  }

  /**
   * Posts a purchase, as GoogleWrapper.getPaymentInfoToRSDKServer makes it, to its "r_pay_url".
   * The callers pass false for the flag, which changes nothing here.
   */
  public static void sendPaymentToServer(Context context, Hashtable<String, String> paymentInfo, boolean flag,
    SdkHttpListener listener)
  {
    post(paymentInfo.remove("r_pay_url"), paymentInfo, listener);
  }

  /**
   * Posts the values as a form off the main thread; the answer comes back on the main thread.
   */
  private static void post(final String url, final Hashtable<String, String> data, final SdkHttpListener listener)
  {
    new Thread(new Runnable() {
      public void run() {
        String content = null;
        try {
          StringBuilder form = new StringBuilder();
          for (Map.Entry<String, String> entry : data.entrySet()) {
            if (form.length() > 0)
              form.append('&');
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
              .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
          }
          HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
          connection.setDoOutput(true);
          OutputStream out = connection.getOutputStream();
          out.write(form.toString().getBytes("UTF-8"));
          out.close();
          content = new String(connection.getInputStream().readAllBytes(), "UTF-8");
        } catch (IOException e) {
          Log.e(LOG_TAG, "post " + url, e);
        }
        final String response = content;
        PluginWrapper.runOnMainThread(new Runnable() {
          public void run() {
            if (response == null)
              listener.onError();
            else
              listener.onResponse(response);
          }
        });
      }
    }).start();
  }
}
