/*
 * Robolectric tests that drive the native player plugin end to end by sending JSON commands
 * through a Dart helper and comparing its printed output, one line per reply or event joined by
 * newlines. The helpers build both the commands and the expected lines: call sends a method on the
 * command channel, ok and event format reply and event lines, and host, press, media, overlay and
 * player ask the host side to act or to describe its state. Most tests first run open, which
 * listens for events, creates engine 1 and opens an item built from the player.media property,
 * before any other engine command.
 */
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

/** nas_native_player: engines, events, the video view, picture in picture and now playing, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PipPluginTest {
    /**
     * The command and event channel names are spliced into both the JSON sent and the expected
     * lines, so they must match what the plugin registers.
     */
    static final String COMMAND = "nas_native_player/command";
    static final String EVENTS = "nas_native_player/events";
    /**
     * JUnit builds a new instance for every test method, so each test gets its own helper and no
     * engine, window or permission carries over.
     */
    final Dart dart = Dart.start(false);

    @After
    public void clearMedia() {
        // open sets player.media as a JVM-wide system property, which would otherwise leak into
        // the next test run in the same JVM.
        System.clearProperty("player.media");
    }

    /**
     * args is raw JSON spliced in as is, so callers pass "null" or an object literal; the result
     * is every line printed in response, events included.
     */
    String call(String method, String args) {
        return dart.run("{\"channel\": \"" + COMMAND + "\", \"method\": \"" + method + "\", \"args\": " + args + "}");
    }

    /**
     * Expected reply line for a command that succeeds with no value.
     */
    static String ok(String method) {
        return "reply " + COMMAND + " " + method + " success null";
    }

    /**
     * json must list its keys in the order the plugin prints them, which in every expected event
     * here is alphabetical.
     */
    static String event(String json) {
        return "event " + EVENTS + " success " + json;
    }

    /**
     * Asks the host side to act or report, for what such as leave, surface, window or views.
     */
    String host(String what) {
        return dart.run("{\"host\": \"" + what + "\"}");
    }

    /**
     * Presses a button on the picture in picture window.
     */
    String press(String button) {
        return dart.run("{\"host\": \"press\", \"button\": \"" + button + "\"}");
    }

    /**
     * Every session command carries positionMs 45000; the session tests show which commands read
     * it.
     */
    String media(String command) {
        return dart.run("{\"host\": \"session\", \"command\": \"" + command + "\", \"positionMs\": 45000}");
    }

    /**
     * Grants or revokes the overlay permission that the picture in picture window needs.
     */
    void overlay(boolean granted) {
        dart.run("{\"host\": \"overlay\", \"granted\": " + granted + "}");
    }

    /**
     * Expected pip event that carries only an engine id and a subtype.
     */
    static String pip(int engineId, String subtype) {
        return event("{\"engineId\":" + engineId + ",\"subtype\":\"" + subtype + "\",\"type\":\"pip\"}");
    }

    /**
     * Describes the player under engineId as one line, or "player N none" when that id has no
     * player.
     */
    String player(int engineId) {
        return dart.run("{\"host\": \"player\", \"engineId\": " + engineId + "}");
    }

    /** Creates engine 1, listens to it and opens an item holding this media. */
    String open(String media, String args) {
        // Must be set before create and open, since the opened item is built from this property's
        // semicolon-separated key=value pairs.
        System.setProperty("player.media", media);
        // Listening first is what makes the events from create and open appear in the returned
        // output.
        dart.run("{\"listen\": \"" + EVENTS + "\", \"args\": {\"engineId\": 1}}");
        call("create", "{\"engineId\": 1}");
        // args starts with a comma so extra fields join the JSON object; the result is the open
        // call's output, events and reply together.
        return call("open", "{\"engineId\": 1, \"url\": \"http://nas.test/a.mkv\"" + args + "}");
    }

    @Test
    public void openReportsWhatTheItemHoldsWithHeadersAndStartPosition() {
        // The second audio track has a language only and takes it as its title; the third has
        // neither and is named from its 1-based position, Audio 3.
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
        // The message argument prints the whole player line if the prefix does not match.
        assertTrue(player(1), player(1).startsWith("player 1 state 3 playing false positionMs 1000 speed 1.0 disabled [3] audio [] headers {Cookie=s=1}"));
    }

    @Test
    public void playPauseSeekAndRateDrivePlaybackToItsEnd() {
        open("duration=3000", ", \"play\": false");
        // play sends the playing event before its reply, so endsWith checks both lines in order.
        assertTrue(call("play", "{\"engineId\": 1}").endsWith(event("{\"engineId\":1,\"playing\":true,\"type\":\"playing\"}") + "\n" + ok("play")));
        // Half a second of playback yields at least one position event.
        assertTrue(dart.run("{\"host\": \"wait\", \"ms\": 500}").contains("\"type\":\"position\""));
        assertTrue(call("pause", "{\"engineId\": 1}").endsWith(event("{\"engineId\":1,\"playing\":false,\"type\":\"playing\"}") + "\n" + ok("pause")));
        call("seek", "{\"engineId\": 1, \"positionMs\": 2500}");
        assertTrue(player(1).contains(" positionMs 2500 "));
        assertEquals(event("{\"engineId\":1,\"rate\":2.0,\"type\":\"rate\"}") + "\n" + ok("setRate"), call("setRate", "{\"engineId\": 1, \"rate\": 2}"));
        call("play", "{\"engineId\": 1}");
        // Playing at 2x, the last 500 ms take 250 ms; in state 4 "playing" is false.
        assertEquals(event("{\"completed\":true,\"engineId\":1,\"type\":\"completed\"}") + "\n"
                + event("{\"engineId\":1,\"playing\":false,\"type\":\"playing\"}"), dart.run("{\"host\": \"wait\", \"ms\": 300}"));
        // A seek without positionMs goes to 0 and, after completion, leaves the player playing
        // again.
        call("seek", "{\"engineId\": 1}");
        assertTrue(player(1), player(1).contains("state 3 playing true positionMs 0 "));
    }

    @Test
    public void gravityAudioTrackAndVideoSwitchReachThePlayer() {
        open("audio=A/en,B/de", "");
        // Each gravity mode sets the resize value that ends the player line; stretch brings it
        // back to 0.
        call("setVideoGravity", "{\"engineId\": 1, \"mode\": \"fill\"}");
        assertTrue(player(1).endsWith(" resize 3"));
        call("setVideoGravity", "{\"engineId\": 1, \"mode\": \"aspectFill\"}");
        assertTrue(player(1).endsWith(" resize 4"));
        call("setVideoGravity", "{\"engineId\": 1, \"mode\": \"stretch\"}");
        assertTrue(player(1).endsWith(" resize 0"));

        // Selecting g:1:0 sets the audio selection to [0] and leaves the disabled list as it was.
        assertEquals(ok("setAudioTrack"), call("setAudioTrack", "{\"engineId\": 1, \"trackId\": \"g:1:0\"}"));
        assertTrue(player(1).contains(" disabled [3] audio [0] "));
        // A track past the group's, a missing group and a non-numeric one change nothing.
        for (String bad : new String[] {"g:1:1", "g:5", "g:x", "1:0"}) call("setAudioTrack", "{\"engineId\": 1, \"trackId\": \"" + bad + "\"}");
        assertTrue(player(1).contains(" disabled [3] audio [0] "));
        // The id no turns audio off, adding 1 to the disabled list and clearing the selection.
        call("setAudioTrack", "{\"engineId\": 1, \"trackId\": \"no\"}");
        assertTrue(player(1).contains(" disabled [1, 3] audio [] "));
        // Turning video off adds 2 to the same list.
        call("setVideoEnabled", "{\"engineId\": 1, \"enabled\": false}");
        assertTrue(player(1).contains(" disabled [1, 2, 3] "));
        // The next item shows its picture again.
        call("open", "{\"engineId\": 1, \"url\": \"http://nas.test/b.mkv\"}");
        assertTrue(player(1), player(1).contains(" disabled [1, 3] "));
    }

    @Test
    public void hdrFollowsPassthroughAndSetsTheWindowColorModeUntilDispose() {
        // An item with transfer=6 sets the window color mode to 2; turning passthrough off, or
        // disposing the engine, puts it back to 0.
        open("video=3840x2160;transfer=6", "");
        assertEquals(2, dart.activity.get().getWindow().getColorMode());
        call("setHdrPassthrough", "{\"engineId\": 1, \"enable\": false}");
        assertEquals(0, dart.activity.get().getWindow().getColorMode());
        call("setHdrPassthrough", "{\"engineId\": 1, \"enable\": true}");
        assertEquals(2, dart.activity.get().getWindow().getColorMode());
        // Dispose removes the engine, so the player line reports none afterwards.
        assertEquals(ok("dispose"), call("dispose", "{\"engineId\": 1}"));
        assertEquals(0, dart.activity.get().getWindow().getColorMode());
        assertEquals("player 1 none", player(1));
    }

    @Test
    public void openingErrorsCarryCodeMessageAndWhetherUnsupported() {
        // Code 2004 is reported as unsupported with its message; code 1000 is not, and with no
        // message it gets ERROR_CODE_1000.
        assertTrue(open("error=2004:HTTP 404", "").endsWith(
                event("{\"code\":2004,\"engineId\":1,\"message\":\"HTTP 404\",\"type\":\"error\",\"unsupported\":true}")));
        System.setProperty("player.media", "error=1000");
        assertTrue(call("open", "{\"engineId\": 1}").endsWith(
                event("{\"code\":1000,\"engineId\":1,\"message\":\"ERROR_CODE_1000\",\"type\":\"error\",\"unsupported\":false}")));
        // A video track that nothing can decode falls back to the external player, once per item.
        System.setProperty("player.media", "video=1920x1080;supported=false");
        // Error 4005 is sent again on each open of such an item, even after audio was turned off,
        // so it is looked for twice.
        String fallback = event("{\"code\":4005,\"engineId\":1,\"message\":\"no supported video track\",\"type\":\"error\",\"unsupported\":true}");
        assertTrue(call("open", "{\"engineId\": 1}").contains(fallback));
        call("setAudioTrack", "{\"engineId\": 1, \"trackId\": \"no\"}");
        assertTrue(call("open", "{\"engineId\": 1}").contains(fallback));
    }

    @Test
    public void commandsNeedAKnownEngineAndAnEngineId() {
        // seek on an unknown engine fails with engine_not_found, whereas play on the same id
        // replies success.
        assertEquals("reply " + COMMAND + " seek error engine_not_found \"no engine\" null", call("seek", "{\"engineId\": 9}"));
        assertEquals(ok("play"), call("play", "{\"engineId\": 9}"));
        // Without engineId, play fails with bad_args.
        assertEquals("reply " + COMMAND + " play error bad_args \"engineId required\" null", call("play", "{}"));
        // An unknown method gets a notImplemented reply.
        assertEquals("reply " + COMMAND + " fly notImplemented", call("fly", "{\"engineId\": 1}"));
        // Listening without an engineId sends an error on the event stream and still replies
        // success to listen.
        assertEquals("event " + EVENTS + " error bad_args \"engineId required\" null\nreply " + EVENTS + " listen success null",
                dart.run("{\"listen\": \"" + EVENTS + "\", \"args\": {}}"));
        // A fractional id is truncated.
        call("create", "{\"engineId\": 3.7}");
        // 3.7 becomes engine 3, a new player in state 1.
        assertTrue(player(3).startsWith("player 3 state 1 "));
    }

    @Test
    public void videoViewShowsTheEngineInItsArgsOrUnderItsId() {
        call("create", "{\"engineId\": 1}");
        // A view whose args name engine 1 shows that engine and creates no engine under its own
        // id, 7.
        assertEquals("view nas_native_player/view 7 PlayerView", dart.run("{\"view\": \"nas_native_player/view\", \"id\": 7, \"args\": {\"engineId\": 1}}"));
        assertEquals("player 7 none", player(7));
        // Disposing an older view on the engine leaves the newer view following its mode.
        dart.run("{\"view\": \"nas_native_player/view\", \"id\": 8, \"args\": {\"engineId\": 1}}");
        dart.run("{\"view\": \"nas_native_player/view\", \"id\": 7, \"dispose\": true}");
        call("setVideoGravity", "{\"engineId\": 1, \"mode\": \"fill\"}");
        // Only view 8 remains, and it follows the gravity set after view 7 was disposed.
        assertEquals("view 8 resize 3 player shown", host("views"));
        // A view without args creates an engine under its own id, 5.
        dart.run("{\"view\": \"nas_native_player/view\", \"id\": 5}");
        assertTrue(player(5).startsWith("player 5 state 1 "));
    }

    @Test
    public void overlayPermissionIsReadAndRequested() {
        // The permission starts refused in a fresh test.
        assertEquals("reply " + COMMAND + " isPipPermissionGranted success false", call("isPipPermissionGranted", "null"));
        dart.run("{\"host\": \"overlay\", \"granted\": true}");
        assertEquals("reply " + COMMAND + " isPipPermissionGranted success true", call("isPipPermissionGranted", "null"));
        assertEquals(ok("requestPipPermission"), call("requestPipPermission", "null"));
        // requestPipPermission replies success and opens the system overlay permission screen for
        // the app's own package.
        Intent settings = shadowOf(dart.activity.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.talrobex.ainas", settings.getDataString());
    }

    // Picture in picture and now playing.

    static final String WINDOW = "window 192x108 player, previous, playPause ";

    @Test
    public void pictureInPictureShowsTheEngineOnlyWithThePermission() {
        open("duration=60000;video=1920x1080", "");
        // Without the permission, willStart is still sent, then a failed event with
        // overlay_failed, and the call itself replies success.
        assertEquals(pip(1, "willStart") + "\n" + event("{\"engineId\":1,\"reason\":\"overlay_failed\",\"subtype\":\"failed\",\"type\":\"pip\"}")
                + "\n" + ok("startPictureInPicture"), call("startPictureInPicture", "{\"engineId\": 1}"));
        assertEquals("window none", host("window"));
        overlay(true);
        // With the permission the window opens and reports didStart; while playing, its controls
        // show pause and progress 0/100.
        assertEquals(pip(1, "willStart") + "\n" + pip(1, "didStart") + "\n" + ok("startPictureInPicture"), call("startPictureInPicture", "{\"engineId\": 1}"));
        assertEquals(WINDOW + "pause, next, close, progress 0/100", host("window"));
        // Stopping sends didStop before the reply and removes the window.
        assertEquals(pip(1, "didStop") + "\n" + ok("stopPictureInPicture"), call("stopPictureInPicture", "{\"engineId\": 1}"));
        assertEquals("window none", host("window"));
    }

    @Test
    public void windowButtonsToggleStepOpenTheAppAndClose() {
        overlay(true);
        // The item starts paused at 4000 ms.
        open("duration=60000", ", \"startMs\": 4000, \"play\": false");
        call("startPictureInPicture", "{\"engineId\": 1}");
        // previous steps back 10 s and stops at 0, so 4000 becomes 0; next then steps forward to
        // 10000.
        press("previous");
        assertTrue(player(1).contains(" positionMs 0 "));
        press("next");
        assertTrue(player(1).contains(" positionMs 10000 "));
        // playPause starts playback, so the window's button turns to pause.
        assertTrue(press("playPause").contains("\"playing\":true"));
        assertEquals(WINDOW + "pause, next, close, progress 0/100", host("window"));
        // openApp sends restoreUI and starts MainActivity but keeps the window; only close then
        // sends didStop and removes it.
        assertEquals(pip(1, "restoreUI"), press("openApp"));
        assertEquals("com.talrobex.ainas.MainActivity", shadowOf(dart.activity.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(pip(1, "didStop"), press("close"));
        assertEquals("window none", host("window"));
    }

    @Test
    public void playPauseAfterTheEndRestartsFromZero() {
        overlay(true);
        open("duration=1000", "");
        call("startPictureInPicture", "{\"engineId\": 1}");
        // 1100 ms passes the 1000 ms duration, so the item completes and the window's button shows
        // play.
        dart.run("{\"host\": \"wait\", \"ms\": 1100}");
        assertEquals(WINDOW + "play, next, close, progress 0/100", host("window"));
        // Pressing playPause after the end first sends completed false, then playback restarts at
        // 0.
        assertTrue(press("playPause").startsWith(event("{\"completed\":false,\"engineId\":1,\"type\":\"completed\"}")));
        assertTrue(player(1).contains("state 3 playing true positionMs 0 "));
    }

    @Test
    public void leavingTheAppEntersPictureInPictureOnlyWhilePlayingWithThePermission() {
        overlay(true);
        open("duration=60000", "");
        // Marks engine 1 as the player that leaving the app may move into a window.
        call("setPlayerActive", "{\"engineId\": 1, \"active\": true}");
        // Deactivating another id keeps engine 1 active.
        call("setPlayerActive", "{\"engineId\": 7, \"active\": false}");
        // Active, playing and permitted: leaving opens the window.
        assertEquals(pip(1, "willStart") + "\n" + pip(1, "didStart"), host("leave"));
        call("stopPictureInPicture", "{\"engineId\": 1}");
        call("pause", "{\"engineId\": 1}");
        // While paused, leaving does nothing.
        assertEquals("", host("leave"));
        call("play", "{\"engineId\": 1}");
        overlay(false);
        call("setBackgroundAudioEnabled", "{\"enabled\": true}");
        // Without the permission but with background audio on, leaving neither opens a window nor
        // pauses.
        assertEquals("", host("leave"));
        // A missing backgroundAudioEnabled turns background audio off: leaving pauses.
        call("setPipAutoConfig", "{\"pipEnabled\": true}");
        assertTrue(host("leave").contains("\"playing\":false"));
        // With auto-enter off, the permission counts as missing.
        call("play", "{\"engineId\": 1}");
        overlay(true);
        call("setPipAutoConfig", "{\"pipEnabled\": false}");
        assertTrue(host("leave").contains("\"playing\":false"));
    }

    @Test
    public void externalPlayerWindowRepliesOnceItsSurfaceExists() {
        overlay(true);
        dart.run("{\"listen\": \"" + EVENTS + "\", \"args\": {\"engineId\": 2}}");
        // Appended to each startMpvPip call: a 1280x720 video, a 16:9 aspect.
        String size = ", \"width\": 1280, \"height\": 720}";
        // For the external player only willStart comes back at first; the reply is held until the
        // window's surface exists.
        assertEquals(pip(2, "willStart"), call("startMpvPip", "{\"engineId\": 2" + size));
        String ready = host("surface");
        // didStart and the held reply arrive together with a 192x108 size and a wid that differs
        // between runs, so wid is matched by pattern.
        assertTrue(ready, ready.matches("event " + EVENTS + " success \\{\"engineId\":2,\"height\":108,\"subtype\":\"didStart\",\"type\":\"pip\",\"wid\":-?\\d+,\"width\":192}\n"
                + "reply " + COMMAND + " startMpvPip success \\{\"height\":108,\"wid\":-?\\d+,\"width\":192}"));
        // Starting again while the window is up replies null at once with no events.
        assertEquals("reply " + COMMAND + " startMpvPip success null", call("startMpvPip", "{\"engineId\": 2" + size));
        call("setMpvPipPlaying", "{\"engineId\": 2, \"playing\": false}");
        call("updateMpvPipAspect", "{\"engineId\": 2, \"width\": 720, \"height\": 1280}");
        // The 720x1280 aspect turns the window to 108x192, reported as surfaceResized on the next
        // surface report.
        assertEquals(event("{\"engineId\":2,\"height\":192,\"subtype\":\"surfaceResized\",\"type\":\"pip\",\"width\":108}"), host("surface"));
        call("updateMpvPipProgress", "{\"engineId\": 2, \"positionMs\": 30000, \"durationMs\": 120000}");
        // The window now has a mask over the surface; dismissing it removes mask from the control
        // list.
        assertEquals("window 108x192 surface, mask, previous, playPause play, next, close, progress 30000/120000", host("window"));
        call("mpvPipDismissMask", "{\"engineId\": 2}");
        assertEquals("window 108x192 surface, previous, playPause play, next, close, progress 30000/120000", host("window"));
        // For the external player, buttons become action events rather than player changes:
        // playPause toggles and previous rewinds by 10000 ms.
        assertEquals(event("{\"action\":\"togglePlay\",\"engineId\":2,\"subtype\":\"action\",\"type\":\"pip\"}"), press("playPause"));
        assertEquals(event("{\"action\":\"rewind\",\"deltaMs\":-10000,\"engineId\":2,\"subtype\":\"action\",\"type\":\"pip\"}"), press("previous"));
        // stopMpvPip with engine 9 still stops the window opened for engine 2 and reports byUser
        // false.
        assertEquals(event("{\"byUser\":false,\"engineId\":2,\"subtype\":\"didStop\",\"type\":\"pip\"}") + "\n" + ok("stopMpvPip"),
                call("stopMpvPip", "{\"engineId\": 9}"));
        overlay(false);
        // Without the permission, startMpvPip fails with no_permission and replies null at once.
        assertEquals(event("{\"engineId\":2,\"reason\":\"no_permission\",\"subtype\":\"failed\",\"type\":\"pip\"}") + "\n"
                + "reply " + COMMAND + " startMpvPip success null", call("startMpvPip", "{\"engineId\": 2" + size));
    }

    @Test
    public void leavingWithTheExternalPlayerActive() {
        dart.run("{\"listen\": \"" + EVENTS + "\", \"args\": {\"engineId\": 2}}");
        // Makes engine 2 the active external player, with its video size.
        call("setMpvPipPlayerActive", "{\"engineId\": 2, \"active\": true, \"width\": 1280, \"height\": 720}");
        // Without the permission, leaving asks the external player to pause.
        assertEquals(pip(2, "pauseRequest"), host("leave"));
        overlay(true);
        call("setMpvPipPlaying", "{\"engineId\": 2, \"playing\": false}");
        // Permitted but not playing: leaving does nothing.
        assertEquals("", host("leave"));
        // Leaving playing out counts as playing, so the next leave starts the window.
        call("setMpvPipPlaying", "{\"engineId\": 2}");
        assertEquals(pip(2, "willStart"), host("leave"));
        // didStart follows once the surface exists.
        assertTrue(host("surface").contains("\"subtype\":\"didStart\""));
    }

    @Test
    public void nowPlayingOnAnEngineTakesMetadataAndTheSessionsButtons() {
        open("duration=60000", ", \"play\": false");
        // The poster's byte length, 2048, shows up in the player line as artwork 2048 after the
        // title.
        call("setNowPlayingMetadata", "{\"engineId\": 1, \"title\": \"Movie\", \"posterBytes\": {\"$bytes\": 2048}}");
        assertTrue(player(1).endsWith(" title Movie artwork 2048 resize 0"));
        // Session commands on an engine act on its player directly.
        assertTrue(media("play").contains("\"playing\":true"));
        media("pause");
        // forward jumps 10 s from 0 to 10000 and ignores the positionMs 45000 that media sends.
        assertEquals("session forward result 0", media("forward"));
        assertTrue(player(1).contains(" positionMs 10000 "));
        // Two rewinds go from 10000 to 0 and then stay at 0 instead of going negative.
        media("rewind");
        media("rewind");
        assertTrue(player(1).contains(" positionMs 0 "));
    }

    @Test
    public void externalNowPlayingSessionSendsMediaEventsUntilStopped() {
        dart.run("{\"listen\": \"" + EVENTS + "\", \"args\": {\"engineId\": 2}}");
        // Starts a now playing session owned by engine 2.
        call("mpvMediaStart", "{\"engineId\": 2, \"title\": \"Episode 1\"}");
        call("mpvMediaUpdate", "{\"engineId\": 2, \"positionMs\": 30000, \"durationMs\": 120000, \"playing\": true}");
        // Only the owning engine updates or stops the session.
        call("mpvMediaUpdate", "{\"engineId\": 3, \"positionMs\": 0}");
        call("mpvMediaStop", "{\"engineId\": 3}");
        // Session commands become media events for engine 2 instead of player changes; seek passes
        // on the 45000 that media sends.
        assertEquals(event("{\"action\":\"play\",\"engineId\":2,\"type\":\"media\"}"), media("play"));
        assertEquals(event("{\"action\":\"pause\",\"engineId\":2,\"type\":\"media\"}"), media("pause"));
        assertEquals(event("{\"action\":\"seek\",\"engineId\":2,\"positionMs\":45000,\"type\":\"media\"}"), media("seek"));
        // rewind and forward step 10 s from the last update's 30000, giving 20000 and 40000, which
        // shows that engine 3's update and stop above changed nothing.
        assertEquals("session rewind result 0\n" + event("{\"action\":\"seek\",\"engineId\":2,\"positionMs\":20000,\"type\":\"media\"}"), media("rewind"));
        assertEquals("session forward result 0\n" + event("{\"action\":\"seek\",\"engineId\":2,\"positionMs\":40000,\"type\":\"media\"}"), media("forward"));
        call("mpvMediaStop", "{\"engineId\": 2}");
        // Once stopped, the session refuses further commands.
        assertEquals("session play Session rejected the connection request.", media("play"));
    }

    @Test
    public void disposeWhileAWindowShowsHidesItWithoutDidStop() {
        overlay(true);
        open("duration=60000", "");
        call("startPictureInPicture", "{\"engineId\": 1}");
        // Disposing the engine while its window shows removes the window, and only the dispose
        // reply is printed, no didStop event.
        assertEquals(ok("dispose"), call("dispose", "{\"engineId\": 1}"));
        assertEquals("window none", host("window"));
    }
}
