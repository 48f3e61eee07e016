/*
 * Implements the printer kit's combo-configuration actions for the one printer whose address is
 * passed to the constructor. configNetwork checks an Ethernet, Wi-Fi access-point or Wi-Fi station
 * request, or a request to read one of those settings. It fills a NetworkConfig, turns it into a
 * command list with PrinterWifiCmd and sends that through the IPrinterKit with configParams.
 * detectPaper sends a paper-detection request and records paper size and mode in preferences
 * through the stored Context, and reboot sends a reset command list the same way. Each response
 * goes to ResponseExceptionParser.parseResponse, and each RemoteException is rethrown as a
 * PrinterKitException with the remote-service error code.
 */
package app.printer;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.common.util.BitmapScaler;
import app.printer.model.NetworkConfig;
import app.common.util.PreferenceUtil;

import com.galnolix.linkup.printerkit.EEncryptSTA;
import com.galnolix.linkup.printerkit.EPrintException;
import com.galnolix.linkup.printerkit.GetParamsMode;
import com.galnolix.linkup.printerkit.IComboConfig;
import com.galnolix.linkup.printerkit.PrinterKitException;
import com.galnolix.linkup.printerkit.net.ETHMode;
import com.galnolix.linkup.printerkit.net.WifiAPMode;
import com.galnolix.linkup.printerkit.net.WifiSTAMode;
import com.galnolix.printerkitdata.CmdSetting;
import com.galnolix.printerkitdata.IPrinterKit;
import com.galnolix.printerkitdata.PrinterConstant;
import com.galnolix.printerkitdata.ResponseData;
import com.galnolix.printerkitdata.StartPrinterSetting;

import java.util.List;

/**
 * Description Action implement of device SDK<br>
 */
public class ComboConfigImpl implements IComboConfig
{
    public static final String TAG = "ComboConfigImpl";

    /**
     * Used only by detectPaper, to write the paper size and mode into preferences.
     */
    public Context context;

    /**
     * Printer identifier sent with every configParams call and set as the printer ID for paper
     * detection.
     */
    public String address;

    /**
     * Remote printer service that performs the actual calls; its RemoteException is mapped to
     * ERR_REMOTE_SERVICE in each action.
     */
    public IPrinterKit printerKit;

    /**
     * Stores the three references as given, with no checks.
     */
    public ComboConfigImpl(Context context, String address, IPrinterKit printerKit) {
        this.context = context;
        this.address = address;
        this.printerKit = printerKit;
    }

    /**
     * Maps the encryption enum to the NetworkConfig security string; any value without a case
     * returns null. In this class only OPEN and WPA2PSK are passed, both from the station branch.
     */
    private String toSecurityType(EEncryptSTA encryptSTA)
    {
        switch (encryptSTA)
        {
            case OPEN:
                return NetworkConfig.SECURITY_OPEN;
            case WPAPSK:
                return NetworkConfig.SECURITY_WPA_PSK;
            case WPA2PSK:
                return NetworkConfig.SECURITY_WPA2_PSK;
            case SHARED:
                return NetworkConfig.SECURITY_SHARED;
            default:
                return null;
        }
    }

    /**
     * Checks the request according to its concrete type, builds the matching command list and
     * sends it in one configParams call. Every validation failure throws ERR_PARAMS before
     * anything is sent, so a rejected request leaves the printer untouched. A type the branches do
     * not handle throws ERR_UNEXPECTED.
     */
    @Override
    public <T extends NetworkMode> void configNetwork(T config) throws PrinterKitException
    {
        if (config == null) {
            Log.e(TAG, "configNetwork config == null");
            throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg() + "configNetwork input params is null");
        }

        NetworkConfig netConfig = new NetworkConfig();
        List<CmdSetting> cmd = null;

