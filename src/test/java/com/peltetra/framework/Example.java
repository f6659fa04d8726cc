/*
 * Runs the game's side in order against a locally started PayServer: guest login, then logout and
 * login again. Then a Google login with an account added to the shadow AccountManager, then two
 * purchases, the second missing Role_Name. Game counts every result, and await idles the main
 * looper until the given count has arrived.
 */
package com.peltetra.framework;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;

import com.peltetra.payserver.PayServer;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: plays the game's part under Robolectric, printing every result and what the
 * plug-ins answer. Not a test; the README tells how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Example
{
  @Test
  public void play() throws Exception
  {
    // PayServer is started first so that it is serving at the developer.properties addresses the
    // plug-ins post to; later start calls change nothing.
    PayServer.start();
    Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    Game listeners = new Game();

    UserGuest guest = new UserGuest(game);
    guest.login();
    System.out.println("UserGuest getUserID " + guest.getUserID() + " isLogined " + guest.isLogined());
    guest.logout();
    guest.login();
    System.out.println("UserGuest getUserID after logout and login " + guest.getUserID());

    shadowOf(AccountManager.get(game)).addAccount(new Account("player@gmail.com", "com.google"));
    UserGoogle google = new UserGoogle(game);
    google.login();
    // Result four follows two guest logins and UserGoogle's init report.
    listeners.await(4);
    System.out.println("UserGoogle getUserID " + google.getUserID() + " getUserIDWithPrefix "
      + google.getUserIDWithPrefix() + " isLogined " + google.isLogined());
    google.logout();
    // Idled so that anything logout posted to the main thread has run before the state is printed.
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("UserGoogle after logout getUserID " + google.getUserID() + " isLogined " + google.isLogined());

    IAPOnlineGoogle iap = new IAPOnlineGoogle(game);
    iap.payForProduct(Game.product());
    // Result five is IAPOnlineGoogle's init report and six is the purchase's outcome.
    listeners.await(6);
    System.out.println("IAPOnlineGoogle order " + iap.getOrderId() + " is " + PayServer.orders.get(iap.getOrderId())
      + " on the pay server");
    Hashtable<String, String> product = Game.product();
    product.remove("Role_Name");
    iap.payForProduct(product);
    listeners.await(7);
  }
}
