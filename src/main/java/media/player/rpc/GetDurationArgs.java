/*
 * Represents the argument struct of a getDuration call, which has no fields. write() emits only a
 * STOP marker, and read() discards any incoming field by its type until STOP.
 */
package media.player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TTransportException;

@SuppressWarnings("all")
public final class GetDurationArgs implements Serializable {


    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();

        while(true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                iprot.readStructEnd();
                return;
            }

            switch (field.id) {
                default:
                    // Skipping by the declared type consumes the whole value, even a nested struct
                    // or list, so the next readFieldBegin starts at a field header.
                    TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
        }
    }

    public void write(TProtocol oprot) throws TTransportException {
        oprot.writeStructBegin(new TStruct("getDuration_args"));
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
