/*
 * Robolectric tests for the app's own method channel: each test calls a method through call and
 * checks the printed reply, the window, the screen or a shadowed system service. Host commands
 * such as disk and install set up the device state that a method then reads. Some methods answer
 * from a background thread, so their replies appear only on later runs of the helper, and
 * awaitReplies gathers them by sending wait commands until enough lines have come.
 */
package app.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import example.Dart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

import java.security.Permission;
import java.util.Arrays;
import java.util.stream.Collectors;

/** The app's own channel, nas.channel01, through MainActivity and the engine's messenger. */
@RunWith(RobolectricTestRunner.class)
public class NasPluginTest {
    /**
     * A new helper per test, since JUnit builds a new instance for every test method.
     */
    private final Dart dart = Dart.start(false);

    private String call(String method, String args) {
        // args is raw JSON; an empty result means the method sent no reply during this run.
        return dart.run("{\"channel\": \"nas.channel01\", \"method\": \"" + method + "\", \"args\": " + args + "}");
    }

    /** The replies that background work sends back, as they come, after those already printed. */
    private String awaitReplies(int count, String... printed) {
        // Replies the calls already printed count toward count; empty strings from calls that had
        // not answered yet are dropped.
        String lines = Arrays.stream(printed).filter(line -> !line.isEmpty()).collect(Collectors.joining("\n"));
        // Polls in 25 ms steps for at most 200 rounds, about 5 s, stopping as soon as count lines
        // are gathered.
        for (int i = 0; i < 200 && (lines.isEmpty() || lines.split("\n").length < count); i++) {
            String more = dart.run("{\"host\": \"wait\", \"ms\": 25}");
            // Newline-joined, so the result holds one reply per line whichever run printed it.
            if (!more.isEmpty()) lines = lines.isEmpty() ? more : lines + "\n" + more;
        }
        return lines;
    }

    private static String reply(String method, String value) {
        return "reply nas.channel01 " + method + " success " + value;
    }

    @Test
    public void appStartsWithItsChannel() {
        assertEquals(reply("getChannel", "\"official\""), call("getChannel", "null"));
    }

    @Test
    public void navigationBarTurnsTransparentKeepingFlagsAndSendsNoReply() {
        Window window = dart.activity.get().getWindow();
        // A flag set beforehand, to check that the call keeps it.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        assertEquals("", call("navigationBar", "null"));
        assertEquals(Color.TRANSPARENT, window.getNavigationBarColor());
        // The expected value is the earlier LOW_PROFILE plus three layout flags.
        int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        assertEquals(flags, window.getDecorView().getSystemUiVisibility());
    }

