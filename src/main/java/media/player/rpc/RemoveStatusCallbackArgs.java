/*
 * Carries the single argument of a removeStatusCallback call, a StatusCallback struct in field 1,
 * and moves it to and from a Thrift protocol. The one-argument constructor fills it for sending.
 * read creates a new StatusCallback and hands the protocol to that object's own read.
 */
package media.player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

import media.player.callback.StatusCallback;

public final class RemoveStatusCallbackArgs implements Serializable {
    public static final TField CB_FIELD_DESC = new TField("cb", TType.STRUCT, (short) 1);
    public StatusCallback callback;

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) break;

            switch (field.id) {
            case 1:
                if (field.type == TType.STRUCT) {
                    // A new StatusCallback replaces any earlier value each time field 1 is met as
                    // a struct.
                    this.callback = new StatusCallback();
                    this.callback.read(iprot);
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
        oprot.writeStructBegin(new TStruct("removeStatusCallback_args"));
        // A null callback leaves field 1 out, so the receiver sees an argument struct with no
        // fields.
        if (this.callback != null) {
            oprot.writeFieldBegin(CB_FIELD_DESC);
            this.callback.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public RemoveStatusCallbackArgs() {}

    public RemoveStatusCallbackArgs(StatusCallback callback) {
        this();
        this.callback = callback;
    }
}
