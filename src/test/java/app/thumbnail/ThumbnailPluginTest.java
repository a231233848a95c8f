/*
 * Runs the thumbnail plugin through Dart.run, which takes JSON commands and returns the output
 * lines. The media command adds a fake image or video of a given size and solid colour.
 * requestThumbnail replies with width, height, row bytes and a pointer, and the pixels command
 * prints the first and last pixel at that pointer. Replies come back later from pool work, so
 * request polls for them. The stats map counts which path served each request, and the size cases
 * use it to tell the paths apart.
 */
package app.thumbnail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.Dart;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The local_thumb plugin's ThumbnailApi, through MainActivity and the engine's messenger. */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailPluginTest {
    private static final String API = "dev.flutter.pigeon.local_thumb.ThumbnailApi.";
    /**
     * The stats reply with every counter at zero.
     */
    private static final String ZERO = "[{\"pathA\":0,\"pathB\":0,\"pathC\":0,\"pathD\":0,\"pathV\":0,\"requestCount\":0,\"totalRequestMs\":0}]";
    private final Dart dart = Dart.start(false);

    private String send(String method, String message) {
        return dart.run("{\"channel\": \"" + API + method + "\", \"message\": " + message + "}");
    }

    private static String reply(String method, String value) {
        return "reply " + API + method + " " + value;
    }

    /**
     * more is spliced into the JSON object as it stands, so it must be empty or begin with a
     * comma.
     */
    private void media(long id, int width, int height, String color, String more) {
        dart.run("{\"host\": \"media\", \"id\": " + id + ", \"width\": " + width + ", \"height\": " + height
                + ", \"color\": \"" + color + "\"" + more + "}");
    }

    /** Sends the request and gives the reply once the pool's work has come back. */
    private String request(String assetId, long requestId, int width, int height, boolean video) {
        // An empty result means the pool has not answered yet. Polling in 50 ms steps gives up
        // after 200 tries, about 10 s, and then returns the empty string.
        String lines = send("requestThumbnail", "[\"" + assetId + "\", " + requestId + ", " + width + ", " + height + ", " + video + "]");
        for (int i = 0; lines.isEmpty() && i < 200; i++) lines = dart.run("{\"host\": \"wait\", \"ms\": 50}");
        return lines;
    }

    private static String thumbnail(int width, int height) {
        // There are four bytes per pixel, so a 300-wide thumbnail has rowBytes 1200. The pointer
        // varies between runs, so the pattern accepts any digits.
        return reply("requestThumbnail", "\\[\\{\"height\":" + height + ",\"pointer\":\\d+,\"rowBytes\":" + width * 4 + ",\"width\":" + width + "\\}\\]");
    }

    private String pixels() {
        return dart.run("{\"host\": \"pixels\"}");
    }

    @Test
    public void imageWithin768TakesTheSystemThumbnailWhosePixelsSitAtThePointer() {
        media(11, 600, 400, "#3366cc", "");
        assertTrue(request("11", 1, 300, 200, false).matches(thumbnail(300, 200)));
        // Pixels print as ARGB hex, so #3366cc reads back as the opaque ff3366cc at both ends.
        assertEquals("pixels first ff3366cc last ff3366cc", pixels());
    }

    @Test
    public void largerImageIsDecodedWholeSubsampledByItsSmallerRatio() {
        media(12, 1600, 1000, "#cc3333", "");
        // The ratios are 1600/790, about 2.03, and 1000/400 = 2.5. The smaller one gives a factor
        // of 2, so 1600x1000 becomes 800x500 rather than the requested size.
        assertTrue(request("12", 2, 790, 400, false).matches(thumbnail(800, 500)));
        assertEquals("pixels first ffcc3333 last ffcc3333", pixels());
    }

    @Test
    public void videoGivesItsFrame() {
        media(13, 320, 240, "#33cc66", ", \"video\": true");
        assertTrue(request("13", 3, 160, 120, true).matches(thumbnail(160, 120)));
        assertEquals("pixels first ff33cc66 last ff33cc66", pixels());
    }

    @Test
    public void failuresReplyAsErrors() {
        // A non-numeric id and an id that was never added (99) both come back as pigeon error
        // lists of message, class name and details.
        assertTrue(request("photo-11", 4, 300, 200, false).startsWith(reply("requestThumbnail",
                "[\"java.lang.NumberFormatException: For input string: \\\"photo-11\\\"\",\"NumberFormatException\",\"Cause: null, Stacktrace: ")));
        String missing = request("99", 5, 300, 200, false);
        assertTrue(missing, missing.startsWith(reply("requestThumbnail", "[\"java.io.IOException: "))
                && missing.contains("Failed to find single item for uri content://media/external/images/media/99"));
    }

    @Test
    public void cancelledRequestRepliesNull() {
        // Once done, a request is no longer there to cancel.
        media(15, 40, 30, "#999999", "");
        request("15", 7, 40, 30, false);
        // Request 7 has already answered, so cancelling it gives only the cancel reply, and the
        // wait shows no late reply.
        assertEquals(reply("cancelRequest", "[null]"), send("cancelRequest", "[7]") + dart.run("{\"host\": \"wait\", \"ms\": 100}"));
        // The 10 s delay keeps request 6 pending, so the cancel makes it reply null, and no
        // pointer follows.
        media(14, 400, 300, "#999999", ", \"delayMs\": 10000");
        send("requestThumbnail", "[\"14\", 6, 200, 150, false]");
        String lines = send("cancelRequest", "[6]") + "\n" + dart.run("{\"host\": \"wait\", \"ms\": 300}");
        assertTrue(lines, lines.contains(reply("cancelRequest", "[null]")) && lines.contains(reply("requestThumbnail", "[null]"))
                && !lines.contains("pointer"));
        // A running task and cancelRequest answer once between them.
        List<Object> answers = new CopyOnWriteArrayList<>();
        // Calls go straight to the provider, so the answers land in this list instead of a channel
        // reply.
        Function1 answer = value -> answers.add(value) ? Unit.INSTANCE : null;
        ThumbnailProvider provider = new ThumbnailProvider(dart.activity.get());
        provider.requestThumbnail("14", 16, 200, 150, false, answer);
        dart.run("{\"host\": \"wait\", \"ms\": 100}");
        provider.cancelRequest(16);
        dart.run("{\"host\": \"wait\", \"ms\": 300}");
        assertEquals(Collections.singletonList(null), answers);
    }

    @Test
    public void statsCountRequestsUntilReset() {
        send("resetStats", "null");
        assertEquals(reply("getStatsMap", ZERO), send("getStatsMap", "null"));
        media(16, 60, 40, "#3366cc", "");
        request("16", 8, 30, 20, false);
        // A 30x20 request on a 60x40 image counts once under pathA. totalRequestMs varies, so any
        // digits pass.
        assertTrue(send("getStatsMap", "null").matches(reply("getStatsMap",
                "\\[\\{\"pathA\":1,\"pathB\":0,\"pathC\":0,\"pathD\":0,\"pathV\":0,\"requestCount\":1,\"totalRequestMs\":\\d+\\}\\]")));
        assertEquals(reply("resetStats", "[null]"), send("resetStats", "null"));
        assertEquals(reply("getStatsMap", ZERO), send("getStatsMap", "null"));
    }

    @Test
    public void sizesAbove768OrNotPositiveDecodeTheWholeImage() {
        send("resetStats", "null");
        media(17, 600, 400, "#3366cc", "");
        media(18, 320, 240, "#33cc66", ", \"video\": true");
        assertTrue(request("17", 9, 768, 768, false).matches(thumbnail(600, 400)));
        assertTrue(request("17", 10, 769, 100, false).matches(thumbnail(600, 400)));
        assertTrue(request("17", 11, 0, 0, false).matches(thumbnail(600, 400)));
        // A video without a size asks for 768x768, which its smaller frame fits whole.
        assertTrue(request("18", 12, 0, 0, true).matches(thumbnail(320, 240)));
        // There are three image requests but only pathA 1 and pathB 2. So 768x768 still takes path
        // A and returns the whole 600x400 image, while the 769-wide and 0x0 requests take path B.
        // The video counts under pathV.
        assertTrue(send("getStatsMap", "null").startsWith(reply("getStatsMap", "[{\"pathA\":1,\"pathB\":2,\"pathC\":0,\"pathD\":0,\"pathV\":1,")));
    }

    @Test
    @Config(sdk = 28)
    public void belowAndroid10TheMediaStoreThumbnailsAndGlideServe() {
        send("resetStats", "null");
        media(19, 600, 400, "#3366cc", "");
        media(20, 1600, 1000, "#cc3333", "");
        media(21, 320, 240, "#33cc66", ", \"video\": true");
        // On this SDK the 300x200 request returns the whole 600x400 image, unlike the same request
        // on the default SDK.
        assertTrue(request("19", 13, 300, 200, false).matches(thumbnail(600, 400)));
        assertTrue(request("20", 14, 790, 400, false).matches(thumbnail(800, 500)));
        assertEquals("pixels first ffcc3333 last ffcc3333", pixels());
        assertTrue(request("21", 15, 160, 120, true).matches(thumbnail(320, 240)));
        // Each of the three requests counts once, under pathC, pathD and pathV, and none counts
        // under A or B.
        assertTrue(send("getStatsMap", "null").startsWith(reply("getStatsMap", "[{\"pathA\":0,\"pathB\":0,\"pathC\":1,\"pathD\":1,\"pathV\":1,")));
    }

    @Test
    public void leavingTheEngineRemovesTheHandlers() {
        dart.activity.pause().stop().destroy();
        // With the activity destroyed, null after the channel name means that no handler answered
        // the call.
        assertEquals("reply " + API + "getStatsMap null", send("getStatsMap", "null"));
    }
}
