/*
 * Tests the orientation plugin through Dart.run. The auto-rotate query reads a setting that the
 * host command sets, and angles sent by the host become orientation codes on the event channel.
 * The last case calls OrientationListener directly to pin each angle range.
 */
package orientation;

import static org.junit.Assert.assertEquals;

import example.Dart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The orientation detector's pigeon channel and orientation events, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class OrientationDetectorPluginTest {
    private static final String API = "dev.flutter.pigeon.orientation_detector.OrientationApi.isAutoRotateEnabled";
    private static final String EVENTS = "com.talrobex.orientation_detector.event";
    private final Dart dart = Dart.start(false);

    private String angle(int degrees) {
        return dart.run("{\"host\": \"angle\", \"angle\": " + degrees + "}");
    }

    @Test
    public void autoRotateFollowsTheSettingAndIsOffWhileUnset() {
        String call = "{\"channel\": \"" + API + "\", \"message\": null}";
        // While the setting has never been written, the reply is false.
        assertEquals("reply " + API + " [false]", dart.run(call));
        dart.run("{\"host\": \"autoRotate\", \"on\": true}");
        assertEquals("reply " + API + " [true]", dart.run(call));
        dart.run("{\"host\": \"autoRotate\", \"on\": false}");
        assertEquals("reply " + API + " [false]", dart.run(call));
    }

    @Test
    public void anglesArriveAsCodesOnChangeOnlyWhileAttached() {
        dart.run("{\"listen\": \"" + EVENTS + "\"}");
        // Angles 10 and 40 both give code 1, so only the first is sent. An angle of -1 sends
        // nothing, and after detach no angle is sent.
        assertEquals("event " + EVENTS + " success 1", angle(10));
        assertEquals("", angle(40));
        assertEquals("event " + EVENTS + " success 4", angle(90));
        assertEquals("", angle(-1));
        dart.run("{\"host\": \"detach\"}");
        assertEquals("", angle(180));
    }

    @Test
    public void angleBoundaries() {
        List<Object> codes = new ArrayList<>();
        OrientationListener listener = new OrientationListener(RuntimeEnvironment.getApplication(), code -> {
            codes.add(code);
            return null;
        });
        // The 11 angles give 10 codes, since -1 gives none. Repeated codes, such as the two 1s,
        // still reach this callback. The ranges are: 0 to 70 is 1, 71 to 110 is 4, 111 to 249 is
        // 2, 250 to 289 is 3, and 290 and above is 1.
        for (int degrees : new int[] {-1, 0, 70, 71, 110, 111, 249, 250, 289, 290, 360}) listener.onOrientationChanged(degrees);
        assertEquals(List.of(1, 1, 4, 4, 2, 2, 3, 3, 1, 1), codes);
    }
}
