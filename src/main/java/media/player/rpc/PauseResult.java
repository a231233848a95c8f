package media.player.rpc;

import java.io.Serializable;

/**
 * Reply for pause. It is empty on success, and ue is set when the call raised
 * SimplePlayerException.
 */
public final class PauseResult implements Serializable {
    public static final jo.d_2 UE_FIELD_DESC = new jo.d_2("ue", (byte) 12, (short) 1);
    public SimplePlayerException ue;

    /**
     * Unknown ids, and a ue field whose type code is not 12, are skipped.
     */
    public void read(jo.i_2 iprot) throws io.h_2 {
        iprot.t();
        while (true) {
            jo.d_2 field = iprot.f();
            if (field.b == 0) break;

            switch (field.c) {
            case 1:
                if (field.b == 12) {
                    this.ue = new SimplePlayerException();
                    this.ue.a(iprot);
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
        oprot.K(new jo.n_2("pause_result"));
        if (this.ue != null) {
            oprot.x(UE_FIELD_DESC);
            this.ue.b(oprot);
            oprot.y();
        }
        oprot.z();
        oprot.L();
    }
}
