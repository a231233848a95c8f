/*
 * Carries the single struct argument of an addStatusCallback call and converts it to and from a
 * Thrift protocol. read() consumes fields until the STOP marker and fills cb only from field 1
 * when it has struct type. write() emits cb as field 1 only when cb is non-null, then writes the
 * STOP marker.
 */
package media.player.rpc;

import java.io.Serializable;
import media.player.data.StatusCallback;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

@SuppressWarnings("all")
public final class AddStatusCallbackArgs implements Serializable {

    /**
     * Id 1 and type STRUCT must match what read() checks, or a peer's cb is skipped instead of
     * parsed.
     */
    public static final TField CB_FIELD_DESC = new TField("cb", TType.STRUCT, (short)1);

    public StatusCallback cb;


    public AddStatusCallbackArgs(StatusCallback cb) {
        this.cb = cb;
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
                    if (field.type == TType.STRUCT) {
                        // A fresh StatusCallback is built on each read, so a repeated field 1
                        // replaces the earlier value instead of merging into it.
                        this.cb = new StatusCallback();
                        this.cb.read(iprot);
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
        oprot.writeStructBegin(new TStruct("addStatusCallback_args"));
        // A null cb is omitted, so the peer reads an empty struct and its own cb stays as it was.
        if (this.cb != null) {
            oprot.writeFieldBegin(CB_FIELD_DESC);
            this.cb.write(oprot);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public AddStatusCallbackArgs() {
    }
}
