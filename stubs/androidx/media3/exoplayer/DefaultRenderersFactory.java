// Stand-in for media3's DefaultRenderersFactory: setExtensionRendererMode,
// setEnableDecoderFallback.
package androidx.media3.exoplayer;

import android.content.Context;

/**
 * Only records both settings; unlike media3's factory, it builds no renderers.
 */
public final class DefaultRenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    public final Context context;
    public int extensionRendererMode;
    public boolean decoderFallback;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }

    public DefaultRenderersFactory setExtensionRendererMode(int mode) {
        extensionRendererMode = mode;
        return this;
    }

    public DefaultRenderersFactory setEnableDecoderFallback(boolean enabled) {
        decoderFallback = enabled;
        return this;
    }
}
