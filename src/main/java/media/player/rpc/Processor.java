package media.player.rpc;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;

/**
 * Dispatches incoming messages. Only onStatusChanged goes to the handler, and any other name gets
 * an error reply.
 */
public class Processor implements TProcessor {
    public StatusListener handler;

    public Processor(StatusListener handler) {
        this.handler = handler;
    }

    /**
     * Returns true after a call or an unknown name. It returns false only when a TProtocolException
     * is thrown while reading or handling.
     */
    @Override
    public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
        TMessage msg = iprot.readMessageBegin();
        int seqid = msg.seqid;
        try {
            if (msg.name.equals("onStatusChanged")) {
                OnStatusChangedArgs args = new OnStatusChangedArgs();
                args.read(iprot);
                // The message end is consumed before the handler runs. No reply is written for
                // onStatusChanged.
                iprot.readMessageEnd();
                this.handler.onStatusChanged(args.deviceUuid, args.status, args.position);
                return true;
            } else {
                // Unknown method: skip its arguments and reply with an exception
                TProtocolUtil.skip(iprot, TType.STRUCT);
                iprot.readMessageEnd();
                // Error code 1 is used for an unknown name and 7 for a TProtocolException failure. The
                // reply keeps the caller's name and sequence id.
                TApplicationException x = new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'");
                oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
                x.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
        } catch (TProtocolException e) {
            iprot.readMessageEnd();
            TApplicationException x = new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage());
            oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, seqid));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return false;
        }
    }
}
