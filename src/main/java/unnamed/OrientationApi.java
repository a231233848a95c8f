/*
 * Declares the single host method that the orientation detector answers and registers it on one
 * pigeon channel through PigeonChannel.
 */
package unnamed;

import io.flutter.plugin.common.BinaryMessenger;

/** The orientation detector's pigeon host API. */
public interface OrientationApi {
    boolean isAutoRotateEnabled();

    Companion companion = new Companion();

    final class Companion {
        /**
         * Registers api on the messenger, or removes it when api is null. Bit 4 of mask stands for
         * the default suffix, an empty one.
         */
        public static void setUp(Companion companion, BinaryMessenger messenger, OrientationApi api,
                String suffix, int mask, Object marker) {
            // With suffix x and mask 0, the channel is the method name followed by .x; when mask
            // has 4 set, the bare name is used whatever the suffix holds.
            PigeonChannel.setUp(messenger, "dev.flutter.pigeon.orientation_detector.OrientationApi.isAutoRotateEnabled",
                    (mask & 4) != 0 ? "" : suffix, api == null ? null : api::isAutoRotateEnabled);
        }
    }
}
