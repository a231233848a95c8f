/*
 * Carries the reply to getPosition: a long position under id 0 or a SimplePlayerException under id
 * 1. A long cannot be null, so issetBitfield[0] records whether the position is present; read sets
 * it and write tests it. write sends the position when it is marked set, and otherwise sends the
 * exception if one is present.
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
public final class GetPositionResult
implements Serializable
{
    /**
         * the playback position
         */
    public long success;
    public SimplePlayerException exception;
    // success is a long, so issetBitfield[0] takes the place of a null check. read sets it only
    // when id 0 arrives with type 10.
    public boolean[] issetBitfield = new boolean[1];

    // Returns the instance's own array, so a caller can mark success set or unset by writing
    // element 0.
    public static boolean[] getIssetBitfield(GetPositionResult result) {
        return result.issetBitfield;
    }

    // The I64 type here must match the readI64 and writeI64 calls below; read skips an id 0 field
    // of any other type.
    public static final TField successField = new TField("success", TType.I64, (short) 0);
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
                    if (schemeField.type == TType.I64) {
                        // Value and flag must be set together, or write would treat the position
                        // as absent.
                        success = iprot.readI64();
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
        oprot.writeStructBegin(new TStruct("getPosition_result"));
        // The test is on the flag, not the value, so a position of 0 that was read is still
        // written. With the flag clear and no exception, only STOP is written.
        if (issetBitfield[0]) {
            oprot.writeFieldBegin(successField);
            oprot.writeI64(success);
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
