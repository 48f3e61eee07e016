package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Capacitor's JSObject (com.capacitorjs:core, not served as a jar): the JSON object a
 * plugin hands to JavaScript. Its put forms return this object and throw no checked exception.
 */
public class JSObject extends JSONObject {

    public JSObject() {
        super();
    }

    public JSObject(String json) throws JSONException {
        super(json);
    }

    @Override
    public JSObject put(String key, boolean value) {
        return putChecked(key, value);
    }

    @Override
    public JSObject put(String key, int value) {
        return putChecked(key, value);
    }

    @Override
    public JSObject put(String key, Object value) {
        return putChecked(key, value);
    }

    private JSObject putChecked(String key, Object value) {
        try {
            super.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
