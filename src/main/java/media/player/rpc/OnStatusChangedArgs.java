/*
 * Carries the arguments of an onStatusChanged call, a device id string, a SimplePlayerStatus and a
 * 64-bit position, and converts them to and from a Thrift protocol. A sender builds the message
 * with the three-argument constructor and calls write. A receiver calls read on an empty instance,
 * which fills it field by field until the stop marker.
 */
package media.player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class OnStatusChangedArgs implements Serializable {
    public static final TField DEVICE_UUID_FIELD_DESC = new TField("deviceUuid", TType.STRING, (short) 1);
    public static final TField STATUS_FIELD_DESC = new TField("status", TType.STRUCT, (short) 2);
    public static final TField POSITION_FIELD_DESC = new TField("position", TType.I64, (short) 3);
    public String deviceUuid;
    public SimplePlayerStatus status;
    public long position;
    /**
     * Slot 0 records that position came from the wire or from the three-argument constructor.
     */
    public boolean[] __isset_bit_vector = new boolean[1];

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) break;

            // Fields are matched by id, not by order, so they may arrive in any sequence; unknown
            // ids and type mismatches are skipped.
            switch (field.id) {
            case 1:
                if (field.type == TType.STRING) {
                    this.deviceUuid = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
                if (field.type == TType.STRUCT) {
                    // The nested status struct reads its own fields up to its own stop marker
                    // before this loop continues with the next outer field.
                    this.status = new SimplePlayerStatus();
                    this.status.read(iprot);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 3:
                if (field.type == TType.I64) {
                    this.position = iprot.readI64();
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
        oprot.writeStructBegin(new TStruct("onStatusChanged_args"));
        if (this.deviceUuid != null) {
            oprot.writeFieldBegin(DEVICE_UUID_FIELD_DESC);
            oprot.writeString(this.deviceUuid);
            oprot.writeFieldEnd();
        }
        if (this.status != null) {
            oprot.writeFieldBegin(STATUS_FIELD_DESC);
            this.status.write(oprot);
            oprot.writeFieldEnd();
        }
        // Position is written without any presence check, so an instance whose position was never
        // set sends 0.
        oprot.writeFieldBegin(POSITION_FIELD_DESC);
        oprot.writeI64(this.position);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public OnStatusChangedArgs() {}

    public OnStatusChangedArgs(String deviceUuid, SimplePlayerStatus status, long position) {
        this();
        this.deviceUuid = deviceUuid;
        this.status = status;
        this.position = position;
        // Marks position as set even when the value is 0, because the caller supplied it
        // explicitly.
        this.__isset_bit_vector[0] = true;
    }
}
