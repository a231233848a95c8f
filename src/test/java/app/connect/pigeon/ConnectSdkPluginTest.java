/*
 * Runs the connect_sdk pigeon API end to end under Robolectric. Each test sends JSON messages
 * through Dart.run on the API's channels and compares the text that comes back: one reply line per
 * call, followed by any event lines on the device and connect streams. Before each test, the
 * connectsdk.devices property lists four TVs; within an entry, commas separate address, name,
 * model and volume capabilities, and semicolons separate entries. A host tv message reads or
 * changes the state of the TV at an address.
 */
package app.connect.pigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.Dart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The connect_sdk plugin's pigeon channels and streams, through MainActivity and stand-in TVs. */
@RunWith(RobolectricTestRunner.class)
public class ConnectSdkPluginTest {
    /**
     * Each method name is appended to this prefix to form its channel name.
     */
    private static final String API = "dev.flutter.pigeon.connect_sdk.ConnectSDKApi.";
    /**
     * A device id is the address followed directly by the name, as the getDevices keys show.
     */
    private static final String LIVING = "127.0.0.2Living Room";
    /**
     * The beamMedia argument; its first field is the URL that the TV then reports as playing.
     */
    private static final String MOVIE = "[{\"$type\": 128, \"fields\": [\"http://127.0.0.1/a.mp4\", \"A\", \"video/mp4\"]}]";
    private Dart dart;

    @Before
    public void start() {
        // Living Room can get, set and mute its volume, Bedroom can step and read it, Kitchen can
        // only step it, and Hall has no volume control.
        System.setProperty("connectsdk.devices", "127.0.0.2,Living Room,OLED55,VolumeControl.Get VolumeControl.Set"
                + " VolumeControl.Mute.Get VolumeControl.Mute.Set;127.0.0.3,Bedroom,HD32,VolumeControl.UpDown VolumeControl.Get;"
                + "127.0.0.4,Kitchen,Frame,VolumeControl.UpDown;127.0.0.5,Hall,Plain");
        dart = Dart.start(false);
    }

    @After
    public void clear() {
        System.clearProperty("connectsdk.devices");
    }

    private static String call(String method, String message) {
        // Builds one call as a JSON object holding channel and message; several calls joined in a
        // JSON array run as one batch.
        return "{\"channel\": \"" + API + method + "\", \"message\": " + message + "}";
    }

    private String send(String method, String message) {
        return dart.run(call(method, message));
    }

    private static String reply(String method, String json) {
        // The expected reply line carries the channel and the JSON reply list, which is [null] on
        // success or code, message and details on an error.
        return "reply " + API + method + " " + json;
    }

    private static String device(String id) {
        return "[{\"$type\": 129, \"fields\": [\"" + id + "\"]}]";
    }

    private String tv(String address, String set) {
        // set is inserted inside the JSON object, so it must be empty or start with a comma; the
        // result is the TV's state line.
        return dart.run("{\"host\": \"tv\", \"address\": \"" + address + "\"" + set + "}");
    }

    private void discover() {
        // Listens to both streams before startDiscover, so the discovery and connection events
        // appear in the output of later calls.
        send("initialize", "null");
        dart.run("{\"listen\": \"com.talrobex.connect_sdk.device\"}");
        dart.run("{\"listen\": \"com.talrobex.connect_sdk.connect\"}");
        send("startDiscover", "null");
    }

    private void connect(String id) {
        discover();
        send("connectDevice", device(id));
    }

    @Test
    public void initializeComesBeforeDiscovery() {
        // Without initialize, the startDiscover reply is an error list that starts with the
        // NullPointerException class name.
        assertTrue(send("startDiscover", "null").startsWith(reply("startDiscover", "[\"java.lang.NullPointerException")));
        assertEquals(reply("initialize", "[null]"), send("initialize", "null"));
        assertEquals(reply("startDiscover", "[null]"), send("startDiscover", "null"));
    }

