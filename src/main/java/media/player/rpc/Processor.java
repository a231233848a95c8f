package media.player.rpc;

/**
 * Dispatches incoming messages. Only onStatusChanged goes to the handler, and any other name gets
 * an error reply.
 */
public class Processor implements io.i_2 {
    public StatusListener handler;

    public Processor(StatusListener handler) {
        this.handler = handler;
    }

    /**
     * Returns true after a call or an unknown name. It returns false only when a jo.j_2 is thrown
     * while reading or handling.
     */
    @Override
    public boolean a(jo.i_2 iprot, jo.i_2 oprot) throws io.h_2 {
        jo.h_2 msg = iprot.o();
        int seqid = msg.c;
        try {
            if (msg.a.equals("onStatusChanged")) {
                OnStatusChangedArgs args = new OnStatusChangedArgs();
                args.read(iprot);
                // The message end is consumed before the handler runs. No reply is written for
                // onStatusChanged.
                iprot.p();
                this.handler.onStatusChanged(args.deviceUuid, args.status, args.position);
                return true;
            } else {
                // Unknown method: skip its arguments and reply with an exception
                jo.l_2.a(iprot, (byte) 12);
                iprot.p();
                // Error code 1 is used for an unknown name and 7 for a jo.j_2 failure. The reply
                // keeps the caller's name and sequence id.
                io.c_2 x = new io.c_2(1, "Invalid method name: '" + msg.a + "'");
                oprot.H(new jo.h_2(msg.a, (byte) 3, msg.c));
                x.b(oprot);
                oprot.I();
                oprot.a().c();
                return true;
            }
        } catch (jo.j_2 e) {
            iprot.p();
            io.c_2 x = new io.c_2(7, e.getMessage());
            oprot.H(new jo.h_2(msg.a, (byte) 3, seqid));
            x.b(oprot);
            oprot.I();
            oprot.a().c();
            return false;
        }
    }
}
