package my.com.elnefen.SSMobileReaderEngine.integration.internal.helper;

import java.nio.charset.StandardCharsets;

/**
 * What the PIN pad tells about itself in its device-info reply: five text fields, each one
 * length byte and then ASCII, in this order: firmware name, application name, application
 * version ("a.b.c.d"), CPU serial number, device serial number. A field the reply doesn't reach
 * is null.
 */
public class DeviceInfo {

    private final String[] fields = new String[5];

    private DeviceInfo() {
    }

    public static DeviceInfo parse(byte[] data) {
        DeviceInfo info = new DeviceInfo();
        int offset = 0;
        for (int i = 0; i < info.fields.length && data != null && offset < data.length; i++) {
            int length = data[offset++] & 0xFF;
            if (offset + length > data.length) {
                break;
            }
            info.fields[i] = new String(data, offset, length, StandardCharsets.US_ASCII);
            offset += length;
        }
        return info;
    }

    public String getFirmwareName() {
        return fields[0];
    }

    public String getApplicationName() {
        return fields[1];
    }

    public String getApplicationVersion() {
        return fields[2];
    }

    public String getCPUSerialNumber() {
        return fields[3];
    }

    public String getDeviceSerialNumber() {
        return fields[4];
    }
}
