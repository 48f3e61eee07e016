/*
 * Builds the byte commands that read and change a printer's Wi‑Fi (STA or AP) and Ethernet
 * settings, and packs them into ordered lists of CmdSetting entries for a caller to send. Each
 * entry holds one command encoded as Base64 with NO_WRAP, and most entries also set a wait time.
 * Most setters are made by a build method that concatenates a fixed header, the value's bytes and
 * a fixed 3‑byte trailer. These build methods return null on input they reject. The list methods
 * put the mode‑switch command first and, where they send one, the parameter‑update command last.
 * The class keeps no state between calls apart from its public command arrays.
 */
package app.printer;

import android.text.TextUtils;
import android.util.Log;

import app.printer.model.NetworkConfig;
import com.galnolix.printerkitdata.CmdSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展打印机 WiFi 和以太网命令类
 */
public class PrinterWifiCmd {
    // 常量 - 工作模式
    public static final String MODE_STA = "STA";  // STA 模式（连接WiFi热点）
    public static final String MODE_AP = "AP";    // AP 模式（打印机作为热点）
    
    // 常量 - 开关状态
    public static final String VALUE_ENABLE = "enable";
    /**
     * Only buildDisableStaDhcpCmd uses these two constants, as the value bytes between its header
     * and trailer.
     */
    public static final String VALUE_DISABLE = "disable";

    // 成员变量 - 获取命令
    public byte[] cmdGetWifiMode = {0x1B,0x1C,0x26,0x20,0x56,0x31,0x20,0x67,0x65,0x74,0x76,0x61,0x6C,0x20,0x22,0x77,0x69,0x66,0x69,0x5F,0x6D,0x6F,0x64,0x65,0x22,0x0D,0x0A };
    public byte[] cmdGetSwitchWifiEth = {0x1B,0x1C,0x26,0x20,0x56,0x31,0x20,0x67,0x65,0x74,0x76,0x61,0x6C,0x20,0x22,0x73,0x77,0x69,0x74,0x63,0x68,0x5F,0x77,0x69,0x66,0x69,0x5F,0x65,0x74,0x68,0x22,0x0D,0x0A};
    /**
     * A 4‑byte command in a different form from the others. Its first three bytes match the
     * 17‑byte Ethernet write that getConfigEthCmd builds, and getEthInfoCmd2 sends it after the
     * mode query.
     */
    public byte[] cmdQueryEthInfo = {0x12,0x43,0x45,0x52};
    public byte[] cmdGetWifiVersion = {0x1B,0x1C,0x26,0x20,0x56,0x31,0x20,0x67,0x65,0x74,0x76,0x61,0x6C,0x20,0x22,0x77,0x69,0x66,0x69,0x5F,0x76,0x65,0x72,0x73,0x69,0x6F,0x6E,0x22,0x0D,0x0A };
    public byte[] cmdGetWifiMac = {0x1B,0x1C,0x26,0x20,0x56,0x31,0x20,0x67,0x65,0x74,0x76,0x61,0x6C,0x20,0x22,0x77,0x69,0x66,0x69,0x5F,0x6D,0x61,0x63,0x22,0x0D,0x0A};

    // STA 模式获取命令
    public byte[] cmdGetStaName = {0x1B,0x1C,0x26,0x20,0x56,0x31,0x20,0x67,0x65,0x74,0x76,0x61,0x6C,0x20,0x22,0x77,0x69,0x66,0x69,0x5F,0x73,0x74,0x61,0x5F,0x6E,0x61,0x6D,0x65,0x22,0x0D,0x0A};
    public byte[] cmdGetStaPassword = {0x1B,0x1C,0x26,0x20,0x56,0x31,0x20,0x67,0x65,0x74,0x76,0x61,0x6C,0x20,0x22,0x77,0x69,0x66,0x69,0x5F,0x73,0x74,0x61,0x5F,0x70,0x61,0x73,0x73,0x77,0x6F,0x72,0x64,0x22,0x0D,0x0A };
    public byte[] cmdGetStaIp = {0x1B,0x1C,0x26,0x20,0x56,0x31,0x20,0x67,0x65,0x74,0x76,0x61,0x6C,0x20,0x22,0x77,0x69,0x66,0x69,0x5F,0x73,0x74,0x61,0x5F,0x69,0x70,0x22,0x0D,0x0A};
    public byte[] cmdGetWifiDhcp = {0x1B,0x1C,0x26,0x20,0x56,0x31,0x20,0x67,0x65,0x74,0x76,0x61,0x6C,0x20,0x22,0x77,0x69,0x66,0x69,0x5F,0x64,0x68,0x63,0x70,0x22,0x0D,0x0A };
    public byte[] cmdGetStaAuth = {0x1B,0x1C,0x26,0x20,0x56,0x31,0x20,0x67,0x65,0x74,0x76,0x61,0x6C,0x20,0x22,0x77,0x69,0x66,0x69,0x5F,0x73,0x74,0x61,0x5F,0x61,0x75,0x74,0x68,0x22,0x0D,0x0A};

    // AP 模式获取命令
    public byte[] cmdGetApName = {0x1B,0x1C,0x26,0x20,0x56,0x31,0x20,0x67,0x65,0x74,0x76,0x61,0x6C,0x20,0x22,0x77,0x69,0x66,0x69,0x5F,0x61,0x70,0x5F,0x6E,0x61,0x6D,0x65,0x22,0x0D,0x0A };
    public byte[] cmdGetApPassword = {0x1B,0x1C,0x26,0x20,0x56,0x31,0x20,0x67,0x65,0x74,0x76,0x61,0x6C,0x20,0x22,0x77,0x69,0x66,0x69,0x5F,0x61,0x70,0x5F,0x70,0x61,0x73,0x73,0x77,0x6F,0x72,0x64,0x22,0x0D,0x0A };
    public byte[] cmdGetApIp = {0x1B,0x1C,0x26,0x20,0x56,0x31,0x20,0x67,0x65,0x74,0x76,0x61,0x6C,0x20,0x22,0x77,0x69,0x66,0x69,0x5F,0x61,0x70,0x5F,0x69,0x70,0x22,0x0D,0x0A};
    public byte[] cmdGetApAuth = {0x1B,0x1C,0x26,0x20,0x56,0x31,0x20,0x67,0x65,0x74,0x76,0x61,0x6C,0x20,0x22,0x77,0x69,0x66,0x69,0x5F,0x61,0x70,0x5F,0x61,0x75,0x74,0x68,0x22,0x0D,0x0A };

