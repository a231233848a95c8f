// Flutter's StandardMessageCodec under a scrambled name: a_5 is its instance.
package vl;

import io.flutter.plugin.common.StandardMessageCodec;

public final class r_2 {
    public static final StandardMessageCodec a_5 = StandardMessageCodec.INSTANCE;

    private r_2() {
    }
}
