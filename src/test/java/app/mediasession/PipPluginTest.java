package app.mediasession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import example.Dart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** nas_native_player's engines, events and video view, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PipPluginTest {
    static final String COMMAND = "nas_native_player/command";
    static final String EVENTS = "nas_native_player/events";
    final Dart dart = Dart.start(false);

    @After
    public void clearMedia() {
        System.clearProperty("player.media");
    }

    String call(String method, String args) {
        return dart.run("{\"channel\": \"" + COMMAND + "\", \"method\": \"" + method + "\", \"args\": " + args + "}");
    }

    static String ok(String method) {
        return "reply " + COMMAND + " " + method + " success null";
    }

    static String event(String json) {
        return "event " + EVENTS + " success " + json;
    }

    String player(int engineId) {
        return dart.run("{\"host\": \"player\", \"engineId\": " + engineId + "}");
    }

    /** Creates engine 1, listens to it and opens an item holding this media. */
    String open(String media, String args) {
        System.setProperty("player.media", media);
        dart.run("{\"listen\": \"" + EVENTS + "\", \"args\": {\"engineId\": 1}}");
        call("create", "{\"engineId\": 1}");
        return call("open", "{\"engineId\": 1, \"url\": \"http://nas.test/a.mkv\"" + args + "}");
    }

    @Test
    public void openReportsWhatTheItemHoldsWithHeadersAndStartPosition() {
        String opened = open("duration=3000;video=1920x1080;audio=English/en,/ja,/",
                ", \"headers\": {\"Cookie\": \"s=1\", \"N\": 1}, \"startMs\": 1000, \"play\": false");
        assertEquals(String.join("\n",
                event("{\"buffering\":true,\"engineId\":1,\"type\":\"buffering\"}"),
                ok("open"),
                event("{\"audio\":[{\"id\":\"g:0\",\"language\":\"en\",\"title\":\"English\"},"
                        + "{\"id\":\"g:1\",\"language\":\"ja\",\"title\":\"ja\"},"
                        + "{\"id\":\"g:2\",\"language\":\"\",\"title\":\"Audio 3\"}],\"engineId\":1,\"type\":\"tracks\"}"),
                event("{\"engineId\":1,\"height\":1080,\"type\":\"size\",\"width\":1920}"),
                event("{\"buffering\":false,\"engineId\":1,\"type\":\"buffering\"}"),
                event("{\"durationMs\":3000,\"engineId\":1,\"type\":\"duration\"}")), opened);
        assertTrue(player(1), player(1).startsWith("player 1 state 3 playing false positionMs 1000 speed 1.0 disabled [3] audio [] headers {Cookie=s=1}"));
    }

    @Test
    public void playPauseSeekAndRateDrivePlaybackToItsEnd() {
        open("duration=3000", ", \"play\": false");
        assertTrue(call("play", "{\"engineId\": 1}").endsWith(event("{\"engineId\":1,\"playing\":true,\"type\":\"playing\"}") + "\n" + ok("play")));
        assertTrue(dart.run("{\"host\": \"wait\", \"ms\": 500}").contains("\"type\":\"position\""));
        assertTrue(call("pause", "{\"engineId\": 1}").endsWith(event("{\"engineId\":1,\"playing\":false,\"type\":\"playing\"}") + "\n" + ok("pause")));
        call("seek", "{\"engineId\": 1, \"positionMs\": 2500}");
        assertTrue(player(1).contains(" positionMs 2500 "));
        assertEquals(event("{\"engineId\":1,\"rate\":2.0,\"type\":\"rate\"}") + "\n" + ok("setRate"), call("setRate", "{\"engineId\": 1, \"rate\": 2}"));
        call("play", "{\"engineId\": 1}");
        // Playing at 2x, the last 500 ms take 250 ms; in state 4 "playing" is false.
        assertEquals(event("{\"completed\":true,\"engineId\":1,\"type\":\"completed\"}") + "\n"
                + event("{\"engineId\":1,\"playing\":false,\"type\":\"playing\"}"), dart.run("{\"host\": \"wait\", \"ms\": 300}"));
        call("seek", "{\"engineId\": 1}");
        assertTrue(player(1), player(1).contains("state 3 playing true positionMs 0 "));
    }

    @Test
    public void gravityAudioTrackAndVideoSwitchReachThePlayer() {
        open("audio=A/en,B/de", "");
        call("setVideoGravity", "{\"engineId\": 1, \"mode\": \"fill\"}");
        assertTrue(player(1).endsWith(" resize 3"));
        call("setVideoGravity", "{\"engineId\": 1, \"mode\": \"aspectFill\"}");
        assertTrue(player(1).endsWith(" resize 4"));
        call("setVideoGravity", "{\"engineId\": 1, \"mode\": \"stretch\"}");
        assertTrue(player(1).endsWith(" resize 0"));

        assertEquals(ok("setAudioTrack"), call("setAudioTrack", "{\"engineId\": 1, \"trackId\": \"g:1:0\"}"));
        assertTrue(player(1).contains(" disabled [3] audio [track [0]] "));
        // A track past the group's, a missing group and a non-numeric one change nothing.
        for (String bad : new String[] {"g:1:1", "g:5", "g:x", "1:0"}) call("setAudioTrack", "{\"engineId\": 1, \"trackId\": \"" + bad + "\"}");
        assertTrue(player(1).contains(" disabled [3] audio [track [0]] "));
        call("setAudioTrack", "{\"engineId\": 1, \"trackId\": \"no\"}");
        assertTrue(player(1).contains(" disabled [1, 3] audio [] "));
        call("setVideoEnabled", "{\"engineId\": 1, \"enabled\": false}");
        assertTrue(player(1).contains(" disabled [1, 2, 3] "));
    }

    @Test
    public void hdrFollowsPassthroughAndSetsTheWindowColorModeUntilDispose() {
        open("video=3840x2160;transfer=6", "");
        assertEquals(2, dart.activity.get().getWindow().getColorMode());
        call("setHdrPassthrough", "{\"engineId\": 1, \"enable\": false}");
        assertEquals(0, dart.activity.get().getWindow().getColorMode());
        call("setHdrPassthrough", "{\"engineId\": 1, \"enable\": true}");
        assertEquals(2, dart.activity.get().getWindow().getColorMode());
        assertEquals(ok("dispose"), call("dispose", "{\"engineId\": 1}"));
        assertEquals(0, dart.activity.get().getWindow().getColorMode());
        assertEquals("player 1 none", player(1));
    }

    @Test
    public void openingErrorsCarryCodeMessageAndWhetherUnsupported() {
        assertTrue(open("error=2004:HTTP 404", "").endsWith(
                event("{\"code\":2004,\"engineId\":1,\"message\":\"HTTP 404\",\"type\":\"error\",\"unsupported\":true}")));
        System.setProperty("player.media", "error=1000");
        assertTrue(call("open", "{\"engineId\": 1}").endsWith(
                event("{\"code\":1000,\"engineId\":1,\"message\":\"ERROR_CODE_1000\",\"type\":\"error\",\"unsupported\":false}")));
        // A video track that nothing can decode falls back to the external player, once per item.
        System.setProperty("player.media", "video=1920x1080;supported=false");
        String fallback = event("{\"code\":4005,\"engineId\":1,\"message\":\"no supported video track\",\"type\":\"error\",\"unsupported\":true}");
        assertTrue(call("open", "{\"engineId\": 1}").contains(fallback));
        call("setAudioTrack", "{\"engineId\": 1, \"trackId\": \"no\"}");
        assertTrue(call("open", "{\"engineId\": 1}").contains(fallback));
    }

    @Test
    public void commandsNeedAKnownEngineAndAnEngineId() {
        assertEquals("reply " + COMMAND + " seek error engine_not_found \"no engine\" null", call("seek", "{\"engineId\": 9}"));
        assertEquals(ok("play"), call("play", "{\"engineId\": 9}"));
        assertEquals("reply " + COMMAND + " play error bad_args \"engineId required\" null", call("play", "{}"));
        assertEquals("reply " + COMMAND + " fly notImplemented", call("fly", "{\"engineId\": 1}"));
        assertEquals("event " + EVENTS + " error bad_args \"engineId required\" null\nreply " + EVENTS + " listen success null",
                dart.run("{\"listen\": \"" + EVENTS + "\", \"args\": {}}"));
        // A fractional id is truncated.
        call("create", "{\"engineId\": 3.7}");
        assertTrue(player(3).startsWith("player 3 state 1 "));
    }

    @Test
    public void videoViewShowsTheEngineInItsArgsOrUnderItsId() {
        call("create", "{\"engineId\": 1}");
        assertEquals("view nas_native_player/view 7 d_2", dart.run("{\"view\": \"nas_native_player/view\", \"id\": 7, \"args\": {\"engineId\": 1}}"));
        assertEquals("player 7 none", player(7));
        dart.run("{\"view\": \"nas_native_player/view\", \"id\": 5}");
        assertTrue(player(5).startsWith("player 5 state 1 "));
    }

    @Test
    public void overlayPermissionIsReadAndRequested() {
        assertEquals("reply " + COMMAND + " isPipPermissionGranted success false", call("isPipPermissionGranted", "null"));
        dart.run("{\"host\": \"overlay\", \"granted\": true}");
        assertEquals("reply " + COMMAND + " isPipPermissionGranted success true", call("isPipPermissionGranted", "null"));
        assertEquals(ok("requestPipPermission"), call("requestPipPermission", "null"));
        Intent settings = shadowOf(dart.activity.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.talrobex.ainas", settings.getDataString());
    }
}