    // 系统控制命令
    public byte[] cmdResetPrinter = {0x1B,0x1C,0x26,0x20,0x56,0x31,0x20,0x64,0x6F,0x20,0x22,0x72,0x65,0x73,0x65,0x74,0x5F,0x70,0x72,0x69,0x6E,0x74,0x65,0x72,0x22,0x0D,0x0A };
    public byte[] cmdPowerDown = {0x1B,0x1C,0x26,0x20,0x56,0x31,0x20,0x64,0x6F,0x20,0x22,0x70,0x72,0x69,0x6E,0x74,0x65,0x72,0x5F,0x70,0x6F,0x77,0x65,0x72,0x5F,0x64,0x6F,0x77,0x6E,0x22,0x0D,0x0A };

    // 以太网命令
    public byte[] cmdSetEthMode = {0x1B,0x1C,0x26,0x20,0x56,0x31,0x20,0x73,0x65,0x74,0x76,0x61,0x6C,0x20,0x22,0x73,0x77,0x69,0x74,0x63,0x68,0x5F,0x77,0x69,0x66,0x69,0x5F,0x65,0x74,0x68,0x22,0x20,0x22,0x65,0x74,0x68,0x22,0x0D,0x0A };
    /**
     * getConfigWifiApCmd2 always appends this as its last entry, while getConfigWifiStaCmd appends
     * it only when the config has a non‑empty update flag.
     */
    public byte[] cmdUpdateWifiParams = {0x1B,0x1C,0x26,0x20,0x56,0x31,0x20,0x64,0x6F,0x20,0x22,0x77,0x69,0x66,0x69,0x5F,0x75,0x70,0x64,0x61,0x74,0x65,0x5F,0x70,0x61,0x72,0x61,0x6D,0x73,0x22,0x0D,0x0A };

    // 设置命令
    public byte[] cmdSetWifiMode = {0x1B,0x1C,0x26,0x20,0x56,0x31,0x20,0x73,0x65,0x74,0x76,0x61,0x6C,0x20,0x22,0x73,0x77,0x69,0x74,0x63,0x68,0x5F,0x77,0x69,0x66,0x69,0x5F,0x65,0x74,0x68,0x22,0x20,0x22,0x77,0x69,0x66,0x69,0x22,0x0D,0x0A};

    /**
     * 获取重置打印机命令列表
     * @return 命令列表
     */
    public List<CmdSetting> getResetPrinterCmds() {
        // A single‑entry list with no wait time set, so the entry keeps CmdSetting's default.
        List<CmdSetting> cmdList = new ArrayList<>();
        CmdSetting cs1 = new CmdSetting();
        cs1.setCommand(android.util.Base64.encodeToString(cmdResetPrinter, android.util.Base64.NO_WRAP));
        cmdList.add(cs1);
        return cmdList;
    }

    /**
     * Builds the AP setup sequence in this order: switch to Wi‑Fi, set AP work mode, then
     * optionally the name, password and auth, optionally the IP, then the channel, and finally the
     * update. For example, ssid "Shop" with password null and ip empty gives 5 entries: switch,
     * mode, name, auth, channel and update, with auth set to "OPEN".
     */
    public List<CmdSetting>  getConfigWifiApCmd2(NetworkConfig deviceWifi){
        Log.d("getConfigWifiApCmd", "tag77, getConfigWifiApCmd(), set cmd.");
        List<CmdSetting> cmdList = new ArrayList();

        CmdSetting cmdSetting = new CmdSetting();
        // This first entry sets no wait time, while every later entry in this list waits 3.
        cmdSetting.setCommand(android.util.Base64.encodeToString(cmdSetWifiMode, android.util.Base64.NO_WRAP));
        cmdList.add(cmdSetting);

        cmdSetting = new CmdSetting();
        cmdSetting.setCommand(android.util.Base64.encodeToString(buildWifiWorkModeCmd(MODE_AP), android.util.Base64.NO_WRAP));
        cmdSetting.setWaitTime(3);
        cmdList.add(cmdSetting);

        String ssid = deviceWifi.getSsid();
        // The name, password and auth commands are sent only together, gated on a non‑empty ssid.
        // With an empty ssid, no auth command is sent at all.
        if(!TextUtils.isEmpty(ssid)){
            cmdSetting = new CmdSetting();
            cmdSetting.setCommand(android.util.Base64.encodeToString(buildApNameCmd(ssid), android.util.Base64.NO_WRAP));
            cmdSetting.setWaitTime(3);
            cmdList.add(cmdSetting);


            // Stays "OPEN" unless a non‑empty password is given. A null password sends no password
            // command but still sends auth "OPEN".
            String auth = "OPEN";

            // A non‑empty password switches the auth value to "WPA/WPA2-PSK" for the auth command
            // built below.
            if(deviceWifi.getPassword() != null && deviceWifi.getPassword().length() > 0){
                auth = "WPA/WPA2-PSK";
                cmdSetting = new CmdSetting();
                cmdSetting.setCommand(android.util.Base64.encodeToString(buildApPasswordCmd( deviceWifi.getPassword()), android.util.Base64.NO_WRAP));
                cmdSetting.setWaitTime(3);
                cmdList.add(cmdSetting);
            }
            else if("".equals(deviceWifi.getPassword())){
                auth = "OPEN";
                cmdSetting = new CmdSetting();
                cmdSetting.setCommand(android.util.Base64.encodeToString(buildApPasswordCmd( "" ), android.util.Base64.NO_WRAP));
                cmdSetting.setWaitTime(3);
                cmdList.add(cmdSetting);
            }

            // Built after the password branch so that it carries the auth value chosen there.
            cmdSetting = new CmdSetting();
            cmdSetting.setCommand(android.util.Base64.encodeToString(buildApAuthCmd( auth), android.util.Base64.NO_WRAP));
            cmdSetting.setWaitTime(3);
            cmdList.add(cmdSetting);


        }

        // Optional; an empty or null IP adds no entry, and the printer's AP IP is left unchanged
        // by this list.
        String ip = deviceWifi.getIp();
        if(!TextUtils.isEmpty(ip)) {
            cmdSetting = new CmdSetting();
            cmdSetting.setCommand(android.util.Base64.encodeToString(buildApIpCmd( ip), android.util.Base64.NO_WRAP));
            cmdSetting.setWaitTime(3);
            cmdList.add(cmdSetting);
        }

                // Always appended, with an empty value, so the header and trailer are sent with
                // nothing between them.
                cmdSetting = new CmdSetting();
                cmdSetting.setCommand(android.util.Base64.encodeToString(buildApChannelCmd( "" ), android.util.Base64.NO_WRAP));
                cmdSetting.setWaitTime(3);
                cmdList.add(cmdSetting);

        // Always the final entry, after every AP field has been set.
        cmdSetting = new CmdSetting();
        cmdSetting.setCommand(android.util.Base64.encodeToString(cmdUpdateWifiParams, android.util.Base64.NO_WRAP));
        cmdSetting.setWaitTime(3);
        cmdList.add(cmdSetting);

        return cmdList;
    }

