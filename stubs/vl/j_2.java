// Flutter's MethodChannel under a scrambled name: a thin class over the Flutter stand-in's
// MethodChannel. e sets the handler; c_2 is the handler, d_2 the result (a success, b error,
// c not implemented).
package vl;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public final class j_2 {
    private final MethodChannel channel;

    public j_2(BinaryMessenger messenger, String name) {
        channel = new MethodChannel(messenger, name);
    }

    public void e(c_2 handler) {
        channel.setMethodCallHandler(handler == null ? null : (call, result) -> handler.onMethodCall(new i_2(call), new d_2() {
            @Override
            public void a(Object value) {
                result.success(value);
            }

            @Override
            public void b(String code, String message, Object details) {
                result.error(code, message, details);
            }

            @Override
            public void c() {
                result.notImplemented();
            }
        }));
    }

    public interface c_2 {
        void onMethodCall(i_2 call, d_2 result);
    }

    public interface d_2 {
        void a(Object value);

        void b(String code, String message, Object details);

        void c();
    }
}