        // A new builder is made for each call. Each branch below either sets cmd once or throws,
        // so cmd is set by the time the send step is reached.
        PrinterWifiCmd builder = new PrinterWifiCmd();
        if (config instanceof ETHMode) {
            ETHMode ethMode = (ETHMode) config;

            // With DHCP on (dhcpClosed false) no address is needed, and all three fields are sent
            // as 0.0.0.0. The station branch uses empty strings for the same case.
            boolean dhcpClosed = ethMode.isDhcpClosed();
            netConfig.setDhcpClosed(dhcpClosed);
            if (!dhcpClosed) {
                netConfig.setSubnetMask("0.0.0.0");
                netConfig.setGateway("0.0.0.0");
                netConfig.setIp("0.0.0.0");
            }else {
                String ethIp = ethMode.getIp();
                if (TextUtils.isEmpty(ethIp)) {
                    Log.e(TAG, "configNetwork eth ip is empty");
                    throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg() + "eth ip is empty");
                }

                if (!IpValidator.isValidIp(ethIp)){
                    Log.e(TAG, "configNetwork eth, ip is invalid");
                    throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg() + "eth ip is invalid");
                }

                netConfig.setIp(ethIp);

                String subnetMask = ethMode.getSubMask();
                if (TextUtils.isEmpty(subnetMask)){
                    Log.e(TAG, "configNetwork eth subMask is empty");
                    throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg() + "eth subMask is empty");
                }

                if (!IpValidator.isValidSubnetMask(subnetMask)){
                    Log.e(TAG, "configNetwork eth, subnetMask is invalid");
                    throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg() + "eth subnetMask is invalid");
                }
                netConfig.setSubnetMask(subnetMask);

                String gateway = ethMode.getGateWay();
                if (TextUtils.isEmpty(gateway)){
                    Log.e(TAG, "configNetwork eth gateWay is empty");
                    throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg() + "eth gateWay is empty");
                }
                // Only checks that a dot exists, so that the gateway.substring call below has a
                // dot to cut at.
                if (gateway.lastIndexOf(".") < 0){
                    Log.e(TAG, "configNetwork eth, gateWay is invalid");
                    throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg() + "eth gateWay is invalid");
                }
                netConfig.setGateway(gateway);

                // The three values must all differ, then ip and gateway are compared as text up to
                // their last dot. Example: ip a.b.c.20 and gateway a.b.c.1 both give prefix a.b.c
                // and pass, while gateway a.b.d.1 gives a.b.d and throws. The subnet mask takes no
                // part in this comparison.
                if(!ethIp.equals(subnetMask) && !ethIp.equals(gateway) && !subnetMask.equals(gateway)){
                    // ip and gateway must share everything before the last octet
                    String ipPrefix = ethIp.substring(0, ethIp.lastIndexOf("."));
                    String gatewayPrefix = gateway.substring(0, gateway.lastIndexOf("."));
                    if(!ipPrefix.equals(gatewayPrefix)){
                        Log.e(TAG, "configNetwork eth, The gateway address is not in the same network segment as the IP address.error.");
                        throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg());
                    }
                }else{
                    Log.e(TAG, "configNetwork eth, ip==SubMask or ip==GateWay or SubMask==GateWay. error.");
                    throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg());
                }
            }

            // Built only after every Ethernet field has been checked and copied into netConfig.
            cmd = builder.getConfigEthCmd(netConfig);
        }
        else if (config instanceof WifiAPMode) {
            WifiAPMode apInfo = (WifiAPMode) config;

            String ip = apInfo.getIp();
            // The access-point address is always required, whereas the other modes need one only
            // when DHCP is off.
            if (TextUtils.isEmpty(ip) || !IpValidator.isValidIp(ip)) {
                throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg() + "wifiAp ip is invalid");
            }
            netConfig.setIp(ip);

            String pwd = apInfo.getPwd();
            // An empty or null password skips the length check and is stored unchanged; no
            // security type is set in this branch.
            if (!TextUtils.isEmpty(pwd) && !BitmapScaler.isValidPasswordLength(pwd)) {
                throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg() + "AP pwd length must be greater than 8 and less than 31 bytes");
            }

            netConfig.setPassword(pwd);

            // The SSID is mandatory and must also pass the same length check used by the station
            // branch.
            String ssid = apInfo.getSsid();
            if (TextUtils.isEmpty(ssid)){
                Log.e(TAG, "configNetwork AP ssid is empty");
                throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg() + "AP ssid is empty");
            }
            else if (!BitmapScaler.isValidSsidLength(ssid)) {
                throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg() + "AP ssid up to 31 bytes");
            }

            netConfig.setSsid(ssid);

            cmd = builder.getConfigWifiApCmd2(netConfig);
        }
        else if (config instanceof WifiSTAMode) {
            WifiSTAMode staEntity = (WifiSTAMode) config;
            String pwd = staEntity.getPwd();
            String ssid = staEntity.getSsid();

            // Copied into netConfig first; the flag then decides whether the static address fields
            // below are checked or cleared.
            boolean dhcpClosed = staEntity.isDhcpClosed();
            netConfig.setDhcpClosed(dhcpClosed);

            if (TextUtils.isEmpty(ssid)) {
                Log.e(TAG, "configNetwork STA ssid is empty");
                throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg() + "STA ssid is empty");
            }
            else {
                if (!BitmapScaler.isValidSsidLength(ssid)) {
                    throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg() + "STA ssid up to 31 bytes");
                }
            }
            // Reads the SSID from the entity a second time; it is the same value already checked
            // above.
            netConfig.setSsid(staEntity.getSsid());

            // The security type follows from the password. An empty one gives OPEN, and any other
            // must pass the length check and is sent as WPA2PSK. Example: an empty password yields
            // SECURITY_OPEN, with that empty password stored.
            if (TextUtils.isEmpty(pwd)) {
                netConfig.setSecurityType(toSecurityType(EEncryptSTA.OPEN));
            }
            else {
                if (!BitmapScaler.isValidPasswordLength(pwd)) {
                    throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg() + "STA pwd length must be greater than 8 and less than 31 bytes");
                }

                netConfig.setSecurityType(toSecurityType(EEncryptSTA.WPA2PSK));
            }
            netConfig.setPassword(pwd);

            // Static addressing: ip, mask and gateway go through the same checks and the same
            // prefix comparison as the Ethernet branch.
            if (dhcpClosed) {
                String ip = staEntity.getIp();
                if (TextUtils.isEmpty(ip)) {
                    Log.e(TAG, "configNetwork STA ip is empty");
                    throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg() + "STA ip is empty");
                }

                if (!IpValidator.isValidIp(ip)) {
                    Log.e(TAG, "configNetwork STA ip is invalid");
                    throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg() + "STA ip is invalid");
                }
                netConfig.setIp(ip);

                String subnetMask = staEntity.getSubnetMask();
                if (TextUtils.isEmpty(subnetMask)) {
                    Log.e(TAG, "configNetwork STA subMask is empty");
                    throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg() + "STA subMask is empty");
                }

                if (!IpValidator.isValidSubnetMask(subnetMask)) {
                    Log.e(TAG, "configNetwork STA subnetMask is invalid");
                    throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg() + "STA subnetMask is invalid");
                }
                netConfig.setSubnetMask(subnetMask);

                String gateway = staEntity.getGateway();
                if (TextUtils.isEmpty(gateway)) {
                    Log.e(TAG, "configNetwork STA gateWay is empty");
                    throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg() + "STA gateWay is empty");
                }
                if (gateway.lastIndexOf(".") < 0) {
                    Log.e(TAG, "configNetwork STA gateWay is invalid");
                    throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg() + "STA gateWay is invalid");
                }
                netConfig.setGateway(gateway);

                if(!ip.equals(subnetMask) && !ip.equals(gateway) && !subnetMask.equals(gateway)){
                    // ip and gateway must share everything before the last octet
                    String ipPrefix = ip.substring(0, ip.lastIndexOf("."));
                    String gatewayPrefix = gateway.substring(0, gateway.lastIndexOf("."));
                    if(!ipPrefix.equals(gatewayPrefix)){
                        Log.e(TAG, "configNetwork STA, The gateway address is not in the same network segment as the IP address.error.");
                        throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg());
                    }
                }else{
                    Log.e(TAG, "configNetwork STA, ip==SubMask or ip==GateWay or SubMask==GateWay. error.");
                    throw new PrinterKitException(EPrintException.ERR_PARAMS.getCode(), EPrintException.ERR_PARAMS.getMsg());
                }
            } else {
                // With DHCP on, the address fields are cleared to empty strings rather than set to
                // zeros.
                netConfig.setIp("");
                netConfig.setSubnetMask("");
                netConfig.setGateway("");
            }

            cmd = builder.getConfigWifiStaCmd(netConfig);
        }
        else if(config instanceof GetParamsMode){
            GetParamsMode mode = (GetParamsMode)config;

            if(mode.getFunctionType().equals(PrinterConstant.TYPE_WIFI_AP_GET)){
                cmd = builder.getWifiApInfoCmd2();
            }else if(mode.getFunctionType().equals(PrinterConstant.TYPE_WIFI_STA_GET)){
                cmd = builder.getWifiStaInfoCmd2();
            }else if(mode.getFunctionType().equals(PrinterConstant.TYPE_WIFI_ETH_GET)){
                cmd = builder.getEthInfoCmd2();
            }else{
                Log.d(TAG, "tag77, cmd not exist. getFunctionType=" + mode.getFunctionType());
                throw new PrinterKitException(EPrintException.ERR_UNEXPECTED.getCode(),"cmd not exist.");
            }
        }else{
            Log.d(TAG, "tag77, cmd not exist.");
            throw new PrinterKitException(EPrintException.ERR_UNEXPECTED.getCode(),"cmd not exist.");
        }

        // Sends the command list chosen above and passes the response to
        // ResponseExceptionParser.parseResponse. A RemoteException becomes ERR_REMOTE_SERVICE
        // carrying its message.
        try{
            Log.d(TAG, "tag77 config_getParams configNetwork 222.");
            ResponseData data = printerKit.configParams(cmd, address);
            ResponseExceptionParser.parseResponse(data);
        } catch (RemoteException ex) {
            throw new PrinterKitException(EPrintException.ERR_REMOTE_SERVICE.getCode(), ex.getMessage());
        }
    }

    /**
     * Runs paper detection and writes the outcome to preferences before the response is parsed.
     * The stored values are therefore written even when parseResponse then throws.
     */
    @Override
    public void detectPaper(int mode, int paperWidth, int paperHeight) throws PrinterKitException{
        // Zero or negative sizes fall back to the kit defaults. For example, a width of 0 becomes
        // PrinterConstant.PAPER_WIDTH, and that default is what gets stored on success.
        paperWidth = paperWidth <= 0 ? PrinterConstant.PAPER_WIDTH : paperWidth;
        paperHeight = paperHeight <= 0 ? PrinterConstant.PAPER_HEIGHT : paperHeight;

        StartPrinterSetting spSettings = new StartPrinterSetting();
        spSettings.setPrinterID(address);
        spSettings.setLabelPagerWidth(paperWidth);
        spSettings.setLabelPagerHeight(paperHeight);

        // Any mode other than MODE_LABEL is sent as MODE_COMMON, but the raw mode value is what is
        // saved under print_mode.
        if(mode == PrinterConstant.MODE_LABEL){
            spSettings.setPrinterMode(PrinterConstant.MODE_LABEL);
        }else{
            spSettings.setPrinterMode(PrinterConstant.MODE_COMMON);
        }

        try{
            ResponseData data = printerKit.detectPaper(spSettings);
            // Code 0 counts as success, and the effective width, height and mode are saved. Any
            // other code resets label_width and label_height to 0 and leaves print_mode as it was.
            if(data.getCode() == 0) {
                PreferenceUtil.putInt(context, "label_width", paperWidth);
                PreferenceUtil.putInt(context, "label_height", paperHeight);
                PreferenceUtil.putInt(context, "print_mode", mode);
                Log.d(TAG, "tag77, detectPaper paperWidth=" + paperWidth + " ,pagerHeight=" + paperHeight + ", mode=" + mode);
            }else{
                PreferenceUtil.putInt(context, "label_width", 0);
                PreferenceUtil.putInt(context, "label_height", 0);
                Log.d(TAG, "tag77, detectPaper paperWidth=" + paperWidth + " ,pagerHeight=" + paperHeight);
            }
            ResponseExceptionParser.parseResponse(data);
        }catch (RemoteException ex) {
            throw new PrinterKitException(EPrintException.ERR_REMOTE_SERVICE.getCode(), ex.getMessage());
        }
    }

    /**
     * Sends the reset command list in one configParams call, handling the response and remote
     * errors the same way as configNetwork.
     */
    @Override
    public void reboot() throws PrinterKitException {
        PrinterWifiCmd builder = new PrinterWifiCmd();
        List<CmdSetting> cmd = builder.getResetPrinterCmds();

        try{
            ResponseData data = printerKit.configParams(cmd, address);
            ResponseExceptionParser.parseResponse(data);
        }catch (RemoteException ex){
            throw new PrinterKitException(EPrintException.ERR_REMOTE_SERVICE.getCode(), ex.getMessage());
        }
    }
}
