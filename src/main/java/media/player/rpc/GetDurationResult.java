/*
 * Holds the reply of a getDuration call: either a 64-bit success value in field 0 or a
 * SimplePlayerException in field 1. A long cannot be null, so issetBitfield[0] records whether
 * success was actually read or assigned. write() checks that flag first and falls back to ue only
 * when the flag is false. The processor raises the flag through getIssetBitfield after the handler
 * returns.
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
public final class GetDurationResult implements Serializable {

    public static final TField SUCCESS_FIELD_DESC = new TField("success", TType.I64, (short)0);
    public static final TField UE_FIELD_DESC = new TField("ue", TType.STRUCT, (short)1);

    public long success;
    public SimplePlayerException ue;

    public GetDurationResult() {
        // All flags start false, so a new result writes no success field until the flag is raised.
        this.issetBitfield = new boolean[1];
    }

    /** Gives callers access to the isset flags of the given result. */
    public static boolean[] getIssetBitfield(GetDurationResult result) {
        // The array itself is returned, so setting an element through it changes this result's
        // flag directly.
        return result.issetBitfield;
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
                case 0:
                    if (field.type == TType.I64) {
                        this.success = iprot.readI64();
                        // Raised only after readI64 succeeds, so a field 0 with a wrong type
                        // leaves success unmarked.
                        this.issetBitfield[0] = true;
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
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("getDuration_result"));
        // When the flag and ue are both set, only success is written and ue is left out; when
        // neither is set, the struct is empty.
        if (this.issetBitfield[0]) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            oprot.writeI64(this.success);
            oprot.writeFieldEnd();
        } else if (this.ue != null) {
            oprot.writeFieldBegin(UE_FIELD_DESC);
            this.ue.write(oprot);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    // isset flags: [0] success
    public boolean[] issetBitfield;
}
