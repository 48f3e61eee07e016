/*
 * Defines a Binder callback with one method that carries an int code and a string from one process
 * to another. The receiving side extends Stub, whose onTransact unpacks the two values and calls
 * onCallback. The sending side gets a Proxy from asInterface, which packs the values and makes a
 * blocking transact call. IPrinterKit passes such a callback as a strong binder in its print
 * calls.
 */
package com.galnolix.printerkitdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPrinterInternalCallback extends IInterface {
    /**
     * Reports the outcome of a print job.
     *
     * @param code the result code, 0 when the job succeeded
     * @param msg  the message that goes with the code
     */
    void onCallback(int code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements IPrinterInternalCallback {

        /**
         * Proxy writes this string as the interface token, and Stub checks it with
         * enforceInterface, so both sides must use the same value.
         */
        public static final String DESCRIPTOR = "com.galnolix.printerkitdata.IPrinterInternalCallback";
        public static final int TRANSACTION_onCallback = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface returns it when the
            // binder lives in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when it lives in this process;
         * otherwise it returns a Proxy that forwards calls over the binder.
         */
        public static IPrinterInternalCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IPrinterInternalCallback) {
                return (IPrinterInternalCallback) iInterface;
            }
            return new Proxy(binder);
        }


        @Override
        public IBinder asBinder() {
            return this;
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the int and then the string, in the order Proxy.onCallback writes
                    // them.
                    int callbackId = data.readInt();
                    String status = data.readString();
                    onCallback(callbackId, status);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IPrinterInternalCallback {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }


            @Override
            public void onCallback(int callbackId, String status) throws RemoteException {
                Parcel data = null;
                Parcel reply = null;
                try {
                    data = Parcel.obtain();
                    reply = Parcel.obtain();
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(callbackId);
                    data.writeString(status);
                    // Flags 0 makes the call synchronous, so it waits until onTransact on the
                    // other side finishes. readException then rethrows any exception that side
                    // wrote.
                    remote.transact(TRANSACTION_onCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
