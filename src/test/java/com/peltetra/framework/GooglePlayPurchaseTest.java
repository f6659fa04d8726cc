/*
 * Drives one paid Google Play purchase to the end. A billing binder registered with Robolectric
 * records the developer payload and hands back a buy intent, and the test waits until the plug-in
 * starts it with request code 14386. It then returns a purchase carrying that payload through
 * PluginWrapper.onActivityResult, which stores it in paymentInfo and posts it to PayServer.
 * PayServer marks an order paid only when the payload names an unpaid one.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.peltetra.payserver.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A JVM of its own: GoogleWrapper binds billing once, and here it must get this test's binder.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPurchaseTest
{
  @Test
  public void paidPurchaseIsPostedAndCleared() throws Exception
  {
    PayServer.start();
    final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    Game results = new Game();
    final String[] developerPayload = new String[1];
    // The binder must be registered before anything calls GoogleWrapper.initSDK, which binds
    // billing only on its first successful call in the process.
    shadowOf(game.getApplication()).setComponentNameAndServiceForBindService(
      new ComponentName("com.android.vending", "InAppBillingService"), new IInAppBillingService.Stub() {
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
          developerPayload[0] = payload;
          Bundle bundle = new Bundle();
          bundle.putInt("RESPONSE_CODE", 0);
          bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(game, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
          return bundle;
        }
      });
    IAPOnlineGoogle iap = new IAPOnlineGoogle(game);
    iap.payForProduct(Game.product());
    // Polls up to ten seconds, idling the main looper, until an intent sender has been started.
    for (int i = 0; (i < 1000) && (shadowOf(game).getLastIntentSenderRequest() == null); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertEquals(14386, shadowOf(game).getLastIntentSenderRequest().requestCode);

    // PayServer looks up the recorded payload as the order id; the signature only has to be
    // non-empty.
    Intent purchase = new Intent().putExtra("RESPONSE_CODE", 0)
      .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gem_100\",\"developerPayload\":\"" + developerPayload[0] + "\"}")
      .putExtra("INAPP_DATA_SIGNATURE", "signed");
    PluginWrapper.onActivityResult(14386, Activity.RESULT_OK, purchase);
    // Result two follows the init report; the expected text carries this purchase's order id.
    assertEquals("0 {\"status\":\"ok\",\"game_order_id\":\"" + iap.getOrderId() + "\"}", results.await(2));
    assertEquals("paid", PayServer.orders.get(iap.getOrderId()));
    // Once the server has accepted it, the stored purchase is expected to be cleared.
    assertTrue(game.getSharedPreferences("paymentInfo", Activity.MODE_PRIVATE).getAll().isEmpty());
  }
}
