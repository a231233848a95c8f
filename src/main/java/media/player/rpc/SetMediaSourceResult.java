/*
 * Holds the outcome of a setMediaSource call: empty on success, or a SimplePlayerException in
 * field 1. write() emits field 1 only when ue is non-null. read() fills ue from a struct-typed
 * field 1 and skips every other field until STOP.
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
public final class SetMediaSourceResult implements Serializable {

    public static final TField UE_FIELD_DESC = new TField("ue", TType.STRUCT, (short)1);

    public SimplePlayerException ue;

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();

        while(true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                iprot.readStructEnd();
                return;
            }

            short id = field.id;
            // An if on the id replaces the switch used by the other structs, with the same effect:
            // every id other than 1 is skipped by its type.
            if (id == 1) {
                if (field.type == TType.STRUCT) {
                    this.ue = new SimplePlayerException();
                    this.ue.read(iprot);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
        }
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("setMediaSource_result"));
        // A null ue produces an empty struct, which read() turns back into a result whose ue is
        // still null.
        if (this.ue != null) {
            oprot.writeFieldBegin(UE_FIELD_DESC);
            this.ue.write(oprot);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
