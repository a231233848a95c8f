// Flutter's MethodCall under a scrambled name: the field a is the method, a(key) an argument.
package vl;

import io.flutter.plugin.common.MethodCall;

public final class i_2 {
    public final String a;
    private final MethodCall call;

    i_2(MethodCall call) {
        this.call = call;
        this.a = call.method;
    }

    public Object a(String key) {
        return call.argument(key);
    }
}
