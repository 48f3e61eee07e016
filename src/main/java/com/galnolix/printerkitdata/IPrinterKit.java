/*
 * Defines the Binder interface a client uses to reach a printer service: listing printers, reading
 * a status byte, printing a bitmap passed as a file descriptor, producing bar and QR codes as file
 * descriptors, sending raw ESC bytes or command settings, and checking paper. A client wraps the
 * service binder with Stub.asInterface and calls the Proxy, which writes the token and the
 * arguments into a Parcel and transacts by code. The service extends Stub, whose onTransact reads
 * the arguments back in the same order, calls the implementation and writes the result. Nullable
 * objects travel behind an int presence flag, 1 or 0.
 */
package com.galnolix.printerkitdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IPrinterKit extends IInterface {

    /**
     * Takes no arguments; the reply carries a PrintersInfo behind a presence flag, or 0 for null.
     */
    PrintersInfo queryOnlinePrinter() throws RemoteException;

    /**
     * Sends the address as a string and gets one byte back. The reply has no presence flag, so the
     * result can never be null.
     */
    byte getStatus(String address) throws RemoteException;

    /**
     * Sends the setting and the descriptor, each behind a presence flag, and the callback as a
     * strong binder or null. Returns the service's ResponseData, or null.
     */
    ResponseData printBitmap(StartPrinterSetting setting, ParcelFileDescriptor pfd, IPrinterInternalCallback callback) throws RemoteException;

    /**
     * Marshals the same arguments as printBitmap under its own code, but its reply carries only
     * the exception status.
     */
    void printBitmapCallback(StartPrinterSetting setting, ParcelFileDescriptor pfd, IPrinterInternalCallback callback) throws RemoteException;

    /**
     * Returns a file descriptor produced by the service from the setting, or null.
     */
    ParcelFileDescriptor generateBarCode(BarCodeSetting barCodeSetting) throws RemoteException;

    /**
     * Works like generateBarCode, with a QRCodeSetting and its own transaction code.
     */
    ParcelFileDescriptor generateQRCode(QRCodeSetting qrCodeSetting) throws RemoteException;

    /**
     * Sends the address first and then the bytes as a length-prefixed array; a null array arrives
     * as null.
     */
    ResponseData sendESCCmd(String address, byte[] cmd) throws RemoteException;

    /**
     * Unlike sendESCCmd, the setting goes first and the address second, and Stub reads them in
     * this order.
     */
    ResponseData setParams(CmdSetting cmd, String address) throws RemoteException;

    /**
     * The list travels as a typed list: a count followed by each CmdSetting behind its own
     * presence flag. A null list arrives as null.
     */
    ResponseData configParams(List<CmdSetting> cmds, String address) throws RemoteException;

    /**
     * Sends one StartPrinterSetting behind a flag and returns a ResponseData or null.
     */
    ResponseData detectPaper(StartPrinterSetting setting) throws RemoteException;

    abstract class Stub extends Binder implements IPrinterKit {

        public static final String DESCRIPTOR = "com.galnolix.printerkitdata.IPrinterKit";
        /**
         * Stub.onTransact dispatches on these codes and Proxy sends them, so each value must stay
         * equal on the client and the service. 1 is also the first code Binder leaves to user
         * transactions.
         */
        public static final int TRANSACTION_queryOnlinePrinter = 1;
        public static final int TRANSACTION_getStatus = 2;
        public static final int TRANSACTION_printBitmap = 3;
        public static final int TRANSACTION_printBitmapCallback = 4;
        public static final int TRANSACTION_generateBarCode = 5;
        public static final int TRANSACTION_generateQRCode = 6;
        public static final int TRANSACTION_sendESCCmd = 7;
        public static final int TRANSACTION_setParams = 8;
        public static final int TRANSACTION_configParams = 9;
        public static final int TRANSACTION_detectPaper = 10;

        public Stub() {
            // Lets queryLocalInterface find this object, so a caller in the same process gets it
            // from asInterface and calls it directly, without marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local Stub if the binder is in this process, and a
         * Proxy otherwise.
         */
        public static IPrinterKit asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IPrinterKit) {
                return (IPrinterKit) iInterface;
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
                // Answers the framework's descriptor query with the interface name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_queryOnlinePrinter:
                    // Each case first checks the caller's interface token against DESCRIPTOR; a
                    // mismatch throws before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    PrintersInfo printersInfo = queryOnlinePrinter();
                    // Every reply starts with the no-exception marker that Proxy consumes with
                    // readException, followed by the presence flag and the value.
                    reply.writeNoException();
                    if (printersInfo != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value written
                        // into the reply.
                        printersInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getStatus:
                    data.enforceInterface(DESCRIPTOR);
                    String address = data.readString();
                    // The byte follows the marker with no presence flag, since a byte cannot be
                    // null.
                    byte status = getStatus(address);
                    reply.writeNoException();
                    reply.writeByte(status);
                    return true;
                case TRANSACTION_printBitmap:
                    data.enforceInterface(DESCRIPTOR);
                    StartPrinterSetting setting;
                    // Reads the flag and the StartPrinterSetting, then the flag and the
                    // descriptor, then the callback binder, mirroring Proxy.printBitmap.
                    // asInterface turns a null binder into a null callback.
                    if (data.readInt() != 0) {
                        setting = StartPrinterSetting.CREATOR.createFromParcel(data);
                    } else {
                        setting = null;
                    }
                    ParcelFileDescriptor pfd;
                    if (data.readInt() != 0) {
                        pfd = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        pfd = null;
                    }
                    IPrinterInternalCallback callback = IPrinterInternalCallback.Stub.asInterface(data.readStrongBinder());
                    // When called from another process, this runs on a Binder thread of the
                    // service, and the client Proxy stays blocked until the case returns.
                    ResponseData result = printBitmap(setting, pfd, callback);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_printBitmapCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // Reuses setting, pfd and callback, which were declared in the printBitmap
                    // case, because a switch shares one scope. Each of them is assigned here
                    // before use.
                    if (data.readInt() != 0) {
                        setting = StartPrinterSetting.CREATOR.createFromParcel(data);
                    } else {
                        setting = null;
                    }
                    if (data.readInt() != 0) {
                        pfd = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        pfd = null;
                    }
                    callback = IPrinterInternalCallback.Stub.asInterface(data.readStrongBinder());
                    printBitmapCallback(setting, pfd, callback);
                    // No value follows the marker, because printBitmapCallback returns nothing.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_generateBarCode:
                    data.enforceInterface(DESCRIPTOR);
                    BarCodeSetting barCodeSetting;
                    if (data.readInt() != 0) {
                        barCodeSetting = BarCodeSetting.CREATOR.createFromParcel(data);
                    } else {
                        barCodeSetting = null;
                    }
                    ParcelFileDescriptor pfd1 = generateBarCode(barCodeSetting);
                    reply.writeNoException();
                    if (pfd1 != null) {
                        reply.writeInt(1);
                        // With PARCELABLE_WRITE_RETURN_VALUE, a ParcelFileDescriptor closes its
                        // own descriptor once written, so this side keeps no open copy and the
                        // client receives a duplicate through the reply.
                        pfd1.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_generateQRCode:
                    data.enforceInterface(DESCRIPTOR);
                    QRCodeSetting qrCodeSetting;
                    if (data.readInt() != 0) {
                        qrCodeSetting = QRCodeSetting.CREATOR.createFromParcel(data);
                    } else {
                        qrCodeSetting = null;
                    }
                    ParcelFileDescriptor pfd2 = generateQRCode(qrCodeSetting);
                    reply.writeNoException();
                    if (pfd2 != null) {
                        reply.writeInt(1);
                        // As in the bar code case, the descriptor is closed on this side once it
                        // is written.
                        pfd2.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_sendESCCmd:
                    data.enforceInterface(DESCRIPTOR);
                    String address1 = data.readString();
                    // createByteArray reads the length written by writeByteArray and returns null
                    // when that length is -1.
                    byte[] escCmd = data.createByteArray();
                    ResponseData res = sendESCCmd(address1, escCmd);
                    reply.writeNoException();
                    if (res != null) {
                        reply.writeInt(1);
                        res.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_setParams:
                    data.enforceInterface(DESCRIPTOR);
                    CmdSetting setting1;
                    if (data.readInt() != 0) {
                        // Reads the CmdSetting first and the address after it, the reverse of
                        // sendESCCmd's order.
                        setting1 = CmdSetting.CREATOR.createFromParcel(data);
                    } else {
                        setting1 = null;
                    }
                    String address2 = data.readString();
                    ResponseData response = setParams(setting1, address2);
                    reply.writeNoException();
                    if (response != null) {
                        reply.writeInt(1);
                        response.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_configParams:
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArrayList reads the count, then rebuilds each element through
                    // CmdSetting.CREATOR. A count of -1 gives null, and a count of 0 gives an
                    // empty list.
                    List<CmdSetting> settings = data.createTypedArrayList(CmdSetting.CREATOR);
                    String printerAddress = data.readString();
                    ResponseData responseData = configParams(settings, printerAddress);
                    reply.writeNoException();
                    if (responseData != null) {
                        reply.writeInt(1);
                        responseData.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_detectPaper:
                    data.enforceInterface(DESCRIPTOR);
                    StartPrinterSetting setting2;
                    if (data.readInt() != 0) {
                        // detectPaper takes only the printer setting, behind its flag.
                        setting2 = StartPrinterSetting.CREATOR.createFromParcel(data);
                    } else {
                        setting2 = null;
                    }
                    ResponseData resp = detectPaper(setting2);
                    reply.writeNoException();
                    if (resp != null) {
                        reply.writeInt(1);
                        resp.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                default:
                    // Unknown codes go to Binder, which handles the framework's own transactions
                    // and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);

            }
        }

        /**
         * Runs on the client: each method fills a data Parcel, transacts with the matching code
         * and reads the reply in the order Stub.onTransact writes it.
         */
        public static class Proxy implements IPrinterKit {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so passing this Proxy into another call sends the
                // service binder itself.
                return this.remote;
            }

            @Override
            public PrintersInfo queryOnlinePrinter() throws RemoteException {
                Parcel data = null;
                Parcel reply = null;
                try {
                    // Parcels come from a shared pool, and the finally block recycles both whether
                    // the call returns or throws.
                    data = Parcel.obtain();
                    reply = Parcel.obtain();
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 blocks until the service's onTransact returns; a dead service makes
                    // transact throw RemoteException.
                    this.remote.transact(TRANSACTION_queryOnlinePrinter, data, reply, 0);
                    // Rethrows any exception the service wrote in place of the no-exception
                    // marker, before the result is read.
                    reply.readException();
                    // A flag of 0 means the service returned null.
                    return reply.readInt() != 0 ? PrintersInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte getStatus(String address) throws RemoteException {
                Parcel data = null;
                Parcel reply = null;
                try {
                    data = Parcel.obtain();
                    reply = Parcel.obtain();
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(address);
                    this.remote.transact(TRANSACTION_getStatus, data, reply, 0);
                    reply.readException();
                    // Reads the single status byte; no presence flag comes before it.
                    return reply.readByte();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ResponseData printBitmap(StartPrinterSetting setting, ParcelFileDescriptor pfd, IPrinterInternalCallback callback) throws RemoteException {
                Parcel data = null;
                Parcel reply = null;
                try {
                    data = Parcel.obtain();
                    reply = Parcel.obtain();
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (setting != null) {
                        data.writeInt(1);
                        // Flags 0 is used because the argument is not a return value; for the
                        // descriptor this also means it is not closed on the caller's side.
                        setting.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (pfd != null) {
                        data.writeInt(1);
                        pfd.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Sends the callback's binder: for a local Stub that is the Stub itself, and
                    // for a Proxy its remote binder. A null callback is sent as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(TRANSACTION_printBitmap, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? ResponseData.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void printBitmapCallback(StartPrinterSetting setting, ParcelFileDescriptor pfd, IPrinterInternalCallback callback) throws RemoteException {
                Parcel data = null;
                Parcel reply = null;
                try {
                    data = Parcel.obtain();
                    reply = Parcel.obtain();
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (setting != null) {
                        // Writes the arguments exactly as printBitmap does; only the transaction
                        // code and the reply handling differ.
                        data.writeInt(1);
                        setting.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (pfd != null) {
                        data.writeInt(1);
                        pfd.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(TRANSACTION_printBitmapCallback, data, reply, 0);
                    // Only the exception status is read, because the service writes no value.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ParcelFileDescriptor generateBarCode(BarCodeSetting barCodeSetting) throws RemoteException {
                Parcel data = null;
                Parcel reply = null;
                try {
                    data = Parcel.obtain();
                    reply = Parcel.obtain();
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (barCodeSetting != null) {
                        data.writeInt(1);
                        barCodeSetting.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_generateBarCode, data, reply, 0);
                    reply.readException();
                    // A descriptor read from the reply is the caller's own copy, and closing it is
                    // left to the caller.
                    return reply.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ParcelFileDescriptor generateQRCode(QRCodeSetting qrCodeSetting) throws RemoteException {
                Parcel data = null;
                Parcel reply = null;
                try {
                    data = Parcel.obtain();
                    reply = Parcel.obtain();
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (qrCodeSetting != null) {
                        data.writeInt(1);
                        qrCodeSetting.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_generateQRCode, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ResponseData sendESCCmd(String address, byte[] cmd) throws RemoteException {
                Parcel data = null;
                Parcel reply = null;
                try {
                    data = Parcel.obtain();
                    reply = Parcel.obtain();
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(address);
                    // A null array is written as length -1 and arrives at the service as null.
                    data.writeByteArray(cmd);
                    this.remote.transact(TRANSACTION_sendESCCmd, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? ResponseData.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ResponseData setParams(CmdSetting cmd, String address) throws RemoteException {
                Parcel data = null;
                Parcel reply = null;
                try {
                    data = Parcel.obtain();
                    reply = Parcel.obtain();
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (cmd != null) {
                        data.writeInt(1);
                        cmd.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The address follows the setting, matching the read order in Stub.
                    data.writeString(address);
                    this.remote.transact(TRANSACTION_setParams, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? ResponseData.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ResponseData configParams(List<CmdSetting> cmds, String address) throws RemoteException {
                Parcel data = null;
                Parcel reply = null;
                try {
                    data = Parcel.obtain();
                    reply = Parcel.obtain();
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList writes the element count, or -1 for a null list, and then
                    // each element behind its own flag.
                    data.writeTypedList(cmds);
                    data.writeString(address);
                    this.remote.transact(TRANSACTION_configParams, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? ResponseData.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ResponseData detectPaper(StartPrinterSetting setting) throws RemoteException {
                Parcel data = null;
                Parcel reply = null;
                try {
                    data = Parcel.obtain();
                    reply = Parcel.obtain();
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (setting != null) {
                        data.writeInt(1);
                        // Sends only the setting and expects a ResponseData or null back.
                        setting.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_detectPaper, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? ResponseData.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the same DESCRIPTOR that is written as the interface token.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

        }

    }
}
