/*
 * Drives the thermal plugin through Dart.run, which takes JSON commands and returns the output
 * lines. Method calls go to the ThermalApi channel, and fake battery broadcasts carry a
 * temperature. Level changes arrive on the event channel once a listener is attached.
 */
package app.thermal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.Dart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The thermal listener's pigeon channels and level events, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ThermalPluginTest {
    private static final String API = "dev.flutter.pigeon.thermal_listener.ThermalApi.";
    private static final String EVENTS = "com.talrobex.thermal_listener.event";
    private final Dart dart = Dart.start(false);

    private String call(String method) {
        return dart.run("{\"channel\": \"" + API + method + "\", \"message\": null}");
    }

    private String battery(int tenths) {
        return dart.run("{\"host\": \"battery\", \"temperature\": " + tenths + "}");
    }

    @Test
    public void startReadsTheStickyBroadcastThenFollowsItUntilStop() {
        dart.run("{\"listen\": \"" + EVENTS + "\"}");
        battery(365);
        // The battery broadcast sent before start is sticky, so start reads it and emits level 1
        // ahead of its own reply.
        assertEquals("event " + EVENTS + " success 1\nreply " + API + "start [null]", call("start"));
        assertEquals("event " + EVENTS + " success 3", battery(452));
        assertEquals("reply " + API + "getThermalLevel [3]", call("getThermalLevel"));
        assertEquals("reply " + API + "stop [null]", call("stop"));
        // After stop, no event follows, and the level stays at the last one read.
        assertEquals("", battery(300));
        assertEquals("reply " + API + "getThermalLevel [3]", call("getThermalLevel"));
    }

    @Test
    public void eachThresholdCountsAsTheNextLevel() {
        call("start");
        dart.run("{\"listen\": \"" + EVENTS + "\"}");
        StringBuilder levels = new StringBuilder();
        // Each pair straddles a threshold: 319 gives 0 but 320 gives 1, 380 gives 2 and 440 gives
        // 3.
        for (int tenths : new int[] {319, 320, 379, 380, 439, 440}) levels.append(battery(tenths).replace("event " + EVENTS + " success ", ""));
        assertEquals("011223", levels.toString());
    }

    @Test
    public void stopWithoutStartRepliesWithTheError() {
        // Unregistering a receiver that was never registered throws, and the exception comes back
        // as the error reply.
        assertTrue(call("stop").startsWith("reply " + API + "stop [\"java.lang.IllegalArgumentException: Receiver not registered"));
    }
}
