/*
 * Sets up the Flutter engine for the launcher activity. NasPlugin is attached by hand after the
 * standard registration, and the other plugins are added to the engine's registry, which attaches
 * them. On clean-up, NasPlugin is detached before the superclass runs, the reverse of the setup
 * order.
 */
package com.talrobex.ainas;

import androidx.annotation.NonNull;

import app.connect.pigeon.ConnectSdkPlugin;
import app.mediasession.PipPlugin;
import app.network.ConnectivityPlugin;
import app.plugin.NasPlugin;
import app.thermal.ThermalPlugin;
import app.thumbnail.ThumbnailPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import orientation.OrientationDetectorPlugin;

/**
 * The launcher activity: registers the app's plugins on the engine.
 */
public class MainActivity extends FlutterActivity {
    /**
     * One NasPlugin per activity, so every engine this activity configures and cleans up is paired
     * with the same instance.
     */
    private final NasPlugin nasPlugin = new NasPlugin();

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        nasPlugin.onAttachedToEngine(flutterEngine);
        flutterEngine.getPlugins().add(new ThermalPlugin());
        flutterEngine.getPlugins().add(new OrientationDetectorPlugin());
        flutterEngine.getPlugins().add(new ConnectivityPlugin());
        flutterEngine.getPlugins().add(new ThumbnailPlugin());
        flutterEngine.getPlugins().add(new ConnectSdkPlugin());
        flutterEngine.getPlugins().add(new PipPlugin());
    }

    @Override
    public void cleanUpFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        nasPlugin.onDetachedFromEngine(flutterEngine);
        super.cleanUpFlutterEngine(flutterEngine);
    }
}
