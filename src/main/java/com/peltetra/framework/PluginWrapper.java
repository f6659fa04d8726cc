package com.peltetra.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * What the plug-ins need from the game's Activity.
 */
public class PluginWrapper
{
  public static void runOnMainThread(Runnable r)
  {
    new Handler(Looper.getMainLooper()).post(r);
  }

  /**
   * The game's Activity hands its onActivityResult here. A Google Play purchase (request code
   * 14386) is stored in "paymentInfo" and posted to the pay server.
   */
  public static void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (requestCode != 14386)
      return;
    if ((resultCode != Activity.RESULT_OK) || (data == null) ||
      (IAPOnlineGoogle.getResponseCodeFromBundle(data.getExtras()) != 0)) {
      IAPOnlineGoogle.payResult(1, "pay failed");
      return;
    }
    String amount = IAPOnlineGoogle.mPayAmount;
    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
    String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
    SharedPreferences.Editor edit = IAPOnlineGoogle.mActivity.getSharedPreferences("paymentInfo", Activity.MODE_PRIVATE).edit();
    edit.putString("amount", amount);
    edit.putString("data", purchaseData);
    edit.putString("signature", signature);
    edit.commit();
    IAPOnlineGoogle.sendLocalPaymentOrder(amount, purchaseData, signature);
  }
}
