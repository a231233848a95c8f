/*
 * Encodes the empty argument list of a pause call as a struct holding only a stop marker. On
 * reading it skips every field it finds, so extra fields sent by a peer are tolerated.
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

public final class PauseArgs implements Serializable {
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) break;

            // Each field is discarded whole, nested values included, which keeps the stream
            // aligned for the next field header.
            TProtocolUtil.skip(iprot, field.type);
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TTransportException {
        oprot.writeStructBegin(new TStruct("pause_args"));
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
