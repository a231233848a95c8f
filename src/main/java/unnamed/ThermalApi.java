/*
 * Declares five thermal listener host methods and registers them all in one call under the same
 * name prefix and suffix.
 */
package unnamed;

import io.flutter.plugin.common.BinaryMessenger;

/** The thermal listener's pigeon host API: one basic channel per method. */
public interface ThermalApi {
    long getThermalLevel();

    void pause();

    void resume();

    void start();

    void stop();

    Companion Companion = new Companion();

    final class Companion {
        private static final String PREFIX = "dev.flutter.pigeon.thermal_listener.ThermalApi.";

        /**
         * Registers api's methods on the messenger, or removes them when api is null. Bit 4 of
         * mask stands for the default suffix, an empty one.
         */
        public static void setUp$default(Companion companion, BinaryMessenger messenger, ThermalApi api,
                String suffix, int mask, Object marker) {
            // Worked out once, so all five channels share one suffix; suffix x gives names such as
            // the pause channel followed by .x.
            String channelSuffix = (mask & 4) != 0 ? "" : suffix;
            // The long level is boxed into the reply list.
            PigeonChannel.setUp(messenger, PREFIX + "getThermalLevel", channelSuffix,
                    api == null ? null : api::getThermalLevel);
            // unit makes each void method reply [null] once it returns.
            PigeonChannel.setUp(messenger, PREFIX + "pause", channelSuffix, api == null ? null : PigeonChannel.unit(api::pause));
            PigeonChannel.setUp(messenger, PREFIX + "resume", channelSuffix, api == null ? null : PigeonChannel.unit(api::resume));
            PigeonChannel.setUp(messenger, PREFIX + "start", channelSuffix, api == null ? null : PigeonChannel.unit(api::start));
            PigeonChannel.setUp(messenger, PREFIX + "stop", channelSuffix, api == null ? null : PigeonChannel.unit(api::stop));
        }
    }
}
