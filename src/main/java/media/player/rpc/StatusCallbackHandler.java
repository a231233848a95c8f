package media.player.rpc;

/**
 * Sends each status change as an onStatusChanged message on outputProtocol. No reply is read in
 * this method.
 */
public class StatusCallbackHandler implements io.k_2, StatusListener {
    public jo.i_2 inputProtocol;
    public jo.i_2 outputProtocol;
    public int seqId;

    public StatusCallbackHandler(jo.i_2 inputProtocol, jo.i_2 outputProtocol) {
        this.inputProtocol = inputProtocol;
        this.outputProtocol = outputProtocol;
    }

    @Override
    public void onStatusChanged(String deviceUuid, SimplePlayerStatus status, long position) throws io.h_2 {
        // seqId is incremented before use, so the first message carries 1. It wraps to negative
        // after Integer.MAX_VALUE.
        this.outputProtocol.H(new jo.h_2("onStatusChanged", (byte) 1, ++this.seqId));
        OnStatusChangedArgs args = new OnStatusChangedArgs(deviceUuid, status, position);
        args.write(this.outputProtocol);
        this.outputProtocol.I();
        this.outputProtocol.a().c();
    }

    /**
     * The factory passes the same protocol for both input and output.
     */
    public static class Factory implements io.l_2 {
        @Override
        public StatusCallbackHandler a(jo.i_2 iprot) {
            return new StatusCallbackHandler(iprot, iprot);
        }
    }
}
