/*
 * Wraps a raw binder and makes one transaction that reads a string identifier from the remote
 * service.
 */
package com.valdanor.huawei;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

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
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    String oaid;
    try {
      data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
      // The interface token is written first. readException turns a remote failure into a local
      // exception, and the catch turns that into a null result.
      this.remote.transact(1, data, reply, 0);
      reply.readException();
      oaid = reply.readString();
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      oaid = null;
    } 
    data.recycle();
    reply.recycle();
    return oaid;
  }
}
