/*
 * Flutter plugin that reports the battery temperature as a thermal level from 0 to 3. Attaching to
 * the engine stores the binding's context and messenger, registers this object as the ThermalApi
 * handler and opens an event channel whose listener is kept in eventSink. After start registers
 * the battery receiver, each battery broadcast updates temperature and pushes the new level while
 * Dart is listening. stop unregisters the receiver.
 */
package app.thermal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import io.flutter.view.TextureRegistry;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import unnamed.ThermalApi;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

public final class ThermalPlugin implements FlutterPlugin, ThermalApi {
    public double temperature;
    public Context appContext;
    public BinaryMessenger messenger;
    public TextureRegistry textureRegistry;

    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // BATTERY_CHANGED reports temperature in tenths of a degree Celsius, so 365 becomes
            // 36.5; a missing intent or extra reads as 0, which maps to level 0.
            int batteryTemp = (intent != null) ? intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) : 0;
            temperature = batteryTemp / 10.0;
            String msg = "flutter thermal 电池温度：" + temperature;
            System.out.println(msg);
            if (eventSink != null) {
                eventSink.success(getThermalLevel());
            }
        }
    };

    public EventChannel.EventSink eventSink;

    // Maps the battery temperature in °C to a thermal level from 0 to 3
    @Override
    public long getThermalLevel() {
        // For example, 31.9 gives 0, 32.0 gives 1, 43.9 gives 2 and 44.0 gives 3; before any
        // broadcast temperature is 0, so the level is 0.
        if (temperature < 32) {
            return 0;
        }
        if (temperature < 38) {
            return 1;
        }
        if (temperature < 44) {
            return 2;
        }
        return 3;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        appContext = binding.getApplicationContext();
        messenger = binding.getBinaryMessenger();
        textureRegistry = binding.getTextureRegistry();
        ThermalApi.Companion.setUp$default(ThermalApi.Companion, messenger, this, null, 4, null);
        new EventChannel(messenger,
               "com.talrobex.thermal_listener.event")
               .setStreamHandler(new EventChannel.StreamHandler() {
                   @Override
                   public void onListen(Object arguments, EventChannel.EventSink eventSink) {
                       // Only one Dart listener is kept: a new listen replaces the previous sink,
                       // and cancel clears it so the receiver stops sending.
                       ThermalPlugin.this.eventSink = eventSink;
                   }

                   @Override
                   public void onCancel(Object arguments) {
                       ThermalPlugin.this.eventSink = null;
                   }
               });
    };

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Passing null as the implementation removes the handler registered on attach.
        ThermalApi.Companion.setUp$default(ThermalApi.Companion, messenger,
                null, null, 4, null);
        // A receiver that start left registered goes with the engine.
        try {
            stop();
        } catch (IllegalArgumentException notStarted) {
            // Nothing was registered.
        }
    }

    @Override
    public void start() {
        appContext.registerReceiver(batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    }

    @Override
    public void stop() {
        appContext.unregisterReceiver(batteryReceiver);
    }
}
