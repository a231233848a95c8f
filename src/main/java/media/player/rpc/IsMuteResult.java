/*
 * Holds the reply to an isMute call and moves it to and from a Thrift protocol: either a boolean
 * outcome in field 0 or a SimplePlayerException in field 1. read fills the fields and marks the
 * boolean as present, and write sends at most one of the two, chosen by that mark.
 */
package media.player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class IsMuteResult implements Serializable {
    public static final TField SUCCESS_FIELD_DESC = new TField("success", TType.BOOL, (short) 0);
    public static final TField UE_FIELD_DESC = new TField("ue", TType.STRUCT, (short) 1);
    public boolean success;
    public SimplePlayerException ue;
    /**
     * Presence flag for success, needed because a primitive boolean cannot be null; index 0 is the
     * only slot.
     */
    public boolean[] successIsSet = new boolean[1];

    /**
     * Returns the flag array itself, not a copy, so a change made through it alters what write
     * sends.
     */
    public static boolean[] getIssetBitfield(IsMuteResult result) {
        return result.successIsSet;
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) break;

            // A known id that arrives with an unexpected wire type is skipped like an unknown id,
            // and that field keeps its prior value.
            switch (field.id) {
            case 0:
                if (field.type == TType.BOOL) {
                    this.success = iprot.readBool();
                    this.successIsSet[0] = true;
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 1:
                if (field.type == TType.STRUCT) {
                    this.ue = new SimplePlayerException();
                    this.ue.read(iprot);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            default:
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("isMute_result"));
        // The outcome takes precedence: when success is marked, ue is left out even if it is
        // non-null, and with neither set only the stop marker goes out.
        if (this.successIsSet[0]) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            oprot.writeBool(this.success);
            oprot.writeFieldEnd();
        } else if (this.ue != null) {
            oprot.writeFieldBegin(UE_FIELD_DESC);
            this.ue.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
