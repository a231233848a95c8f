/*
 * Carries the reply to isMimeTypeSupported: a boolean under id 0 or a SimplePlayerException under
 * id 1. false is also the default boolean value, so issetBitfield[0] records whether success was
 * actually received or assigned. write relies on that flag rather than on the value, and falls
 * back to the exception when the flag is clear.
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
public final class IsMimeTypeSupportedResult
implements Serializable
{
    /**
         * true if given mime type is supported
         */
    public boolean success;
    public SimplePlayerException exception;
    // Holds one flag, for success; element 0 becomes true when read takes id 0 with type 2.
    public boolean[] issetBitfield = new boolean[1];

    // Hands out the instance's own array, so setting element 0 through it makes write send
    // success.
    public static boolean[] getIssetBitfield(IsMimeTypeSupportedResult result) {
        return result.issetBitfield;
    }

    public static final TField successField = new TField("success", TType.BOOL, (short) 0);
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
                    if (schemeField.type == TType.BOOL) {
                        // Both lines are needed, because a received false cannot be told from the
                        // default unless the flag is raised.
                        success = iprot.readBool();
                        issetBitfield[0] = true;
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
        oprot.writeStructBegin(new TStruct("isMimeTypeSupported_result"));
        // A marked false is still written. With the flag clear, the exception is written if
        // present; with neither, only STOP goes out.
        if (issetBitfield[0]) {
            oprot.writeFieldBegin(successField);
            oprot.writeBool(success);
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
