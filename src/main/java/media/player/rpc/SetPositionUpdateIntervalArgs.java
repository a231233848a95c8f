/*
 * Carries the update interval for setPositionUpdateInterval as a long in field id 1, with
 * issetBitfield[0] marking whether a value was supplied. The argument constructor and read both
 * raise the flag. write does not consult it.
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
public final class SetPositionUpdateIntervalArgs
implements Serializable
{
    /**
         * Position update interval in milliseconds
         */
    public long freqMs;
    // Element 0 tracks freqMs. Both constructors allocate the array, so it is never null after
    // construction.
    public boolean[] issetBitfield;

    public static final TField freqMsField = new TField("freqMs", TType.I64, (short) 1);

    public SetPositionUpdateIntervalArgs() {
        issetBitfield = new boolean[1];
    }

    // The value is stored and marked set, so an interval of 0 still counts as given.
    public SetPositionUpdateIntervalArgs(long freqMs) {
        this();
        issetBitfield = new boolean[1];
        this.freqMs = freqMs;
        issetBitfield[0] = true;
    }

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
                    if (schemeField.type == TType.I64) {
                        freqMs = iprot.readI64();
                        // The flag is raised only when id 1 arrives with type 10; a field of
                        // another type is skipped and leaves the flag as it was.
                        issetBitfield[0] = true;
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
        oprot.writeStructBegin(new TStruct("setPositionUpdateInterval_args"));
        // freqMs goes out whether or not issetBitfield[0] is set, so an instance made with the
        // no-argument constructor sends 0.
        oprot.writeFieldBegin(freqMsField);
        oprot.writeI64(freqMs);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
