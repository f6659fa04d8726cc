/*
 * Walks UserGoogle through a failed init, a good init, login without and then with a device
 * account, logout and account switch. Each reported code is checked in turn: 1 for the failed
 * init, 0 for init, 5 with no account, and 2 with the account's JSON.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserGoogleTest
{
  private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
  private final Game results = new Game();

  @Test
  public void initLoginLogoutAndSwitch() throws Exception
  {
    // Without RMB_Exchange in the shared developer info, GoogleWrapper.initSDK returns false; the
    // value is put back before the next plug-in is built.
    String exchange = Wrapper.getDeveloperInfo().remove("RMB_Exchange");
    UserGoogle google = new UserGoogle(game);
    google.login();
    assertEquals("1 ", results.await(1));
    // Login after the failed init is expected to report that failure.
    assertEquals("1 inited fail!", results.await(2));

    Wrapper.getDeveloperInfo().put("RMB_Exchange", exchange);
    google = new UserGoogle(game);
    assertEquals("0 ", results.await(3));
    google.login();
    assertEquals("5 no Google account on the device", results.await(4));

    shadowOf(AccountManager.get(game)).addAccount(new Account("player@gmail.com", "com.google"));
    google.login();
    // The pid is the first com.google account's name from GoogleWrapper.userLogin, with the
    // GOOGLE_ prefix.
    assertEquals("2 {\"pid\":\"player@gmail.com\",\"pid_prefix\":\"GOOGLE_\"}", results.await(5));
    assertEquals("player@gmail.com", google.getUserID());
    assertEquals("GOOGLE_player@gmail.com", google.getUserIDWithPrefix());
    assertTrue(google.isLogined());

    google.logout();
    // Idles the main looper so anything logout posted runs before the checks.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(google.isLogined());
    assertNull(google.getUserID());

    google.login();
    // Waits for the login result so accountSwitch acts on a logged-in player.
    results.await(6);
    google.accountSwitch();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(google.isLogined());
  }

  @Test
  public void isSupportFunctionKnowsLogoutOnly()
  {
    UserGoogle google = new UserGoogle(game);
    assertTrue(google.isSupportFunction("logout"));
    assertFalse(google.isSupportFunction("login"));
  }
}