    /**
     * Builds the STA sequence: switch to Wi‑Fi, set STA mode, then optionally the name and
     * password, always DHCP, auth and encrypt, then optionally IP, gateway and netmask. The update
     * command comes last only when the update flag is set, so without that flag the list ends
     * after the address fields.
     */
    public List<CmdSetting> getConfigWifiStaCmd(NetworkConfig staWifi){
        Log.d("ExtPrinterCmd", "tag77,  getConfigWifiStaCmd, set cmd.");
        List<CmdSetting> cmdList = new ArrayList();
        CmdSetting cmdSetting = new CmdSetting();
        cmdSetting.setCommand(android.util.Base64.encodeToString(cmdSetWifiMode, android.util.Base64.NO_WRAP));
        cmdList.add(cmdSetting);

        cmdSetting = new CmdSetting();

        cmdSetting.setCommand(android.util.Base64.encodeToString(buildWifiWorkModeCmd(MODE_STA), android.util.Base64.NO_WRAP));
        cmdSetting.setWaitTime(3);
        cmdList.add(cmdSetting);

        String ssid = staWifi.getSsid();
        if(!TextUtils.isEmpty(ssid)){
            cmdSetting = new CmdSetting();
            cmdSetting.setCommand(android.util.Base64.encodeToString(buildStaNameCmd(ssid), android.util.Base64.NO_WRAP));
            cmdSetting.setWaitTime(3);
            cmdList.add(cmdSetting);


            // Only null is skipped here, so an empty password is still sent (35+0+3 = 38 bytes).
            // This happens only when an ssid was given.
            if(staWifi.getPassword() != null){
                cmdSetting = new CmdSetting();
                cmdSetting.setCommand(android.util.Base64.encodeToString(buildStaPasswordCmd(staWifi.getPassword()), android.util.Base64.NO_WRAP));
                cmdSetting.setWaitTime(3);
                cmdList.add(cmdSetting);
            }
        }

        // Sent regardless of the ssid: true writes VALUE_DISABLE and false writes VALUE_ENABLE.
        boolean dhcpDisabled = staWifi.isDhcpDisabled();

        cmdSetting = new CmdSetting();
        cmdSetting.setCommand(android.util.Base64.encodeToString(buildDisableStaDhcpCmd( dhcpDisabled), android.util.Base64.NO_WRAP));
        cmdSetting.setWaitTime(3);
        cmdList.add(cmdSetting);

               // The STA auth and encrypt commands are always added with empty values, so they
               // never carry a value taken from the config.
               cmdSetting = new CmdSetting();
                cmdSetting.setCommand(android.util.Base64.encodeToString(buildStaAuthCmd( "" ), android.util.Base64.NO_WRAP));
                cmdSetting.setWaitTime(3);
                cmdList.add(cmdSetting);

                    cmdSetting = new CmdSetting();
                    cmdSetting.setCommand(android.util.Base64.encodeToString(buildStaEncryptCmd( "" ), android.util.Base64.NO_WRAP));
                    cmdSetting.setWaitTime(3);
                    cmdList.add(cmdSetting);

        // The IP, gateway and netmask are each independent and added only when non‑empty. An empty
        // field leaves that setting out of the list, since their builders would otherwise return
        // null.
        if(!TextUtils.isEmpty(staWifi.getIp())){
                    cmdSetting = new CmdSetting();
                    cmdSetting.setCommand(android.util.Base64.encodeToString(buildStaIpCmd( staWifi.getIp()), android.util.Base64.NO_WRAP));
                    cmdSetting.setWaitTime(3);
                    cmdList.add(cmdSetting);
        }

        if(!TextUtils.isEmpty(staWifi.getGateway())){
                    cmdSetting = new CmdSetting();
                    cmdSetting.setCommand(android.util.Base64.encodeToString(buildStaGatewayCmd( staWifi.getGateway()), android.util.Base64.NO_WRAP));
                    cmdSetting.setWaitTime(3);
                    cmdList.add(cmdSetting);
        }
        if(!TextUtils.isEmpty(staWifi.getNetmask())) {
            cmdSetting = new CmdSetting();
            cmdSetting.setCommand(android.util.Base64.encodeToString(buildStaNetmaskCmd(staWifi.getNetmask()), android.util.Base64.NO_WRAP));
            cmdSetting.setWaitTime(3);
            cmdList.add(cmdSetting);
        }
                    // The update command is appended only when the flag string is non‑empty; its
                    // content is never inspected.
                    if(!TextUtils.isEmpty(staWifi.getUpdateFlag())) {
                        cmdSetting = new CmdSetting();
                        cmdSetting.setCommand(android.util.Base64.encodeToString(cmdUpdateWifiParams, android.util.Base64.NO_WRAP));
                        cmdSetting.setWaitTime(3);
                        cmdList.add(cmdSetting);
                    }
        return cmdList;
    }

