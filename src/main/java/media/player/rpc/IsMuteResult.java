package media.player.rpc;

import java.io.Serializable;

/**
 * Reply for isMute. It holds either success (id 0) or ue (id 1).
 */
public final class IsMuteResult implements Serializable {
    public static final jo.d_2 SUCCESS_FIELD_DESC = new jo.d_2("success", (byte) 2, (short) 0);
    public static final jo.d_2 UE_FIELD_DESC = new jo.d_2("ue", (byte) 12, (short) 1);
    public boolean success;
    public SimplePlayerException ue;
    /**
     * A false success cannot show whether a value was received, so successIsSet[0] records that.
     */
    public boolean[] successIsSet = new boolean[1];

    public static boolean[] getIssetFlags(IsMuteResult result) {
        return result.successIsSet;
    }

    public void read(jo.i_2 iprot) throws io.h_2 {
        iprot.t();
        while (true) {
            jo.d_2 field = iprot.f();
            if (field.b == 0) break;

            switch (field.c) {
            case 0:
                if (field.b == 2) {
                    this.success = iprot.c();
                    this.successIsSet[0] = true;
                } else {
                    jo.l_2.a(iprot, field.b);
                }
                break;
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

    /**
     * Writes success when its flag is set, otherwise ue if non-null. It never writes both, and
     * writes an empty struct when neither is present.
     */
    public void write(jo.i_2 oprot) throws io.h_2 {
        oprot.K(new jo.n_2("isMute_result"));
        if (this.successIsSet[0]) {
            oprot.x(SUCCESS_FIELD_DESC);
            oprot.v(this.success);
            oprot.y();
        } else if (this.ue != null) {
            oprot.x(UE_FIELD_DESC);
            this.ue.b(oprot);
            oprot.y();
        }
        oprot.z();
        oprot.L();
    }
}
