/*
 * Reports a coarse thermal level derived from the battery temperature to Flutter. The broadcast
 * receiver converts each intent's temperature extra to degrees, stores it in the shared
 * temperature field and, when an event sink is set, emits the level from thermalLevel. Attaching
 * to the engine registers this plugin as the host API handler and opens an event channel handled
 * by ThermalStreamHandler.
 */
package com.talrobex.thermal_listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.EventChannel.EventSink;
import io.flutter.view.TextureRegistry;

import unnamed.GeneratedApi;
import unnamed.ThermalHostApi;

public final class ThermalListenerPlugin implements FlutterPlugin, ThermalHostApi {
    public Context applicationContext;

    /**
     * Degrees Celsius from the latest broadcast; it stays 0, and so maps to level 0, until one
     * arrives.
     */
    public double temperature;

    public EventSink eventEvent;

    public BinaryMessenger binaryMessenger;


    /**
     * A null intent or missing extra yields 0 degrees and level 0.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Battery temperature is reported in tenths of a degree Celsius
            double temp = intent != null ? intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) : 0;
            // Floating division keeps the fraction, e.g. an extra of 385 gives 38.5, which maps to
            // level 2.
            double e = temp / 10;
            temperature = e;

            String thermalStr = "flutter thermal 电池温度：" + ThermalListenerPlugin.this.temperature;
            System.out.println(thermalStr);
            EventSink eventSink = eventEvent;

            // Without a sink the reading is only stored, not sent.
            if (eventSink != null)
                eventSink.success(ThermalListenerPlugin.this.thermalLevel());
        }
    };


    // Maps the last battery temperature to a thermal level from 0 to 3
    public final long thermalLevel() {
        // Bounds are exclusive above, so exactly 38.0 falls into level 2, not 1.
        if (temperature < 32) {
            return 0;
        } else if (temperature < 38) {
            return 1;

        } else if (temperature < 44) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        applicationContext = flutterPluginBinding.getApplicationContext();
        binaryMessenger = flutterPluginBinding.getBinaryMessenger();
        TextureRegistry textureRegistry = flutterPluginBinding.getTextureRegistry();
        GeneratedApi.setUp(ThermalHostApi.Companion, binaryMessenger, this);
        new EventChannel(binaryMessenger, "com.talrobex.thermal_listener.event").setStreamHandler(new ThermalStreamHandler(this));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Passes null in place of this plugin, reusing the messenger saved during attach.
        GeneratedApi.setUp(ThermalHostApi.Companion, binaryMessenger, null);
    }
}
