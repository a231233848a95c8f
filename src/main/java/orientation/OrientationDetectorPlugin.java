/*
 * Streams the device's orientation to Flutter and answers whether auto-rotate is on.
 * onAttachedToEngine keeps the application context and messenger, registers this object as the
 * OrientationApi handler, and opens an event channel whose stream handler sets or clears
 * eventSink. onAttachedToActivity starts an OrientationListener whose callback forwards a code
 * through eventSink only when it differs from the stored orientation, and onDetachedFromActivity
 * disables it. Engine attachment must come first, since both the activity hook and
 * isAutoRotateEnabled read applicationContext.
 */
package orientation;

import android.content.Context;
import android.provider.Settings;

import io.flutter.view.TextureRegistry;

import kotlin.Unit;

import unnamed.OrientationApi;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

public final class OrientationDetectorPlugin implements FlutterPlugin, ActivityAware, OrientationApi {

    /**
     * Set in onAttachedToEngine and read when the activity attaches and when auto-rotate is
     * queried.
     */
    public Context applicationContext;
    /**
     * Used both for the OrientationApi handler and for the event channel.
     */
    public BinaryMessenger binaryMessenger;
    public TextureRegistry textureRegistry;

    /**
     * 事件监听
     */
    public EventChannel.EventSink eventSink;
    /**
     * 监控手机方向
     */
    public OrientationListener orientationListener;
    /**
     * 手机当前方向
     */
    public int orientation;


    /**
     * Left empty, so the listener keeps running through configuration changes.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {

    }

    /**
     * Stops sensor updates and drops the listener; a later activity attach builds a fresh one.
     */
    @Override
    public void onDetachedFromActivity() {
        OrientationListener orientationListener = this.orientationListener;
        if (orientationListener != null) {
            orientationListener.disable();
        }
        this.orientationListener = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        //屏幕当前方向
        orientation = 0;
        // If the engine has not attached yet, the check below throws and no listener is created.
        Context context = this.applicationContext;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
            context = null;
        }
        //屏幕方向处理事件
        final Function1 orientationHandler = new Function1() {

            @Override
            public Object invoke(Object orientation) {
                notifyOrientation(((Number) orientation).intValue());
                return Unit.INSTANCE;
            }

            //回调屏幕方向
            private void notifyOrientation(int orientation) {
                // Only changes are sent: with codes 1, 1, 3 the sink gets 1 and then 3. Resetting
                // the field to 0 on attach lets the first real code, which is 1 to 4, go out.
                if (OrientationDetectorPlugin.this.orientation != orientation) {
                    EventChannel.EventSink sink = eventSink;
                    // With no Dart listener the code is still stored below, so it is not sent when
                    // a listener subscribes later unless it changes again.
                    if (sink != null) sink.success(orientation);
                    OrientationDetectorPlugin.this.orientation = orientation;
                }
            }

        };
        //注册手机方向监听
        OrientationListener orientationListener = new OrientationListener(context, orientationHandler);
        this.orientationListener = orientationListener;
        // Sensor callbacks begin here and continue until onDetachedFromActivity disables the
        // listener.
        orientationListener.enable();
    }


    @Override
    public boolean isAutoRotateEnabled() {
        try {
            Context context = this.applicationContext;
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
                context = null;
            }
            // The system setting is 1 when auto-rotation is on; a missing setting or an unset
            // context throws and is caught, giving false.
            return Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation") == 1;
        } catch (Exception e) {
        }
        return false;
    }


    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Context context = binding.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "binding.applicationContext");
        this.applicationContext = context;
        BinaryMessenger messenger = binding.getBinaryMessenger();
        Intrinsics.checkNotNullExpressionValue(messenger, "binding.binaryMessenger");
        this.binaryMessenger = messenger;
        TextureRegistry flutterTextureRegistry = binding.getTextureRegistry();
        Intrinsics.checkNotNullExpressionValue(flutterTextureRegistry, "binding.textureRegistry");
        this.textureRegistry = flutterTextureRegistry;
        BinaryMessenger apiMessenger = this.binaryMessenger;
        if (apiMessenger == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binaryMessenger");
            apiMessenger = null;
        }
        // Registers this plugin to answer OrientationApi calls arriving on the messenger.
        OrientationApi.Companion.setUp(OrientationApi.companion, apiMessenger, this, null, 4, null);
        BinaryMessenger channelMessenger = this.binaryMessenger;
        if (channelMessenger == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binaryMessenger");
            channelMessenger = null;
        }

        // A Dart subscription to this channel supplies the sink that orientation changes are
        // pushed into; cancelling clears it so no further events are sent.
        new EventChannel(channelMessenger, "com.talrobex.orientation_detector.event").setStreamHandler(new EventChannel.StreamHandler() {
            //监听屏幕方向
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                OrientationDetectorPlugin.this.eventSink = events;
            }

            //取消
            @Override
            public void onCancel(Object arguments) {
                OrientationDetectorPlugin.this.eventSink = null;
            }

        });
    }




    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        BinaryMessenger apiMessenger = this.binaryMessenger;
        if (apiMessenger == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binaryMessenger");
            apiMessenger = null;
        }
        // Passing null in place of this removes the handler registered in onAttachedToEngine.
        OrientationApi.Companion.setUp(OrientationApi.companion, apiMessenger, null, null, 4, null);
    }


}
