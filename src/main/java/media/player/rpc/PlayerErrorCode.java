package media.player.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

/**
 * Only fromValue returns the shared constants. equals isn't overridden, so new PlayerErrorCode(1)
 * is not equal to CODE_ONE.
 */
@SuppressWarnings({"fallthrough", "cast", "rawtypes", "serial", "unchecked"})
public class PlayerErrorCode
implements TEnum, Serializable
{
    public final int value;
    public final static PlayerErrorCode CODE_ZERO = new PlayerErrorCode(0);
    public final static PlayerErrorCode CODE_ONE = new PlayerErrorCode(1);
    public final static PlayerErrorCode CODE_TWO = new PlayerErrorCode(2);

    public PlayerErrorCode(int value) {
        this.value = value;
    }

    /**
     * Get the integer value of this error code.
     */
    @Override
    public int getValue() {
        return value;
    }

    /**
     * Find the error code by its integer value.
     * @return null if the value is not found.
     */
    public static PlayerErrorCode fromValue(int value) {
        switch (value) {
            case  0 :
                return CODE_ZERO;
            case  1 :
                return CODE_ONE;
            case  2 :
                return CODE_TWO;
        }
        // A value outside 0 to 2, such as 5, yields null, and callers must handle that.
        return null;
    }
}
