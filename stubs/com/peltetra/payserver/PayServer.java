/*
 * Stand-in for the SDK's pay server: a small working replacement on the JDK's HTTP server, at the
 * addresses in developer.properties. An order request gets a new order id, kept unpaid; a posted
 * purchase with a signature whose data's developerPayload names a kept, unpaid order marks it paid
 * and is answered with status "ok", anything else with status "refused".
 */
package com.peltetra.payserver;

import com.peltetra.framework.Wrapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.UUID;

import org.json.JSONObject;

public class PayServer
{
  /** Order id to "unpaid" or "paid". */
  public static final Hashtable<String, String> orders = new Hashtable<String, String>();
  private static HttpServer mServer = null;

  public static void main(String[] args) throws IOException
  {
    start();
    System.out.println("pay server on port " + mServer.getAddress().getPort());
  }

  /**
   * Starts the server once; later calls change nothing.
   */
  public static synchronized void start() throws IOException
  {
    if (mServer != null)
      return;
    Hashtable<String, String> info = Wrapper.getDeveloperInfo();
    String serverName = info.get("SDKServerName");
    URL orderUrl = new URL(Wrapper.getSDKParm_r_order_url(serverName));
    URL payUrl = new URL(info.get(serverName + "_r_pay_url"));
    mServer = HttpServer.create(new InetSocketAddress(orderUrl.getHost(), orderUrl.getPort()), 0);
    mServer.createContext(orderUrl.getPath(), new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        String orderId = UUID.randomUUID().toString();
        orders.put(orderId, "unpaid");
        reply(exchange, "{\"status\":\"ok\",\"order_id\":\"" + orderId + "\"}");
      }
    });
    mServer.createContext(payUrl.getPath(), new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        Hashtable<String, String> form = readForm(exchange);
        String status = "refused";
        try {
          String orderId = new JSONObject(form.get("data")).getString("developerPayload");
          String signature = form.get("signature");
          if ((signature != null) && !signature.isEmpty() && "unpaid".equals(orders.get(orderId))) {
            orders.put(orderId, "paid");
            status = "ok";
          }
        } catch (Exception e) {
          // no purchase data, or no payload in it: refused
        }
        reply(exchange, "{\"status\":\"" + status + "\"}");
      }
    });
    mServer.start();
  }

  private static Hashtable<String, String> readForm(HttpExchange exchange) throws IOException
  {
    Hashtable<String, String> form = new Hashtable<String, String>();
    for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
      String[] keyValue = pair.split("=", 2);
      if (keyValue.length == 2)
        form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
    }
    return form;
  }

  private static void reply(HttpExchange exchange, String json) throws IOException
  {
    byte[] body = json.getBytes("UTF-8");
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(200, body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(body);
    out.close();
  }
}
