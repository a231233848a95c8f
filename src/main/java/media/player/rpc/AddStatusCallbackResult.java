package media.player.rpc;

import io.h_2;
import java.io.Serializable;
import jo.d_2;
import jo.i_2;
import jo.l_2;
import jo.n_2;
import lo.f_2;

/**
 * Has no fields. The processor writes it whenever the handler returns, so this reply never carries
 * an error. read() skips every incoming field.
 */
@SuppressWarnings("all")
public final class AddStatusCallbackResult implements Serializable {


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
        oprot.K(new n_2("addStatusCallback_result"));
        oprot.z();
        oprot.L();
    }
}
