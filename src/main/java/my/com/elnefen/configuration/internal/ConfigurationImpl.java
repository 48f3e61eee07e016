/*
 * Gives typed access to a map of configuration values tied to a target. Every typed getter looks
 * its key up through findParam, which fails on missing keys, then checks the value's runtime type
 * and throws IllegalArgumentException on a mismatch. Construction requires a non-empty map, which
 * is held by reference.
 */
package my.com.elnefen.configuration.internal;

import java.util.Map;

import my.com.elnefen.configuration.Configuration;
import my.com.elnefen.configuration.ConfigurationTarget;

public final class ConfigurationImpl implements Configuration {
    final ConfigurationTarget target;
    final Map<String,Object> extraParams;

    /**
     * Only the map is validated; a null target is accepted.
     */
    public ConfigurationImpl(ConfigurationTarget target, Map<String,Object> extraParams) {
        if(extraParams == null || extraParams.size() == 0) {
            throw new IllegalArgumentException("Invalid params files for configuration");
        }

        this.target = target;
        this.extraParams = extraParams;
    }

    /**
     * A key that maps to a null value is reported the same way as a missing key.
     */
    private Object findParam(String key) {
        Object obj = extraParams.get(key);
        if(obj == null) throw new IllegalArgumentException("Config : "+ key + " cannot be found");
        return obj;
    }

    @Override
    public boolean getBoolean(String key) {
        Object obj = findParam(key);
        if(obj instanceof Boolean == false) {
            throw new IllegalArgumentException("Confg : "+ key + " is not a type of boolean");
        }
        return (Boolean)obj;
    }

    @Override
    public double getDouble(String key) {
        // Only Double values pass, so a whole number stored as Integer fails here even though
        // getInteger accepts both types.
        Object obj = findParam(key);
        if(obj instanceof Double == false) {
            throw new IllegalArgumentException("Confg : "+ key + " is not a type of double");
        }
        return (Double)obj;
    }

    @Override
    public Map<String, Object> getExtraParam() {
        // Returns the same map instance, so changes made by a caller are seen by later lookups.
        return extraParams;
    }

    @Override
    public int getInteger(String key) {
        Object obj = findParam(key);
        if(obj instanceof Integer) {
            return (int)obj;
        }
        else if(obj instanceof Double) {
            // Doubles are truncated toward zero, so 3.9 becomes 3 and -3.9 becomes -3.
            return ((Double)obj).intValue();
        }
        else
            throw new IllegalArgumentException("Confg : "+ key + " is not a type of integer");
    }

    @Override
    public String getString(String key) {
        Object obj = findParam(key);
        if(obj instanceof String == false) {
            throw new IllegalArgumentException("Confg : "+ key + " is not a type of string");
        }
        return (String)obj;
    }

    @Override
    public ConfigurationTarget getTarget() {
        return target;
    }
}
