/*
 * Sends onStatusChanged notifications to a remote StatusListener over Thrift. Each call writes a
 * CALL message with the three arguments, flushes the transport and returns without reading a
 * reply. The Factory builds a handler that uses one protocol for both input and output.
 */
package media.player.rpc;

import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;

public class StatusCallbackHandler implements TServiceClient, StatusListener {
    public TProtocol inputProtocol;
    public TProtocol outputProtocol;
    public int seqId;

    public StatusCallbackHandler(TProtocol inputProtocol, TProtocol outputProtocol) {
        this.inputProtocol = inputProtocol;
        this.outputProtocol = outputProtocol;
    }

    @Override
    public void onStatusChanged(String deviceUuid, SimplePlayerStatus status, long position) throws TException {
        // Pre-increment makes the first call use sequence id 1; the int wraps to a negative value
        // after Integer.MAX_VALUE calls.
        this.outputProtocol.writeMessageBegin(new TMessage("onStatusChanged", TMessageType.CALL, ++this.seqId));
        OnStatusChangedArgs args = new OnStatusChangedArgs(deviceUuid, status, position);
        args.write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
    }

    public static class Factory implements TServiceClientFactory {
        @Override
        public StatusCallbackHandler getClient(TProtocol iprot) {
            return new StatusCallbackHandler(iprot, iprot);
        }
    }
}
