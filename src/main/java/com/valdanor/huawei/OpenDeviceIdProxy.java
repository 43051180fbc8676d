package com.valdanor.huawei;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Client-side proxy for a remote OAID service reached through a raw binder.
 */
public final class OpenDeviceIdProxy implements IInterface {
  private IBinder remote;

  public OpenDeviceIdProxy(IBinder binder) {
    this.remote = binder;
  }

  @Override
  public IBinder asBinder() {
    return this.remote;
  }

  public String getOaid() {
    Parcel parcel1 = Parcel.obtain();
    Parcel parcel2 = Parcel.obtain();
    String oaid;
    try {
      parcel1.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
      // Transaction code 1 with the interface token above; the service must agree on both.
      this.remote.transact(1, parcel1, parcel2, 0);
      parcel2.readException();
      oaid = parcel2.readString();
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      oaid = null;
    } 
    // Every failure is caught above, so both parcels always reach recycle.
    parcel1.recycle();
    parcel2.recycle();
    return oaid;
  }
}
