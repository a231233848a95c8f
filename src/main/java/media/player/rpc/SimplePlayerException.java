package media.player.rpc;

import java.io.Serializable;

/**
 * Error payload carried as id 1 of every result here. a reads it and b writes it, and both run
 * validate.
 */
@SuppressWarnings({"fallthrough", "cast", "rawtypes", "serial", "unchecked"})
public class SimplePlayerException
extends Exception
implements io.d_2, Serializable
{
    public PlayerErrorCode error;
    public String message;

    public static final jo.d_2 errorField = new jo.d_2("error", (byte) 8, (short) 1);
    public static final jo.d_2 messageField = new jo.d_2("message", (byte) 11, (short) 2);

    public SimplePlayerException() {
    }

    public SimplePlayerException(PlayerErrorCode error, String message) {
        this();
        this.error = error;
        this.message = message;
    }

    @Override
    public void a(jo.i_2 iprot)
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
                    if (schemeField.b == 8) {
                        // fromValue returns null outside 0 to 2. An unknown code is then kept as a
                        // missing error, and b later leaves it out.
                        error = PlayerErrorCode.fromValue(iprot.i());
                    } else {
                        jo.l_2.a(iprot, schemeField.b);
                    }
                    break;
                case  2 :
                    if (schemeField.b == 11) {
                        message = iprot.s();
                    } else {
                        jo.l_2.a(iprot, schemeField.b);
                    }
                    break;

                default:
                    jo.l_2.a(iprot, schemeField.b);
            }
            iprot.g();
        }
        // Runs after the loop, so it sees the fully read fields. It enforces nothing.
        validate();
    }

    @Override
    public void b(jo.i_2 oprot)
    throws io.h_2
    {
        // Runs before any output, so a check added later would stop the write before anything is
        // written.
        validate();
        oprot.K(new jo.n_2("SimplePlayerException"));
        if (error != null) {
            oprot.x(errorField);
            oprot.B(error.getValue());
            oprot.y();
        }
        if (message != null) {
            oprot.x(messageField);
            oprot.J(message);
            oprot.y();
        }
        oprot.z();
        oprot.L();
    }

    // Null on both sides counts as equal; null on only one side does not. error is compared with
    // equals, which for PlayerErrorCode is identity, so only the shared constants match.
    public boolean fieldsEqual(SimplePlayerException that) {
        if (that == null) {
            return false;
        }
        boolean thisPresentError = (error != null);
        boolean thatPresentError = (that.error != null);
        if ((thisPresentError || thatPresentError)) {
            if ((!thisPresentError || !thatPresentError)) {
                return false;
            }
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

    // Returns the message field, not the text held by Exception, which the no-argument constructor
    // leaves null.
    @Override
    public String getMessage() {
        return message;
    }

    // A constant keeps equal instances hashing alike, but every instance falls in the same bucket.
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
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
