/*
 * Carries the single string argument of isMimeTypeSupported as field id 1. The sender builds it
 * with the one-argument constructor or sets mimeType directly, then calls write. The receiver
 * creates an empty instance and calls read, which fills mimeType only when a matching field
 * arrives.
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
public final class IsMimeTypeSupportedArgs
implements Serializable
{
    /**
         * The mime type to check
         */
    public String mimeType;

    // The name, STRING type and id 1 written here must agree with what read checks, or the value
    // is skipped on the other side.
    public static final TField mimeTypeField = new TField("mimeType", TType.STRING, (short) 1);

    public IsMimeTypeSupportedArgs() {
    }

    // The value is stored as given, null included; a null mimeType makes write omit the field.
    public IsMimeTypeSupportedArgs(String mimeType) {
        this();
        this.mimeType = mimeType;
    }

    // read does not reset mimeType first. If id 1 never arrives, mimeType keeps its earlier value,
    // which is null for a fresh instance.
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
                    // Only id 1 with type 11, as declared in mimeTypeField, fills mimeType. A
                    // mismatched type is handed to TProtocolUtil.skip.
                    if (schemeField.type == TType.STRING) {
                        mimeType = iprot.readString();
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
        oprot.writeStructBegin(new TStruct("isMimeTypeSupported_args"));
        // A null mimeType writes no field at all, so the peer sees an empty struct rather than an
        // empty string.
        if (mimeType != null) {
            oprot.writeFieldBegin(mimeTypeField);
            oprot.writeString(mimeType);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
