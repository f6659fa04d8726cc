/*
 * Checks the codes IAPOnlineGoogle reports through Game with PayServer running and no billing
 * binder registered by the test. It expects 5 on creation, 4 for a missing product field and 1
 * when no paid purchase comes back. It also expects 1 when the pay server refuses a purchase kept
 * in paymentInfo, which then stays stored.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.peltetra.payserver.PayServer;

import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IAPOnlineGoogleTest
{
  private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
  /**
   * Game registers itself as listener in its constructor, so it exists before the plug-in built in
   * startPlugin reports anything.
   */
  private final Game results = new Game();
  private IAPOnlineGoogle iap;

  @Before
  public void startPlugin() throws Exception
  {
    PayServer.start();
    iap = new IAPOnlineGoogle(game);
  }

  @Test
  public void initReports5() throws Exception
  {
    // The init report's message is empty, so only a trailing space follows the code.
    assertEquals("5 ", results.await(1));
  }

  @Test
  public void missingFieldReports4() throws Exception
  {
    Hashtable<String, String> product = Game.product();
    product.remove("Role_Name");
    iap.payForProduct(product);
    assertEquals("4 something is null", results.await(2));
  }

  @Test
  public void unpaidPurchaseAfterAnOrderReports1() throws Exception
  {
    iap.payForProduct(Game.product());
    assertEquals("1 pay failed", results.await(2));
    // The order request still reached PayServer; its order was only never paid.
    assertEquals("unpaid", PayServer.orders.get(iap.getOrderId()));
  }

  @Test
  public void refusedPurchaseStaysAndIsSentAgain() throws Exception
  {
    SharedPreferences paymentInfo = game.getSharedPreferences("paymentInfo", Activity.MODE_PRIVATE);
    // A kept purchase whose payload names no order, so PayServer answers it with status refused.
    paymentInfo.edit().putString("amount", "6.5").putString("data", "{\"developerPayload\":\"no such order\"}")
      .putString("signature", "signed").commit();
    iap.payForProduct(Game.product());
    assertEquals("1 server status  not ok", results.await(2));
    // Paying again is expected to resend the kept purchase, so the refusal repeats and the entry
    // is not removed.
    iap.payForProduct(Game.product());
    assertEquals("1 server status  not ok", results.await(3));
    assertEquals("signed", paymentInfo.getString("signature", ""));
  }

  @Test
  public void cancelledPurchaseReports1() throws Exception
  {
    PluginWrapper.onActivityResult(14386, Activity.RESULT_CANCELED, null);
    // Read without await: the cancellation is expected to be the first result Game holds.
    assertEquals("1 pay failed", results.results.get(0));
  }

  @Test
  public void responseCodeIsReadFromIntegerOrLong()
  {
    Bundle bundle = new Bundle();
    bundle.putInt("RESPONSE_CODE", 7);
    assertEquals(7, IAPOnlineGoogle.getResponseCodeFromBundle(bundle));
    // putLong replaces the int under the same key; a String value is expected to give -1.
    bundle.putLong("RESPONSE_CODE", 8L);
    assertEquals(8, IAPOnlineGoogle.getResponseCodeFromBundle(bundle));
    bundle.putString("RESPONSE_CODE", "0");
    assertEquals(-1, IAPOnlineGoogle.getResponseCodeFromBundle(bundle));
  }
}