    /**
     * Seven read commands, each with wait time 32, in a fixed order: interface switch, Wi‑Fi mode,
     * then STA name, password, IP, DHCP and auth. A caller that matches replies by position
     * depends on this order.
     */
    public List<CmdSetting> getWifiStaInfoCmd2(){
        Log.d("ExtPrinterCmd", "tag77, getWifiStaInfoCmd(), get cmd.");
        List<CmdSetting> cmdList = new ArrayList<CmdSetting>();
        CmdSetting cs1 = new CmdSetting();
        cs1.setCommand(android.util.Base64.encodeToString(cmdGetSwitchWifiEth, android.util.Base64.NO_WRAP));
        cs1.setWaitTime(32);
        cmdList.add(cs1);

        cs1 = new CmdSetting();
        cs1.setCommand(android.util.Base64.encodeToString(cmdGetWifiMode, android.util.Base64.NO_WRAP));
        cs1.setWaitTime(32);
        cmdList.add(cs1);

        cs1 = new CmdSetting();
        cs1.setCommand(android.util.Base64.encodeToString(cmdGetStaName, android.util.Base64.NO_WRAP));
        cs1.setWaitTime(32);
        cmdList.add(cs1);

        cs1 = new CmdSetting();
        cs1.setCommand(android.util.Base64.encodeToString(cmdGetStaPassword, android.util.Base64.NO_WRAP));
        cs1.setWaitTime(32);
        cmdList.add(cs1);

        cs1 = new CmdSetting();
        cs1.setCommand(android.util.Base64.encodeToString(cmdGetStaIp, android.util.Base64.NO_WRAP));
        cs1.setWaitTime(32);
        cmdList.add(cs1);

        cs1 = new CmdSetting();
        cs1.setCommand(android.util.Base64.encodeToString(cmdGetWifiDhcp, android.util.Base64.NO_WRAP));
        cs1.setWaitTime(32);
        cmdList.add(cs1);


        cs1 = new CmdSetting();
        cs1.setCommand(android.util.Base64.encodeToString(cmdGetStaAuth, android.util.Base64.NO_WRAP));
        cs1.setWaitTime(32);
        cmdList.add(cs1);
        return cmdList;
    }

    /**
     * Builds a header of 32 bytes, the value, and a 3‑byte trailer. Null returns null, but an
     * empty string is accepted and yields a 35‑byte command with no value; getConfigWifiStaCmd
     * always passes "".
     */
    public byte[] buildStaEncryptCmd(String encrypt){
        Log.d("ExtPrinterSetInfoCmd", "tag77, setStaAuth() cmd.");
        if(encrypt == null){
            return null;
        }
        int len = encrypt.length();
        byte[] cmd1=new byte[]{0x1B,0x1C,0x26,0x20,0x56,0x31 ,0x20,0x73, 0x65, 0x74, 0x76, 0x61, 0x6C, 0x20, 0x22, 0x77, 0x69, 0x66, 0x69, 0x5F, 0x73, 0x74, 0x61, 0x5F,0x65, 0x6E, 0x63, 0x72, 0x79, 0x22, 0x20 ,0x22};
        byte[] cv = encrypt.getBytes();
        byte[] cmd2 = new byte[]{0x22, 0x0D, 0x0A};

        // The value is copied in right after the header, and the trailer starts at 32 plus the
        // value's byte length.
        byte[] cmd = new byte[32+len + 3];
        System.arraycopy(cmd1, 0, cmd, 0, 32);
        System.arraycopy(cv, 0, cmd, 32, cv.length);
        System.arraycopy(cmd2, 0, cmd, 32+cv.length, 3);

        return cmd;
    }
    public byte[] buildStaGatewayCmd(String gateway){
        Log.d("ExtPrinterSetInfoCmd", "tag77, setStaGateway() cmd.");
        if(TextUtils.isEmpty(gateway)){
            return null;
        }
        int len = gateway.length();
        byte[] cmd1=new byte[]{0x1B,0x1C,0x26,0x20,0x56,0x31 ,0x20,0x73, 0x65, 0x74, 0x76, 0x61, 0x6C, 0x20, 0x22, 0x77, 0x69, 0x66, 0x69, 0x5F, 0x67, 0x61, 0x74, 0x65,0x77, 0x22, 0x20 ,0x22};
        byte[] ip = gateway.getBytes();
        byte[] cmd2 = new byte[]{0x22, 0x0D, 0x0A};

        byte[] cmd = new byte[28+len + 3];
        System.arraycopy(cmd1, 0, cmd, 0, 28);
        System.arraycopy(ip, 0, cmd, 28, ip.length);
        System.arraycopy(cmd2, 0, cmd, 28+ip.length, 3);

        return cmd;
    }