    @Test
    public void exitEndsTheProcessWithoutAReply() {
        // An array so the anonymous class can record the status; -1 would show that exit was never
        // attempted.
        int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        // checkExit records the code and throws so the test JVM keeps running; checkPermission
        // does nothing, so every other check, including restoring the manager, passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            call("exit", "null");
        } finally {
            // Restored even if the call throws, so later tests run without this manager.
            System.setSecurityManager(previous);
        }
        // The process is ended with status 0.
        assertEquals(0, status[0]);
    }

    @Test
    public void deviceFactsAnswer() {
        assertTrue(call("getRamSize", "null").matches(reply("getRamSize", "\\d+")));
        // The CPU id must start with a digit and the root path must be absolute.
        assertTrue(call("getCpuId", "null").matches(reply("getCpuId", "\"\\d+.*\"")));
        assertTrue(call("getRootPath", "null").matches(reply("getRootPath", "\"/.+\"")));
    }

    @Test
    public void showToastWithAndWithoutImage() {
        assertEquals(reply("showToast", "true"), call("showToast", "{\"text\": \"Saved\"}"));
        assertEquals("screen toast \"Saved\" icon gone dialog none", dart.run("{\"host\": \"screen\"}"));
        // A found image shows as a 24x24 icon, a missing one as an empty icon that is still shown;
        // with no image the icon is gone.
        call("showToast", "{\"text\": \"Copied\", \"image\": \"assets/images/ok.png\"}");
        assertEquals("screen toast \"Copied\" icon shown 24x24 dialog none", dart.run("{\"host\": \"screen\"}"));
        call("showToast", "{\"text\": \"Moved\", \"image\": \"assets/images/missing.png\"}");
        assertEquals("screen toast \"Moved\" icon shown empty dialog none", dart.run("{\"host\": \"screen\"}"));
    }

    @Test
    public void loadingDialogShowsThenDismisses() {
        assertEquals(reply("showLoadingDialog", "true"), call("showLoadingDialog", "{\"text\": \"Loading\", \"cancel\": false}"));
        assertEquals("screen toast none dialog showing", dart.run("{\"host\": \"screen\"}"));
        assertEquals(reply("dismissLoadingDialog", "true"), call("dismissLoadingDialog", "null"));
        assertEquals("screen toast none dialog none", dart.run("{\"host\": \"screen\"}"));
    }

    @Test
    public void storageFiguresArriveAfterTheBackgroundQuery() {
        // 262144 blocks give 1073741824 bytes, so a block is 4096 bytes, and 65536 free blocks
        // give 268435456.
        dart.run("{\"host\": \"disk\", \"blocks\": 262144, \"freeBlocks\": 65536}");
        // Both calls run first and may print nothing; the two replies can come in either order,
        // hence contains.
        String replies = awaitReplies(2, call("getTotalStorageData", "null"), call("getFreeStorageData", "null"));
        assertTrue(replies, replies.contains(reply("getTotalStorageData", "1073741824")));
        assertTrue(replies, replies.contains(reply("getFreeStorageData", "268435456")));
    }

    @Test
    public void romSizeIsInMegabytes() {
        // 786432 blocks of 4096 bytes are 3221225472 bytes, which is 3072 at 1048576 bytes per
        // megabyte.
        dart.run("{\"host\": \"disk\", \"blocks\": 786432, \"freeBlocks\": 1000}");
        assertEquals(reply("getRomSize", "3072"), call("getRomSize", "null"));
    }

    @Test
    public void isInstalledAppLooksUpThePackage() {
        dart.run("{\"host\": \"install\", \"package\": \"com.example.player\"}");
        assertEquals(reply("isInstalledApp", "true"), call("isInstalledApp", "\"com.example.player\""));
        assertEquals(reply("isInstalledApp", "false"), call("isInstalledApp", "\"com.example.missing\""));
        // An empty package name is reported as not installed.
        assertEquals(reply("isInstalledApp", "false"), call("isInstalledApp", "\"\""));
    }

    @Test
    public void isRunningInZYTCNAnswersFromTheBackground() {
        call("isRunningInZYTCN", "null");
        // The call itself prints nothing; the reply comes only while waiting.
        assertEquals(reply("isRunningInZYTCN", "false"), awaitReplies(1));
    }

    @Test
    public void systemHttpProxyUnsetAndSet() {
        // With the properties unset both fields are null; once set, the port comes back as a
        // string.
        assertEquals(reply("getSystemHttpProxy", "{\"host\":null,\"port\":null}"), call("getSystemHttpProxy", "null"));
        System.setProperty("http.proxyHost", "proxy.lan");
        System.setProperty("http.proxyPort", "3128");
        try {
            assertEquals(reply("getSystemHttpProxy", "{\"host\":\"proxy.lan\",\"port\":\"3128\"}"), call("getSystemHttpProxy", "null"));
        } finally {
            // Cleared afterwards since system properties are shared by every test in the JVM.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void forcePauseOthersSendsThePauseKey() {
        assertEquals(reply("forcePauseOthers", "true"), call("forcePauseOthers", "null"));
        ShadowAudioManager audio = shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.media.AudioManager.class));
        // The pause key is the second dispatched media key event, at index 1.
        assertEquals(KeyEvent.KEYCODE_MEDIA_PAUSE, audio.getDispatchedMediaKeyEvents().get(1).getKeyCode());
    }

    @Test
    public void splashLoadFinishAndCrashAnswerTrue() {
        assertEquals(reply("splashLoadFinish", "true"), call("splashLoadFinish", "null"));
        assertEquals(reply("crash", "true"), call("crash", "null"));
    }
}
