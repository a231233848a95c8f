/*
 * Holds a player status snapshot, made of a PlayerState, a PlayerCondition, a mute flag and a
 * volume, and serialises it as a Thrift struct. The two enum fields use null for absent. The
 * primitive mute and volume use the two-slot presence array, which read, the setters, write,
 * toString and isEqualTo all consult. The two-argument constructor sets only state and condition,
 * so mute and volume stay unmarked until a setter or read marks them.
 */
package media.player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.TSerializable;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class SimplePlayerStatus implements TSerializable, Serializable {
    public static final TField STATE_FIELD_DESC = new TField("state", TType.I32, (short) 1);
    public static final TField CONDITION_FIELD_DESC = new TField("condition", TType.I32, (short) 2);
    public static final TField MUTE_FIELD_DESC = new TField("mute", TType.BOOL, (short) 3);
    public static final TField VOLUME_FIELD_DESC = new TField("volume", TType.DOUBLE, (short) 4);
    public PlayerState state;
    public PlayerCondition condition;
    public boolean mute;
    public double volume;
    // Index 0 marks mute as set, index 1 marks volume as set
    public boolean[] __isset_bit_vector = new boolean[2];

    public SimplePlayerStatus() {}

    /**
     * Leaves both presence slots false, so write sends only fields 1 and 2 until setMute or
     * setVolume is called.
     */
    public SimplePlayerStatus(PlayerState state, PlayerCondition condition) {
        this();
        this.state = state;
        this.condition = condition;
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) break;

            switch (field.id) {
            case 1:
                if (field.type == TType.I32) {
                    // The i32 is mapped through PlayerState.findByValue, so a code outside 0 to 7
                    // leaves state null, and write then does not send it.
                    this.state = PlayerState.findByValue(iprot.readI32());
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
                if (field.type == TType.I32) {
                    this.condition = PlayerCondition.findByValue(iprot.readI32());
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 3:
                if (field.type == TType.BOOL) {
                    this.mute = iprot.readBool();
                    // Marking presence is what lets a false mute be told apart from a mute that
                    // was never sent.
                    this.__isset_bit_vector[0] = true;
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 4:
                if (field.type == TType.DOUBLE) {
                    this.volume = iprot.readDouble();
                    // volume is a double on the wire, and slot 1 records that a value arrived,
                    // even when it is 0.0.
                    this.__isset_bit_vector[1] = true;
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
        validate();
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(new TStruct("SimplePlayerStatus"));
        if (this.state != null) {
            oprot.writeFieldBegin(STATE_FIELD_DESC);
            oprot.writeI32(this.state.getValue());
            oprot.writeFieldEnd();
        }
        if (this.condition != null) {
            oprot.writeFieldBegin(CONDITION_FIELD_DESC);
            oprot.writeI32(this.condition.getValue());
            oprot.writeFieldEnd();
        }
        // Primitive fields are gated on their presence slot rather than their value, so an
        // explicit false mute or a 0.0 volume is still sent.
        if (this.__isset_bit_vector[0]) {
            oprot.writeFieldBegin(MUTE_FIELD_DESC);
            oprot.writeBool(this.mute);
            oprot.writeFieldEnd();
        }
        if (this.__isset_bit_vector[1]) {
            oprot.writeFieldBegin(VOLUME_FIELD_DESC);
            oprot.writeDouble(this.volume);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override public String toString() {
        StringBuffer ret = new StringBuffer("SimplePlayerStatus(");
        ret.append("state:");
        if (this.state == null) {
            ret.append("null");
        } else {
            ret.append(this.state);
        }
        ret.append(", ");
        ret.append("condition:");
        if (this.condition == null) {
            ret.append("null");
        } else {
            ret.append(this.condition);
        }
        // Unset mute and volume are left out of the text altogether; for example, a status with
        // only volume 0.5 set gives SimplePlayerStatus(state:null, condition:null, volume:0.5).
        if (this.__isset_bit_vector[0]) {
            ret.append(", ");
            ret.append("mute:");
            ret.append(this.mute);
        }
        if (this.__isset_bit_vector[1]) {
            ret.append(", ");
            ret.append("volume:");
            ret.append(this.volume);
        }
        ret.append(")");
        return ret.toString();
    }

    public void validate() {}

    @Override public boolean equals(Object that) {
        if (that == null) return false;
        if (that instanceof SimplePlayerStatus) return isEqualTo((SimplePlayerStatus) that);
        return false;
    }

    public boolean isEqualTo(SimplePlayerStatus that) {
        if (that == null) return false;
        boolean this_present_state = this.state != null;
        boolean that_present_state = that.state != null;
        if (this_present_state || that_present_state) {
            if (!this_present_state || !that_present_state) return false;
            // PlayerState keeps Object equality, so two states match only when they are the same
            // object; values decoded by findByValue are the shared constants, so they do match.
            if (!this.state.equals(that.state)) return false;
        }
        boolean this_present_condition = this.condition != null;
        boolean that_present_condition = that.condition != null;
        if (this_present_condition || that_present_condition) {
            if (!this_present_condition || !that_present_condition) return false;
            if (!this.condition.equals(that.condition)) return false;
        }
        boolean this_present_mute = this.__isset_bit_vector[0];
        boolean that_present_mute = that.__isset_bit_vector[0];
        if (this_present_mute || that_present_mute) {
            if (!this_present_mute || !that_present_mute) return false;
            // Primitives are compared only when both sides mark them present; if one side is
            // marked and the other is not, they count as different.
            if (!(this.mute == that.mute)) return false;
        }
        boolean this_present_volume = this.__isset_bit_vector[1];
        boolean that_present_volume = that.__isset_bit_vector[1];
        if (this_present_volume || that_present_volume) {
            if (!this_present_volume || !that_present_volume) return false;
            // Volumes use ==, so 0.0 and -0.0 compare equal and NaN never equals itself.
            if (!(this.volume == that.volume)) return false;
        }
        return true;
    }

    /**
     * Returns 0 for all instances, which is consistent with isEqualTo because equal statuses share
     * that hash.
     */
    @Override public int hashCode() {return 0;}

    public PlayerState getState() {
        return this.state;
    }

    public PlayerCondition getCondition() {
        return this.condition;
    }

    /**
     * Tells whether mute was received or set; isMute alone returns false both for an explicit
     * false and for a mute never set.
     */
    public boolean isSetMute() {
        return this.__isset_bit_vector[0];
    }

    public boolean isMute() {
        return this.mute;
    }

    /**
     * Also marks slot 0, so write sends the value from then on.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
        this.__isset_bit_vector[0] = true;
    }

    public boolean isSetVolume() {
        return this.__isset_bit_vector[1];
    }

    public double getVolume() {
        return this.volume;
    }

    /**
     * Also marks slot 1; no range check is made, so any double, including a negative one, is
     * stored and sent.
     */
    public void setVolume(double volume) {
        this.volume = volume;
        this.__isset_bit_vector[1] = true;
    }
}
