package my.com.elnefen.configuration;

import java.util.Map;

/**
 * Settings of one target, read by key; a missing key or a value of another type is rejected.
 */
public interface Configuration {
    boolean getBoolean(String key);
    double getDouble(String key);
    int getInteger(String key);
    String getString(String key);
    Map<String, Object> getExtraParam();
    ConfigurationTarget getTarget();
}
