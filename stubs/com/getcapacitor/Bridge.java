package com.getcapacitor;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for Capacitor's Bridge (com.capacitorjs:core, not served as a jar), which joins the
 * WebView's JavaScript to the plugins. Here it holds the host activity and hands each event a
 * plugin notifies to the host's listener, as the text JavaScript would receive.
 */
public class Bridge {

    public interface EventListener {
        void onEvent(String pluginName, String eventName, String data);
    }

    private final AppCompatActivity activity;
    private final EventListener listener;

    public Bridge(AppCompatActivity activity, EventListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    void triggerEvent(String pluginName, String eventName, JSObject data) {
        listener.onEvent(pluginName, eventName, String.valueOf(data));
    }
}
