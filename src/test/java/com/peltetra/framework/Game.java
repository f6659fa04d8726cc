package com.peltetra.framework;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The game's side in the tests and the example: its listeners on UserWrapper and IAPWrapper print
 * and keep every result as "code msg".
 */
public class Game
  implements UserWrapper.Listener, IAPWrapper.Listener
{
  public final List<String> results = new ArrayList<String>();

  public Game()
  {
    UserWrapper.setListener(this);
    IAPWrapper.setListener(this);
  }

  public void onActionResult(InterfaceUser plugin, int code, String msg)
  {
    keep(plugin, code, msg);
  }

  public void onPayResult(InterfaceIAP plugin, int code, String msg)
  {
    keep(plugin, code, msg);
  }

  private void keep(Object plugin, int code, String msg)
  {
    System.out.println(plugin.getClass().getSimpleName() + " result " + code + " " + msg);
    results.add(code + " " + msg);
  }

  /**
   * Runs the main looper until the count-th result has come, ten seconds at most, and returns it.
   */
  public String await(int count) throws InterruptedException
  {
    for (int i = 0; (i < 1000) && (results.size() < count); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    return results.get(count - 1);
  }

  public static Hashtable<String, String> product()
  {
    Hashtable<String, String> product = new Hashtable<String, String>();
    product.put("Product_Id", "gem_100");
    product.put("Product_Name", "100 gems");
    product.put("Product_Price", "0.99");
    product.put("Product_Count", "2");
    product.put("Role_Id", "7");
    product.put("Role_Name", "hero");
    product.put("Server_Id", "1");
    product.put("Product_Type", "1");
    product.put("EXT", "{\"Platform_Product_Id\":\"gem_100\"}");
    return product;
  }
}