    @Test
    public void startDiscoverSendsEachDeviceFound() {
        send("initialize", "null");
        dart.run("{\"listen\": \"com.talrobex.connect_sdk.device\"}");
        String out = send("startDiscover", "null");
        // The reply line comes first, then for each device a success event with its id and a log
        // event.
        assertTrue(out, out.startsWith(reply("startDiscover", "[null]") + "\nevent com.talrobex.connect_sdk.device success \""
                + LIVING + "\"\nevent com.talrobex.connect_sdk.device success {\"log\":\"device findLiving Room\"}"));
        assertTrue(out, out.endsWith("success \"127.0.0.5Hall\"\nevent com.talrobex.connect_sdk.device success {\"log\":\"device findHall\"}"));
    }

    @Test
    public void getDevicesListsWhatDiscoveryFound() {
        discover();
        assertEquals(reply("getDevices", "[{\"127.0.0.2Living Room\":{\"modelName\":\"OLED55\",\"name\":\"Living Room\"},"
                + "\"127.0.0.3Bedroom\":{\"modelName\":\"HD32\",\"name\":\"Bedroom\"},\"127.0.0.4Kitchen\":{\"modelName\":\"Frame\",\"name\":\"Kitchen\"},"
                + "\"127.0.0.5Hall\":{\"modelName\":\"Plain\",\"name\":\"Hall\"}}]"), send("getDevices", "null"));
    }

    @Test
    public void connectDeviceFoundIsReadyAndUnknownIs0800() {
        discover();
        assertEquals(reply("connectDevice", "[\"0800\",\"device not found\",null]"), send("connectDevice", device("127.0.0.2")));
        // Connecting sends ready and a log line on the connect stream after the reply.
        assertEquals(reply("connectDevice", "[null]") + "\nevent com.talrobex.connect_sdk.connect success \"ready\""
                + "\nevent com.talrobex.connect_sdk.connect success {\"log\":\"device ready Living Room\"}", send("connectDevice", device(LIVING)));
    }

    @Test
    public void getCurrentDeviceIsTheReadyOne() {
        discover();
        assertEquals(reply("getCurrentDevice", "[{}]"), send("getCurrentDevice", "null"));
        send("connectDevice", device(LIVING));
        assertEquals(reply("getCurrentDevice", "[{\"127.0.0.2Living Room\":{\"modelName\":\"OLED55\",\"name\":\"Living Room\"}}]"),
                send("getCurrentDevice", "null"));
    }

    @Test
    public void beamMediaPlaysOnTheConnectedTv() {
        discover();
        assertEquals(reply("beamMedia", "[\"0800\",\"device not found\",null]"), send("beamMedia", MOVIE));
        send("connectDevice", device(LIVING));
        assertEquals(reply("beamMedia", "[null]"), send("beamMedia", MOVIE));
        // The state line shows the default volume of 0.50, unmuted, playing the beamed URL at 0/0.
        assertEquals("tv 127.0.0.2 connected volume 0.50 muted false media http://127.0.0.1/a.mp4 Playing 0/0", tv("127.0.0.2", ""));
    }

    @Test
    public void playbackControlsBeforeABeamAnswer0801() {
        connect(LIVING);
        for (String method : new String[] {"play", "pause", "getPosition", "getDuration", "getPlayState", "close"}) {
            // Each of these methods answers 0801 until beamMedia has run.
            assertEquals(reply(method, "[\"0801\",\"launch object not found\",null]"), send(method, "null"));
        }
        assertEquals(reply("seek", "[\"0801\",\"launch object not found\",null]"), send("seek", "[{\"$type\": 130, \"fields\": [5]}]"));
    }

    @Test
    public void pauseAndPlayShowInThePlayState() {
        connect(LIVING);
        send("beamMedia", MOVIE);
        // The play state reads 2 after the beam, 3 after pause, and 2 again after play.
        assertEquals(reply("getPlayState", "[2]"), send("getPlayState", "null"));
        assertEquals(reply("pause", "[null]"), send("pause", "null"));
        assertEquals(reply("getPlayState", "[3]"), send("getPlayState", "null"));
        assertEquals(reply("play", "[null]"), send("play", "null"));
        assertEquals(reply("getPlayState", "[2]"), send("getPlayState", "null"));
    }

