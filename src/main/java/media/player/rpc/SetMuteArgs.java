package media.player.rpc;

import io.h_2;
import java.io.Serializable;
import jo.d_2;
import jo.i_2;
import jo.l_2;
import jo.n_2;

/**
 * Arguments of setMute. mute is a primitive, so its presence is tracked in issetBitfield[0].
 */
@SuppressWarnings("all")
public final class SetMuteArgs implements Serializable {

    public static final d_2 MUTE_FIELD_DESC = new d_2("mute", (byte)2, (short)1);

    public boolean mute;

    public SetMuteArgs() {
        this.issetBitfield = new boolean[1];
    }

    public void read(i_2 iprot) throws h_2 {
        iprot.t();

        while(true) {
            d_2 field = iprot.f();
            if (field.b == 0) {
                iprot.u();
                return;
            }

            switch (field.c) {
                case 1:
                    if (field.b == 2) {
                        // The flag is set only when id 1 arrives as type 2. Otherwise mute stays
                        // false and the flag stays unset.
                        this.mute = iprot.c();
                        this.issetBitfield[0] = true;
                    } else {
                        l_2.a(iprot, field.b);
                    }
                    break;
                default:
                    l_2.a(iprot, field.b);
            }

            iprot.g();
        }
    }

    public void write(i_2 oprot) throws h_2 {
        oprot.K(new n_2("setMute_args"));
        // mute is written unconditionally, regardless of the flag, so an unset value goes out as
        // false.
        oprot.x(MUTE_FIELD_DESC);
        oprot.v(this.mute);
        oprot.y();
        oprot.z();
        oprot.L();
    }

    public SetMuteArgs(boolean mute) {
        this();
        this.mute = mute;
        this.issetBitfield[0] = true;
    }

    // isset flags: [0] mute
    public boolean[] issetBitfield;
}
