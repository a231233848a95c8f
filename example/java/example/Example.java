/*
 * Runs as a single JUnit test under RobolectricTestRunner, started either from main or from a test
 * runner. One Dart instance lives across all actions, so listeners, views, media and network state
 * carry from one line to the next.
 */
package example;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * Starts MainActivity under Robolectric and plays the Dart side from the calls file named by
 * -Dcalls, one JSON action a line; without it, a short built-in list runs.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Asks for some device details over the method channel, shows a toast, then prints what the
     * screen shows.
     */
    static final List<String> BUILT_IN = Arrays.asList(
            "{\"channel\": \"nas.channel01\", \"method\": \"getChannel\"}",
            "{\"channel\": \"nas.channel01\", \"method\": \"getCpuId\"}",
            "{\"channel\": \"nas.channel01\", \"method\": \"getRamSize\"}",
            "{\"channel\": \"nas.channel01\", \"method\": \"showToast\", \"args\": {\"text\": \"hello\"}}",
            "{\"host\": \"screen\"}");

    public static void main(String[] args) {
        // Runs the test class directly, prints each failure's trace, and exits 0 on success and 1
        // otherwise.
        Result result = new JUnitCore().run(Example.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls", "");
        // An empty or unset property picks the built-in list; blank lines in the file are skipped,
        // and each result is echoed to standard out.
        List<String> actions = calls.isEmpty() ? BUILT_IN : Files.readAllLines(Paths.get(calls));
        Dart dart = Dart.start(true);
        for (String action : actions) {
            if (!action.isBlank()) dart.run(action);
        }
    }
}
