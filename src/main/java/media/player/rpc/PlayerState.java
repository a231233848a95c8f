/*
 * Defines the player states as fixed integer codes 0 to 7 used as Thrift enum values. findByValue
 * turns a wire integer back into the shared constant, and getValue gives the integer to write.
 */
package media.player.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class PlayerState implements TEnum, Serializable {
    public static final PlayerState STOPPED = new PlayerState(0);
    public static final PlayerState PLAYING = new PlayerState(1);
    public static final PlayerState PAUSED = new PlayerState(2);
    public static final PlayerState INITIALIZED = new PlayerState(3);
    public static final PlayerState PREPARING = new PlayerState(4);
    public static final PlayerState COMPLETED = new PlayerState(5);
    public static final PlayerState ERROR = new PlayerState(6);
    public static final PlayerState RELEASED = new PlayerState(7);

    public final int value;

    /**
     * The constructor is public, so new PlayerState(1) makes an object that is not == PLAYING and,
     * since equals is not overridden, not equal to it either.
     */
    public PlayerState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    public static PlayerState findByValue(int value) {
        switch (value) {
        case 0:
            return STOPPED;
        case 1:
            return PLAYING;
        case 2:
            return PAUSED;
        case 3:
            return INITIALIZED;
        case 4:
            return PREPARING;
        case 5:
            return COMPLETED;
        case 6:
            return ERROR;
        case 7:
            return RELEASED;
        // Any code outside 0 to 7, such as 8 or -1, yields null, so decoded fields may be null.
        default:
            return null;
        }
    }
}
