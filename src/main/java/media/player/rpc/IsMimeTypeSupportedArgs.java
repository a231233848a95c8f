package media.player.rpc;

import java.io.Serializable;

/**
 * Argument holder for isMimeTypeSupported. The string is sent as given, with no format check.
 */
@SuppressWarnings({"cast", "rawtypes", "serial", "unchecked"})
public final class IsMimeTypeSupportedArgs
implements Serializable
{
    /**
         * The mime type to check
         */
    public String mimeType;

    public static final jo.d_2 mimeTypeField = new jo.d_2("mimeType", (byte) 11, (short) 1);

    public IsMimeTypeSupportedArgs() {
    }

    public IsMimeTypeSupportedArgs(String mimeType) {
        this();
        this.mimeType = mimeType;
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
                    // Only id 1 with b 11, as declared in mimeTypeField, fills mimeType. A
                    // mismatched b is handed to jo.l_2.a.
                    if (schemeField.b == 11) {
                        mimeType = iprot.s();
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
        oprot.K(new jo.n_2("isMimeTypeSupported_args"));
        // A null mimeType writes no field, so the reader sees it as absent.
        if (mimeType != null) {
            oprot.x(mimeTypeField);
            oprot.J(mimeType);
            oprot.y();
        }
        oprot.z();
        oprot.L();
    }
}
