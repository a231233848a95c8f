package media.player.rpc;

import io.c_2;
import jo.i_2;
import jo.j_2;
import jo.l_2;
import lo.e_2;

/**
 * Reads one call from the input protocol, dispatches it to the player handler
 * and writes the reply to the output protocol.
 */
public class MediaPlayerProcessor implements io.i_2 {
  /**
   * Every recognised call goes to this handler. It is not null-checked here.
   */
  public PlayerService handler;

  public MediaPlayerProcessor(PlayerService handler) {
    this.handler = handler;
  }

  /**
   * Handles exactly one call. Returns true after a normal reply or an invalid-method reply, and
   * false after a code-6 or code-7 error reply. Every reply carries the request's seqid.
   */
  @Override
  public boolean a(i_2 iprot, i_2 oprot) throws io.h_2 {
    jo.h_2 msg = iprot.o();
    // msg is read by iprot.o() outside the try, so if that call throws, a() throws without writing
    // any reply.
    int seqid = msg.c;

    try {
      // Assigned on every branch that falls through to the single transport.c() call below.
      // Early-return paths call oprot.a().c() themselves.
      e_2 transport;
      // Names are matched with exact, case-sensitive String.equals. A new method needs its own
      // branch with an Args and Result pair.
      if (msg.a.equals("getVolume")) {
        GetVolumeArgs args = new GetVolumeArgs();
        args.read(iprot);
        // Arguments are read and iprot.p() is called before the handler runs, so input handling is
        // already finished if the handler fails.
        iprot.p();
        GetVolumeResult result = new GetVolumeResult();
        try {
          result.success = handler.getVolume();
          // This flag is what makes write() send success. Without it, a successful call would
          // reply with an empty struct (see GetDurationResult.write).
          GetVolumeResult.getIsset(result)[0] = true;
        } catch (SimplePlayerException ex) {
          // A declared SimplePlayerException does not count as a call failure. It is stored in the
          // result and sent in a normal type-2 reply.
          result.exception = ex;
        } catch (Throwable t) {
          // Any other Throwable drops the result, sends c_2 code 6 under type 3 and makes a()
          // return false.
          c_2 x = new c_2(6, "Internal error processing getVolume");
          oprot.H(new jo.h_2("getVolume", (byte)3, seqid));
          x.b(oprot);
          oprot.I();
          oprot.a().c();
          return false;
        }

        oprot.H(new jo.h_2("getVolume", (byte)2, seqid));
        result.write(oprot);
        oprot.I();
        transport = oprot.a();
      } else if (msg.a.equals("setVolume")) {
        SetVolumeArgs args = new SetVolumeArgs();
        args.read(iprot);
        iprot.p();
        SetVolumeResult result = new SetVolumeResult();

        try {
          this.handler.setVolume(args.volume);
        } catch (SimplePlayerException ex) {
          result.exception = ex;
        } catch (Throwable t) {
          c_2 x = new c_2(6, "Internal error processing setVolume");
          oprot.H(new jo.h_2("setVolume", (byte)3, seqid));
          x.b(oprot);
          oprot.I();
          oprot.a().c();
          return false;
        }

        oprot.H(new jo.h_2("setVolume", (byte)2, seqid));
        result.write(oprot);
        oprot.I();
        transport = oprot.a();
      } else if (msg.a.equals("isMute")) {
        IsMuteArgs args = new IsMuteArgs();
        args.read(iprot);
        iprot.p();
        IsMuteResult result = new IsMuteResult();

        try {
          result.success = this.handler.isMute();
          IsMuteResult.getIsset(result)[0] = true;
        } catch (SimplePlayerException ex) {
          result.ue = ex;
        } catch (Throwable t) {
          c_2 x = new c_2(6, "Internal error processing isMute");
          oprot.H(new jo.h_2("isMute", (byte)3, seqid));
          x.b(oprot);
          oprot.I();
          oprot.a().c();
          return false;
        }

        oprot.H(new jo.h_2("isMute", (byte)2, seqid));
        result.write(oprot);
        oprot.I();
        transport = oprot.a();
      } else if (msg.a.equals("setMute")) {
        SetMuteArgs args = new SetMuteArgs();
        args.read(iprot);
        iprot.p();
        SetMuteResult result = new SetMuteResult();

        try {
          this.handler.setMute(args.mute);
        } catch (SimplePlayerException ex) {
          result.ue = ex;
        } catch (Throwable t) {
          c_2 x = new c_2(6, "Internal error processing setMute");
          oprot.H(new jo.h_2("setMute", (byte)3, seqid));
          x.b(oprot);
          oprot.I();
          oprot.a().c();
          return false;
        }

        oprot.H(new jo.h_2("setMute", (byte)2, seqid));
        result.write(oprot);
        oprot.I();
        transport = oprot.a();
      } else if (msg.a.equals("getPosition")) {
        GetPositionArgs args = new GetPositionArgs();
        args.read(iprot);
        iprot.p();
        GetPositionResult result = new GetPositionResult();

        try {
          // This result stores its value in 'position', not 'success'.
          result.position = this.handler.getPosition();
          GetPositionResult.getIsset(result)[0] = true;
        } catch (SimplePlayerException ex) {
          result.exception = ex;
        } catch (Throwable t) {
          c_2 x = new c_2(6, "Internal error processing getPosition");
          oprot.H(new jo.h_2("getPosition", (byte)3, seqid));
          x.b(oprot);
          oprot.I();
          oprot.a().c();
          return false;
        }

        oprot.H(new jo.h_2("getPosition", (byte)2, seqid));
        result.write(oprot);
        oprot.I();
        transport = oprot.a();
      } else if (msg.a.equals("getDuration")) {
        GetDurationArgs args = new GetDurationArgs();
        args.read(iprot);
        iprot.p();
        GetDurationResult result = new GetDurationResult();

        try {
          result.success = this.handler.getDuration();
          GetDurationResult.getIsset(result)[0] = true;
        } catch (SimplePlayerException ex) {
          result.ue = ex;
        } catch (Throwable t) {
          c_2 x = new c_2(6, "Internal error processing getDuration");
          oprot.H(new jo.h_2("getDuration", (byte)3, seqid));
          x.b(oprot);
          oprot.I();
          oprot.a().c();
          return false;
        }

        oprot.H(new jo.h_2("getDuration", (byte)2, seqid));
        result.write(oprot);
        oprot.I();
        transport = oprot.a();
      } else if (msg.a.equals("getStatus")) {
        GetStatusArgs args = new GetStatusArgs();
        args.read(iprot);
        iprot.p();
        GetStatusResult result = new GetStatusResult();

        try {
          // No isset flag is set here, unlike the primitive-valued results.
          result.success = this.handler.getStatus();
        } catch (SimplePlayerException ex) {
          result.exception = ex;
        } catch (Throwable t) {
          c_2 x = new c_2(6, "Internal error processing getStatus");
          oprot.H(new jo.h_2("getStatus", (byte)3, seqid));
          x.b(oprot);
          oprot.I();
          oprot.a().c();
          return false;
        }

        oprot.H(new jo.h_2("getStatus", (byte)2, seqid));
        result.write(oprot);
        oprot.I();
        transport = oprot.a();
      } else if (msg.a.equals("isMimeTypeSupported")) {
        IsMimeTypeSupportedArgs args = new IsMimeTypeSupportedArgs();
        args.read(iprot);
        iprot.p();
        IsMimeTypeSupportedResult result = new IsMimeTypeSupportedResult();

        try {
          result.success = this.handler.isMimeTypeSupported(args.mimeType);
          IsMimeTypeSupportedResult.getIsset(result)[0] = true;
        } catch (SimplePlayerException ex) {
          result.exception = ex;
        } catch (Throwable t) {
          c_2 x = new c_2(6, "Internal error processing isMimeTypeSupported");
          oprot.H(new jo.h_2("isMimeTypeSupported", (byte)3, seqid));
          x.b(oprot);
          oprot.I();
          oprot.a().c();
          return false;
        }

        oprot.H(new jo.h_2("isMimeTypeSupported", (byte)2, seqid));
        result.write(oprot);
        oprot.I();
        transport = oprot.a();
      } else if (msg.a.equals("pause")) {
        PauseArgs args = new PauseArgs();
        args.read(iprot);
        iprot.p();
        PauseResult result = new PauseResult();

        try {
          this.handler.pause();
        } catch (SimplePlayerException ex) {
          result.ue = ex;
        } catch (Throwable t) {
          c_2 x = new c_2(6, "Internal error processing pause");
          oprot.H(new jo.h_2("pause", (byte)3, seqid));
          x.b(oprot);
          oprot.I();
          oprot.a().c();
          return false;
        }

        oprot.H(new jo.h_2("pause", (byte)2, seqid));
        result.write(oprot);
        oprot.I();
        transport = oprot.a();
      } else if (msg.a.equals("play")) {
        PlayArgs args = new PlayArgs();
        args.read(iprot);
        iprot.p();
        PlayResult result = new PlayResult();

        try {
          this.handler.play();
        } catch (SimplePlayerException ex) {
          result.ue = ex;
        } catch (Throwable t) {
          c_2 x = new c_2(6, "Internal error processing play");
          oprot.H(new jo.h_2("play", (byte)3, seqid));
          x.b(oprot);
          oprot.I();
          oprot.a().c();
          return false;
        }

        oprot.H(new jo.h_2("play", (byte)2, seqid));
        result.write(oprot);
        oprot.I();
        transport = oprot.a();
      } else if (msg.a.equals("stop")) {
        StopArgs args = new StopArgs();
        args.read(iprot);
        iprot.p();
        StopResult result = new StopResult();

        try {
          this.handler.stop();
        } catch (SimplePlayerException ex) {
          result.exception = ex;
        } catch (Throwable t) {
          c_2 x = new c_2(6, "Internal error processing stop");
          oprot.H(new jo.h_2("stop", (byte)3, seqid));
          x.b(oprot);
          oprot.I();
          oprot.a().c();
          return false;
        }

        oprot.H(new jo.h_2("stop", (byte)2, seqid));
        result.write(oprot);
        oprot.I();
        transport = oprot.a();
      } else if (msg.a.equals("seek")) {
        SeekArgs args = new SeekArgs();
        args.read(iprot);
        iprot.p();
        SeekResult result = new SeekResult();

        try {
          this.handler.seek(args.seekMode, args.positionMilliseconds);
        } catch (SimplePlayerException ex) {
          result.error = ex;
        } catch (Throwable t) {
          c_2 x = new c_2(6, "Internal error processing seek");
          oprot.H(new jo.h_2("seek", (byte)3, seqid));
          x.b(oprot);
          oprot.I();
          oprot.a().c();
          return false;
        }

        oprot.H(new jo.h_2("seek", (byte)2, seqid));
        result.write(oprot);
        oprot.I();
        transport = oprot.a();
      } else if (msg.a.equals("setMediaSource")) {
        SetMediaSourceArgs args = new SetMediaSourceArgs();
        args.read(iprot);
        iprot.p();
        SetMediaSourceResult result = new SetMediaSourceResult();

        try {
          this.handler.setMediaSource(args.source, args.metadataJson, args.autoPlay, args.playInBg, args.info);
        } catch (SimplePlayerException ex) {
          result.ue = ex;
        } catch (Throwable t) {
          c_2 x = new c_2(6, "Internal error processing setMediaSource");
          oprot.H(new jo.h_2("setMediaSource", (byte)3, seqid));
          x.b(oprot);
          oprot.I();
          oprot.a().c();
          return false;
        }

        oprot.H(new jo.h_2("setMediaSource", (byte)2, seqid));
        result.write(oprot);
        oprot.I();
        transport = oprot.a();
      } else if (msg.a.equals("setPlayerStyle")) {
        SetPlayerStyleArgs args = new SetPlayerStyleArgs();
        args.read(iprot);
        iprot.p();
        SetPlayerStyleResult result = new SetPlayerStyleResult();

        try {
          this.handler.setPlayerStyle(args.styleJson);
        } catch (SimplePlayerException ex) {
          result.exception = ex;
        } catch (Throwable t) {
          c_2 x = new c_2(6, "Internal error processing setPlayerStyle");
          oprot.H(new jo.h_2("setPlayerStyle", (byte)3, seqid));
          x.b(oprot);
          oprot.I();
          oprot.a().c();
          return false;
        }

        oprot.H(new jo.h_2("setPlayerStyle", (byte)2, seqid));
        result.write(oprot);
        oprot.I();
        transport = oprot.a();
      } else if (msg.a.equals("addStatusCallback")) {
        AddStatusCallbackArgs args = new AddStatusCallbackArgs();
        args.read(iprot);
        iprot.p();
        AddStatusCallbackResult result = new AddStatusCallbackResult();
        // Unlike the other branches, this call has no try, so a handler exception is not turned
        // into a reply and leaves a(). Only j_2 is caught below.
        this.handler.addStatusCallback(args.cb);
        oprot.H(new jo.h_2("addStatusCallback", (byte)2, seqid));
        result.write(oprot);
        oprot.I();
        transport = oprot.a();
      } else if (msg.a.equals("removeStatusCallback")) {
        RemoveStatusCallbackArgs args = new RemoveStatusCallbackArgs();
        args.read(iprot);
        iprot.p();
        RemoveStatusCallbackResult result = new RemoveStatusCallbackResult();
        // Same as addStatusCallback: there is no try around the handler.
        this.handler.removeStatusCallback(args.callback);
        oprot.H(new jo.h_2("removeStatusCallback", (byte)2, seqid));
        result.write(oprot);
        oprot.I();
        transport = oprot.a();
      } else if (msg.a.equals("setPositionUpdateInterval")) {
        SetPositionUpdateIntervalArgs args = new SetPositionUpdateIntervalArgs();
        args.read(iprot);
        iprot.p();
        SetPositionUpdateIntervalResult result = new SetPositionUpdateIntervalResult();

        try {
          this.handler.setPositionUpdateInterval(args.freqMs);
        } catch (SimplePlayerException ex) {
          result.exception = ex;
        } catch (Throwable t) {
          c_2 x = new c_2(6, "Internal error processing setPositionUpdateInterval");
          oprot.H(new jo.h_2("setPositionUpdateInterval", (byte)3, seqid));
          x.b(oprot);
          oprot.I();
          oprot.a().c();
          return false;
        }

        oprot.H(new jo.h_2("setPositionUpdateInterval", (byte)2, seqid));
        result.write(oprot);
        oprot.I();
        transport = oprot.a();
      } else if (msg.a.equals("sendCommand")) {
        SendCommandArgs args = new SendCommandArgs();
        args.read(iprot);
        iprot.p();
        SendCommandResult result = new SendCommandResult();

        try {
          this.handler.sendCommand(args.command);
        } catch (SimplePlayerException ex) {
          result.error = ex;
        } catch (Throwable t) {
          c_2 x = new c_2(6, "Internal error processing sendCommand");
          oprot.H(new jo.h_2("sendCommand", (byte)3, seqid));
          x.b(oprot);
          oprot.I();
          oprot.a().c();
          return false;
        }

        oprot.H(new jo.h_2("sendCommand", (byte)2, seqid));
        result.write(oprot);
        oprot.I();
        transport = oprot.a();
      } else if (msg.a.equals("getMediaInfo")) {
        GetMediaInfoArgs args = new GetMediaInfoArgs();
        args.read(iprot);
        iprot.p();
        GetMediaInfoResult result = new GetMediaInfoResult();

        try {
          result.success = this.handler.getMediaInfo();
        } catch (SimplePlayerException ex) {
          result.exception = ex;
        } catch (Throwable t) {
          c_2 x = new c_2(6, "Internal error processing getMediaInfo");
          oprot.H(new jo.h_2("getMediaInfo", (byte)3, seqid));
          x.b(oprot);
          oprot.I();
          oprot.a().c();
          return false;
        }

        oprot.H(new jo.h_2("getMediaInfo", (byte)2, seqid));
        result.write(oprot);
        oprot.I();
        transport = oprot.a();
      } else {
        // Unknown method: skip the arguments struct and answer with an error
        l_2.a(iprot, (byte)12);
        iprot.p();
        // Code 1 is used for unknown names. Unlike the other error replies, this path returns true
        // and uses the shared transport.c() below. msg.c equals seqid.
        c_2 x = new c_2(1, "Invalid method name: '" + msg.a + "'");
        oprot.H(new jo.h_2(msg.a, (byte)3, msg.c));
        x.b(oprot);
        oprot.I();
        transport = oprot.a();
      }

      transport.c();
      return true;
    } catch (j_2 e) {
      iprot.p();
      c_2 x = new c_2(7, e.getMessage());
      oprot.H(new jo.h_2(msg.a, (byte)3, seqid));
      x.b(oprot);
      oprot.I();
      oprot.a().c();
      return false;
    }
  }
}
