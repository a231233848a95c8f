/*
 * Carries the boolean argument of a setMute call, with an isset flag recording whether it was
 * supplied. read() sets mute and raises the flag only when field 1 arrives as BOOL, and skips
 * anything else until STOP. write() always emits field 1, so the flag has no effect on output.
 */
package media.player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

@SuppressWarnings("all")
public final class SetMuteArgs implements Serializable {

    public static final TField MUTE_FIELD_DESC = new TField("mute", TType.BOOL, (short)1);

    public boolean mute;

    public SetMuteArgs() {
        // Created here so both constructors share a ready flag array; the boolean constructor
        // calls this() before raising the flag.
        this.issetBitfield = new boolean[1];
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();

        while(true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                iprot.readStructEnd();
                return;
            }

            switch (field.id) {
                case 1:
                    // A mute field of any other type is skipped, leaving mute and its flag
                    // unchanged.
                    if (field.type == TType.BOOL) {
                        this.mute = iprot.readBool();
                        this.issetBitfield[0] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
        }
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("setMute_args"));
        // Written even when the flag is unset, in which case the value sent is false.
        oprot.writeFieldBegin(MUTE_FIELD_DESC);
        oprot.writeBool(this.mute);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public SetMuteArgs(boolean mute) {
        this();
        this.mute = mute;
        this.issetBitfield[0] = true;
    }

    // isset flags: [0] mute
    public boolean[] issetBitfield;
}
