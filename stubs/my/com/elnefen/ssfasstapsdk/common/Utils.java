package my.com.elnefen.ssfasstapsdk.common;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in (see SSFasstapSDK): the SDK's data format. Its TLV records have a 2-byte tag, a 2-byte
 * big-endian length and the value; a tag's name is its 4 hex digits, such as "005A" or "D01E".
 */
public final class Utils {

    private Utils() {
    }

    /** Puts each record of data into map under its tag's name. */
    public static void parseTLVStringMap(byte[] data, Map<String, byte[]> map) {
        int i = 0;
        while (data != null && i + 4 <= data.length) {
            int length = (data[i + 2] & 0xFF) << 8 | data[i + 3] & 0xFF;
            if (i + 4 + length > data.length) {
                break;
            }
            map.put(String.format(Locale.ENGLISH, "%02X%02X", data[i], data[i + 1]), Arrays.copyOfRange(data, i + 4, i + 4 + length));
            i += 4 + length;
        }
    }

    /** Writes one record; a null value writes nothing. */
    public static void writeTLV(ByteArrayOutputStream out, int tag, byte[] value) {
        if (value == null) {
            return;
        }
        out.write(tag >> 8);
        out.write(tag);
        out.write(value.length >> 8);
        out.write(value.length);
        out.writeBytes(value);
    }
}
