// Stand-in for Flutter's ActivityPluginBinding: the activity an activity-aware plugin is attached
// to, and the listeners it hears the activity's user-leave hints and picture-in-picture mode
// changes through.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class ActivityPluginBinding {
    private final Activity activity;
    private final Set<PluginRegistry.UserLeaveHintListener> userLeaveHintListeners = new LinkedHashSet<>();
    private final Set<PluginRegistry.PictureInPictureModeChangedListener> pipListeners = new LinkedHashSet<>();

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addOnUserLeaveHintListener(PluginRegistry.UserLeaveHintListener listener) {
        userLeaveHintListeners.add(listener);
    }

    public void removeOnUserLeaveHintListener(PluginRegistry.UserLeaveHintListener listener) {
        userLeaveHintListeners.remove(listener);
    }

    public void addOnPictureInPictureModeChangedListener(PluginRegistry.PictureInPictureModeChangedListener listener) {
        pipListeners.add(listener);
    }

    public void removeOnPictureInPictureModeChangedListener(PluginRegistry.PictureInPictureModeChangedListener listener) {
        pipListeners.remove(listener);
    }

    /**
     * Flutter's binding is an interface with no such dispatch method; here callers fire the
     * listeners through it.
     */
    public void onUserLeaveHint() {
        for (PluginRegistry.UserLeaveHintListener listener : new ArrayList<>(userLeaveHintListeners)) listener.onUserLeaveHint();
    }

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        for (PluginRegistry.PictureInPictureModeChangedListener listener : new ArrayList<>(pipListeners)) {
            listener.onPictureInPictureModeChanged(isInPictureInPictureMode);
        }
    }
}
