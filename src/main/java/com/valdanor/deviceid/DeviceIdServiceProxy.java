/*
 * Wraps a binder to a remote device-ID service and reads one string from it through a single
 * blocking transaction, code 1, which sends nothing but the interface token.
 */
package com.valdanor.deviceid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class DeviceIdServiceProxy implements IInterface {
    private IBinder remote;

    public DeviceIdServiceProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    public String getDeviceId() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String deviceId = null;
        try {
            data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
            // Flags 0 makes the call wait for the reply; any failure, including a null binder, is
            // caught below and gives null.
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            deviceId = reply.readString();
        } catch (Throwable e) {
            e.printStackTrace();
            deviceId = null;
        }
        // Both parcels are recycled on every path because the catch swallows all throwables.
        reply.recycle();
        data.recycle();
        return deviceId;
    }
}
