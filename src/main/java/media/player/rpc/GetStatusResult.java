/*
 * Reply struct for getStatus: a SimplePlayerStatus under id 0 on success or a
 * SimplePlayerException under id 1 on failure. Each nested struct is read and written by its own
 * read and write, called between this struct's field begin and end. When both are set, only the
 * status is sent.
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
public final class GetStatusResult
implements Serializable
{
    /**
         * the player status
         */
    public SimplePlayerStatus success;
    // Null unless read met id 1 as a struct or a caller assigned it.
    public SimplePlayerException exception;

    public static final TField successField = new TField("success", TType.STRUCT, (short) 0);
    public static final TField exceptionField = new TField("ue", TType.STRUCT, (short) 1);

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
                case  0 :
                    if (schemeField.type == TType.STRUCT) {
                        // A new SimplePlayerStatus is created for each id 0 field, so a repeated
                        // id replaces the earlier object.
                        success = (new SimplePlayerStatus());
                        success.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    break;
                case  1 :
                    if (schemeField.type == TType.STRUCT) {
                        exception = (new SimplePlayerException());
                        exception.read(iprot);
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
        oprot.writeStructBegin(new TStruct("getStatus_result"));
        // The status is checked first, and the exception is written only when the status is null.
        // With both null, the struct has no fields.
        if (success != null) {
            oprot.writeFieldBegin(successField);
            success.write(oprot);
            oprot.writeFieldEnd();
        } else {
            if (exception != null) {
                oprot.writeFieldBegin(exceptionField);
                exception.write(oprot);
                oprot.writeFieldEnd();
            }
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
