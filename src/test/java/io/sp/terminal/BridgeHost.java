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

    /** The app's plugins. */
    static final List<Class<? extends Plugin>> PLUGINS = List.of(NfcPlugin.class, RazerPaymentPlugin.class);

    private static final long TIMEOUT_MS = 20_000;

    final RazerPaymentActivity activity;
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final Bridge bridge;
    private volatile Tag heldCard;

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
        return outcome(start(plugin, methodName, data));
    }

    /** A call on its worker thread. */
    static final class Pending {
        final PluginCall call;
        final Thread worker;
        final Throwable[] thrown;

        Pending(PluginCall call, Thread worker, Throwable[] thrown) {
            this.call = call;
            this.worker = worker;
            this.thrown = thrown;
        }
    }

    /**
     * Calls the method on a worker thread, as the bridge does, and returns once the call has
     * settled or the phone waits for a card (NFC reader mode).
     */
    Pending start(Plugin plugin, String methodName, JSObject data) throws NoSuchMethodException {
        Method method = plugin.getClass().getMethod(methodName, PluginCall.class);
        if (method.getAnnotation(PluginMethod.class) == null) {
            throw new IllegalArgumentException(methodName + " is not a @PluginMethod");
        }
        PluginCall call = new PluginCall(methodName, data);
        Throwable[] thrown = new Throwable[1];
        Pending pending = new Pending(call, new Thread(() -> {
            try {
                method.invoke(plugin, call);
            } catch (InvocationTargetException e) {
                thrown[0] = e.getCause();
            } catch (IllegalAccessException e) {
                thrown[0] = e;
            }
        }, "CapacitorPlugins"), thrown);
        pending.worker.start();
        turnUntil(() -> call.isSettled() || thrown[0] != null
                || heldCard == null && shadowOf(NfcAdapter.getDefaultAdapter(activity)).isInReaderMode(), TIMEOUT_MS);
        return pending;
    }

    /**
     * Waits for the call to settle (a plugin method may return first and settle the call later
     * from its own thread) and gives its outcome: resolve, reject or what it threw.
     */
    String outcome(Pending pending) {
        turnUntil(() -> pending.call.isSettled() || pending.thrown[0] != null, TIMEOUT_MS);
        if (!pending.call.isSettled()) {
            return pending.thrown[0] != null ? "threw " + pending.thrown[0] : "no answer";
        }
        return pending.call.getOutcome();
    }

    /**
     * Holds a card to the phone: the phone reads it when it next waits for a card (reader mode)
     * while the main looper turns for a call.
     */
    void holdCard(Tag tag) {
        heldCard = tag;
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

    private void turnUntil(BooleanSupplier done, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Tag card = heldCard;
            if (card != null && shadowOf(NfcAdapter.getDefaultAdapter(activity)).isInReaderMode()) {
                heldCard = null;
                new Thread(() -> shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(card), "NfcService").start();
            }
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