    /**
     * Accepts an empty hostname, giving a 35‑byte command, and returns null only for null.
     */
    public byte[] buildStaHostNameCmd(String hostname){
        Log.d("ExtPrinterSetInfoCmd", "tag77, setStaHostName() cmd.");
        if(hostname == null){
            return null;
        }
        int len = hostname.length();
        byte[] cmd1=new byte[]{0x1B,0x1C,0x26,0x20,0x56,0x31 ,0x20,0x73, 0x65, 0x74, 0x76, 0x61, 0x6C, 0x20, 0x22, 0x77, 0x69, 0x66, 0x69, 0x5F, 0x68,
                0x6F, 0x73, 0x74, 0x5F, 0x6E, 0x61, 0x6D, 0x65, 0x22, 0x20 ,0x22};
        byte[] hn = hostname.getBytes();
        byte[] cmd2 = new byte[]{0x22, 0x0D, 0x0A };

        byte[] cmd = new byte[32 + len + 3];
        System.arraycopy(cmd1, 0, cmd, 0, 32);
        System.arraycopy(hn, 0, cmd, 32, hn.length );
        System.arraycopy(cmd2, 0, cmd, 32+hn.length, 3);

        return cmd;
    }


    public byte[] buildStaIpCmd(String ip){
        Log.d("ExtPrinterSetInfoCmd", "tag77, setStaIp() cmd.");
        if(TextUtils.isEmpty(ip)){
            return null;
        }
        int len = ip.length();
        byte[] cmd1=new byte[]{0x1B,0x1C,0x26,0x20,0x56,0x31 ,0x20,0x73, 0x65, 0x74, 0x76, 0x61, 0x6C, 0x20, 0x22, 0x77, 0x69, 0x66, 0x69, 0x5F, 0x73, 0x74, 0x61, 0x5F, 0x69, 0x70, 0x22, 0x20 ,0x22};
        byte[] ips = ip.getBytes();
        byte[] cmd2 = new byte[]{0x22, 0x0D, 0x0A};

        byte[] cmd = new byte[29+len + 3];
        System.arraycopy(cmd1, 0, cmd, 0, 29);
        System.arraycopy(ips, 0, cmd, 29, ips.length);
        System.arraycopy(cmd2, 0, cmd, 29+ips.length, 3);

        return cmd;
    }
    public byte[] buildStaNetmaskCmd(String netmask){
        Log.d("ExtPrinterSetInfoCmd", "tag77, setStaNetmask() cmd.");
        if(TextUtils.isEmpty(netmask)){
            return null;
        }
        int len = netmask.length();
        byte[] cmd1=new byte[]{0x1B,0x1C,0x26,0x20,0x56,0x31 ,0x20,0x73, 0x65, 0x74, 0x76, 0x61, 0x6C, 0x20, 0x22, 0x77, 0x69, 0x66, 0x69, 0x5F, 0x6E, 0x65,
                0x74, 0x6D, 0x61, 0x73, 0x6B, 0x22, 0x20, 0x22 };
        byte[] nm = netmask.getBytes();
        byte[] cmd2 = new byte[]{0x22, 0x0D, 0x0A };

        byte[] cmd = new byte[30 + len + 3];
        System.arraycopy(cmd1, 0, cmd, 0, 30);
        System.arraycopy(nm, 0, cmd, 30, nm.length );
        System.arraycopy(cmd2, 0, cmd, 30+nm.length, 3);

        return cmd;
    }




