/*
 * Serves one incoming RPC per process() call by matching the message name against a fixed set of
 * player operations. For each match it reads the Args struct, finishes the input message, calls
 * the PlayerService method, and writes the Result struct as a REPLY carrying the caller's sequence
 * id. A SimplePlayerException travels inside the Result. Any other Throwable becomes an EXCEPTION
 * message and a false return, except in the two status-callback branches, which catch nothing.
 * Unknown names and TProtocolException failures also produce EXCEPTION messages. The handler is
 * the only state kept between calls.
 */
package media.player.rpc;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TTransport;

/**
 * Reads one call from the input protocol, dispatches it to the player handler
 * and writes the reply to the output protocol.
 */
public class MediaPlayerProcessor implements TProcessor {
  /**
   * Read as this.handler on every dispatch, so replacing it takes effect on the next call to
   * process().
   */
  public PlayerService handler;

  /**
   * The handler is stored as given. A null handler fails only at dispatch, where the
   * NullPointerException becomes an internal-error reply in the branches that catch Throwable.
   */
  public MediaPlayerProcessor(PlayerService handler) {
    this.handler = handler;
  }

  @Override
  public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
    TMessage msg = iprot.readMessageBegin();
    // msg is read by iprot.readMessageBegin() outside the try, so if that call throws, process()
    // throws without writing any reply.
    int seqid = msg.seqid;

