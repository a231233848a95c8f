package com.talrobex.ainas;

import androidx.annotation.NonNull;

import app.mediasession.PipPlugin;
import app.plugin.NasPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The launcher activity: registers the app's plugins on the engine.
 */
public class MainActivity extends FlutterActivity {
    private final NasPlugin nasPlugin = new NasPlugin();

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        nasPlugin.onAttachedToEngine(flutterEngine);
        flutterEngine.getPlugins().add(new PipPlugin());
    }

    @Override
    public void cleanUpFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        nasPlugin.onDetachedFromEngine(flutterEngine);
        super.cleanUpFlutterEngine(flutterEngine);
    }
}
