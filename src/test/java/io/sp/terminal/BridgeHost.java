package io.sp.terminal;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does the Capacitor bridge's part, under Robolectric, for the start and the tests: opens the
 * app's activity on a phone with NFC, loads a plugin by its @CapacitorPlugin name, calls its
 * methods off the main thread while the main looper turns, and collects every event it notifies.
 */
class BridgeHost {

    /** The app's plugins; RazerPaymentPlugin joins this list once it is in the build. */
    static final List<Class<? extends Plugin>> PLUGINS = List.of(NfcPlugin.class);

    private static final long TIMEOUT_MS = 20_000;

    final RazerPaymentActivity activity;
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final Bridge bridge;

    /** Each event also goes to echo, if given, as it comes. */
    BridgeHost(PrintStream echo) {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        activity = Robolectric.buildActivity(RazerPaymentActivity.class).setup().get();
        setNfcEnabled(true);
        bridge = new Bridge(activity, (plugin, event, data) -> {
            events.add(event + " " + data);
            if (echo != null) {
                echo.println("event " + plugin + "." + event + " " + data);
            }
        });
    }

    void setNfcEnabled(boolean on) {
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(on);
    }

    Plugin load(String name) throws ReflectiveOperationException {
        for (Class<? extends Plugin> type : PLUGINS) {
            if (type.getAnnotation(CapacitorPlugin.class).name().equals(name)) {
                Plugin plugin = type.getDeclaredConstructor().newInstance();
                plugin.setBridge(bridge);
                plugin.load();
                return plugin;
            }
        }
        throw new IllegalArgumentException("No plugin named " + name);
    }

    /** Calls the method on a worker thread and returns its outcome: resolve, reject or what it threw. */
    String call(Plugin plugin, String methodName, JSObject data) throws NoSuchMethodException {
        Method method = plugin.getClass().getMethod(methodName, PluginCall.class);
        if (method.getAnnotation(PluginMethod.class) == null) {
            throw new IllegalArgumentException(methodName + " is not a @PluginMethod");
        }
        PluginCall call = new PluginCall(methodName, data);
        Throwable[] thrown = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                method.invoke(plugin, call);
            } catch (InvocationTargetException e) {
                thrown[0] = e.getCause();
            } catch (IllegalAccessException e) {
                thrown[0] = e;
            }
        }, "CapacitorPlugins");
        worker.start();
        turnUntil(() -> call.isSettled() || !worker.isAlive(), TIMEOUT_MS);
        if (!call.isSettled()) {
            return thrown[0] != null ? "threw " + thrown[0] : "no answer";
        }
        return call.getOutcome();
    }

    /** Holds the tag to the phone (the NFC service delivers it off the main thread) and waits for the read's outcome. */
    String tap(Tag tag) {
        int before = events.size();
        new Thread(() -> shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(tag), "NfcService").start();
        String[] outcome = new String[1];
        turnUntil(() -> {
            synchronized (events) {
                for (String event : events.subList(before, events.size())) {
                    if (event.startsWith(NfcPlugin.READ_CARD_EVENT) && !event.contains("\"readCardStatus\":0")) {
                        outcome[0] = event;
                    }
                }
            }
            return outcome[0] != null;
        }, TIMEOUT_MS);
        // The plugin may still log after its result; give that a moment to arrive.
        turnUntil(() -> false, 200);
        return outcome[0];
    }

    private static void turnUntil(BooleanSupplier done, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
