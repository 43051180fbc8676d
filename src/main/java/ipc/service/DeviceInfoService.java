/*
 * Defines a Binder interface for asking another process whether a device service is ready and for
 * its name, vendor, model and firmware version, with a server-side stub and a client-side proxy. A
 * caller passes an IBinder to ServiceStub.asInterface, which returns a local implementation or
 * wraps the binder in ServiceProxy. Each proxy method writes an interface token, sends a numbered
 * transaction, then reads an exception marker followed by the result. ServiceStub.onTransact reads
 * the same codes, checks the token, calls the concrete implementation and writes the marker and
 * result in that order, so both sides must keep codes and write/read order in step.
 */
package ipc.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceInfoService extends IInterface {
    /**
     * service is ready
     */
    boolean isReady() throws RemoteException;

    String getName() throws RemoteException;

    //所属厂商
    String getVendor() throws RemoteException;

    //设备型号
    String getModel() throws RemoteException;

    //固件版本号
    String getVersionName() throws RemoteException;

    /**
     * Server side: a concrete subclass supplies the five query methods and asBinder, and Binder
     * delivers incoming calls to onTransact.
     */
    public abstract static class ServiceStub extends Binder implements DeviceInfoService {
        private static final String DESCRIPTOR = decode("70717f3e326f7b7b203e636f32005b787d617475757667686e76407070171a70507058557075585a676c6a697a7f7b", 24);
        /**
         * Codes start at FIRST_CALL_TRANSACTION (1) and rise by one, so isReady is 1 and
         * getVersionName is 5; proxy and stub both use these constants, so reordering them changes
         * which method a given code reaches.
         */
        static final int TRANSACTION_isReady = (android.os.IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_getName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getVendor = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getModel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getVersionName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);

        /**
         * Turns a lowercase hex string into text: each pair of characters becomes one byte, the
         * bytes are unmixed in a chain, and the result is read as UTF-8. Any exception, such as an
         * empty input where bytes[0] does not exist, is printed and yields an empty string.
         */
        private static String decode(String str, int key) {
            try {
                // An odd trailing character is dropped by the integer division.
                int len = str.length() / 2;
                char[] chars = str.toCharArray();
                String hexStr = "0123456789abcdef";
                byte[] bytes = new byte[len];
                for (int i = 0; i < len; i++) {
                    // The pair "7a" gives 7 << 4 = 112 for the high nibble and 10 for the low, so
                    // the byte is 122; a character outside lowercase hex makes indexOf return -1.
                    int h = hexStr.indexOf(chars[2 * i]) << 4;
                    int l = hexStr.indexOf(chars[2 * i + 1]);
                    bytes[i] = (byte) (h | l);
                }
                // The key only affects the bytes after the first; the first byte is XORed with a
                // fixed 19.
                byte pre = (byte) (key ^ 101);
                bytes[0] = (byte) (bytes[0] ^ 19);
                for (int i = 1; i < bytes.length; i++) {
                    // bytes[i - 1] has already been rewritten by the previous pass, so each byte
                    // depends on the decoded value before it and the loop must run left to right.
                    bytes[i] = (byte) (pre ^ bytes[i] ^ bytes[i - 1]);
                }
                return new String(bytes, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Returns null for a null binder. When queryLocalInterface finds an object in this process
         * registered under the decoded token that implements this interface, that object is
         * returned and calls skip parceling; otherwise a new ServiceProxy wraps the binder.
         */
        public static DeviceInfoService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(decode("707b7534386571712a346965380a5172776b7e7f7f7c6d62647c4a7a7a1d107a5a7a525f7a7f52506d666063707571", 18));
            if (((iin != null) && (iin instanceof DeviceInfoService))) {
                return ((DeviceInfoService) iin);
            }
            return new DeviceInfoService.ServiceStub.ServiceProxy(obj);
        }

        /**
         * Fallback for every proxy method whose transact returns false; it reads the single static
         * field shared by all proxies.
         */
        public static DeviceInfoService getDefaultImpl() {
            return DeviceInfoService.ServiceStub.ServiceProxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // The token is decoded afresh on each call; it is returned for INTERFACE_TRANSACTION
            // and checked against the caller's token in every other case.
            String descriptor = decode("705d53121e4357570c124f431e2c7754514d5859595a4b44425a6c5c5c3b365c7c5c74795c5974764b404645565357", 52);

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }

                case TRANSACTION_isReady: {
                    // enforceInterface reads the token the proxy wrote first and throws if it
                    // differs, so a mismatched caller never reaches the implementation.
                    data.enforceInterface(descriptor);
                    boolean _result1 = this.isReady();
                    // The no-exception marker goes before the result because the proxy calls
                    // readException before reading the value.
                    reply.writeNoException();
                    // A boolean travels as an int, 1 or 0; the proxy maps any non-zero value back
                    // to true.
                    reply.writeInt(_result1 ? 1 : 0);
                    return true;
                }

                case TRANSACTION_getName: {
                    data.enforceInterface(descriptor);
                    String _result2 = this.getName();
                    reply.writeNoException();
                    reply.writeString(_result2);
                    return true;
                }

                case TRANSACTION_getVendor: {
                    data.enforceInterface(descriptor);
                    String _result3 = this.getVendor();
                    reply.writeNoException();
                    reply.writeString(_result3);
                    return true;
                }
                case TRANSACTION_getModel: {
                    data.enforceInterface(descriptor);
                    String _result4 = this.getModel();
                    reply.writeNoException();
                    reply.writeString(_result4);
                    return true;
                }
                case TRANSACTION_getVersionName: {
                    data.enforceInterface(descriptor);
                    String _result5 = this.getVersionName();
                    reply.writeNoException();
                    reply.writeString(_result5);
                    return true;
                }

            }
            // Codes outside the five handled here, such as 6, fall to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side: forwards each call over mRemote as a transaction and unpacks the reply.
         */
        private static class ServiceProxy implements DeviceInfoService {
            private IBinder mRemote;
            /**
             * Public static and so shared by every proxy; when non-null it answers calls whose
             * transact returns false.
             */
            public static DeviceInfoService sDefaultImpl;

            ServiceProxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Same hex-and-chain scheme as the stub's decode, but with key ^ 42 and a first-byte
             * XOR of 123, so each encoded token must go to the decode of the class it appears in.
             */
            private static String decode(String str, int key) {
                try {
                    int len = str.length() / 2;
                    char[] chars = str.toCharArray();
                    String hexStr = "0123456789abcdef";
                    byte[] bytes = new byte[len];
                    for (int i = 0; i < len; i++) {
                        int h = hexStr.indexOf(chars[2 * i]) << 4;
                        int l = hexStr.indexOf(chars[2 * i + 1]);
                        bytes[i] = (byte) (h | l);
                    }
                    byte pre = (byte) (key ^ 42);
                    bytes[0] = (byte) (bytes[0] ^ 123);
                    for (int i = 1; i < bytes.length; i++) {
                        bytes[i] = (byte) (pre ^ bytes[i] ^ bytes[i - 1]);
                    }
                    return new String(bytes, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public boolean isReady() throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, which also runs on
                // the fallback return and when a RemoteException is thrown.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(decode("183c32737f2236366d732e227f4d1635302c3938383b2a25233b0d3d3d5a573d1d3d15183d3815172a212724373236", 26));
                    // Flags 0 make this a blocking call that waits for the reply; a false status
                    // means the remote side did not handle the code.
                    boolean _status = mRemote.transact(DeviceInfoService.ServiceStub.TRANSACTION_isReady, _data, _reply, 0);
                    // The fallback applies only when transact returned false and a default exists;
                    // otherwise the reply is read as usual.
                    if (!_status && DeviceInfoService.ServiceStub.getDefaultImpl() != null) {
                        return DeviceInfoService.ServiceStub.getDefaultImpl().isReady();
                    }
                    // readException rethrows an exception written by the remote side before any
                    // value is read.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getName() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    // Same sequence as isReady on code 2, with the result read as a string, which
                    // is null if the stub wrote null.
                    _data.writeInterfaceToken(decode("1836387975283c3c6779242875471c3f3a2633323231202f2931073737505d3717371f1237321f1d202b2d2e3d383c", 16));
                    boolean _status = mRemote.transact(DeviceInfoService.ServiceStub.TRANSACTION_getName, _data, _reply, 0);
                    if (!_status && DeviceInfoService.ServiceStub.getDefaultImpl() != null) {
                        return DeviceInfoService.ServiceStub.getDefaultImpl().getName();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getVendor() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    // Vendor query on code 3; the reply holds the marker and one string, as in
                    // getName.
                    _data.writeInterfaceToken(decode("182826676b36222279673a366b59022124382d2c2c2f3e31372f1929294e43290929010c292c01033e353330232622", 14));
                    boolean _status = mRemote.transact(DeviceInfoService.ServiceStub.TRANSACTION_getVendor, _data, _reply, 0);
                    if (!_status && DeviceInfoService.ServiceStub.getDefaultImpl() != null) {
                        return DeviceInfoService.ServiceStub.getDefaultImpl().getVendor();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getModel() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    // Model query on code 4, with the same reply layout as getName.
                    _data.writeInterfaceToken(decode("184b4504085541411a045955083a6142475b4e4f4f4c5d52544c7a4a4a2d204a6a4a626f4a4f62605d565053404541", 109));
                    boolean _status = mRemote.transact(DeviceInfoService.ServiceStub.TRANSACTION_getModel, _data, _reply, 0);
                    if (!_status && DeviceInfoService.ServiceStub.getDefaultImpl() != null) {
                        return DeviceInfoService.ServiceStub.getDefaultImpl().getModel();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getVersionName() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    // Firmware version query on code 5, with the same reply layout as getName.
                    _data.writeInterfaceToken(decode("182826676b36222279673a366b59022124382d2c2c2f3e31372f1929294e43290929010c292c01033e353330232622", 14));
                    boolean _status = mRemote.transact(DeviceInfoService.ServiceStub.TRANSACTION_getVersionName, _data, _reply, 0);
                    if (!_status && DeviceInfoService.ServiceStub.getDefaultImpl() != null) {
                        return DeviceInfoService.ServiceStub.getDefaultImpl().getVersionName();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder asBinder() {
                // Returns the binder this proxy was built around, so it can be handed to other
                // processes or back to asInterface.
                return mRemote;
            }

        }

    }
}
