/*
 * Holds the reply body of a sendCommand call: a single optional error struct at field id 1. read
 * keeps that field only when it arrives as a struct, skipping other ids and types until STOP, and
 * write emits it under the "ue" descriptor only when it is set. PlayerClient.sendCommand reads
 * this struct and throws error when it is non-null.
 */
package media.player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

@SuppressWarnings("serial")
public final class SendCommandResult implements Serializable {

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                iprot.readStructEnd();
                return;
            }
            switch (field.id) {
                case 1:
                    if (field.type == TType.STRUCT) {
                        this.error = new SimplePlayerException();
                        // The nested struct is decoded by SimplePlayerException from the same
                        // protocol, before the outer loop moves on to the next field.
                        this.error.read(iprot);
                        break;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("sendCommand_result"));

        if (this.error != null) {
            oprot.writeFieldBegin(ueDescriptor);
            this.error.write(oprot);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Null after read means the reply had no field 1 of struct type, which the client treats as
     * success.
     */
    public SimplePlayerException error;
    public static final TField ueDescriptor = new TField("ue", TType.STRUCT, (short) 1);
}
