// Flutter's EventChannel under a scrambled name: a thin class over the Flutter stand-in's
// EventChannel. d sets the stream handler d_2 (h on listen, z on cancel); b_2 is the sink
// (a success, b error).
package vl;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

public final class c_2 {
    private final EventChannel channel;

    public c_2(BinaryMessenger messenger, String name) {
        channel = new EventChannel(messenger, name);
    }

    public void d(d_2 handler) {
        channel.setStreamHandler(handler == null ? null : new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                handler.h(arguments, new b_2() {
                    @Override
                    public void a(Object event) {
                        events.success(event);
                    }

                    @Override
                    public void b(String code, String message, Object details) {
                        events.error(code, message, details);
                    }
                });
            }

            @Override
            public void onCancel(Object arguments) {
                handler.z(arguments);
            }
        });
    }

    public interface d_2 {
        void h(Object arguments, b_2 events);

        void z(Object arguments);
    }

    public interface b_2 {
        void a(Object event);

        void b(String code, String message, Object details);
    }
}
