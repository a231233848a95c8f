/*
 * Holds the reply body of a seek call and converts it to and from a Thrift protocol. read loops
 * over incoming fields until STOP, keeping field 1 only when it arrives as a struct and decoding
 * it into error. Any other id or type is skipped, so replies with extra or mismatched fields still
 * parse. write emits field 1 under the descriptor named "ue" only when error is set, then the stop
 * marker.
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
public final class SeekResult implements Serializable {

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
        oprot.writeStructBegin(new TStruct("seek_result"));
        if (this.error != null) {
            oprot.writeFieldBegin(ueDescriptor);
            this.error.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Null means the reply carried no error; PlayerClient.seek throws this value when it is set.
     */
    public SimplePlayerException error;
    public static final TField ueDescriptor = new TField("ue", TType.STRUCT, (short) 1);
}
