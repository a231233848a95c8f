// Stand-in for media3's DefaultRenderersFactory under a scrambled name: l sets the extension
// renderer mode, k the decoder fallback.
package x2;

import android.content.Context;

public final class n_2 {
    public final Context context;
    public int extensionRendererMode;
    public boolean decoderFallback;

    public n_2(Context context) {
        this.context = context;
    }

    public n_2 l(int mode) {
        extensionRendererMode = mode;
        return this;
    }

    public n_2 k(boolean enabled) {
        decoderFallback = enabled;
        return this;
    }
}
