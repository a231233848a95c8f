package media.player.rpc;

import java.io.Serializable;

/**
 * Holds either success or exception. Either may be null after read if its id did not arrive.
 */
@SuppressWarnings({"cast", "rawtypes", "serial", "unchecked"})
public final class GetStatusResult
implements Serializable
{
    /**
         * the player status
         */
    public SimplePlayerStatus success;
    public SimplePlayerException exception;

    public static final jo.d_2 successField = new jo.d_2("success", (byte) 12, (short) 0);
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
                    if (schemeField.b == 12) {
                        // A new SimplePlayerStatus is built for each id 0 header, so a repeated id
                        // replaces the earlier value.
                        success = (new SimplePlayerStatus());
                        success.read(iprot);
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
        oprot.K(new jo.n_2("getStatus_result"));
        // success takes precedence. When both are set, only success is written and the exception
        // is dropped.
        if (success != null) {
            oprot.x(successField);
            success.write(oprot);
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
