/*
 * Serves both as a checked Java exception and as a struct with two optional fields: an error code
 * as an i32 under id 1 and a message string under id 2. The code travels as its integer value and
 * is mapped back to a shared PlayerErrorCode constant by fromValue. Equality compares the two
 * fields by presence and value, and getMessage returns the same message that goes over the wire.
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

/**
 * Error payload carried as id 1 of every result here. read reads it and write writes it, and both
 * run validate.
 */
@SuppressWarnings({"fallthrough", "cast", "rawtypes", "serial", "unchecked"})
public class SimplePlayerException
extends Exception
implements TSerializable, Serializable
{
    // Null when absent, or when the received number had no matching constant.
    public PlayerErrorCode error;
    public String message;

    // The I32 type carries the code's integer; the readI32 in read and the writeI32 of
    // error.getValue() in write must keep this type.
    public static final TField errorField = new TField("error", TType.I32, (short) 1);
    public static final TField messageField = new TField("message", TType.STRING, (short) 2);

    public SimplePlayerException() {
    }

    // Both values are stored as given. Either may be null, and write then omits that field.
    public SimplePlayerException(PlayerErrorCode error, String message) {
        this();
        this.error = error;
        this.message = message;
    }

    @Override
    public void read(TProtocol iprot)
    throws TException
    {
        // Fields are read in whatever order they arrive, and a later duplicate id overwrites an
        // earlier one.
        iprot.readStructBegin();
        while (true) {
            TField schemeField = iprot.readFieldBegin();
            if (schemeField.type == TType.STOP) {
                iprot.readStructEnd();
                break;
            }
            switch(schemeField.id) {
                case  1 :
                    if (schemeField.type == TType.I32) {
                        // fromValue returns null outside 0 to 2. An unknown code is then kept as a
                        // missing error, and write later leaves it out.
                        error = PlayerErrorCode.fromValue(iprot.readI32());
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    break;
                case  2 :
                    if (schemeField.type == TType.STRING) {
                        // A message field of any type other than STRING is skipped, and message
                        // keeps its earlier value.
                        message = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    break;

                default:
                    TProtocolUtil.skip(iprot, schemeField.type);
            }
            iprot.readFieldEnd();
        }
        // validate runs only after the whole struct, including its STOP and struct end, has been
        // consumed.
        validate();
    }

    @Override
    public void write(TProtocol oprot)
    throws TException
    {
        // validate runs before writeStructBegin, so nothing is emitted ahead of the check.
        validate();
        oprot.writeStructBegin(new TStruct("SimplePlayerException"));
        if (error != null) {
            oprot.writeFieldBegin(errorField);
            // The numeric value goes on the wire, not the constant's name; for CODE_TWO that is 2.
            oprot.writeI32(error.getValue());
            oprot.writeFieldEnd();
        }
        if (message != null) {
            oprot.writeFieldBegin(messageField);
            oprot.writeString(message);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    // Two fields match when both are null, or when both are non-null and equal. A field that is
    // null on one side only makes the result false.
    public boolean fieldsEqual(SimplePlayerException that) {
        if (that == null) {
            return false;
        }
        boolean thisPresentError = (error != null);
        boolean thatPresentError = (that.error != null);
        // Example: with this.error null and that.error CODE_ONE, the outer test passes, and the
        // inner test sees one side missing and returns false.
        if ((thisPresentError || thatPresentError)) {
            if ((!thisPresentError || !thatPresentError)) {
                return false;
            }
            // PlayerErrorCode defines no equals, so this is an identity check. Codes from
            // fromValue are the shared constants and compare equal, but one made with new
            // PlayerErrorCode(1) is not equal to CODE_ONE.
            if (!error.equals(that.error)) {
                return false;
            }
        }
        boolean thisPresentMessage = (message != null);
        boolean thatPresentMessage = (that.message != null);
        if ((thisPresentMessage || thatPresentMessage)) {
            if ((!thisPresentMessage || !thatPresentMessage)) {
                return false;
            }
            if (!message.equals(that.message)) {
                return false;
            }
        }
        return true;
    }

    public PlayerErrorCode getError() {
        return error;
    }

    // Accepts only SimplePlayerException instances, subclasses included, then defers to
    // fieldsEqual.
    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof SimplePlayerException) {
            return fieldsEqual(((SimplePlayerException) that));
        }
        return false;
    }

    /**
     * Checks the fields before writing and after reading; no field is enforced.
     */
    public void validate() {
    }

    // Returns the struct's message field, so catch blocks see the text that was received or set.
    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int hashCode() {
        // A constant hash means equal instances always share a hash; every instance also lands in
        // the same hash bucket.
        return 0;
    }

    @Override
    public String toString() {
        // Output has the form SimplePlayerException(error:..., message:...). The error part uses
        // PlayerErrorCode's inherited Object toString, since that class defines none.
        StringBuffer sb = new StringBuffer("SimplePlayerException(");
        sb.append("error:");
        if (this.error == null) {
            sb.append("null");
        } else {
            sb.append(this.error);
        }
        sb.append(", ");
        sb.append("message:");
        if (this.message == null) {
            sb.append("null");
        } else {
            sb.append(this.message);
        }
        return sb.append(")").toString();
    }
}
