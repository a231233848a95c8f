package media.player.rpc;

import io.h_2;
import java.io.Serializable;
import jo.d_2;
import jo.i_2;
import jo.l_2;
import jo.n_2;

@SuppressWarnings("all")
public final class GetDurationResult implements Serializable {

    /**
     * success uses field id 0 and ue uses id 1. read() and write() depend on these ids.
     */
    public static final d_2 SUCCESS_FIELD_DESC = new d_2("success", (byte)10, (short)0);
    public static final d_2 UE_FIELD_DESC = new d_2("ue", (byte)12, (short)1);

    public long success;
    public SimplePlayerException ue;

    public GetDurationResult() {
        this.issetBitfield = new boolean[1];
    }

    /** Gives callers access to the isset flags of the given result. */
    public static boolean[] getIsset(GetDurationResult result) {
        // Returns the live array, not a copy. Setting [0] through it is how the processor marks
        // success.
        return result.issetBitfield;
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
                case 0:
                    if (field.b == 10) {
                        // The flag is set together with the value because a duration of 0 is valid
                        // and cannot by itself signal unset.
                        this.success = iprot.j();
                        this.issetBitfield[0] = true;
                    } else {
                        l_2.a(iprot, field.b);
                    }
                    break;
                case 1:
                    if (field.b == 12) {
                        this.ue = new SimplePlayerException();
                        this.ue.read(iprot);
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
        oprot.K(new n_2("getDuration_result"));
        // success takes priority. If its flag is set, ue is not written even when non-null. If
        // neither is present, an empty struct goes out.
        if (this.issetBitfield[0]) {
            oprot.x(SUCCESS_FIELD_DESC);
            oprot.C(this.success);
            oprot.y();
        } else if (this.ue != null) {
            oprot.x(UE_FIELD_DESC);
            this.ue.write(oprot);
            oprot.y();
        }

        oprot.z();
        oprot.L();
    }

    // isset flags: [0] success
    public boolean[] issetBitfield;
}
