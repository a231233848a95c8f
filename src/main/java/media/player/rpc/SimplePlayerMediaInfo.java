/*
 * Describes a media item with three optional strings, source, metadata and extra, and serialises
 * them as a Thrift struct. read calls validate after the field loop ends, and write calls it
 * before writing anything. Each string is sent only when non-null. equals, toString and isEqualTo
 * treat null as an absent field, so two instances match only when they have the same fields
 * present with equal text.
 */
package media.player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.TSerializable;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class SimplePlayerMediaInfo implements TSerializable, Serializable {
    public static final TField SOURCE_FIELD_DESC = new TField("source", TType.STRING, (short) 1);
    public static final TField METADATA_FIELD_DESC = new TField("metadata", TType.STRING, (short) 2);
    public static final TField EXTRA_FIELD_DESC = new TField("extra", TType.STRING, (short) 3);
    public String source;
    public String metadata;
    public String extra;

    @Override
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) break;

            // Dispatch is by field id; a known id arriving with a non-string type is skipped, and
            // that field keeps its prior value.
            switch (field.id) {
            case 1:
                if (field.type == TType.STRING) {
                    this.source = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
                if (field.type == TType.STRING) {
                    this.metadata = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 3:
                if (field.type == TType.STRING) {
                    this.extra = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            default:
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        // Runs only after the stop marker and readStructEnd, so it sees the struct as fully read.
        validate();
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(new TStruct("SimplePlayerMediaInfo"));
        // Null fields are left out instead of being sent as empty strings, so the reader sees them
        // as absent and keeps null.
        if (this.source != null) {
            oprot.writeFieldBegin(SOURCE_FIELD_DESC);
            oprot.writeString(this.source);
            oprot.writeFieldEnd();
        }
        if (this.metadata != null) {
            oprot.writeFieldBegin(METADATA_FIELD_DESC);
            oprot.writeString(this.metadata);
            oprot.writeFieldEnd();
        }
        if (this.extra != null) {
            oprot.writeFieldBegin(EXTRA_FIELD_DESC);
            oprot.writeString(this.extra);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override public String toString() {
        // Null fields print as the word null; for example, source "a.mp3" and nothing else gives
        // SimplePlayerMediaInfo(source:a.mp3, metadata:null, extra:null).
        StringBuffer ret = new StringBuffer("SimplePlayerMediaInfo(");
        ret.append("source:");
        if (this.source == null) {
            ret.append("null");
        } else {
            ret.append(this.source);
        }
        ret.append(", ");
        ret.append("metadata:");
        if (this.metadata == null) {
            ret.append("null");
        } else {
            ret.append(this.metadata);
        }
        ret.append(", ");
        ret.append("extra:");
        if (this.extra == null) {
            ret.append("null");
        } else {
            ret.append(this.extra);
        }
        ret.append(")");
        return ret.toString();
    }

    public void validate() {}

    @Override public boolean equals(Object that) {
        if (that == null) return false;
        // Only a SimplePlayerMediaInfo, subclasses included, can compare equal; an object of any
        // other type gives false.
        if (that instanceof SimplePlayerMediaInfo) return isEqualTo((SimplePlayerMediaInfo) that);
        return false;
    }

    /**
     * Compares the fields one by one with the same pattern: both null match, one null fails, and
     * two non-null strings are compared with String.equals. For example, source "x" on both sides
     * but metadata null on only one side gives false.
     */
    public boolean isEqualTo(SimplePlayerMediaInfo that) {
        if (that == null) return false;
        boolean this_present_source = this.source != null;
        boolean that_present_source = that.source != null;
        // This block runs only when at least one side has a source; if neither does, the field
        // counts as equal.
        if (this_present_source || that_present_source) {
            if (!this_present_source || !that_present_source) return false;
            if (!this.source.equals(that.source)) return false;
        }
        boolean this_present_metadata = this.metadata != null;
        boolean that_present_metadata = that.metadata != null;
        if (this_present_metadata || that_present_metadata) {
            if (!this_present_metadata || !that_present_metadata) return false;
            if (!this.metadata.equals(that.metadata)) return false;
        }
        boolean this_present_extra = this.extra != null;
        boolean that_present_extra = that.extra != null;
        if (this_present_extra || that_present_extra) {
            if (!this_present_extra || !that_present_extra) return false;
            if (!this.extra.equals(that.extra)) return false;
        }
        return true;
    }

    /**
     * Every instance hashes to 0, which stays consistent with equals because equal objects always
     * share a hash.
     */
    @Override public int hashCode() {return 0;}

    public String getSource() {
        return this.source;
    }

    public String getMetadata() {
        return this.metadata;
    }

    public String getExtra() {
        return this.extra;
    }
}
