package media.player.rpc;

import java.io.Serializable;

/**
 * Argument holder for setVolume. It keeps whatever double it is given, with no range check.
 */
@SuppressWarnings({"cast", "rawtypes", "serial", "unchecked"})
public final class SetVolumeArgs
implements Serializable
{
    /**
         * The volume level to set
         */
    public double volume;
    // volume is a primitive, so issetBitfield[0] is the only record of whether it was given.
    public boolean[] issetBitfield;

    public static final jo.d_2 volumeField = new jo.d_2("volume", (byte) 4, (short) 1);

    public SetVolumeArgs() {
        issetBitfield = new boolean[1];
    }

    public SetVolumeArgs(double volume) {
        this();
        issetBitfield = new boolean[1];
        this.volume = volume;
        issetBitfield[0] = true;
    }

    public void read(jo.i_2 iprot)
    throws io.h_2
    {
        // Reading into a used instance keeps the old volume and flag when id 1 is absent.
        iprot.t();
        while (true) {
            jo.d_2 schemeField = iprot.f();
            if (schemeField.b == 0) {
                iprot.u();
                break;
            }
            switch(schemeField.c) {
                case  1 :
                    if (schemeField.b == 4) {
                        volume = iprot.e();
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
        oprot.K(new jo.n_2("setVolume_args"));
        // Written whatever issetBitfield says, so a default-constructed instance sends volume 0.0.
        oprot.x(volumeField);
        oprot.w(volume);
        oprot.y();
        oprot.z();
        oprot.L();
    }
}
