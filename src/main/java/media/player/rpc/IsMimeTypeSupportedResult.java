package media.player.rpc;

import java.io.Serializable;

@SuppressWarnings({"cast", "rawtypes", "serial", "unchecked"})
public final class IsMimeTypeSupportedResult
implements Serializable
{
    /**
         * true if given mime type is supported
         */
    public boolean success;
    public SimplePlayerException exception;
    // success is a boolean, so false and unset can be told apart only by issetBitfield[0].
    public boolean[] issetBitfield = new boolean[1];

    // Returns the live array, not a copy. Changing it changes what write sends.
    public static boolean[] getIssetBitfield(IsMimeTypeSupportedResult result) {
        return result.issetBitfield;
    }

    public static final jo.d_2 successField = new jo.d_2("success", (byte) 2, (short) 0);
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
                    if (schemeField.b == 2) {
                        success = iprot.c();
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
        oprot.K(new jo.n_2("isMimeTypeSupported_result"));
        // A set flag sends false as a real answer. With the flag unset, nothing is sent for
        // success, and the exception branch runs instead.
        if (issetBitfield[0]) {
            oprot.x(successField);
            oprot.v(success);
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
