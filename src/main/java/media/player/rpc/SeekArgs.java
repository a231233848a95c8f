package media.player.rpc;

import java.io.Serializable;

/**
 * Arguments for seek: seekMode (id 1) and positionMilliseconds (id 2).
 */
public final class SeekArgs implements Serializable {
    public static final jo.d_2 SEEK_MODE_FIELD_DESC = new jo.d_2("seekMode", (byte) 8, (short) 1);
    public static final jo.d_2 POSITION_MILLISECONDS_FIELD_DESC = new jo.d_2("positionMilliseconds", (byte) 10, (short) 2);
    public SeekMode seekMode;
    public long positionMilliseconds;
    /**
     * Index 0 marks positionMilliseconds as set. write ignores the flag and always sends the
     * value.
     */
    public boolean[] __isset_bit_vector = new boolean[1];

    public void read(jo.i_2 iprot) throws io.h_2 {
        iprot.t();
        while (true) {
            jo.d_2 field = iprot.f();
            if (field.b == 0) break;

            switch (field.c) {
            case 1:
                if (field.b == 8) {
                    // A mode value other than 0 or 1 reads as null, and a null mode is left out
                    // when written again.
                    this.seekMode = SeekMode.findByValue(iprot.i());
                } else {
                    jo.l_2.a(iprot, field.b);
                }
                break;
            case 2:
                if (field.b == 10) {
                    this.positionMilliseconds = iprot.j();
                    this.__isset_bit_vector[0] = true;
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
    }

    public void write(jo.i_2 oprot) throws io.h_2 {
        oprot.K(new jo.n_2("seek_args"));
        if (this.seekMode != null) {
            oprot.x(SEEK_MODE_FIELD_DESC);
            oprot.B(this.seekMode.getValue());
            oprot.y();
        }
        // Always written, so an instance built with the no-argument constructor sends 0
        // milliseconds.
        oprot.x(POSITION_MILLISECONDS_FIELD_DESC);
        oprot.C(this.positionMilliseconds);
        oprot.y();
        oprot.z();
        oprot.L();
    }

    public SeekArgs() {}

    /**
     * Marks the position as set even when seekMode is null.
     */
    public SeekArgs(SeekMode seekMode, long positionMilliseconds) {
        this();
        this.seekMode = seekMode;
        this.positionMilliseconds = positionMilliseconds;
        this.__isset_bit_vector[0] = true;
    }
}
