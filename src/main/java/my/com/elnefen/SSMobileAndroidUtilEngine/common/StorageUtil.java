package my.com.elnefen.SSMobileAndroidUtilEngine.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Key/value storage on Android's SharedPreferences. A value written with a user data key is kept
 * under that key's own name space, so it is read back only with the same user data key.
 */
public final class StorageUtil {
    private static Context context;

    private StorageUtil() { }

    /** Must be called once, with any context of the app, before the storage is used. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static final class SharedPreferences {
        private static final Gson GSON = new Gson();

        private SharedPreferences() { }

        private static android.content.SharedPreferences prefs(String fileName) {
            if (context == null) throw new IllegalStateException("StorageUtil.init was not called");
            return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }

        private static String scoped(String key, String userDataKey) {
            return userDataKey == null ? key : userDataKey + "|" + key;
        }

        public static void setString(String fileName, String key, String value) {
            setString(fileName, key, value, null);
        }

        /** A null value removes the key. */
        public static void setString(String fileName, String key, String value, String userDataKey) {
            android.content.SharedPreferences.Editor editor = prefs(fileName).edit();
            if (value == null) editor.remove(scoped(key, userDataKey));
            else editor.putString(scoped(key, userDataKey), value);
            editor.commit();
        }

        public static String getString(String fileName, String key) {
            return getString(fileName, key, null);
        }

        public static String getString(String fileName, String key, String userDataKey) {
            return prefs(fileName).getString(scoped(key, userDataKey), null);
        }

        public static void clearAll(String fileName) {
            prefs(fileName).edit().clear().commit();
        }

        /** Stores the list as JSON; a null list removes the key. */
        public static void setArrayObject(String fileName, String key, List<?> list, String userDataKey) {
            setString(fileName, key, list == null ? null : GSON.toJson(list), userDataKey);
        }

        /** The stored list, each element read as {@code className}; null when nothing is stored. */
        public static List<Object> getArrayObject(String fileName, String key, String className, String userDataKey) {
            String json = getString(fileName, key, userDataKey);
            if (json == null) return null;
            try {
                Class<?> type = Class.forName(className);
                List<Object> list = new ArrayList<>();
                for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                    list.add(GSON.fromJson(element, type));
                }
                return list;
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
