/*
 * Registers one pigeon host method on a BasicMessageChannel with the standard codec and wraps each
 * result or thrown error in a reply list. OrientationApi and ThermalApi call setUp once per method
 * and use unit for methods without a result.
 */
package unnamed;

import app.connect.pigeon.PigeonUtils;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** One pigeon host method on its basic channel, as the generated setUp code registers it. */
final class PigeonChannel {
    private PigeonChannel() {
    }

    /**
     * Answers each message with a one-element list holding the method's result, or with
     * PigeonUtils' error list when it throws; a null method removes the handler. A non-empty suffix
     * is appended to the name as "." + suffix.
     */
    static void setUp(BinaryMessenger messenger, String name, String suffix, Callable<Object> method) {
        // The channel is built even for removal, since clearing a handler needs the same channel
        // name.
        BasicMessageChannel<Object> channel = new BasicMessageChannel<>(messenger,
                suffix.isEmpty() ? name : name + "." + suffix, StandardMessageCodec.INSTANCE);
        if (method == null) {
            channel.setMessageHandler(null);
            return;
        }
        channel.setMessageHandler((message, reply) -> {
            List<Object> wrapped = new ArrayList<>();
            try {
                // A null result still replies [null], so every message gets exactly one list as
                // its reply.
                wrapped.add(method.call());
            } catch (Throwable exception) {
                // Catching Throwable turns even Errors into an error reply instead of leaving the
                // message unanswered.
                wrapped = PigeonUtils.wrapError(exception);
            }
            reply.reply(wrapped);
        });
    }

    /** A method without a result, which answers with null. */
    static Callable<Object> unit(Runnable method) {
        return () -> {
            method.run();
            return null;
        };
    }
}
