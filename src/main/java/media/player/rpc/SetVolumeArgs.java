/*
 * Carries the level for setVolume as a double in field id 1, with issetBitfield[0] noting that a
 * level was supplied. The argument constructor and read raise the flag, but write sends the level
 * unconditionally. No range is enforced here, so any double, negative or NaN included, goes out as
 * given.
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
public final class SetVolumeArgs
implements Serializable
{
    /**
         * The volume level to set
         */
    public double volume;
    // Allocated by both constructors, so it is never null after construction; element 0 belongs to
    // volume.
    public boolean[] issetBitfield;

    public static final TField volumeField = new TField("volume", TType.DOUBLE, (short) 1);

    public SetVolumeArgs() {
        issetBitfield = new boolean[1];
    }

    // The level is stored and marked set, so 0.0 counts as a supplied value.
    public SetVolumeArgs(double volume) {
        this();
        issetBitfield = new boolean[1];
        this.volume = volume;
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
                    if (schemeField.type == TType.DOUBLE) {
                        volume = iprot.readDouble();
                        // Flag and value move together; a volume field of another type is skipped
                        // and leaves the flag as it was.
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
        oprot.writeStructBegin(new TStruct("setVolume_args"));
        // The level is written without checking issetBitfield[0], so an instance from the
        // no-argument constructor sends 0.0.
        oprot.writeFieldBegin(volumeField);
        oprot.writeDouble(volume);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
