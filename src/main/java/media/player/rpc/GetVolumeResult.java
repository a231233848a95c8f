package media.player.rpc;

import java.io.Serializable;

@SuppressWarnings({"cast", "rawtypes", "serial", "unchecked"})
public final class GetVolumeResult
implements Serializable
{
    /**
         * the volume level
         */
    public double success;
    public SimplePlayerException exception;
    // success is a double, so 0.0 and unset can be told apart only by issetBitfield[0]. read sets
    // it only for id 0 with b 4.
    public boolean[] issetBitfield = new boolean[1];

    // Returns the live array, not a copy. Changing it changes what write sends.
    public static boolean[] getIssetBitfield(GetVolumeResult result) {
        return result.issetBitfield;
    }

    public static final jo.d_2 successField = new jo.d_2("success", (byte) 4, (short) 0);
    public static final jo.d_2 exceptionField = new jo.d_2("ue", (byte) 12, (short) 1);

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
                case  0 :
                    if (schemeField.b == 4) {
                        success = iprot.e();
                        issetBitfield[0] = true;
                    } else {
                        jo.l_2.a(iprot, schemeField.b);
                    }
                    break;
                case  1 :
                    if (schemeField.b == 12) {
                        exception = (new SimplePlayerException());
                        exception.a(iprot);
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
        oprot.K(new jo.n_2("getVolume_result"));
        // With the flag unset, success isn't sent even if nonzero, and the exception branch runs
        // instead.
        if (issetBitfield[0]) {
            oprot.x(successField);
            oprot.w(success);
            oprot.y();
        } else {
            if (exception != null) {
                oprot.x(exceptionField);
                exception.b(oprot);
                oprot.y();
            }
        }
        oprot.z();
        oprot.L();
    }
}
