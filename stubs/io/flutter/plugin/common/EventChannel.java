// Stand-in for Flutter's EventChannel: "listen" and "cancel" calls from the Dart side reach the
// stream handler; the sink sends events as envelopes until the stream is cancelled.
package io.flutter.plugin.common;

import android.util.Log;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final StandardMethodCodec codec = StandardMethodCodec.INSTANCE;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        final Sink[] active = new Sink[1];
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = codec.decodeMethodCall(message);
            try {
                if ("listen".equals(call.method)) {
                    if (active[0] != null) {
                        active[0].closed = true;
                        handler.onCancel(null);
                    }
                    active[0] = new Sink();
                    // If onListen throws, the new sink stays active here, so a later "cancel"
                    // still reaches onCancel; Flutter's channel drops the sink when onListen
                    // fails.
                    handler.onListen(call.arguments, active[0]);
                    reply.reply(codec.encodeSuccessEnvelope(null));
                } else if ("cancel".equals(call.method)) {
                    if (active[0] == null) {
                        reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
                        return;
                    }
                    active[0].closed = true;
                    active[0] = null;
                    handler.onCancel(call.arguments);
                    reply.reply(codec.encodeSuccessEnvelope(null));
                } else {
                    reply.reply(null);
                }
            } catch (RuntimeException e) {
                Log.e("EventChannel#" + name, "Failed to " + call.method + " event stream", e);
                reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        });
    }

    private final class Sink implements EventSink {
        boolean closed;

        @Override
        public void success(Object event) {
            if (!closed) messenger.send(name, codec.encodeSuccessEnvelope(event));
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            if (!closed) messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    /**
     * Flutter's sink also has endOfStream, which this stub lacks.
     */
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }
}
