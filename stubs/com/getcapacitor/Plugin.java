package com.getcapacitor;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * Stand-in for Capacitor's Plugin base class (com.capacitorjs:core, not served as a jar). The
 * bridge sets itself on the plugin and calls load(); getContext() is the bridge's activity.
 */
public class Plugin {

    private Bridge bridge;

    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    public void load() {
    }

    protected void handleOnStart() {
    }

    public Context getContext() {
        return bridge.getActivity();
    }

    public AppCompatActivity getActivity() {
        return bridge.getActivity();
    }

    /** Sends an event to the JavaScript listeners; the data is taken as it is at this moment. */
    protected void notifyListeners(String eventName, JSObject data) {
        CapacitorPlugin annotation = getClass().getAnnotation(CapacitorPlugin.class);
        bridge.triggerEvent(annotation == null ? getClass().getSimpleName() : annotation.name(), eventName, data);
    }
}
