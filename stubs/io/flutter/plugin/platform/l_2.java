// Flutter's PlatformViewFactory under a scrambled name: a is create.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

public abstract class l_2 extends PlatformViewFactory {
    public l_2(MessageCodec<Object> createArgsCodec) {
        super(createArgsCodec);
    }

    public abstract k_2 a(Context context, int viewId, Object args);

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        return a(context, viewId, args);
    }
}
