package media.player.rpc;

import io.h_2;
import java.io.Serializable;
import jo.d_2;
import jo.i_2;
import jo.l_2;
import jo.n_2;

/**
 * Same shape as SetMediaSourceResult: only ue with id 1. An empty struct means setMute succeeded.
 */
@SuppressWarnings("all")
public final class SetMuteResult implements Serializable {

    public static final d_2 UE_FIELD_DESC = new d_2("ue", (byte)12, (short)1);

    public SimplePlayerException ue;

    public void read(i_2 iprot) throws h_2 {
        iprot.t();

        while(true) {
            d_2 field = iprot.f();
            if (field.b == 0) {
                iprot.u();
                return;
            }

            short id = field.c;
            if (id == 1) {
                if (field.b == 12) {
                    this.ue = new SimplePlayerException();
                    this.ue.read(iprot);
                } else {
                    // If id 1 arrives with the wrong type it is skipped, leaving ue null, so the
                    // reply reads as success.
                    l_2.a(iprot, field.b);
                }
            } else {
                l_2.a(iprot, field.b);
            }

            iprot.g();
        }
    }

    public void write(i_2 oprot) throws h_2 {
        oprot.K(new n_2("setMute_result"));
        if (this.ue != null) {
            oprot.x(UE_FIELD_DESC);
            this.ue.write(oprot);
            oprot.y();
        }

        oprot.z();
        oprot.L();
    }
}
