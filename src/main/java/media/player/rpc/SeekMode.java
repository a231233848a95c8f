/*
 * Gives the two seek modes the integer codes 0 and 1 for Thrift; findByValue maps a code back to
 * the shared constant and returns null for any other value.
 */
package media.player.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class SeekMode implements TEnum, Serializable {
    public static final SeekMode ABSOLUTE = new SeekMode(0);
    public static final SeekMode RELATIVE = new SeekMode(1);

    public final int value;

    public SeekMode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    public static SeekMode findByValue(int value) {
        switch (value) {
        case 0:
            return ABSOLUTE;
        case 1:
            return RELATIVE;
        default:
            return null;
        }
    }
}