    @Test
    public void positionAndDurationAreWholeSeconds() {
        connect(LIVING);
        send("beamMedia", MOVIE);
        tv("127.0.0.2", ", \"duration\": 95500");
        // After 1990 ms of play the position reads 1, and the 95500 ms duration comes back as 95,
        // so both values drop the fraction.
        dart.run("{\"host\": \"wait\", \"ms\": 1990}");
        assertEquals(reply("getPosition", "[1]"), send("getPosition", "null"));
        assertEquals(reply("getDuration", "[95]"), send("getDuration", "null"));
    }

    @Test
    public void seekTakesSecondsWithinTheMedia() {
        connect(LIVING);
        send("beamMedia", MOVIE);
        send("pause", "null");
        tv("127.0.0.2", ", \"duration\": 95500");
        // Pausing first keeps the position still. Seeking to 60 fits within the 95.5 s of media
        // and the position then reads 60, while 96 lies past the end and gets 711.
        assertEquals(reply("seek", "[null]"), send("seek", "[{\"$type\": 130, \"fields\": [60]}]"));
        assertEquals(reply("getPosition", "[60]"), send("getPosition", "null"));
        assertEquals(reply("seek", "[\"711\",\"Illegal seek target\",null]"), send("seek", "[{\"$type\": 130, \"fields\": [96]}]"));
    }

    @Test
    public void closeEndsTheMediaOnTheTv() {
        connect(LIVING);
        send("beamMedia", MOVIE);
        assertEquals(reply("close", "[null]"), send("close", "null"));
        assertEquals(reply("getPlayState", "[1]"), send("getPlayState", "null"));
        // After close the play state reads 1, and play is refused with 701.
        assertEquals(reply("play", "[\"701\",\"Transition not available\",null]"), send("play", "null"));
    }

    @Test
    public void volumeWithGetAndSetUnmutesAndStepsByFiveHundredths() {
        connect(LIVING);
        tv("127.0.0.2", ", \"muted\": true");
        // From the default 0.50, volumeUp gives 0.55 and clears the mute; two volumeDown steps
        // then give 0.45, so each step is 0.05.
        assertEquals(reply("volumeUp", "[null]"), send("volumeUp", "null"));
        assertTrue(tv("127.0.0.2", "").contains("volume 0.55 muted false"));
        send("volumeDown", "null");
        send("volumeDown", "null");
        assertTrue(tv("127.0.0.2", "").contains("volume 0.45"));
    }

    @Test
    public void volumeWithGetAndSetStopsAtTheTopAndTheBottom() {
        connect(LIVING);
        tv("127.0.0.2", ", \"volume\": 0.97");
        send("volumeUp", "null");
        // 0.97 ends at 1.00 after two steps up and never goes above it; from 0.03, two steps down
        // end at 0.00.
        assertEquals(reply("volumeUp", "[null]"), send("volumeUp", "null"));
        assertTrue(tv("127.0.0.2", "").contains("volume 1.00"));
        tv("127.0.0.2", ", \"volume\": 0.03");
        send("connectDevice", device(LIVING));
        send("volumeDown", "null");
        assertEquals(reply("volumeDown", "[null]"), send("volumeDown", "null"));
        assertTrue(tv("127.0.0.2", "").contains("volume 0.00"));
    }

    @Test
    public void volumeWithUpDownStepsOnTheTvWithinItsRange() {
        connect("127.0.0.4Kitchen");
        send("volumeUp", "null");
        // Kitchen can only step, and one step up leaves it at 0.60. At 1, a step up stays at 1.00,
        // and from 0.05 two steps down stop at 0.00.
        assertTrue(tv("127.0.0.4", "").contains("volume 0.60"));
        tv("127.0.0.4", ", \"volume\": 1");
        assertEquals(reply("volumeUp", "[null]"), send("volumeUp", "null"));
        assertTrue(tv("127.0.0.4", "").contains("volume 1.00"));
        tv("127.0.0.4", ", \"volume\": 0.05");
        send("volumeDown", "null");
        assertEquals(reply("volumeDown", "[null]"), send("volumeDown", "null"));
        assertTrue(tv("127.0.0.4", "").contains("volume 0.00"));
    }

