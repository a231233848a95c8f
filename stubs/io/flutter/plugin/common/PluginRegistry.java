// Stand-in for Flutter's io.flutter.plugin.common.PluginRegistry: the listeners an activity-aware
// plugin adds to its activity binding.
package io.flutter.plugin.common;

public interface PluginRegistry {
    interface UserLeaveHintListener {
        void onUserLeaveHint();
    }

    interface PictureInPictureModeChangedListener {
        void onPictureInPictureModeChanged(boolean isInPictureInPictureMode);
    }
}
