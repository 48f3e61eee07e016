/*
 * Runs a scripted session against a Capacitor plugin inside Robolectric. JUnit builds the test
 * instance itself, so main hands its arguments to a JUnit run of this class through a system
 * property. run reads them back, opens the screen through BridgeHost, loads the plugin named by
 * the first argument, then walks the remaining steps in order. The results of calls the script
 * waits on feed ${KEY} placeholders in later call data through fill. Calls marked to run later are
 * kept in a map and reported after the last step.
 */
package io.sp.terminal;

import android.widget.TextView;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import emvcard.ContactlessCard;

/**
 * The start: a Capacitor host example under Robolectric (see README, "Start").
 * Arguments: PLUGIN (step)... where a step is METHOD [JSON call data], &METHOD [JSON] (called
 * without waiting for its answer, which is printed at the end), --nfc-off, or --card FILE (a
 * stand-in card held to the phone). In call data, ${KEY} stands for KEY's value in the last call's
 * result. With no arguments it only opens the payment screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardIsoDep.class)
public class Start {

    /**
     * Property name that carries the newline-joined arguments from main to run; an argument that
     * itself holds a newline comes back split into several.
     */
    private static final String ARGS = "start.args";

    public static void main(String[] args) {
        // Set before runClasses, since the test instance that JUnit creates has no other way to
        // see the arguments.
        System.setProperty(ARGS, String.join("\n", args));
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Failure traces go to standard error first; the exit status is 0 only when the run
        // passed, so a calling script can test it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String joined = System.getProperty(ARGS, "");
        // An empty property means no arguments; splitting the empty string would otherwise give
        // one empty step.
        List<String> args = joined.isEmpty() ? List.of() : Arrays.asList(joined.split("\n"));
        BridgeHost host = new BridgeHost(System.out);
        TextView logArea = host.activity.findViewById(R.id.tvLogArea);
        System.out.println("screen " + host.activity.getClass().getSimpleName() + " open, resumed: "
                + host.activity.getLifecycle().getCurrentState() + ", log area: \"" + logArea.getText() + "\"");
        if (args.isEmpty()) {
            return;
        }
        Plugin plugin = host.load(args.get(0));
        // LinkedHashMap keeps deferred calls in the order they were made; two identical deferred
        // calls share a key, so only the later one's outcome is printed.
        Map<String, BridgeHost.Pending> pending = new LinkedHashMap<>();
        // Starts empty, so placeholders in call data before any resolved call stay as written.
        JSObject last = new JSObject();
        for (int i = 1; i < args.size(); i++) {
            String step = args.get(i);
            if (step.equals("--nfc-off")) {
                host.setNfcEnabled(false);
            } else if (step.equals("--card")) {
                // The ++i takes the following argument as the card file, read as UTF-8 JSON.
                JSObject data = new JSObject(new String(Files.readAllBytes(Paths.get(args.get(++i))), StandardCharsets.UTF_8));
                // leavesAfter is -1 when the file omits it.
                ContactlessCard card = new ContactlessCard(data.getString("pan"), data.getString("expiry"),
                        data.getString("holder"), data.getString("aid"), data.getString("label"), data.optInt("leavesAfter", -1));
                System.out.println("card held to the phone: " + data);
                // An NfcPlugin gets the tag as a tap, and any other plugin gets it as a held card;
                // isoDep defaults to true in both cases.
                if (plugin instanceof NfcPlugin) {
                    host.tap(ShadowCardIsoDep.tagOf(card, data.optBoolean("isoDep", true)));
                } else {
                    host.holdCard(ShadowCardIsoDep.tagOf(card, data.optBoolean("isoDep", true)));
                }
            } else {
                boolean later = step.startsWith("&");
                String method = later ? step.substring(1) : step;
                // Only an argument beginning with { counts as call data; anything else is read as
                // the next step.
                boolean hasData = i + 1 < args.size() && args.get(i + 1).startsWith("{");
                JSObject data = hasData ? new JSObject(fill(args.get(++i), last)) : new JSObject();
                String called = args.get(0) + "." + method + (hasData ? " " + data : "");
                BridgeHost.Pending call = host.start(plugin, method, data);
                if (later) {
                    pending.put(called, call);
                } else {
                    // Only a waited-on call that resolves replaces last, and a rejected call
                    // leaves the previous result in place; e.g. the outcome resolve {"id":"7"}
                    // makes last {"id":"7"}.
                    String outcome = host.outcome(call);
                    System.out.println(called + " " + outcome);
                    if (outcome.startsWith("resolve ")) {
                        last = new JSObject(outcome.substring("resolve ".length()));
                    }
                }
            }
        }
        for (Map.Entry<String, BridgeHost.Pending> call : pending.entrySet()) {
            System.out.println(call.getKey() + " " + host.outcome(call.getValue()));
        }
    }

    /** The call data with each ${KEY} replaced by KEY's value in the last call's result. */
    private static String fill(String data, JSObject last) {
        // Each key of last is replaced everywhere it appears, so with last {"id":"7"} the data
        // {"ref":"${id}"} becomes {"ref":"7"}; a ${KEY} with no matching key is left as it is.
        for (java.util.Iterator<String> keys = last.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data = data.replace("${" + key + "}", last.optString(key));
        }
        return data;
    }
}
