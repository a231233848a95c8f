/*
 * Holds the outcome of a pause call, which has no return value and at most a SimplePlayerException
 * in field 1. write emits that field only when ue is non-null, so an empty struct means success.
 * read rebuilds ue when field 1 arrives as a struct.
 */
package media.player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class PauseResult implements Serializable {
    public static final TField UE_FIELD_DESC = new TField("ue", TType.STRUCT, (short) 1);
    public SimplePlayerException ue;

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) break;

            switch (field.id) {
            case 1:
                if (field.type == TType.STRUCT) {
                    // A fresh exception object is created for each field 1 seen, so if the field
                    // repeats only the last one read is kept.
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
        oprot.writeStructBegin(new TStruct("pause_result"));
        if (this.ue != null) {
            oprot.writeFieldBegin(UE_FIELD_DESC);
            this.ue.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
