package media.player.rpc;

import java.io.Serializable;

/**
 * Argument holder for setPlayerStyle. styleJson is optional: it stays null when read finds no id
 * 1, and write leaves it out when null.
 */
@SuppressWarnings({"cast", "rawtypes", "serial", "unchecked"})
public final class SetPlayerStyleArgs
implements Serializable
{
    /**
         * Player style as JSON
         */
    public String styleJson;

    public static final jo.d_2 styleJsonField = new jo.d_2("styleJson", (byte) 11, (short) 1);

    public SetPlayerStyleArgs() {
    }

    public SetPlayerStyleArgs(String styleJson) {
        this();
        this.styleJson = styleJson;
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
                    // Only id 1 with b equal to 11, as declared in styleJsonField, fills
                    // styleJson. A mismatched b goes to jo.l_2.a, as an unknown id does.
                    if (schemeField.b == 11) {
                        styleJson = iprot.s();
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
        oprot.K(new jo.n_2("setPlayerStyle_args"));
        // A null styleJson writes no field, so the other side reads it as absent, not as an empty
        // string.
        if (styleJson != null) {
            oprot.x(styleJsonField);
            oprot.J(styleJson);
            oprot.y();
        }
        oprot.z();
        oprot.L();
    }
}
