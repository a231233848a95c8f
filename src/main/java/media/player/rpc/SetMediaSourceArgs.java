package media.player.rpc;

import io.h_2;
import java.io.Serializable;
import jo.d_2;
import jo.i_2;
import jo.l_2;
import jo.n_2;

/**
 * Arguments of setMediaSource. The String fields use null to mean absent. The two booleans are
 * primitives, so their presence is tracked in issetBitfield.
 */
@SuppressWarnings("all")
public final class SetMediaSourceArgs implements Serializable {

    /**
     * read() dispatches on both the field id and the type code, so these ids (1 to 5) and types
     * must match the peer's.
     */
    public static final d_2 SOURCE_FIELD_DESC = new d_2("source", (byte)11, (short)1);
    public static final d_2 METADATA_JSON_FIELD_DESC = new d_2("metadataJson", (byte)11, (short)2);
    public static final d_2 AUTO_PLAY_FIELD_DESC = new d_2("autoPlay", (byte)2, (short)3);
    public static final d_2 PLAY_IN_BG_FIELD_DESC = new d_2("playInBg", (byte)2, (short)4);
    public static final d_2 INFO_FIELD_DESC = new d_2("info", (byte)11, (short)5);

    public String source;
    public String metadataJson;
    public boolean autoPlay;
    public boolean playInBg;
    public String info;

    public SetMediaSourceArgs() {
        this.issetBitfield = new boolean[2];
    }

    public void read(i_2 iprot) throws h_2 {
        iprot.t();

        while(true) {
            d_2 field = iprot.f();
            // Type 0 ends the struct, and every other type is a field.
            if (field.b == 0) {
                iprot.u();
                return;
            }

            switch (field.c) {
                case 1:
                    if (field.b == 11) {
                        this.source = iprot.s();
                    } else {
                        // A known id with an unexpected type is skipped, and the field keeps its
                        // previous value.
                        l_2.a(iprot, field.b);
                    }
                    break;
                case 2:
                    if (field.b == 11) {
                        this.metadataJson = iprot.s();
                    } else {
                        l_2.a(iprot, field.b);
                    }
                    break;
                case 3:
                    if (field.b == 2) {
                        this.autoPlay = iprot.c();
                        this.issetBitfield[0] = true;
                    } else {
                        l_2.a(iprot, field.b);
                    }
                    break;
                case 4:
                    if (field.b == 2) {
                        this.playInBg = iprot.c();
                        this.issetBitfield[1] = true;
                    } else {
                        l_2.a(iprot, field.b);
                    }
                    break;
                case 5:
                    if (field.b == 11) {
                        this.info = iprot.s();
                    } else {
                        l_2.a(iprot, field.b);
                    }
                    break;
                default:
                    // Unknown ids are skipped, so extra fields from the peer do not stop the read.
                    l_2.a(iprot, field.b);
            }

            iprot.g();
        }
    }

    public void write(i_2 oprot) throws h_2 {
        oprot.K(new n_2("setMediaSource_args"));
        if (this.source != null) {
            oprot.x(SOURCE_FIELD_DESC);
            oprot.J(this.source);
            oprot.y();
        }

        if (this.metadataJson != null) {
            oprot.x(METADATA_JSON_FIELD_DESC);
            oprot.J(this.metadataJson);
            oprot.y();
        }

        // Both booleans are always written, even when their flag is unset; in that case false is
        // sent.
        oprot.x(AUTO_PLAY_FIELD_DESC);
        oprot.v(this.autoPlay);
        oprot.y();
        oprot.x(PLAY_IN_BG_FIELD_DESC);
        oprot.v(this.playInBg);
        oprot.y();
        if (this.info != null) {
            oprot.x(INFO_FIELD_DESC);
            oprot.J(this.info);
            oprot.y();
        }

        oprot.z();
        oprot.L();
    }

    /**
     * Both flags are set because both values are given. The strings may still be null, and write()
     * then omits them.
     */
    public SetMediaSourceArgs(String source, String metadataJson, boolean autoPlay, boolean playInBg, String info) {
        this();
        this.source = source;
        this.metadataJson = metadataJson;
        this.autoPlay = autoPlay;
        this.issetBitfield[0] = true;
        this.playInBg = playInBg;
        this.issetBitfield[1] = true;
        this.info = info;
    }

    // isset flags: [0] autoPlay, [1] playInBg
    public boolean[] issetBitfield;
}
