/*
 * Implements the player service as a blocking Thrift client. Each method writes one CALL message
 * carrying its arguments struct to the output protocol, flushes it, then reads exactly one reply
 * from the input protocol. All calls share the single sequenceId counter, which is bumped before
 * sending and compared with the reply's seqid. A reply is judged in a fixed order: a server
 * EXCEPTION message, then a sequence mismatch, then the per-call result struct, whose value or
 * declared error decides the outcome. Every failure, checked ones included, leaves through
 * rethrow, so the interface methods need no throws clause.
 */
package media.player.rpc;

import callback.StatusCallback;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;

/**
 * Calls run strictly one at a time per instance: each one takes the next message read from
 * inputProtocol as its own reply, so two calls must not overlap on the same client.
 */
public class PlayerClient implements TServiceClient, PlayerService {
    /**
     * Factory used by Thrift client pooling; it only builds clients and does not open or check the
     * protocols it is given.
     */
    public static class ClientFactory implements TServiceClientFactory {
        @Override
        public PlayerClient getClient(TProtocol prot) {
            // Single-protocol form: the same protocol object carries both the requests and the
            // replies.
            return new PlayerClient(prot, prot);
        }

        @Override
        public PlayerClient getClient(TProtocol inputProtocol, TProtocol outputProtocol) {
            return new PlayerClient(inputProtocol, outputProtocol);
        }
    }

    /**
     * Stores the protocols as given; nothing is read or written until a service method runs, so
     * the transports must be open by then.
     */
    public PlayerClient(TProtocol inputProtocol, TProtocol outputProtocol) {
        this.inputProtocol = inputProtocol;
        this.outputProtocol = outputProtocol;
    }

    @Override
    public TProtocol getInputProtocol() {
        return this.inputProtocol;
    }

    @Override
    public TProtocol getOutputProtocol() {
        return this.outputProtocol;
    }

