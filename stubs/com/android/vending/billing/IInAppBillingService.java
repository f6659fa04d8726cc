/*
 * Stand-in for Google Play's billing service interface (not Google's code; billing is not rebuilt).
 * Only what GoogleWrapper and IAPOnlineGoogle call. Stub.asInterface gives back a binder that a
 * test hands in itself; for any other binder it gives a service that answers every buy request
 * unpaid.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface
{
  public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
    String developerPayload) throws RemoteException;

  public static abstract class Stub extends Binder implements IInAppBillingService
  {
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    /** Play billing's BILLING_UNAVAILABLE. */
    private static final int UNPAID = 3;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public static IInAppBillingService asInterface(IBinder binder)
    {
      IInterface local = (binder == null) ? null : binder.queryLocalInterface(DESCRIPTOR);
      if (local instanceof IInAppBillingService)
        return (IInAppBillingService)local;
      return new Stub() {
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
          String developerPayload) {
          Bundle bundle = new Bundle();
          bundle.putInt("RESPONSE_CODE", UNPAID);
          return bundle;
        }
      };
    }
  }
}
