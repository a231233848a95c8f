/*
 * Carries the arguments of a seek call, a SeekMode in field 1 and a millisecond position in field
 * 2, and converts them to and from a Thrift protocol. The mode travels as its i32 code and is
 * mapped back through SeekMode.findByValue. The position is a plain i64.
 */
package media.player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class SeekArgs implements Serializable {
    public static final TField SEEK_MODE_FIELD_DESC = new TField("seekMode", TType.I32, (short) 1);
    public static final TField POSITION_MILLISECONDS_FIELD_DESC = new TField("positionMilliseconds", TType.I64, (short) 2);
    public SeekMode seekMode;
    public long positionMilliseconds;
    /**
     * Slot 0 records that positionMilliseconds was read or was passed to the constructor.
     */
    public boolean[] __isset_bit_vector = new boolean[1];

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) break;

            switch (field.id) {
            case 1:
                if (field.type == TType.I32) {
                    // An unrecognised code becomes null: reading 5 leaves seekMode null, and a
                    // later write then omits field 1 entirely.
                    this.seekMode = SeekMode.findByValue(iprot.readI32());
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
                if (field.type == TType.I64) {
                    this.positionMilliseconds = iprot.readI64();
                    this.__isset_bit_vector[0] = true;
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
        oprot.writeStructBegin(new TStruct("seek_args"));
        if (this.seekMode != null) {
            oprot.writeFieldBegin(SEEK_MODE_FIELD_DESC);
            oprot.writeI32(this.seekMode.getValue());
            oprot.writeFieldEnd();
        }
        // The position is always written, so a default-constructed instance sends 0 milliseconds.
        oprot.writeFieldBegin(POSITION_MILLISECONDS_FIELD_DESC);
        oprot.writeI64(this.positionMilliseconds);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public SeekArgs() {}

    /**
     * No sign or range check is made, so a negative position is stored and sent as given.
     */
    public SeekArgs(SeekMode seekMode, long positionMilliseconds) {
        this();
        this.seekMode = seekMode;
        this.positionMilliseconds = positionMilliseconds;
        this.__isset_bit_vector[0] = true;
    }
}