    /**
     * Returns null for a null or empty name, or for one whose encoded bytes exceed 31.
     */
    public byte[] buildApNameCmd(String name){
        Log.d("ExtPrinterSetInfoCmd", "tag77, setWifiApName() cmd.");
        if(TextUtils.isEmpty(name)){
            return null;
        }
        // The limit counts bytes in the platform default charset, not characters. A 31‑byte ASCII
        // name passes, but eleven characters of 3 bytes each (33 bytes) return null.
        int len = name.getBytes().length;
        if(len > 31) return null;

        byte[] cmd1=new byte[]{0x1B,0x1C,0x26,0x20,0x56,0x31 ,0x20,0x73, 0x65, 0x74, 0x76, 0x61, 0x6C, 0x20, 0x22, 0x77, 0x69, 0x66, 0x69, 0x5F, 0x61, 0x70, 0x5F,
                0x6E, 0x61, 0x6D, 0x65, 0x22, 0x20, 0x22};
        byte[] name1 = name.getBytes();
        byte[] cmd2 = new byte[]{0x22, 0x0D, 0x0A};

        byte[] cmd = new byte[30+len + 3];
        System.arraycopy(cmd1, 0, cmd, 0, 30);
        System.arraycopy(name1, 0, cmd, 30, name1.length);
        System.arraycopy(cmd2, 0, cmd, 30+name1.length, 3);

        return cmd;
    }
    /**
     * Unlike the name builder, this accepts an empty password (a 37‑byte command) and rejects only
     * null or more than 31 encoded bytes.
     */
    public byte[] buildApPasswordCmd(String pwd){
        Log.d("ExtPrinterSetInfoCmd", "tag77, setWifiApPwd() cmd.");
        if(pwd == null){
            return null;
        }
        int len = pwd.getBytes().length;
        if(len > 31) return null;
        byte[] cmd1=new byte[]{0x1B,0x1C,0x26,0x20,0x56,0x31 ,0x20,0x73, 0x65, 0x74, 0x76, 0x61, 0x6C, 0x20, 0x22, 0x77, 0x69, 0x66, 0x69, 0x5F, 0x61, 0x70,
                0x5F, 0x70, 0x61, 0x73, 0x73, 0x77, 0x6F, 0x72, 0x64, 0x22, 0x20, 0x22};
        byte[] pwd1 = pwd.getBytes();
        byte[] cmd2 = new byte[]{0x22, 0x0D, 0x0A};

        byte[] cmd = new byte[34 + len + 3];
        System.arraycopy(cmd1, 0, cmd, 0, 34);
        System.arraycopy(pwd1, 0, cmd, 34, pwd1.length);
        System.arraycopy(cmd2, 0, cmd, 34+pwd1.length, 3);

        return cmd;
    }
    /**
     * The STA name must be non‑empty and at most 31 encoded bytes, or null is returned. The result
     * is 31 + bytes + 3 long.
     */
    public byte[] buildStaNameCmd(String name){
        Log.d("ExtPrinterSetInfoCmd", "tag77, setWifiStaName() cmd.");
        if(TextUtils.isEmpty(name)){
            return null;
        }
        int len = name.getBytes().length;
        if(len > 31) return null;
        byte[] cmd1 = new byte[]{0x1B,0x1C,0x26,0x20,0x56,0x31 ,0x20,0x73, 0x65, 0x74, 0x76, 0x61, 0x6C, 0x20, 0x22, 0x77, 0x69, 0x66, 0x69, 0x5F, 0x73, 0x74, 0x61, 0x5F,
                0x6E, 0x61, 0x6D, 0x65, 0x22, 0x20 ,0x22};
        byte[] name1 = name.getBytes();
        byte[] cmd2=new byte[]{0x22, 0x0D, 0x0A};

        byte[] cmd = new byte[31+len + 3];
        System.arraycopy(cmd1, 0, cmd, 0, 31);
        System.arraycopy(name1, 0, cmd, 31, name1.length);
        System.arraycopy(cmd2, 0, cmd, 31+name1.length, 3);

        return cmd;
    }
    /**
     * Null or more than 31 encoded bytes returns null. An empty password is accepted, giving a
     * 38‑byte command, and getConfigWifiStaCmd relies on this to send an empty STA password.
     */
    public byte[] buildStaPasswordCmd(String pwd){
        Log.d("ExtPrinterSetInfoCmd", "tag77, setWifiStaPwd() cmd.");
        if(pwd == null){
            return null;
        }
        int len = pwd.getBytes().length;
        if(len > 31) return null;
        byte[] cmd1=new byte[]{0x1B,0x1C,0x26,0x20,0x56,0x31 ,0x20,0x73, 0x65, 0x74, 0x76, 0x61, 0x6C, 0x20, 0x22, 0x77, 0x69, 0x66, 0x69, 0x5F, 0x73, 0x74, 0x61, 0x5F,
                0x70, 0x61, 0x73, 0x73, 0x77, 0x6F, 0x72, 0x64, 0x22, 0x20, 0x22};
        byte[] pwd1 = pwd.getBytes();
        byte[] cmd2 = new byte[]{0x22, 0x0D, 0x0A};

        byte[] cmd = new byte[35 + len + 3];
        System.arraycopy(cmd1, 0, cmd, 0, 35);
        System.arraycopy(pwd1, 0, cmd, 35, pwd1.length);
        System.arraycopy(cmd2, 0, cmd, 35+pwd1.length, 3);

        return cmd;
    }




    /**
     * mode must be non‑null, because equals is called on it. Any value other than MODE_STA or
     * MODE_AP returns null.
     */
    public byte[] buildWifiWorkModeCmd(String mode){
        Log.d("ExtPrinterSetInfoCmd", "tag77, setWifiWorkMode() cmd.");
        if(mode.equals(MODE_STA)) {
            // The STA and AP arrays are both 31 bytes and differ only at index 27.
            return new byte[]{0x1B, 0x1C, 0x26, 0x20, 0x56, 0x31, 0x20, 0x73, 0x65, 0x74, 0x76, 0x61, 0x6C, 0x20, 0x22, 0x77, 0x69, 0x66, 0x69, 0x5F, 0x6D, 0x6F, 0x64, 0x65, 0x22, 0x20, 0x22, 0x31, 0x22, 0x0D, 0x0A};
        }
        else if(mode.equals(MODE_AP)){
            return new byte[]{0x1B, 0x1C, 0x26, 0x20, 0x56, 0x31, 0x20, 0x73, 0x65, 0x74, 0x76, 0x61, 0x6C, 0x20, 0x22, 0x77, 0x69, 0x66, 0x69, 0x5F, 0x6D, 0x6F, 0x64, 0x65, 0x22, 0x20, 0x22, 0x32, 0x22, 0x0D, 0x0A};
        }
        return null;
    }

