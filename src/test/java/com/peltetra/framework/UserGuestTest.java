/*
 * Checks that UserGuest reports its guest id with the GUEST_ prefix and keeps it in the USERGUEST
 * preferences across instances on one Activity. After logout, the next login is expected to take a
 * new id.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserGuestTest
{
  private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
  private final Game results = new Game();
  private final UserGuest guest = new UserGuest(game);

  private String storedId()
  {
    return game.getSharedPreferences("USERGUEST", Activity.MODE_PRIVATE).getString("GUESTID", "");
  }

  @Test
  public void loginKeepsOneGuestId() throws Exception
  {
    guest.login();
    String id = storedId();
    assertEquals(36, id.length());
    assertEquals("2 {\"pid\":\"" + id + "\",\"pid_prefix\":\"GUEST_\"}", results.await(1));
    assertEquals("GUEST_" + id, guest.getUserID());
    assertTrue(guest.isLogined());
    // A second instance on the same Activity is expected to report the same stored id, so its
    // result equals the first.
    new UserGuest(game).login();
    assertEquals(results.results.get(0), results.await(2));
  }

  @Test
  public void logoutGivesTheNextLoginANewId() throws Exception
  {
    guest.login();
    String first = storedId();
    guest.logout();
    assertFalse(guest.isLogined());
    // Logged out, the user id is expected to be the bare prefix.
    assertEquals("GUEST_", guest.getUserID());
    guest.login();
    assertNotEquals(first, storedId());
    assertEquals("GUEST_" + storedId(), guest.getUserID());
  }

  @Test
  public void isSupportFunctionFindsPublicMethods()
  {
    assertTrue(guest.isSupportFunction("login"));
    // An unknown method name is expected to be reported as unsupported.
    assertFalse(guest.isSupportFunction("payForProduct"));
  }
}
