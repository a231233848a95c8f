/*
 * Callback contract for receiving a device's status and position updates.
 */
package media.player.rpc;

import org.apache.thrift.TException;

public interface StatusListener {
    void onStatusChanged(String deviceUuid, SimplePlayerStatus status, long position) throws TException;
}
