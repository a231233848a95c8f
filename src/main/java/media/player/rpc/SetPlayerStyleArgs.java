/*
 * Carries the player style for setPlayerStyle as one string field, id 1. The sender fills
 * styleJson and calls write; the receiver calls read on an empty instance. The string passes
 * through unchanged: nothing here parses it or checks it as JSON.
 */
package media.player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

@SuppressWarnings({"cast", "rawtypes", "serial", "unchecked"})
public final class SetPlayerStyleArgs
implements Serializable
{
    /**
         * Player style as JSON
         */
    public String styleJson;

    // The STRING type declared here is the one read tests before calling readString.
    public static final TField styleJsonField = new TField("styleJson", TType.STRING, (short) 1);

    public SetPlayerStyleArgs() {
    }

    // Stores the argument unchanged; passing null yields an instance whose write omits the field.
    public SetPlayerStyleArgs(String styleJson) {
        this();
        this.styleJson = styleJson;
    }

    // read does not clear styleJson first, so reading into a reused instance keeps the old value
    // when id 1 is absent.
    public void read(TProtocol iprot)
    throws TException
    {
        iprot.readStructBegin();
        while (true) {
            TField schemeField = iprot.readFieldBegin();
            if (schemeField.type == TType.STOP) {
                iprot.readStructEnd();
                break;
            }
            switch(schemeField.id) {
                case  1 :
                    // Only id 1 with type equal to 11, as declared in styleJsonField, fills
                    // styleJson. A mismatched type goes to TProtocolUtil.skip, as an unknown id does.
                    if (schemeField.type == TType.STRING) {
                        styleJson = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    break;

                default:
                    TProtocolUtil.skip(iprot, schemeField.type);
            }
            iprot.readFieldEnd();
        }
    }

    public void write(TProtocol oprot)
    throws TException
    {
        oprot.writeStructBegin(new TStruct("setPlayerStyle_args"));
        // A null value leaves the field out, while an empty string is still written as field id 1.
        if (styleJson != null) {
            oprot.writeFieldBegin(styleJsonField);
            oprot.writeString(styleJson);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
