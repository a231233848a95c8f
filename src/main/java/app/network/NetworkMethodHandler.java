package app.network;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class NetworkMethodHandler implements MethodChannel.MethodCallHandler {
    public final NetworkTypeResolver resolver;

    public NetworkMethodHandler(NetworkTypeResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Only "check" is answered, with the active network types. Every other method name goes to
        // result.notImplemented().
        if ("check".equals(call.method)) {
            result.success(resolver.getActiveNetworkTypes());
        } else {
            result.notImplemented();
        }
    }
}
