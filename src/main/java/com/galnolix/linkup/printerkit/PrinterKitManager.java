package com.galnolix.linkup.printerkit;

import app.common.util.BitmapScaler;
import app.printer.ComboConfigImpl;
import app.printer.ComboPrinter;
import app.printer.ResponseExceptionParser;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.util.Log;

import com.galnolix.printerkitdata.IPrinterKit;
import com.galnolix.printerkitdata.PrintersInfo;
import com.galnolix.printerkitdata.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * The printer kit manager connect printer remote service and get the printer information.
 * <p>
 * Connect remote service, use
 * {@link #getInstance()} to get the instance,
 * and call {@link #getComboPrintAPI(String)} to get {@link IComboPrint}, then
 * you can call API to print.
 */
public class PrinterKitManager {
    public final static String TAG = PrinterKitManager.class.getSimpleName();

    public static final String SERVICE_PACKAGE = "com.pax.retaillink";
    public static final String SERVICE_CLASS = "com.pax.retaillink.paxprinter.PrinterKitService";

    /**
     * Null until onServiceConnected and again after unbindService. checkServiceAlive guards every
     * remote call.
     */
    public IPrinterKit printerKit = null;
    public PrinterServiceConnection serviceConnection;
    public IPrinterKitConnectCallback connectCallback;

    public PrintersInfo printersInfo;

    public Context context;

    /**
     * One config object per printer name. The cache is emptied whenever the service is unbound.
     */
    public ArrayMap<String, IComboConfig> comboConfigCache = new ArrayMap<>();

    /**
     * True while a bind is pending. It is reset when the connection arrives, when resolution
     * or binding fails, or on disconnect.
     */
    public boolean connecting = false;

    public static volatile PrinterKitManager instance;

    /**
     * Get instance for print manager
     *
     * @return PrinterKitManager
     */
    public static PrinterKitManager getInstance() {
        // The instance is created lazily and has no context until connect() runs.
        if (instance == null) {
            synchronized (PrinterKitManager.class) {
                if (instance == null) {
                    instance = new PrinterKitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Connect remote printer service
     *
     * @param context  context
     * @param callback callback
     */
    public synchronized void connect(Context context, IPrinterKitConnectCallback callback) {
        // A second call while a bind is pending is dropped, and its callback is never called.
        if (connecting) return;
        connecting = true;

        // The application context keeps the binding from holding on to a shorter-lived context.
        this.context = context.getApplicationContext();
        bindPrinterService(callback);
    }

    /**
     * Disconnect remote printer service
     */
    public synchronized void disconnect() {
        unbindService();
        connecting = false;
        comboConfigCache.clear();
    }

    /**
     * get config API
     *
     * @param printerName printer name
     * @throws PrinterKitException if print kit config failed, maybe selected printer not exist.
     */
    public IComboConfig getComboConfigAPI(String printerName) throws PrinterKitException {
        List<String> printerList = getPrinterList();
        if (printerList == null || printerList.isEmpty()) {
            throw new PrinterKitException(EPrintException.ERR_NO_EXIST.getCode(),
                    EPrintException.ERR_NO_EXIST.getMsg());
        }
        if (!printerList.contains(printerName)) {
            throw new PrinterKitException(EPrintException.ERR_NO_EXIST.getCode(),
                    EPrintException.ERR_NO_EXIST.getMsg());
        }

        // A cached entry keeps the printerKit that was current when it was created.
        IComboConfig comboConfig = comboConfigCache.get(printerName);
        if (comboConfig == null) {
            comboConfig = new ComboConfigImpl(context, printerName, printerKit);
            comboConfigCache.put(printerName, comboConfig);
        }

        return comboConfig;
    }

    /**
     * <p>Get printer API. <p>
     *
     * @param printerName The printerName can be got from {@link #getPrinterList()}
     * @return IComboPrint{@link IComboPrint}
     * @throws PrinterKitException if print kit config failed, maybe selected printer not exist.
     */
    public IComboPrint getComboPrintAPI(String printerName) throws PrinterKitException {
        List<String> printerList = getPrinterList();
        if (printerList == null || printerList.isEmpty()) {
            throw new PrinterKitException(EPrintException.ERR_NO_EXIST.getCode(), EPrintException.ERR_NO_EXIST.getMsg());
        }
        if (!printerList.contains(printerName)) {
            throw new PrinterKitException(EPrintException.ERR_NO_EXIST.getCode(),
                    EPrintException.ERR_NO_EXIST.getMsg());
        }

        // A new printer object is made on every call, given the printersInfo that getPrinterList
        // just refreshed.
        ComboPrinter comboPrinter = new ComboPrinter(context, printerName, printerKit);
        comboPrinter.setPrintersInfo(printersInfo);
        return comboPrinter;
    }

    /**
     * <p>Return a list of printer.</p>
     * <b>Note:</b>
     * <p>Only online printers are listed</p>
     *
     * @return printer list
     * @throws PrinterKitException if service connect error.
     */
    public List<String> getPrinterList() throws PrinterKitException {
        // Never returns null. When the service reports no printers the result is an empty list.
        List<String> printerList = null;
        try {
            checkServiceAlive();

            printerList = new ArrayList<>();

            // Overwrites the shared printersInfo on every call, including the calls made by the
            // getCombo*API methods.
            printersInfo = printerKit.queryOnlinePrinter();
            if (printersInfo != null && printersInfo.getPrinters() != null) {
                int size = printersInfo.getPrinters().size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        printerList.add(printersInfo.getPrinters().get(i).getPrinterName());
                    }
                }
            }
        } catch (RemoteException e) {
            throw new PrinterKitException(EPrintException.ERR_REMOTE_SERVICE.getCode(), e.getMessage());
        }

        return printerList;
    }

    /**
     * <p>Get the printer status.</p>
     * @param printerName Printer name
     * @return the detail information {@link EStatus}
     * @throws PrinterKitException if service connect error or return invalid
     */
    public EStatus getStatus(String printerName) throws PrinterKitException {
        EStatus status = null;
        try {
            checkServiceAlive();

            int resCode = printerKit.getStatus(printerName);
            // These are raw service codes. 12 and -5 both mean cover open, and any unlisted code
            // maps to ERR_UNEXPECTED, so the result is never null.
            switch (resCode) {
                case 0:
                    status = EStatus.ONLINE;
                    break;
                case -1:
                    status = EStatus.ERR_OFFLINE;
                    break;
                case 2:
                    status = EStatus.ERR_OUT_OF_PAPER;
                    break;
                case 12:
                case -5:
                    status = EStatus.ERR_COVER_OPEN;
                    break;
                case 8:
                    status = EStatus.ERR_OVER_HEATING;
                    break;
                case 9:
                    status = EStatus.ERR_VOLTAGE_TOO_LOW;
                    break;
                default:
                    status = EStatus.ERR_UNEXPECTED;
                    break;
            }
        } catch (RemoteException e) {
            throw new PrinterKitException(EPrintException.ERR_REMOTE_SERVICE.getCode(), e.getMessage());
        }

        return status;
    }

    /**
     * <p>Send printer command.</p>
     *
     * @param printerName Printer name
     * @param cmd         a byte array of command
     * @throws PrinterKitException if service connect error or
     *                             printer is offline or not exist or print params error
     */
    public void sendESCCmd(String printerName, byte[] cmd) throws PrinterKitException {
        // This is checked before Bluetooth and service state.
        if (cmd == null || cmd.length == 0) {
            Log.e(TAG, "cmd is null or empty");
            throw new PrinterKitException(EPrintException.ERR_UNEXPECTED.getCode(),
                    EPrintException.ERR_UNEXPECTED.getMsg() + "sendESCCmd ESC data is null or empty");
        }

        // Needs the context set by connect(). A device with no Bluetooth adapter passes this
        // check; only a present but disabled adapter fails it.
        if (BitmapScaler.isBluetoothRequired()) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "device not support bluetooth");
                throw new PrinterKitException(EPrintException.ERR_BLUETOOTH_NO_SUPPORT.getCode(),
                        EPrintException.ERR_BLUETOOTH_NO_SUPPORT.getMsg());
            }
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                Log.e(TAG, "please open bluetooth");
                throw new PrinterKitException(EPrintException.ERR_BLUETOOTH_OFF.getCode(),
                        EPrintException.ERR_BLUETOOTH_OFF.getMsg());
            }
        }

        try {
            checkServiceAlive();

            ResponseData res = printerKit.sendESCCmd(printerName, cmd);
            // check response info for throw exception.
            ResponseExceptionParser.parseResponse(res);
        } catch (RemoteException e) {
            throw new PrinterKitException(EPrintException.ERR_REMOTE_SERVICE.getCode(), e.getMessage());
        }
    }

    private void checkServiceAlive() throws PrinterKitException {
        // Holding a reference is not enough, because the remote process may have died.
        if (printerKit == null || !printerKit.asBinder().isBinderAlive()) {
            throw new PrinterKitException(EPrintException.ERR_SERVICE_NO_CONNECT.getCode(),
                    EPrintException.ERR_SERVICE_NO_CONNECT.getMsg());
        }
    }

    private void bindPrinterService(IPrinterKitConnectCallback callback) {
        this.connectCallback = callback;

        Intent service = new Intent();
        service.setComponent(new ComponentName(SERVICE_PACKAGE, SERVICE_CLASS));
        // Resolves to the same explicit intent only if exactly one service matches. No match or
        // several matches both count as missing.
        Intent resolvedIntent = resolveServiceIntent(context, service);
        if (resolvedIntent == null) {
            connecting = false;
            // Called synchronously, while still inside the synchronized connect().
            connectCallback.onConnect(-1, "service is not exist");
            return;
        }

        if (serviceConnection == null) {
            serviceConnection = new PrinterServiceConnection();
        }

        Log.e(TAG, "tag77 bindService...");
        // On success the outcome arrives later through PrinterServiceConnection.
        if (!context.bindService(resolvedIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            connecting = false;
            connectCallback.onConnect(-1, "bind service failed");
        }
    }

    private Intent resolveServiceIntent(Context context, Intent intent) {
        List<ResolveInfo> results = context.getPackageManager().queryIntentServices(intent, 0);
        if (results == null || results.size() != 1) {
            return null;
        }

        return intent;
    }


    private void unbindService() {
        if (serviceConnection != null) {
            Log.e(TAG, "tag77 unbindService...");
            context.unbindService(serviceConnection);
            // Clearing the connection turns a repeated unbindService() into a no-op. Android
            // throws IllegalArgumentException when unbinding a connection that is not bound.
            serviceConnection = null;
            printerKit = null;
            comboConfigCache.clear();
            connectCallback.onDisconnect();
        }
    }

    public class PrinterServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Android calls these methods on the main thread.
            connecting = false;
            printerKit = IPrinterKit.Stub.asInterface(binder);
            Log.e(TAG, "tag77 onServiceConnected bindService success");
            connectCallback.onConnect(0, "service connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "tag77, bonServiceDisconnected, binderDied: " +
                    "package is " + name.getPackageName()
                    + ", class is " + name.getClassName());

            connecting = false;
            // Unbinding here stops Android from reconnecting when the service restarts.
            // onDisconnect is reported, and the caller must call connect() again.
            unbindService();
        }

    }
}
