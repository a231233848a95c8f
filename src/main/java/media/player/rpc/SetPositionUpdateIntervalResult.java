/*
 * Carries the reply to setPositionUpdateInterval, which has no return value, so the struct holds
 * at most a SimplePlayerException under id 1. An empty reply means the call completed. The nested
 * exception is parsed and emitted by its own read and write.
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
public final class SetPositionUpdateIntervalResult
implements Serializable
{
    // Filled only by read on an id 1 struct, or by a caller; otherwise null.
    public SimplePlayerException exception;

    // The name written is "ue", not the Java field name. read matches on id 1 and type 12.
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
                case  1 :
                    if (schemeField.type == TType.STRUCT) {
                        // Each id 1 struct gets a new exception object, so a repeated id replaces
                        // the earlier one.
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
        oprot.writeStructBegin(new TStruct("setPositionUpdateInterval_result"));
        // Null writes an empty struct, STOP only, which the reader treats as no error.
        if (exception != null) {
            oprot.writeFieldBegin(exceptionField);
            exception.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
