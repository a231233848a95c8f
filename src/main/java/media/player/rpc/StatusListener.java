package media.player.rpc;

/**
 * StatusCallbackHandler implements this, and Processor calls it once for each onStatusChanged
 * message it receives.
 */
public interface StatusListener {
    void onStatusChanged(String deviceUuid, SimplePlayerStatus status, long position) throws io.h_2;
}
