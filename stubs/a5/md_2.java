// Stand-in for media3's SessionToken under a scrambled name: the session service to connect to.
package a5;

import android.content.ComponentName;
import android.content.Context;

public final class md_2 {
    public final ComponentName component;

    public md_2(Context context, ComponentName component) {
        this.component = component;
    }
}
