// Stand-in for media3's SessionToken: the session service to connect to.
package androidx.media3.session;

import android.content.ComponentName;
import android.content.Context;

public final class SessionToken {
    public final ComponentName component;

    /**
     * The context is ignored, where media3 uses it to look the service up and rejects a component
     * it cannot find.
     */
    public SessionToken(Context context, ComponentName component) {
        this.component = component;
    }
}
