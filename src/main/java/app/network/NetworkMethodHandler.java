package app.network;

import vl.i_2;
import vl.j_2;

public class NetworkMethodHandler implements j_2.c_2 {
    public final NetworkTypeResolver resolver;

    public NetworkMethodHandler(NetworkTypeResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void onMethodCall(i_2 call, j_2.d_2 result) {
        // Only "check" is answered, with the active network types. Every other method name goes to
        // result.c().
        if ("check".equals(call.a)) {
            result.a(resolver.getActiveNetworkTypes());
        } else {
            result.c();
        }
    }
}
