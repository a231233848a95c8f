package media.player.rpc;

import io.h_2;
import java.io.Serializable;
import jo.d_2;
import jo.i_2;
import jo.l_2;
import jo.n_2;
import lo.f_2;

/**
 * getDuration takes no arguments. read() skips every field until type 0, and write() sends an
 * empty struct.
 */
@SuppressWarnings("all")
public final class GetDurationArgs implements Serializable {


    public void read(i_2 iprot) throws h_2 {
        iprot.t();

        while(true) {
            d_2 field = iprot.f();
            if (field.b == 0) {
                iprot.u();
                return;
            }

            switch (field.c) {
                default:
                    l_2.a(iprot, field.b);
            }

            iprot.g();
        }
    }

    public void write(i_2 oprot) throws f_2 {
        oprot.K(new n_2("getDuration_args"));
        oprot.z();
        oprot.L();
    }
}