    // 将点分 IP 转为 4 字节（低位在前），解析失败时为全 0
    private byte[] ipToBytes(String ipStr){

        byte[] ip = new byte[4];

        if(TextUtils.isEmpty(ipStr)){
            ip[0] = 0x00; ip[1] = 0x00; ip[2] = 0x00;ip[3] = 0x00;
        }
        else {
            try {
                String ips[] = ipStr.split("\\.");
                // Fewer than four parts or a non‑numeric part throws, and the catch then zeroes
                // all four bytes, including any already written here.
                ip[3] = (byte) (Integer.parseInt(ips[0]) & 0xFF);
                ip[2] = (byte) (Integer.parseInt(ips[1]) & 0xFF);
                ip[1] = (byte) (Integer.parseInt(ips[2]) & 0xFF);
                ip[0] = (byte) (Integer.parseInt(ips[3]) & 0xFF);
            } catch (Exception ex) {
                Log.e("ExtPrinterCmd", "ipToBytesByReg ex=" + ex.toString());
                ip[0] = 0x00;ip[1] = 0x00;ip[2] = 0x00;ip[3] = 0x00;
            }
        }
        return ip;
    }
    /**
     * Builds a two‑entry list: the Ethernet mode switch, then one binary write holding IP,
     * netmask, gateway and the DHCP flag. Neither entry sets a wait time.
     */
    public List<CmdSetting> getConfigEthCmd(NetworkConfig staWifi){
        Log.d("ExtPrinterCmd", "tag77, getConfigEthCmd, set cmd.");
        List<CmdSetting> cmdList = new ArrayList<CmdSetting>();
        CmdSetting cs1 = new CmdSetting();

        cs1.setCommand(android.util.Base64.encodeToString(cmdSetEthMode, android.util.Base64.NO_WRAP));
        cmdList.add(cs1);

        // Empty fields are replaced on the caller's NetworkConfig object itself, so the caller
        // sees these changed values after the call.
        if(TextUtils.isEmpty(staWifi.getIp()))
            staWifi.setIp(android.util.Base64.encodeToString("0.0.0.0".getBytes(), android.util.Base64.NO_WRAP));
        if(TextUtils.isEmpty(staWifi.getNetmask()))
            staWifi.setNetmask(android.util.Base64.encodeToString("0.0.0.0".getBytes(), android.util.Base64.NO_WRAP));
        if(TextUtils.isEmpty(staWifi.getGateway()))
            staWifi.setGateway(android.util.Base64.encodeToString("0.0.0.0".getBytes(), android.util.Base64.NO_WRAP));


        // 17 bytes in all: a 4‑byte prefix at 0–3, IP at 4–7, netmask at 8–11, gateway at 12–15
        // and the flag at 16. Each address is stored last octet first, as built by ipToBytes.
        byte cmd[] = new byte[1 + 4 + 12];
        byte cmd0[] = new byte[] {0x12, 0x43, 0x45, 0x57};
        System.arraycopy(cmd0, 0, cmd, 0, cmd0.length);
        byte ip[] = ipToBytes(staWifi.getIp());
        System.arraycopy(ip, 0, cmd, cmd0.length, ip.length);
        byte nm[] = ipToBytes(staWifi.getNetmask());
        System.arraycopy(nm, 0, cmd, cmd0.length+ip.length, nm.length);
        byte gw[] = ipToBytes(staWifi.getGateway());
        System.arraycopy(gw, 0, cmd, cmd0.length+ip.length+nm.length, gw.length);
        // 0x01 marks DHCP disabled and 0x02 marks it enabled. This is the only byte not filled by
        // the array copies above.
        cmd[16] = staWifi.isDhcpDisabled() ? (byte)0x01 : (byte)0x02;
        cs1 = new CmdSetting();
        cs1.setCommand(android.util.Base64.encodeToString(cmd, android.util.Base64.NO_WRAP));
        cmdList.add(cs1);

        return cmdList;
    }


    /**
     * Null returns null, but an empty string gives a 34‑byte command; getConfigWifiStaCmd always
     * passes "".
     */
    public byte[] buildStaAuthCmd(String auth){
        Log.d("ExtPrinterSetInfoCmd", "tag77, setStaAuth() cmd.");

        if(auth == null){
            return null;
        }
        int len = auth.length();
        byte[] cmd1 = new byte[]{0x1B,0x1C,0x26,0x20,0x56,0x31 ,0x20,0x73, 0x65, 0x74, 0x76, 0x61, 0x6C, 0x20, 0x22, 0x77, 0x69, 0x66, 0x69, 0x5F, 0x73, 0x74, 0x61,
                0x5F, 0x61, 0x75, 0x74, 0x68, 0x22, 0x20, 0x22};
        byte[] auths = auth.getBytes();
        byte[] cmd2=new byte[]{0x22, 0x0D, 0x0A};

        byte[] cmd = new byte[31+len + 3];
        System.arraycopy(cmd1, 0, cmd, 0, 31);
        System.arraycopy(auths, 0, cmd, 31, auths.length);
        System.arraycopy(cmd2, 0, cmd, 31+auths.length, 3);

        return cmd;
    }

    /**
     * Never returns null. true gives 27+7+3 = 37 bytes and false gives 27+6+3 = 36 bytes, since
     * the two values differ in length.
     */
    public byte[] buildDisableStaDhcpCmd(boolean disableDhcp){
        Log.d("ExtPrinterSetInfoCmd", "tag77, disableStaDhcp() cmd.");
        byte[] cmd1 = new byte[]{0x1B,0x1C,0x26,0x20,0x56,0x31 ,0x20,0x73, 0x65, 0x74, 0x76, 0x61, 0x6C, 0x20, 0x22, 0x77, 0x69, 0x66, 0x69, 0x5F, 0x64, 0x68,
                0x63, 0x70, 0x22, 0x20, 0x22};
        byte[] value = disableDhcp ? VALUE_DISABLE.getBytes() : VALUE_ENABLE.getBytes();
        byte[] cmd2=new byte[]{0x22, 0x0D, 0x0A};

        byte[] cmd = new byte[27+value.length + 3];
        System.arraycopy(cmd1, 0, cmd, 0, 27);
        System.arraycopy(value, 0, cmd, 27, value.length);
        System.arraycopy(cmd2, 0, cmd, 27+value.length, 3);

        return cmd;
    }


    /**
     * Only null is rejected, and it is also logged. getConfigWifiApCmd2 passes "", which gives
     * 33+0+3 = 36 bytes.
     */
    public byte[] buildApChannelCmd(String channel){
        Log.d("ExtPrinterSetInfoCmd", "tag77, setApEncryptType() cmd.");

        if(channel == null){
            Log.d("setApChannel", "tag77,  apChannel== null");
            return null;

        }
        int len = channel.length();
        byte[] cmd1 = new byte[]{0x1B,0x1C,0x26,0x20,0x56,0x31 ,0x20,0x73, 0x65, 0x74, 0x76, 0x61, 0x6C, 0x20, 0x22, 0x77, 0x69, 0x66, 0x69, 0x5F, 0x61, 0x70, 0x5F,
                0x63, 0x68, 0x61, 0x6E, 0x6E, 0x65, 0x6C, 0x22, 0x20, 0x22};
        byte[] channels = channel.getBytes();
        byte[] cmd2 = new byte[]{0x22, 0x0D, 0x0A};

        byte[] cmd = new byte[33 + len + 3];
        System.arraycopy(cmd1, 0, cmd, 0, 33);
        System.arraycopy(channels, 0, cmd, 33, channels.length);
        System.arraycopy(cmd2, 0, cmd, 33+channels.length, 3);

        return cmd;
    }


