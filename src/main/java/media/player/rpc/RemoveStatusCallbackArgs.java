package media.player.rpc;

import java.io.Serializable;

import media.player.callback.StatusCallback;

/**
 * Arguments for removeStatusCallback. The wire name is cb (id 1), while the Java field is
 * callback.
 */
public final class RemoveStatusCallbackArgs implements Serializable {
    public static final jo.d_2 CB_FIELD_DESC = new jo.d_2("cb", (byte) 12, (short) 1);
    public StatusCallback callback;

    public void read(jo.i_2 iprot) throws io.h_2 {
        iprot.t();
        while (true) {
            jo.d_2 field = iprot.f();
            if (field.b == 0) break;

            switch (field.c) {
            case 1:
                if (field.b == 12) {
                    this.callback = new StatusCallback();
                    this.callback.a(iprot);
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
     * A null callback is left out, so the receiver reads an empty argument struct and keeps a null
     * callback.
     */
    public void write(jo.i_2 oprot) throws io.h_2 {
        oprot.K(new jo.n_2("removeStatusCallback_args"));
        if (this.callback != null) {
            oprot.x(CB_FIELD_DESC);
            this.callback.b(oprot);
            oprot.y();
        }
        oprot.z();
        oprot.L();
    }

    public RemoveStatusCallbackArgs() {}

    public RemoveStatusCallbackArgs(StatusCallback callback) {
        this();
        this.callback = callback;
    }
}
