package media.player.rpc;

import java.io.Serializable;

/**
 * state and condition can be null. mute and volume are primitives, so __isset_bit_vector tracks
 * whether each was given. Without it, false and 0.0 would look the same as absent.
 */
public class SimplePlayerStatus implements io.d_2, Serializable {
    public static final jo.d_2 STATE_FIELD_DESC = new jo.d_2("state", (byte) 8, (short) 1);
    public static final jo.d_2 CONDITION_FIELD_DESC = new jo.d_2("condition", (byte) 8, (short) 2);
    public static final jo.d_2 MUTE_FIELD_DESC = new jo.d_2("mute", (byte) 2, (short) 3);
    public static final jo.d_2 VOLUME_FIELD_DESC = new jo.d_2("volume", (byte) 4, (short) 4);
    public PlayerState state;
    public PlayerCondition condition;
    public boolean mute;
    public double volume;
    // Index 0 marks mute as set, index 1 marks volume as set
    public boolean[] __isset_bit_vector = new boolean[2];

    public SimplePlayerStatus() {}

    /**
     * Leaves mute and volume unset. They are only written after setMute or setVolume.
     */
    public SimplePlayerStatus(PlayerState state, PlayerCondition condition) {
        this();
        this.state = state;
        this.condition = condition;
    }

    /**
     * An enum value unknown to findByValue becomes null. Flags are set only for fields actually
     * read. Reusing an instance for a second read keeps earlier values and flags for fields
     * missing the second time.
     */
    @Override
    public void a(jo.i_2 iprot) throws io.h_2 {
        iprot.t();
        while (true) {
            jo.d_2 field = iprot.f();
            if (field.b == 0) break;

            switch (field.c) {
            case 1:
                if (field.b == 8) {
                    this.state = PlayerState.findByValue(iprot.i());
                } else {
                    jo.l_2.a(iprot, field.b);
                }
                break;
            case 2:
                if (field.b == 8) {
                    this.condition = PlayerCondition.findByValue(iprot.i());
                } else {
                    jo.l_2.a(iprot, field.b);
                }
                break;
            case 3:
                if (field.b == 2) {
                    this.mute = iprot.c();
                    this.__isset_bit_vector[0] = true;
                } else {
                    jo.l_2.a(iprot, field.b);
                }
                break;
            case 4:
                if (field.b == 4) {
                    this.volume = iprot.e();
                    this.__isset_bit_vector[1] = true;
                } else {
                    jo.l_2.a(iprot, field.b);
                }
                break;
            default:
                jo.l_2.a(iprot, field.b);
            }
            iprot.g();
        }
        iprot.u();
        validate();
    }

    /**
     * state and condition are written only when non-null, and mute and volume only when their
     * flags are set. Assigning the public mute or volume field directly, without the setter,
     * leaves it out of the output.
     */
    @Override
    public void b(jo.i_2 oprot) throws io.h_2 {
        validate();
        oprot.K(new jo.n_2("SimplePlayerStatus"));
        if (this.state != null) {
            oprot.x(STATE_FIELD_DESC);
            oprot.B(this.state.getValue());
            oprot.y();
        }
        if (this.condition != null) {
            oprot.x(CONDITION_FIELD_DESC);
            oprot.B(this.condition.getValue());
            oprot.y();
        }
        if (this.__isset_bit_vector[0]) {
            oprot.x(MUTE_FIELD_DESC);
            oprot.v(this.mute);
            oprot.y();
        }
        if (this.__isset_bit_vector[1]) {
            oprot.x(VOLUME_FIELD_DESC);
            oprot.w(this.volume);
            oprot.y();
        }
        oprot.z();
        oprot.L();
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
        // Unset mute and volume are left out of the text instead of printing 0 or false.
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

    /**
     * Presence is compared first, so unset mute or volume on both sides is equal whatever the raw
     * values are.
     */
    public boolean isEqualTo(SimplePlayerStatus that) {
        if (that == null) return false;
        boolean this_present_state = this.state != null;
        boolean that_present_state = that.state != null;
        if (this_present_state || that_present_state) {
            if (!this_present_state || !that_present_state) return false;
            // PlayerState compares by identity, so this relies on both sides holding the shared
            // constants.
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
            if (!(this.mute == that.mute)) return false;
        }
        boolean this_present_volume = this.__isset_bit_vector[1];
        boolean that_present_volume = that.__isset_bit_vector[1];
        if (this_present_volume || that_present_volume) {
            if (!this_present_volume || !that_present_volume) return false;
            // The comparison uses ==, so a NaN volume never equals itself, while 0.0 equals -0.0.
            if (!(this.volume == that.volume)) return false;
        }
        return true;
    }

    @Override public int hashCode() {return 0;}

    public PlayerState getState() {
        return this.state;
    }

    public PlayerCondition getCondition() {
        return this.condition;
    }

    public boolean isSetMute() {
        return this.__isset_bit_vector[0];
    }

    public boolean isMute() {
        return this.mute;
    }

    /**
     * Use this rather than the field so the flag is set and the value gets written.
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
     * Same as setMute: the flag at index 1 decides whether volume is written.
     */
    public void setVolume(double volume) {
        this.volume = volume;
        this.__isset_bit_vector[1] = true;
    }
}
