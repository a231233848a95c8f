/*
 * Holds the argument of a sendCommand call and serializes it as a Thrift struct named
 * sendCommand_args. write sends field 1 as a string only when command is non-null, so a null
 * command produces an empty struct. read reverses this, filling command from field 1 when its type
 * is STRING and skipping everything else until STOP.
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
public final class SendCommandArgs implements Serializable {

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // STOP ends the struct; if it comes first, command keeps whatever value it already
            // had.
            if (field.type == TType.STOP) {
                iprot.readStructEnd();
                return;
            }
            switch (field.id) {
                case 1:
                    if (field.type == TType.STRING) {
                        this.command = iprot.readString();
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
        oprot.writeStructBegin(new TStruct("sendCommand_args"));
        if (this.command != null) {
            oprot.writeFieldBegin(commandDescriptor);
            oprot.writeString(this.command);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public String command;
    public static final TField commandDescriptor = new TField("command", TType.STRING,
            (short) 1);

    public SendCommandArgs(String command) {
        this.command = command;
    }

    /**
     * No-argument form used for decoding: command stays null until read fills it in.
     */
    public SendCommandArgs() {
    }
}
