/*
 * Host side of the thumbnail API. setUp binds one channel per method under a shared prefix plus an
 * optional suffix, takes each argument by position from the message list, and calls the
 * implementation. Whatever the call returns or throws goes back through answer. requestThumbnail
 * replies only when the implementation invokes its callback, while the other three answer before
 * their handler returns; a null api clears all four handlers.
 */
package app.api;

import app.connect.pigeon.PigeonUtils;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Pigeon-style host API of local_thumb: each method answers the Dart side's ThumbnailApi on its
 * own channel. Replies are a one-element list on success, or [code, message, details].
 */
public interface ThumbnailApi {
    /**
     * The single Companion through which setUp and setUp$default are reached.
     */
    Companion Companion = new Companion();

    /**
     * Answered when the callback is called. The callback gets the Result as Kotlin passes it
     * unboxed: the map, the failure that ResultKt.createFailure made, or null for a cancel.
     */
    void requestThumbnail(String assetId, long requestId, long width, long height, boolean isVideo, Function1<? super Result<Map<String, Object>>, Unit> callback);

    void cancelRequest(long requestId);

    Map<String, Long> getStatsMap();

    void resetStats();

    final class Companion {
        /** Bit 4 of the mask leaves the suffix at its default, none. */
        public static void setUp$default(Companion companion, BinaryMessenger messenger, ThumbnailApi api, String suffix, int mask, Object marker) {
            // Other mask bits and the marker are ignored.
            companion.setUp(messenger, api, (mask & 4) != 0 ? "" : suffix);
        }

        /** Registers api's handlers, or with a null api removes them. */
        public void setUp(BinaryMessenger messenger, ThumbnailApi api, String suffix) {
            // Suffix "a" gives channel names ending in requestThumbnail.a; an empty suffix adds no
            // dot.
            String separated = suffix.isEmpty() ? "" : "." + suffix;
            handle(messenger, "requestThumbnail" + separated, api == null ? null : (message, reply) -> {
                // Positional arguments: asset id, request id, width, height and isVideo. Numbers
                // are read through Number because the codec may decode them as Integer or Long.
                List<Object> args = (List<Object>) message;
                // Takes Object: what comes is the Result's unboxed value, which is no Result.
                Function1<Object, Unit> callback = value -> {
                    answer(reply, () -> {
                        // Throws when the value is a failure, so answer replies with the wrapped
                        // error; a map, or null for a cancel, becomes the single result.
                        ResultKt.throwOnFailure(value);
                        return value;
                    });
                    return Unit.INSTANCE;
                };
                api.requestThumbnail((String) args.get(0), ((Number) args.get(1)).longValue(), ((Number) args.get(2)).longValue(),
                        ((Number) args.get(3)).longValue(), (Boolean) args.get(4), callback);
            });
            handle(messenger, "cancelRequest" + separated, api == null ? null : (message, reply) ->
                    answer(reply, () -> {
                        api.cancelRequest(((Number) ((List<Object>) message).get(0)).longValue());
                        return null;
                    }));
            handle(messenger, "getStatsMap" + separated, api == null ? null : (message, reply) -> answer(reply, api::getStatsMap));
            handle(messenger, "resetStats" + separated, api == null ? null : (message, reply) ->
                    answer(reply, () -> {
                        api.resetStats();
                        return null;
                    }));
        }

        /**
         * Every channel shares the same prefix, and a null handler unregisters that channel.
         */
        private static void handle(BinaryMessenger messenger, String method, BasicMessageChannel.MessageHandler<Object> handler) {
            new BasicMessageChannel<>(messenger, "dev.flutter.pigeon.local_thumb.ThumbnailApi." + method, StandardMessageCodec.INSTANCE)
                    .setMessageHandler(handler);
        }

        /**
         * A success always replies with a one-element list, even [null] when there is no result;
         * any Throwable goes through PigeonUtils.wrapError, and reply is called exactly once.
         */
        private static void answer(BasicMessageChannel.Reply<Object> reply, Callable<Object> call) {
            List<Object> wrapped;
            try {
                wrapped = Collections.singletonList(call.call());
            } catch (Throwable e) {
                wrapped = PigeonUtils.wrapError(e);
            }
            reply.reply(wrapped);
        }
    }
}
