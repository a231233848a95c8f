package media.player.rpc;

import io.h_2;
import java.io.Serializable;
import jo.d_2;
import jo.i_2;
import jo.l_2;
import jo.n_2;
import media.player.data.StatusCallback;

@SuppressWarnings("all")
public final class AddStatusCallbackArgs implements Serializable {

    /**
     * The type is 12, the same code the reader expects before calling StatusCallback.read.
     */
    public static final d_2 CB_FIELD_DESC = new d_2("cb", (byte)12, (short)1);

    public StatusCallback cb;


    public AddStatusCallbackArgs(StatusCallback cb) {
        this.cb = cb;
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
                    if (field.b == 12) {
                        // Each occurrence builds a fresh StatusCallback, so if the field repeats,
                        // the last one wins.
                        this.cb = new StatusCallback();
                        this.cb.read(iprot);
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
        oprot.K(new n_2("addStatusCallback_args"));
        // A null cb is omitted, and a reader then leaves cb null.
        if (this.cb != null) {
            oprot.x(CB_FIELD_DESC);
            this.cb.write(oprot);
            oprot.y();
        }

        oprot.z();
        oprot.L();
    }

    /**
     * Leaves cb null until read() fills it.
     */
    public AddStatusCallbackArgs() {
    }
}
