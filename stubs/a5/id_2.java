// Stand-in for media3's SessionCommand under a scrambled name: b is the custom action.
package a5;

import android.os.Bundle;

public final class id_2 {
    public final String b;
    public final Bundle customExtras;

    public id_2(String action, Bundle extras) {
        b = action;
        customExtras = extras;
    }
}
