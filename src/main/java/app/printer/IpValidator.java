package app.printer;

/**
 * Checks dotted IPv4 text: four decimal parts of 0..255; a subnet mask also has its one bits
 * contiguous from the top.
 */
public class IpValidator {

    public static boolean isValidIp(String ip) {
        return toInt(ip) != null;
    }

    public static boolean isValidSubnetMask(String mask) {
        Long value = toInt(mask);
        if (value == null) {
            return false;
        }
        long inverted = ~value & 0xFFFFFFFFL;
        // The zero bits below the ones form 0...01...1, so adding one gives a power of two.
        return (inverted & (inverted + 1)) == 0;
    }

    private static Long toInt(String ip) {
        if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return null;
        }
        long value = 0;
        for (String part : ip.split("\\.")) {
            int octet = Integer.parseInt(part);
            if (octet > 255) {
                return null;
            }
            value = (value << 8) | octet;
        }
        return value;
    }
}
