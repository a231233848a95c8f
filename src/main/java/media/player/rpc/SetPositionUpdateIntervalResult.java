package media.player.rpc;

import java.io.Serializable;

/**
 * Void result. A successful call leaves exception null, and write then sends an empty struct.
 */
@SuppressWarnings({"cast", "rawtypes", "serial", "unchecked"})
public final class SetPositionUpdateIntervalResult
implements Serializable
{
    public SimplePlayerException exception;

    // The name written is "ue", not the Java field name. read matches on id 1 and b 12.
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
        oprot.K(new jo.n_2("setPositionUpdateInterval_result"));
        // With no exception set, no field is written at all.
        if (exception != null) {
            oprot.x(exceptionField);
            exception.b(oprot);
            oprot.y();
        }
        oprot.z();
        oprot.L();
    }
}
