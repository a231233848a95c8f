// Stand-in for the Flutter engine's DartExecutor. There is no Dart VM here: two in-process
// messengers face each other, the platform's (getBinaryMessenger) and the Dart side's (dartSide,
// which the example uses to play Dart). Every message and reply travels on the main looper, and a
// message takes one reply: a second one throws, as in Flutter.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DartExecutor {
    private final Side platform = new Side();
    private final Side dart = new Side();

    public DartExecutor() {
        platform.peer = dart;
        dart.peer = platform;
    }

    public BinaryMessenger getBinaryMessenger() {
        return platform;
    }

    public BinaryMessenger dartSide() {
        return dart;
    }

    private static final class Side implements BinaryMessenger {
        private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
        private final Handler main = new Handler(Looper.getMainLooper());
        private Side peer;

        @Override
        public void send(String channel, ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            ByteBuffer copy = copy(message);
            main.post(() -> {
                BinaryMessageHandler handler = peer.handlers.get(channel);
                if (handler == null) {
                    if (callback != null) callback.reply(null);
                    return;
                }
                AtomicBoolean replied = new AtomicBoolean();
                handler.onMessage(copy, reply -> {
                    if (replied.getAndSet(true)) throw new IllegalStateException("Reply already submitted");
                    ByteBuffer replyCopy = copy(reply);
                    if (callback != null) main.post(() -> callback.reply(replyCopy));
                });
            });
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) handlers.remove(channel);
            else handlers.put(channel, handler);
        }

        // A buffer that was written and not flipped holds its bytes before its position.
        private static ByteBuffer copy(ByteBuffer buffer) {
            if (buffer == null) return null;
            ByteBuffer source = buffer.duplicate();
            // A buffer whose position is 0 is sent whole here, while Flutter's engine sends only
            // the bytes before the position and would send such a buffer as empty.
            if (source.position() != 0) source.flip();
            ByteBuffer copy = ByteBuffer.allocateDirect(source.remaining()).order(ByteOrder.nativeOrder());
            copy.put(source).flip();
            return copy;
        }
    }
}
