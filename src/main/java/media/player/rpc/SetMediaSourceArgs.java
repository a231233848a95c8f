/*
 * Carries the five arguments of a setMediaSource call: three nullable strings and two booleans,
 * with issetBitfield telling whether each boolean was supplied. read() walks fields until STOP,
 * accepts each id only with its declared type, and skips everything else. write() omits null
 * strings but always emits both booleans. The five-argument constructor marks both booleans as
 * set; the no-argument one leaves them unset for read() to fill.
 */
package media.player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

@SuppressWarnings("all")
public final class SetMediaSourceArgs implements Serializable {

    /**
     * Ids 1 to 5 and their types form the wire contract. read() matches on the same ids and types,
     * so changing only one side causes the field to be skipped.
     */
    public static final TField SOURCE_FIELD_DESC = new TField("source", TType.STRING, (short)1);
    public static final TField METADATA_JSON_FIELD_DESC = new TField("metadataJson", TType.STRING, (short)2);
    public static final TField AUTO_PLAY_FIELD_DESC = new TField("autoPlay", TType.BOOL, (short)3);
    public static final TField PLAY_IN_BG_FIELD_DESC = new TField("playInBg", TType.BOOL, (short)4);
    public static final TField INFO_FIELD_DESC = new TField("info", TType.STRING, (short)5);

    public String source;
    public String metadataJson;
    /**
     * Defaults to false when field 3 is absent; only issetBitfield[0] tells that apart from an
     * explicit false.
     */
    public boolean autoPlay;
    public boolean playInBg;
    public String info;

    public SetMediaSourceArgs() {
        // Sized for the two primitive fields only; the strings need no flag because null already
        // marks them absent.
        this.issetBitfield = new boolean[2];
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();

        while(true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                iprot.readStructEnd();
                return;
            }

            switch (field.id) {
                case 1:
                    if (field.type == TType.STRING) {
                        // A string field sent with another type, for example a BOOL under id 1, is
                        // skipped, and source keeps its previous value.
                        this.source = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == TType.STRING) {
                        this.metadataJson = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if (field.type == TType.BOOL) {
                        this.autoPlay = iprot.readBool();
                        // Raised only after a successful readBool, so a type mismatch on id 3
                        // leaves the flag false.
                        this.issetBitfield[0] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4:
                    if (field.type == TType.BOOL) {
                        this.playInBg = iprot.readBool();
                        this.issetBitfield[1] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 5:
                    if (field.type == TType.STRING) {
                        this.info = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
        }
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("setMediaSource_args"));
        if (this.source != null) {
            oprot.writeFieldBegin(SOURCE_FIELD_DESC);
            oprot.writeString(this.source);
            oprot.writeFieldEnd();
        }

        if (this.metadataJson != null) {
            oprot.writeFieldBegin(METADATA_JSON_FIELD_DESC);
            oprot.writeString(this.metadataJson);
            oprot.writeFieldEnd();
        }

        // Both booleans are written without checking their isset flags, so an object built with
        // the no-argument constructor still sends false for each.
        oprot.writeFieldBegin(AUTO_PLAY_FIELD_DESC);
        oprot.writeBool(this.autoPlay);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(PLAY_IN_BG_FIELD_DESC);
        oprot.writeBool(this.playInBg);
        oprot.writeFieldEnd();
        if (this.info != null) {
            oprot.writeFieldBegin(INFO_FIELD_DESC);
            oprot.writeString(this.info);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public SetMediaSourceArgs(String source, String metadataJson, boolean autoPlay, boolean playInBg, String info) {
        // this() runs first so issetBitfield exists before the flags below are raised.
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
