package media.player.rpc;

import java.io.Serializable;

/**
 * removeStatusCallback returns nothing. This result has no fields, and read skips whatever
 * arrives.
 */
public final class RemoveStatusCallbackResult implements Serializable {
    public RemoveStatusCallbackResult() {}

    public void read(jo.i_2 iprot) throws io.h_2 {
        iprot.t();
        while (true) {
            jo.d_2 field = iprot.f();
            if (field.b == 0) break;

            jo.l_2.a(iprot, field.b);
            iprot.g();
        }
        iprot.u();
    }

    public void write(jo.i_2 oprot) throws lo.f_2 {
        oprot.K(new jo.n_2("removeStatusCallback_result"));
        oprot.z();
        oprot.L();
    }
}