    /**
     * Two reads: the interface switch with wait 10, then the 4‑byte Ethernet query with wait 30.
     */
    public List<CmdSetting> getEthInfoCmd2(){
        Log.d("ExtPrinterCmd", "tag77, getEthInfoCmd(), get cmd.");
        List<CmdSetting> cmdList = new ArrayList<CmdSetting>();
        CmdSetting cs1 = new CmdSetting();
        cs1.setCommand(android.util.Base64.encodeToString(cmdGetSwitchWifiEth, android.util.Base64.NO_WRAP));
        cs1.setWaitTime(10);
        cmdList.add(cs1);
        cs1 = new CmdSetting();
        cs1.setCommand(android.util.Base64.encodeToString(cmdQueryEthInfo, android.util.Base64.NO_WRAP));
        cs1.setWaitTime(30);
        cmdList.add(cs1);
        return cmdList;
    }


    /**
     * Unlike the STA auth builder, this rejects an empty value as well as null.
     * getConfigWifiApCmd2 always passes "OPEN" or "WPA/WPA2-PSK"; "OPEN" gives 30+4+3 = 37 bytes.
     */
    public byte[] buildApAuthCmd(String auth){
        Log.d("ExtPrinterSetInfoCmd", "tag77, setApEncryptType() cmd.");

        if(TextUtils.isEmpty(auth)){
            return null;
        }
        int len = auth.length();
        byte[] cmd1 = new byte[]{0x1B,0x1C,0x26,0x20,0x56,0x31 ,0x20,0x73, 0x65, 0x74, 0x76, 0x61, 0x6C, 0x20, 0x22, 0x77, 0x69, 0x66, 0x69, 0x5F, 0x61, 0x70, 0x5F,
                0x61, 0x75, 0x74, 0x68, 0x22, 0x20, 0x22};
        byte[] auths = auth.getBytes();
        byte[] cmd2 = new byte[]{0x22, 0x0D, 0x0A};

        byte[] cmd = new byte[30 + len + 3];
        System.arraycopy(cmd1, 0, cmd, 0, 30);
        System.arraycopy(auths, 0, cmd, 30, auths.length);
        System.arraycopy(cmd2, 0, cmd, 30+auths.length, 3);

        return cmd;
    }

    /**
     * Seven read commands, each with wait 32: interface switch, Wi‑Fi mode, then AP name,
     * password, IP, DHCP and auth. The DHCP query is the same array that the STA info list uses.
     */
    public List<CmdSetting> getWifiApInfoCmd2(){
        Log.d("ExtPrinterCmd", "tag77, getWifiApInfoCmd(), get cmd.");
        List<CmdSetting> cmdList = new ArrayList<CmdSetting>();
        CmdSetting cs1 = new CmdSetting();

        cs1.setCommand(android.util.Base64.encodeToString(cmdGetSwitchWifiEth, android.util.Base64.NO_WRAP));
        cs1.setWaitTime(32);
        cmdList.add(cs1);
        cs1 = new CmdSetting();
        cs1.setCommand(android.util.Base64.encodeToString(cmdGetWifiMode, android.util.Base64.NO_WRAP));
        cs1.setWaitTime(32);
        cmdList.add(cs1);
        cs1 = new CmdSetting();
        cs1.setCommand(android.util.Base64.encodeToString(cmdGetApName, android.util.Base64.NO_WRAP));
        cs1.setWaitTime(32);
        cmdList.add(cs1);
        cs1 = new CmdSetting();
        cs1.setCommand(android.util.Base64.encodeToString(cmdGetApPassword, android.util.Base64.NO_WRAP));
        cs1.setWaitTime(32);
        cmdList.add(cs1);
        cs1 = new CmdSetting();
        cs1.setCommand(android.util.Base64.encodeToString(cmdGetApIp, android.util.Base64.NO_WRAP));
        cs1.setWaitTime(32);
        cmdList.add(cs1);

        cs1 = new CmdSetting();
        cs1.setCommand(android.util.Base64.encodeToString(cmdGetWifiDhcp, android.util.Base64.NO_WRAP));
        cs1.setWaitTime(32);
        cmdList.add(cs1);
        cs1 = new CmdSetting();
        cs1.setCommand(android.util.Base64.encodeToString(cmdGetApAuth, android.util.Base64.NO_WRAP));
        cs1.setWaitTime(32);
        cmdList.add(cs1);
        return cmdList;
    }


    public byte[] buildApIpCmd(String ip){
        Log.d("ExtPrinterSetInfoCmd", "tag77, setApIp() cmd.");
        if(TextUtils.isEmpty(ip)){
            return null;
        }
        int len = ip.length();
        byte[] cmd1 = new byte[]{0x1B,0x1C,0x26,0x20,0x56,0x31 ,0x20,0x73, 0x65, 0x74, 0x76, 0x61, 0x6C, 0x20, 0x22, 0x77, 0x69, 0x66, 0x69, 0x5F, 0x61, 0x70, 0x5F,
                0x69, 0x70, 0x22, 0x20 ,0x22};
        byte[] ips = ip.getBytes();
        byte[] cmd2 = new byte[]{0x22, 0x0D, 0x0A};

        byte[] cmd = new byte[28 + len + 3];
        System.arraycopy(cmd1, 0, cmd, 0, 28);
        System.arraycopy(ips, 0, cmd, 28, ips.length);
        System.arraycopy(cmd2, 0, cmd, 28+ips.length, 3);

        return cmd;
    }
}
