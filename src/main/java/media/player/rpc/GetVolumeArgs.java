package media.player.rpc;

import java.io.Serializable;

/**
 * Carries no fields. read passes every incoming header to jo.l_2.a, and write emits only the
 * struct name and its end.
 */
@SuppressWarnings({"cast", "rawtypes", "serial", "unchecked"})
public final class GetVolumeArgs
implements Serializable
{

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
                default:
                    jo.l_2.a(iprot, schemeField.b);
            }
            iprot.g();
        }
    }

    public void write(jo.i_2 oprot)
    throws lo.f_2
    {
        oprot.K(new jo.n_2("getVolume_args"));
        oprot.z();
        oprot.L();
    }
}
