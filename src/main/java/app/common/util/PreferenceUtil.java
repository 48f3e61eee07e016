package app.common.util;

import android.content.Context;

/**
 * The printer kit's stored settings (print_mode, label_width, label_height).
 */
public class PreferenceUtil {

    public static final String FILE = "printer_kit";

    /** The stored value, or -1 when none is stored. */
    public static int getInt(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(key, -1);
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
