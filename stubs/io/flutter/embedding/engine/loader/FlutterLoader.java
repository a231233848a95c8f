// Stand-in for the Flutter engine's FlutterLoader: Flutter's assets lie in the app's assets under
// flutter_assets/.
package io.flutter.embedding.engine.loader;

public final class FlutterLoader {
    public String getLookupKeyForAsset(String asset) {
        // The folder is fixed here, while Flutter's loader takes it from the app's settings.
        return "flutter_assets/" + asset;
    }
}