    @Test
    public void volumeWithoutControlOrDeviceAnswers0802() {
        discover();
        // Before any connection the error names both causes; with Hall connected it names only the
        // missing volume control.
        assertEquals(reply("volumeUp", "[\"0802\",\"No device connected or volume control not supported\",null]"), send("volumeUp", "null"));
        send("connectDevice", device("127.0.0.5Hall"));
        assertEquals(reply("volumeUp", "[\"0802\",\"Volume control not supported\",null]"), send("volumeUp", "null"));
        assertEquals(reply("volumeDown", "[\"0802\",\"Volume control not supported\",null]"), send("volumeDown", "null"));
    }

    @Test
    public void volumeReadInPercentIsScaledAndClamped() {
        connect(LIVING);
        // A level of 45 is read as 0.45, so one step up gives 0.50; a level of 150 is clamped to
        // 1.00, so one step down gives 0.95.
        tv("127.0.0.2", ", \"volume\": 45");
        send("volumeUp", "null");
        assertTrue(tv("127.0.0.2", "").contains("volume 0.50"));
        tv("127.0.0.2", ", \"volume\": 150");
        send("connectDevice", device(LIVING));
        send("volumeDown", "null");
        assertTrue(tv("127.0.0.2", "").contains("volume 0.95"));
    }

    @Test
    public void volumeReplyIsSentOnceWhenTheLevelIsReadAfterTheStep() {
        connect("127.0.0.3Bedroom");
        tv("127.0.0.3", ", \"volume\": 1");
        // Bedroom reads the level after each step, yet each call still produces exactly one reply
        // line; 1.00 stays under two steps up, and one step down gives 0.90.
        assertEquals(reply("volumeUp", "[null]"), send("volumeUp", "null"));
        assertEquals(reply("volumeUp", "[null]"), send("volumeUp", "null"));
        assertEquals(reply("volumeDown", "[null]"), send("volumeDown", "null"));
        assertTrue(tv("127.0.0.3", "").contains("volume 0.90"));
    }

    @Test
    public void volumeReadPendingWhenTheDeviceGoesIsStillAnswered() {
        connect(LIVING);
        // volumeUp and dispose run as one batch; the volume call is still answered, and the TV
        // still moves to 0.55.
        assertTrue(dart.run("[" + call("volumeUp", "null") + ", " + call("dispose", "null") + "]").endsWith(reply("volumeUp", "[null]")));
        assertTrue(tv("127.0.0.2", "").contains("volume 0.55"));
        send("connectDevice", device(LIVING));
        // After disconnecting, a volumeDown in the same batch is answered with 503, device not
        // connected.
        assertTrue(dart.run("[" + call("disconnectDevice", device(LIVING)) + ", " + call("volumeDown", "null") + "]")
                .endsWith(reply("volumeDown", "[\"503\",\"device not connected\",null]")));
        send("connectDevice", device("127.0.0.3Bedroom"));
        assertTrue(dart.run("[" + call("volumeUp", "null") + ", " + call("dispose", "null") + "]").endsWith(reply("volumeUp", "[null]")));
    }

    @Test
    public void disconnectDeviceSendsDisconnected() {
        connect(LIVING);
        assertEquals(reply("disconnectDevice", "[null]") + "\nevent com.talrobex.connect_sdk.connect success \"disconnected\""
                + "\nevent com.talrobex.connect_sdk.connect success {\"log\":\"device disconnect Living Room\"}", send("disconnectDevice", device(LIVING)));
        assertEquals(reply("getCurrentDevice", "[{}]"), send("getCurrentDevice", "null"));
        assertEquals(reply("disconnectDevice", "[\"0800\",\"device not found\",null]"), send("disconnectDevice", device("Attic")));
    }

    @Test
    public void stopDiscoverKeepsTheDevicesFound() {
        discover();
        assertEquals(reply("stopDiscover", "[null]"), send("stopDiscover", "null"));
        assertTrue(send("getDevices", "null").contains(LIVING));
    }

    @Test
    public void disposeForgetsTheBeamAndTheDevice() {
        connect(LIVING);
        send("beamMedia", MOVIE);
        // dispose forgets both the beam, so play answers 0801, and the connection, so the current
        // device is empty.
        assertEquals(reply("dispose", "[null]"), send("dispose", "null"));
        assertEquals(reply("play", "[\"0801\",\"launch object not found\",null]"), send("play", "null"));
        assertEquals(reply("getCurrentDevice", "[{}]"), send("getCurrentDevice", "null"));
    }
}
