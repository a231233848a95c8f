/*
 * Robolectric tests for the connectivity channels: network sets which transports the host reports
 * as active, check reads the network types through the method channel, and listening on the status
 * channel streams them on every change.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.Dart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The connectivity channels, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityPluginTest {
    private static final String METHODS = "dev.fluttercommunity.plus/connectivity";
    private static final String EVENTS = "dev.fluttercommunity.plus/connectivity_status";
    private final Dart dart = Dart.start(false);

    /**
     * transports is a JSON array spliced in raw.
     */
    private String network(String transports) {
        return dart.run("{\"host\": \"network\", \"transports\": " + transports + "}");
    }

    private String check() {
        // Strips the reply prefix so only the returned JSON list remains.
        return dart.run("{\"channel\": \"" + METHODS + "\", \"method\": \"check\"}").replace("reply " + METHODS + " check success ", "");
    }

    @Test
    public void checkListsTheActiveNetworkTypes() {
        network("[\"wifi\"]");
        assertEquals("[\"wifi\"]", check());
        network("[\"cellular\"]");
        // cellular is reported as mobile; with no transport at all the list is none.
        assertEquals("[\"mobile\"]", check());
        network("[\"wifi\", \"vpn\"]");
        assertEquals("[\"wifi\",\"vpn\"]", check());
        network("[]");
        assertEquals("[\"none\"]", check());
        assertEquals("reply " + METHODS + " other notImplemented", dart.run("{\"channel\": \"" + METHODS + "\", \"method\": \"other\"}"));
    }

    @Test
    public void statusStreamsTheTypesOnListenAndOnEachChange() {
        network("[\"wifi\"]");
        // The listen reply comes first, then the current types at once.
        assertEquals("reply " + EVENTS + " listen success null\nevent " + EVENTS + " success [\"wifi\"]",
                dart.run("{\"listen\": \"" + EVENTS + "\"}"));
        String change = network("[\"wifi\", \"vpn\"]");
        assertTrue(change, change.endsWith("event " + EVENTS + " success [\"wifi\",\"vpn\"]"));
        // Losing every network prints nothing at once; none arrives only after a wait, within 600
        // ms here.
        assertEquals("", network("[]"));
        assertEquals("event " + EVENTS + " success [\"none\"]", dart.run("{\"host\": \"wait\", \"ms\": 600}"));
    }
}