    try {
      // Assigned on every branch that falls through to the single transport.flush() call below.
      // Early-return paths call oprot.getTransport().flush() themselves.
      TTransport transport;
      // Names are compared exactly with equals, in a fixed chain; a name that matches no branch,
      // including one differing only in case, reaches the final else.
      if (msg.name.equals("getVolume")) {
        GetVolumeArgs args = new GetVolumeArgs();
        // args.read must consume the whole arguments struct; if decoding fails with
        // TProtocolException, the outer catch answers with a protocol error.
        args.read(iprot);
        // Arguments are read and iprot.readMessageEnd() is called before the handler runs, so input
        // handling is already finished if the handler fails.
        iprot.readMessageEnd();
        GetVolumeResult result = new GetVolumeResult();
        try {
          // success is assigned before the flag is raised. If getVolume throws, neither happens,
          // and the result carries only the exception.
          result.success = handler.getVolume();
          GetVolumeResult.getIssetBitfield(result)[0] = true;
        } catch (SimplePlayerException ex) {
          // A declared player failure is not an RPC failure: it is stored in the result and sent
          // as a normal REPLY, so process() still returns true.
          result.exception = ex;
        } catch (Throwable t) {
          // Any other Throwable drops the result, sends TApplicationException code 6 under type 3
          // and makes process() return false.
          TApplicationException x = new TApplicationException(TApplicationException.INTERNAL_ERROR, "Internal error processing getVolume");
          // The error message keeps the method name and seqid, so the client attributes the
          // failure to this call and not to another in flight.
          oprot.writeMessageBegin(new TMessage("getVolume", TMessageType.EXCEPTION, seqid));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
          return false;
        }

        // The REPLY header is written only after the handler returns, so a handler failure never
        // leaves a half-written reply ahead of the EXCEPTION message.
        oprot.writeMessageBegin(new TMessage("getVolume", TMessageType.REPLY, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        transport = oprot.getTransport();
      } else if (msg.name.equals("setVolume")) {
        SetVolumeArgs args = new SetVolumeArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        SetVolumeResult result = new SetVolumeResult();

        try {
          // setVolume returns nothing, so its result can carry only an exception and no isset flag
          // is involved.
          this.handler.setVolume(args.volume);
        } catch (SimplePlayerException ex) {
          result.exception = ex;
        } catch (Throwable t) {
          TApplicationException x = new TApplicationException(TApplicationException.INTERNAL_ERROR, "Internal error processing setVolume");
          oprot.writeMessageBegin(new TMessage("setVolume", TMessageType.EXCEPTION, seqid));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
          return false;
        }

        oprot.writeMessageBegin(new TMessage("setVolume", TMessageType.REPLY, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        transport = oprot.getTransport();
      } else if (msg.name.equals("isMute")) {
        IsMuteArgs args = new IsMuteArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        IsMuteResult result = new IsMuteResult();

        try {
          // The same two-step pattern as getVolume: the value first, then the presence flag, both
          // skipped if isMute throws.
          result.success = this.handler.isMute();
          IsMuteResult.getIssetBitfield(result)[0] = true;
        } catch (SimplePlayerException ex) {
          // This result names its exception field ue, not exception, so each branch must use the
          // field name of its own result class.
          result.ue = ex;
        } catch (Throwable t) {
          TApplicationException x = new TApplicationException(TApplicationException.INTERNAL_ERROR, "Internal error processing isMute");
          oprot.writeMessageBegin(new TMessage("isMute", TMessageType.EXCEPTION, seqid));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
          return false;
        }

        oprot.writeMessageBegin(new TMessage("isMute", TMessageType.REPLY, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        transport = oprot.getTransport();
      } else if (msg.name.equals("setMute")) {
        SetMuteArgs args = new SetMuteArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        SetMuteResult result = new SetMuteResult();

        try {
          // If the request omitted field 1, args.mute is false, because SetMuteArgs.read leaves
          // the default and this call does not check the args' isset flag.
          this.handler.setMute(args.mute);
        } catch (SimplePlayerException ex) {
          result.ue = ex;
        } catch (Throwable t) {
          TApplicationException x = new TApplicationException(TApplicationException.INTERNAL_ERROR, "Internal error processing setMute");
          oprot.writeMessageBegin(new TMessage("setMute", TMessageType.EXCEPTION, seqid));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
          return false;
        }

        oprot.writeMessageBegin(new TMessage("setMute", TMessageType.REPLY, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        transport = oprot.getTransport();
      } else if (msg.name.equals("getPosition")) {
        GetPositionArgs args = new GetPositionArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetPositionResult result = new GetPositionResult();

        try {
          result.success = this.handler.getPosition();
          GetPositionResult.getIssetBitfield(result)[0] = true;
        } catch (SimplePlayerException ex) {
          result.exception = ex;
        } catch (Throwable t) {
          TApplicationException x = new TApplicationException(TApplicationException.INTERNAL_ERROR, "Internal error processing getPosition");
          oprot.writeMessageBegin(new TMessage("getPosition", TMessageType.EXCEPTION, seqid));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
          return false;
        }

        oprot.writeMessageBegin(new TMessage("getPosition", TMessageType.REPLY, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        transport = oprot.getTransport();
      } else if (msg.name.equals("getDuration")) {
        GetDurationArgs args = new GetDurationArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetDurationResult result = new GetDurationResult();

        try {
          // GetDurationResult.write emits field 0 only when the flag raised on the next line is
          // true. Without that flag, a successful call would send an empty result.
          result.success = this.handler.getDuration();
          GetDurationResult.getIssetBitfield(result)[0] = true;
        } catch (SimplePlayerException ex) {
          result.ue = ex;
        } catch (Throwable t) {
          TApplicationException x = new TApplicationException(TApplicationException.INTERNAL_ERROR, "Internal error processing getDuration");
          oprot.writeMessageBegin(new TMessage("getDuration", TMessageType.EXCEPTION, seqid));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
          return false;
        }

        oprot.writeMessageBegin(new TMessage("getDuration", TMessageType.REPLY, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        transport = oprot.getTransport();
      } else if (msg.name.equals("getStatus")) {
        GetStatusArgs args = new GetStatusArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetStatusResult result = new GetStatusResult();

        try {
          // getStatus raises no isset flag here, unlike the getters that go through
          // getIssetBitfield.
          result.success = this.handler.getStatus();
        } catch (SimplePlayerException ex) {
          result.exception = ex;
        } catch (Throwable t) {
          TApplicationException x = new TApplicationException(TApplicationException.INTERNAL_ERROR, "Internal error processing getStatus");
          oprot.writeMessageBegin(new TMessage("getStatus", TMessageType.EXCEPTION, seqid));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
          return false;
        }

        oprot.writeMessageBegin(new TMessage("getStatus", TMessageType.REPLY, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        transport = oprot.getTransport();
      } else if (msg.name.equals("isMimeTypeSupported")) {
        IsMimeTypeSupportedArgs args = new IsMimeTypeSupportedArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        IsMimeTypeSupportedResult result = new IsMimeTypeSupportedResult();

        try {
          // args.mimeType is forwarded exactly as it was read; this class does no validation of
          // it.
          result.success = this.handler.isMimeTypeSupported(args.mimeType);
          IsMimeTypeSupportedResult.getIssetBitfield(result)[0] = true;
        } catch (SimplePlayerException ex) {
          result.exception = ex;
        } catch (Throwable t) {
          TApplicationException x = new TApplicationException(TApplicationException.INTERNAL_ERROR, "Internal error processing isMimeTypeSupported");
          oprot.writeMessageBegin(new TMessage("isMimeTypeSupported", TMessageType.EXCEPTION, seqid));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
          return false;
        }

        oprot.writeMessageBegin(new TMessage("isMimeTypeSupported", TMessageType.REPLY, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        transport = oprot.getTransport();
      } else if (msg.name.equals("pause")) {
        PauseArgs args = new PauseArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        PauseResult result = new PauseResult();

        try {
          // The three playback controls (pause, play and stop) take no arguments, so their args
          // structs only consume the empty input struct.
          this.handler.pause();
        } catch (SimplePlayerException ex) {
          result.ue = ex;
        } catch (Throwable t) {
          TApplicationException x = new TApplicationException(TApplicationException.INTERNAL_ERROR, "Internal error processing pause");
          oprot.writeMessageBegin(new TMessage("pause", TMessageType.EXCEPTION, seqid));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
          return false;
        }

        oprot.writeMessageBegin(new TMessage("pause", TMessageType.REPLY, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        transport = oprot.getTransport();
      } else if (msg.name.equals("play")) {
        PlayArgs args = new PlayArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        PlayResult result = new PlayResult();

        try {
          this.handler.play();
        } catch (SimplePlayerException ex) {
          result.ue = ex;
        } catch (Throwable t) {
          TApplicationException x = new TApplicationException(TApplicationException.INTERNAL_ERROR, "Internal error processing play");
          oprot.writeMessageBegin(new TMessage("play", TMessageType.EXCEPTION, seqid));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
          return false;
        }

        oprot.writeMessageBegin(new TMessage("play", TMessageType.REPLY, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        transport = oprot.getTransport();
      } else if (msg.name.equals("stop")) {
        StopArgs args = new StopArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        StopResult result = new StopResult();

        try {
          this.handler.stop();
        } catch (SimplePlayerException ex) {
          result.exception = ex;
        } catch (Throwable t) {
          TApplicationException x = new TApplicationException(TApplicationException.INTERNAL_ERROR, "Internal error processing stop");
          oprot.writeMessageBegin(new TMessage("stop", TMessageType.EXCEPTION, seqid));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
          return false;
        }

        oprot.writeMessageBegin(new TMessage("stop", TMessageType.REPLY, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        transport = oprot.getTransport();
      } else if (msg.name.equals("seek")) {
        SeekArgs args = new SeekArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        SeekResult result = new SeekResult();

        try {
          // Both arguments are passed through unchanged; this class checks neither the mode nor
          // the millisecond position.
          this.handler.seek(args.seekMode, args.positionMilliseconds);
        } catch (SimplePlayerException ex) {
          // The seek and sendCommand results name their exception field error, so the assignment
          // differs from the other branches.
          result.error = ex;
        } catch (Throwable t) {
          TApplicationException x = new TApplicationException(TApplicationException.INTERNAL_ERROR, "Internal error processing seek");
          oprot.writeMessageBegin(new TMessage("seek", TMessageType.EXCEPTION, seqid));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
          return false;
        }

        oprot.writeMessageBegin(new TMessage("seek", TMessageType.REPLY, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        transport = oprot.getTransport();
      } else if (msg.name.equals("setMediaSource")) {
        SetMediaSourceArgs args = new SetMediaSourceArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        SetMediaSourceResult result = new SetMediaSourceResult();

        try {
          // Strings missing from the request arrive as null and booleans as false, because
          // SetMediaSourceArgs.read assigns only the fields present on the wire and this call
          // ignores their isset flags.
          this.handler.setMediaSource(args.source, args.metadataJson, args.autoPlay, args.playInBg, args.info);
        } catch (SimplePlayerException ex) {
          result.ue = ex;
        } catch (Throwable t) {
          TApplicationException x = new TApplicationException(TApplicationException.INTERNAL_ERROR, "Internal error processing setMediaSource");
          oprot.writeMessageBegin(new TMessage("setMediaSource", TMessageType.EXCEPTION, seqid));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
          return false;
        }

        oprot.writeMessageBegin(new TMessage("setMediaSource", TMessageType.REPLY, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        transport = oprot.getTransport();
      } else if (msg.name.equals("setPlayerStyle")) {
        SetPlayerStyleArgs args = new SetPlayerStyleArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        SetPlayerStyleResult result = new SetPlayerStyleResult();

        try {
          // styleJson is forwarded as a raw string; it is not parsed here.
          this.handler.setPlayerStyle(args.styleJson);
        } catch (SimplePlayerException ex) {
          result.exception = ex;
        } catch (Throwable t) {
          TApplicationException x = new TApplicationException(TApplicationException.INTERNAL_ERROR, "Internal error processing setPlayerStyle");
          oprot.writeMessageBegin(new TMessage("setPlayerStyle", TMessageType.EXCEPTION, seqid));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
          return false;
        }

        oprot.writeMessageBegin(new TMessage("setPlayerStyle", TMessageType.REPLY, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        transport = oprot.getTransport();
      } else if (msg.name.equals("addStatusCallback")) {
        AddStatusCallbackArgs args = new AddStatusCallbackArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        AddStatusCallbackResult result = new AddStatusCallbackResult();
        // Unlike the other branches, this call has no try, so a handler exception is not turned
        // into a reply and leaves process(). Only TProtocolException is caught below.
        this.handler.addStatusCallback(args.cb);
        oprot.writeMessageBegin(new TMessage("addStatusCallback", TMessageType.REPLY, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        // When the handler returns normally, this branch reaches the shared flush just like the
        // guarded ones.
        transport = oprot.getTransport();
      } else if (msg.name.equals("removeStatusCallback")) {
        RemoveStatusCallbackArgs args = new RemoveStatusCallbackArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        RemoveStatusCallbackResult result = new RemoveStatusCallbackResult();
        // As in addStatusCallback, no try surrounds this call, so a handler exception leaves
        // process() before any reply header is written.
        this.handler.removeStatusCallback(args.callback);
        oprot.writeMessageBegin(new TMessage("removeStatusCallback", TMessageType.REPLY, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        transport = oprot.getTransport();
      } else if (msg.name.equals("setPositionUpdateInterval")) {
        SetPositionUpdateIntervalArgs args = new SetPositionUpdateIntervalArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        SetPositionUpdateIntervalResult result = new SetPositionUpdateIntervalResult();

        try {
          // freqMs is forwarded as read, with no bounds check here; a zero or negative value
          // reaches the handler unchanged.
          this.handler.setPositionUpdateInterval(args.freqMs);
        } catch (SimplePlayerException ex) {
          result.exception = ex;
        } catch (Throwable t) {
          TApplicationException x = new TApplicationException(TApplicationException.INTERNAL_ERROR, "Internal error processing setPositionUpdateInterval");
          oprot.writeMessageBegin(new TMessage("setPositionUpdateInterval", TMessageType.EXCEPTION, seqid));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
          return false;
        }

        oprot.writeMessageBegin(new TMessage("setPositionUpdateInterval", TMessageType.REPLY, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        transport = oprot.getTransport();
      } else if (msg.name.equals("sendCommand")) {
        SendCommandArgs args = new SendCommandArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        SendCommandResult result = new SendCommandResult();

        try {
          // The command is passed straight through to the handler; any failure it declares comes
          // back in result.error.
          this.handler.sendCommand(args.command);
        } catch (SimplePlayerException ex) {
          result.error = ex;
        } catch (Throwable t) {
          TApplicationException x = new TApplicationException(TApplicationException.INTERNAL_ERROR, "Internal error processing sendCommand");
          oprot.writeMessageBegin(new TMessage("sendCommand", TMessageType.EXCEPTION, seqid));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
          return false;
        }

        oprot.writeMessageBegin(new TMessage("sendCommand", TMessageType.REPLY, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        transport = oprot.getTransport();
      } else if (msg.name.equals("getMediaInfo")) {
        GetMediaInfoArgs args = new GetMediaInfoArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetMediaInfoResult result = new GetMediaInfoResult();

        try {
          // As in getStatus, no isset flag is raised, so the result is written from success as
          // assigned.
          result.success = this.handler.getMediaInfo();
        } catch (SimplePlayerException ex) {
          result.exception = ex;
        } catch (Throwable t) {
          TApplicationException x = new TApplicationException(TApplicationException.INTERNAL_ERROR, "Internal error processing getMediaInfo");
          oprot.writeMessageBegin(new TMessage("getMediaInfo", TMessageType.EXCEPTION, seqid));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
          return false;
        }

        oprot.writeMessageBegin(new TMessage("getMediaInfo", TMessageType.REPLY, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        transport = oprot.getTransport();
      } else {
        // Unknown method: skip the arguments struct and answer with an error
        TProtocolUtil.skip(iprot, TType.STRUCT);
        // Closing the input message here keeps the input side consistent before the error is
        // written, just as in the known-method branches.
        iprot.readMessageEnd();
        // Code 1 is used for unknown names. Unlike the other error replies, this path returns true
        // and uses the shared transport.flush() below. msg.seqid equals seqid.
        TApplicationException x = new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'");
        oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
        x.write(oprot);
        oprot.writeMessageEnd();
        transport = oprot.getTransport();
      }

      // The single flush sends whatever the branch buffered on oprot's transport, whether a REPLY
      // or the unknown-method message.
      transport.flush();
      // true means the exchange completed at the protocol level, even when the reply carries a
      // declared SimplePlayerException.
      return true;
    } catch (TProtocolException e) {
      // Closes the input message before the error reply goes out, so the input side is finished
      // when the client receives the answer.
      iprot.readMessageEnd();
      // The exception's own message becomes the error text, and PROTOCOL_ERROR marks the failure
      // as a protocol failure rather than a handler failure.
      TApplicationException x = new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage());
      // msg.name is echoed even for a request whose arguments failed to decode, because the header
      // was parsed before the try.
      oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, seqid));
      x.write(oprot);
      oprot.writeMessageEnd();
      oprot.getTransport().flush();
      return false;
    }
  }
}
