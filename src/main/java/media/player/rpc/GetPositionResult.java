package media.player.rpc;

import java.io.Serializable;

@SuppressWarnings({"cast", "rawtypes", "serial", "unchecked"})
public final class GetPositionResult
implements Serializable
{
    /**
         * the playback position
         */
    public long success;
    public SimplePlayerException exception;
    // success is a long, so issetBitfield[0] takes the place of a null check. read sets it only
    // when id 0 arrives with b 10.
    public boolean[] issetBitfield = new boolean[1];

    // Returns the live array, not a copy. Changing it changes what write sends.
    public static boolean[] getIssetBitfield(GetPositionResult result) {
        return result.issetBitfield;
    }

    public static final jo.d_2 successField = new jo.d_2("success", (byte) 10, (short) 0);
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
                    if (schemeField.b == 10) {
                        success = iprot.j();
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
        oprot.K(new jo.n_2("getPosition_result"));
        // If success is assigned directly without setting the flag, it isn't sent, and the
        // exception branch runs instead.
        if (issetBitfield[0]) {
            oprot.x(successField);
            oprot.C(success);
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
