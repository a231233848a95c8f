package media.player.rpc;

import java.io.Serializable;

/**
 * Argument holder for setPositionUpdateInterval, with freqMs in milliseconds.
 */
@SuppressWarnings({"cast", "rawtypes", "serial", "unchecked"})
public final class SetPositionUpdateIntervalArgs
implements Serializable
{
    /**
         * Position update interval in milliseconds
         */
    public long freqMs;
    // freqMs is a primitive, so issetBitfield[0] records whether the constructor or read set it. A
    // value of 0 alone can't show that.
    public boolean[] issetBitfield;

    public static final jo.d_2 freqMsField = new jo.d_2("freqMs", (byte) 10, (short) 1);

    public SetPositionUpdateIntervalArgs() {
        issetBitfield = new boolean[1];
    }

    public SetPositionUpdateIntervalArgs(long freqMs) {
        this();
        issetBitfield = new boolean[1];
        this.freqMs = freqMs;
        issetBitfield[0] = true;
    }

    public void read(jo.i_2 iprot)
    throws io.h_2
    {
        iprot.t();
        while (true) {
            jo.d_2 schemeField = iprot.f();
            if (schemeField.b == 0) {
                iprot.u();
                break;
            }
            switch(schemeField.c) {
                case  1 :
                    if (schemeField.b == 10) {
                        freqMs = iprot.j();
                        issetBitfield[0] = true;
                    } else {
                        jo.l_2.a(iprot, schemeField.b);
                    }
                    break;

                default:
                    jo.l_2.a(iprot, schemeField.b);
            }
            iprot.g();
        }
    }

    public void write(jo.i_2 oprot)
    throws io.h_2
    {
        oprot.K(new jo.n_2("setPositionUpdateInterval_args"));
        // Written whatever issetBitfield says, so a default-constructed instance sends freqMs 0.
        oprot.x(freqMsField);
        oprot.C(freqMs);
        oprot.y();
        oprot.z();
        oprot.L();
    }
}
