// Stand-in for media3's SessionCommand: the custom action and its extras.
package androidx.media3.session;

import android.os.Bundle;

/**
 * No equals, so commands compare by identity; media3's compare by command code and custom action.
 */
public final class SessionCommand {
    public final String customAction;
    public final Bundle customExtras;

    public SessionCommand(String action, Bundle extras) {
        customAction = action;
        customExtras = extras;
    }
}
