/*
 * Binder interface for a remote service that returns an identifier string for three string
 * arguments. Stub.asInterface returns the in-process implementation when the binder holds one
 * under the descriptor and otherwise wraps the binder in Proxy, which marshals the call as
 * transaction 1.
 */
package com.valdanor.openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IOpenID extends IInterface {

    public static abstract class Stub extends Binder implements IOpenID {

        public static IOpenID asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.heytap.openid.IOpenID");
            // A null binder gives null above; a local object that is not an IOpenID is wrapped in
            // a Proxy rather than cast.
            if (localInterface == null || !(localInterface instanceof IOpenID)) {
                return new Proxy(iBinder);
            }
            return (IOpenID) localInterface;
        }

    }

    public static class Proxy implements IOpenID {
        public IBinder remote;

        public Proxy(IBinder iBinder) {
            this.remote = iBinder;
        }

        public String getOpenId(String str, String str2, String str3) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.heytap.openid.IOpenID");
                data.writeString(str);
                data.writeString(str2);
                data.writeString(str3);
                // The three strings are written in argument order, which must match the order the
                // remote side reads them; any failure returns null, and finally recycles both
                // parcels on every path.
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        public IBinder asBinder() {
            return this.remote;
        }
    }
}
