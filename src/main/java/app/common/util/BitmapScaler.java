package app.common.util;

import android.graphics.Bitmap;

import java.nio.charset.StandardCharsets;

/**
 * Small helpers of the printer kit: bitmap scaling, the Wi-Fi name and password lengths the
 * printer takes, and whether raw commands need Bluetooth on.
 */
public class BitmapScaler {

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** 8 to 31 bytes (the printer's command holds at most 31). */
    public static boolean isValidPasswordLength(String password) {
        int length = password.getBytes(StandardCharsets.UTF_8).length;
        return length >= 8 && length <= 31;
    }

    /** 1 to 31 bytes. */
    public static boolean isValidSsidLength(String ssid) {
        int length = ssid.getBytes(StandardCharsets.UTF_8).length;
        return length >= 1 && length <= 31;
    }

    /** Raw commands go to the printer over Bluetooth, so its adapter must be on. */
    public static boolean isBluetoothRequired() {
        return true;
    }
}
