/*
 * True only when video is enabled and there are video groups but none is supported.
 */
package app.mediasession;

public abstract class FallbackPolicy {
    public static final boolean shouldFallback(boolean videoEnabled, int videoGroups, int supportedVideoTracks) {
        return videoEnabled && videoGroups > 0 && supportedVideoTracks == 0;
    }
}