    /**
     * Template for every call below: send, flush, read the header, check for a server exception,
     * check the sequence, decode the result, then throw any declared error. Returns normally only
     * when the result struct carries no exception.
     */
    @Override
    public void setPositionUpdateInterval(long frequency_ms) {
        try {
            // Bumps the shared counter before use, so a fresh client sends 1, then 2, and so on.
            // An int overflow wraps to a negative value, which still works because the reply check
            // is plain equality.
            int sequenceId = ++this.sequenceId;
            // The server dispatches on this method name, so it has to match the server-side name
            // exactly.
            outputProtocol.writeMessageBegin(new TMessage("setPositionUpdateInterval", TMessageType.CALL, sequenceId));
            SetPositionUpdateIntervalArgs args = new SetPositionUpdateIntervalArgs(frequency_ms);
            args.write(outputProtocol);
            outputProtocol.writeMessageEnd();
            // Without this flush a buffered transport could keep holding the request while the
            // read below blocks waiting for a reply that never comes.
            outputProtocol.getTransport().flush();

            // Blocks until the reply header arrives; the header's type and seqid drive the checks
            // that follow.
            TMessage msg = this.inputProtocol.readMessageBegin();
            // EXCEPTION marks a failure at the server's framework level, such as an unknown
            // method. Its body is a TApplicationException, not the result struct.
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.readFrom(inputProtocol);
                // Consumes the rest of the message so the input stream is left at the start of the
                // next reply.
                inputProtocol.readMessageEnd();
                throw x;
            }
            // Compares with the field, which still holds the id just sent. For example, sending 7
            // and getting 6 back means the reply belongs to another call, and this throws before
            // the body is read.
            if (msg.seqid != this.sequenceId) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID,
                        "setPositionUpdateInterval failed: out of sequence response");
            }
            // The result is read before readMessageEnd so the whole reply body is consumed.
            SetPositionUpdateIntervalResult result = new SetPositionUpdateIntervalResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();

            // A non-null exception means the server reported a declared failure; it is thrown
            // as-is, not wrapped.
            if (result.exception != null) {
                throw result.exception;
            }
        } catch (Throwable thrown) {
            // Funnels everything through rethrow, including the TApplicationExceptions above and
            // checked TExceptions from I/O. The throw keyword only satisfies the compiler, since
            // rethrow never returns normally.
            throw rethrow(thrown);
        }
    }

    /**
     * Same sequence as setPositionUpdateInterval but with a boolean result, so whether a value
     * arrived has to be checked separately.
     */
    @Override
    public boolean isMute() {
        try {
            int sequenceId = ++this.sequenceId;
            outputProtocol.writeMessageBegin(new TMessage("isMute", TMessageType.CALL, sequenceId));
            IsMuteArgs args = new IsMuteArgs();
            args.write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = this.inputProtocol.readMessageBegin();
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.readFrom(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequenceId) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID,
                        "isMute failed: out of sequence response");
            }
            IsMuteResult result = new IsMuteResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();

            // success is a primitive, so false alone cannot mean the value was not sent. The flag
            // at index 0 of the isset bitfield decides whether a value arrived, and it is checked
            // before the declared error.
            if (IsMuteResult.getIssetBitfield(result)[0]) {
                return result.success;
            }
            if (result.ue != null) {
                throw result.ue;
            }
            // Reached when the reply carried neither a value nor the ue error; this is reported as
            // MISSING_RESULT.
            throw new TApplicationException(
                    TApplicationException.MISSING_RESULT,
                    "isMute failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Void call: only the result's exception field is inspected, and the volume is sent unchanged
     * with no range check on this side.
     */
    @Override
    public void setVolume(double volume) {
        try {
            int sequenceId = ++this.sequenceId;
            outputProtocol.writeMessageBegin(new TMessage("setVolume", TMessageType.CALL, sequenceId));
            SetVolumeArgs args = new SetVolumeArgs(volume);
            args.write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = this.inputProtocol.readMessageBegin();
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.readFrom(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequenceId) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID,
                        "setVolume failed: out of sequence response");
            }
            SetVolumeResult result = new SetVolumeResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();

            if (result.exception != null) {
                throw result.exception;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Void call following the same pattern; a reply with no exception field set counts as success.
     */
    @Override
    public void setPlayerStyle(String style) {
        try {
            int sequenceId = ++this.sequenceId;
            outputProtocol.writeMessageBegin(new TMessage("setPlayerStyle", TMessageType.CALL, sequenceId));
            SetPlayerStyleArgs args = new SetPlayerStyleArgs(style);
            args.write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = this.inputProtocol.readMessageBegin();
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.readFrom(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequenceId) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID,
                        "setPlayerStyle failed: out of sequence response");
            }
            SetPlayerStyleResult result = new SetPlayerStyleResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();

            if (result.exception != null) {
                throw result.exception;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Boolean query where a returned false is a real answer, distinct from the MISSING_RESULT case
     * in which no value was set at all.
     */
    @Override
    public boolean isMimeTypeSupported(String mimeType) {
        try {
            int sequenceId = ++this.sequenceId;
            outputProtocol.writeMessageBegin(new TMessage("isMimeTypeSupported", TMessageType.CALL, sequenceId));
            IsMimeTypeSupportedArgs args = new IsMimeTypeSupportedArgs(mimeType);
            args.write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = this.inputProtocol.readMessageBegin();
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.readFrom(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequenceId) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID,
                        "isMimeTypeSupported failed: out of sequence response");
            }
            IsMimeTypeSupportedResult result = new IsMimeTypeSupportedResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();

            // Same isset check as isMute; here the declared error lives in the field named
            // exception.
            if (IsMimeTypeSupportedResult.getIssetBitfield(result)[0]) {
                return result.success;
            }
            if (result.exception != null) {
                throw result.exception;
            }
            throw new TApplicationException(
                    TApplicationException.MISSING_RESULT,
                    "isMimeTypeSupported failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Void call. Its args struct leaves out the command field when command is null (see
     * SendCommandArgs.write), so the server then receives an empty argument struct.
     */
    @Override
    public void sendCommand(String command) {
        try {
            int sequenceId = ++this.sequenceId;
            outputProtocol.writeMessageBegin(new TMessage("sendCommand", TMessageType.CALL, sequenceId));
            SendCommandArgs args = new SendCommandArgs(command);
            args.write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = this.inputProtocol.readMessageBegin();
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.readFrom(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequenceId) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID,
                        "sendCommand failed: out of sequence response");
            }
            SendCommandResult result = new SendCommandResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();

            // SendCommandResult reads wire field 1 into error; a non-null value means the server
            // reported a failure for this command.
            if (result.error != null) {
                throw result.error;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Object-valued query, so a non-null success is itself the presence test and no isset flag is
     * needed.
     */
    @Override
    public SimplePlayerStatus getStatus() {
        try {
            int sequenceId = ++this.sequenceId;
            outputProtocol.writeMessageBegin(new TMessage("getStatus", TMessageType.CALL, sequenceId));
            GetStatusArgs args = new GetStatusArgs();
            args.write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = this.inputProtocol.readMessageBegin();
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.readFrom(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequenceId) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getStatus failed: out of sequence response");
            }
            GetStatusResult result = new GetStatusResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();

            // Checked before the exception, so a reply carrying both a status and an error returns
            // the status.
            if (result.success != null) {
                return result.success;
            }
            if (result.exception != null) {
                throw result.exception;
            }
            throw new TApplicationException(TApplicationException.MISSING_RESULT,
                    "getStatus failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same shape as getStatus: a non-null success is returned, otherwise the declared exception is
     * thrown, otherwise MISSING_RESULT.
     */
    @Override
    public SimplePlayerMediaInfo getMediaInfo() {
        try {
            int sequenceId = ++this.sequenceId;
            outputProtocol.writeMessageBegin(new TMessage("getMediaInfo", TMessageType.CALL, sequenceId));
            GetMediaInfoArgs args = new GetMediaInfoArgs();
            args.write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = this.inputProtocol.readMessageBegin();
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.readFrom(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequenceId) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID,
                        "getMediaInfo failed: out of sequence response");
            }
            GetMediaInfoResult result = new GetMediaInfoResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();

            if (result.success != null) {
                return result.success;
            }
            if (result.exception != null) {
                throw result.exception;
            }
            throw new TApplicationException(TApplicationException.MISSING_RESULT,
                    "getMediaInfo failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends the callback as the argument. The reply is decoded and discarded, and no
     * declared-error field is examined, so only transport errors, server EXCEPTION messages and
     * sequence mismatches reach the caller.
     */
    @Override
    public void removeStatusCallback(StatusCallback callback) {
        try {
            int sequenceId = ++this.sequenceId;
            // send
            outputProtocol.writeMessageBegin(new TMessage("removeStatusCallback", TMessageType.CALL, sequenceId));
            RemoveStatusCallbackArgs args = new RemoveStatusCallbackArgs(callback);
            args.write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = this.inputProtocol.readMessageBegin();
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.readFrom(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequenceId) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID,
                        "removeStatusCallback failed: out of sequence response");
            }
            // Reading the result still matters because it consumes the reply body, so the next
            // call starts reading at a fresh message.
            RemoveStatusCallbackResult result = new RemoveStatusCallbackResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The mode and the millisecond position travel together in one args struct; neither is checked
     * on this side.
     */
    @Override
    public void seek(SeekMode mode, long position_millis) {
        try {
            int sequenceId = ++this.sequenceId;
            outputProtocol.writeMessageBegin(new TMessage("seek", TMessageType.CALL, sequenceId));
            SeekArgs args = new SeekArgs(mode, position_millis);
            args.write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = this.inputProtocol.readMessageBegin();
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.readFrom(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequenceId) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID,
                        "seek failed: out of sequence response");
            }
            SeekResult result = new SeekResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();

            // SeekResult maps wire field 1 to error, and a non-null error is thrown unchanged.
            if (result.error != null) {
                throw result.error;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Long-valued query that uses the isset flag like isMute, so a duration of 0 is a valid
     * returned value and not a sign that the value is missing.
     */
    @Override
    public long getDuration() {
        try {
            int sequenceId = ++this.sequenceId;
            outputProtocol.writeMessageBegin(new TMessage("getDuration", TMessageType.CALL, sequenceId));
            GetDurationArgs args = new GetDurationArgs();
            args.write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = this.inputProtocol.readMessageBegin();
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.readFrom(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequenceId) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID,
                        "getDuration failed: out of sequence response");
            }
            GetDurationResult result = new GetDurationResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();

            if (GetDurationResult.getIssetBitfield(result)[0]) {
                return result.success;
            }
            if (result.ue != null) {
                throw result.ue;
            }
            throw new TApplicationException(TApplicationException.MISSING_RESULT,
                    "getDuration failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same as getDuration, except that the declared error field is named exception.
     */
    @Override
    public long getPosition() {
        try {
            int sequenceId = ++this.sequenceId;
            outputProtocol.writeMessageBegin(new TMessage("getPosition", TMessageType.CALL, sequenceId));
            GetPositionArgs args = new GetPositionArgs();
            args.write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = this.inputProtocol.readMessageBegin();
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.readFrom(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequenceId) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID,
                        "getPosition failed: out of sequence response");
            }
            GetPositionResult result = new GetPositionResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();

            if (GetPositionResult.getIssetBitfield(result)[0]) {
                return result.success;
            }
            if (result.exception != null) {
                throw result.exception;
            }
            throw new TApplicationException(TApplicationException.MISSING_RESULT,
                    "getPosition failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Void call: the boolean is the only argument, and only the ue field of the result is checked.
     */
    @Override
    public void setMute(boolean mute) {
        try {
            int sequenceId = ++this.sequenceId;
            outputProtocol.writeMessageBegin(new TMessage("setMute", TMessageType.CALL, sequenceId));
            SetMuteArgs args = new SetMuteArgs(mute);
            args.write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = this.inputProtocol.readMessageBegin();
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.readFrom(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequenceId) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID,
                        "setMute failed: out of sequence response");
            }
            SetMuteResult result = new SetMuteResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();

            if (result.ue != null) {
                throw result.ue;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Double-valued query; the isset flag separates a real 0.0 from a reply that carried no value.
     */
    @Override
    public double getVolume() {
        try {
            int sequenceId = ++this.sequenceId;
            outputProtocol.writeMessageBegin(new TMessage("getVolume", TMessageType.CALL, sequenceId));
            GetVolumeArgs args = new GetVolumeArgs();
            args.write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = this.inputProtocol.readMessageBegin();
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.readFrom(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequenceId) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID,
                        "getVolume failed: out of sequence response");
            }
            GetVolumeResult result = new GetVolumeResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();

            if (GetVolumeResult.getIssetBitfield(result)[0]) {
                return result.success;
            }
            if (result.exception != null) {
                throw result.exception;
            }
            throw new TApplicationException(TApplicationException.MISSING_RESULT,
                    "getVolume failed: unknown result");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Mirror of removeStatusCallback: the reply is consumed, but no declared-error field is
     * checked.
     */
    @Override
    public void addStatusCallback(StatusCallback callback) {
        try {
            int sequenceId = ++this.sequenceId;
            // send
            outputProtocol.writeMessageBegin(new TMessage("addStatusCallback", TMessageType.CALL, sequenceId));
            AddStatusCallbackArgs args = new AddStatusCallbackArgs(callback);
            args.write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = this.inputProtocol.readMessageBegin();
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.readFrom(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequenceId) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID,
                        "addStatusCallback failed: out of sequence response");
            }
            AddStatusCallbackResult result = new AddStatusCallbackResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Void control call; a non-null exception field in StopResult is thrown to the caller.
     */
    @Override
    public void stop() {
        try {
            int sequenceId = ++this.sequenceId;
            outputProtocol.writeMessageBegin(new TMessage("stop", TMessageType.CALL, sequenceId));
            StopArgs args = new StopArgs();
            args.write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = this.inputProtocol.readMessageBegin();
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.readFrom(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequenceId) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID,
                        "stop failed: out of sequence response");
            }
            StopResult result = new StopResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();

            if (result.exception != null) {
                throw result.exception;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Void control call that checks the ue field of PauseResult.
     */
    @Override
    public void pause() {
        try {
            int sequenceId = ++this.sequenceId;
            outputProtocol.writeMessageBegin(new TMessage("pause", TMessageType.CALL, sequenceId));
            PauseArgs args = new PauseArgs();
            args.write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = this.inputProtocol.readMessageBegin();
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.readFrom(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequenceId) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID,
                        "pause failed: out of sequence response");
            }
            PauseResult result = new PauseResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();

            if (result.ue != null) {
                throw result.ue;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same pattern as pause, checking the ue field of PlayResult.
     */
    @Override
    public void play() {
        try {
            int sequenceId = ++this.sequenceId;
            outputProtocol.writeMessageBegin(new TMessage("play", TMessageType.CALL, sequenceId));
            PlayArgs args = new PlayArgs();
            args.write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = this.inputProtocol.readMessageBegin();
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.readFrom(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequenceId) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID,
                        "play failed: out of sequence response");
            }
            PlayResult result = new PlayResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();

            if (result.ue != null) {
                throw result.ue;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends all five values in one args struct in the order given; the flags and the mode pass
     * through untouched.
     */
    @Override
    public void setMediaSource(String source,
            String metaData,
            boolean autoPlay, boolean playInBackground, String mode) {
        try {
            int sequenceId = ++this.sequenceId;
            outputProtocol.writeMessageBegin(new TMessage("setMediaSource", TMessageType.CALL, sequenceId));
            SetMediaSourceArgs args = new SetMediaSourceArgs(source, metaData, autoPlay, playInBackground, mode);
            args.write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = this.inputProtocol.readMessageBegin();
            if (msg.type == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.readFrom(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != this.sequenceId) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID,
                        "setMediaSource failed: out of sequence response");
            }
            SetMediaSourceResult result = new SetMediaSourceResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();

            if (result.ue != null) {
                throw result.ue;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it throws no ClassCastException and the
        // original throwable propagates unchanged, whether checked or not. The RuntimeException
        // return type lets callers write throw rethrow(...) so the compiler sees that the method
        // ends there.
        throw (T) thrown;
    }

    /**
     * Public and mutable: replacing either protocol between calls sends later traffic over the new
     * one.
     */
    public TProtocol inputProtocol = null;
    public TProtocol outputProtocol = null;
    /**
     * Shared by every method; holds the id of the most recent request, or 0 before the first call.
     */
    public int sequenceId = 0;
}
