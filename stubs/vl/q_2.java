// Flutter's picture-in-picture-mode listener under a scrambled name. The app's listener declares
// no reaction of its own, so a mode change does nothing by default.
package vl;

import io.flutter.plugin.common.PluginRegistry;

public interface q_2 extends PluginRegistry.PictureInPictureModeChangedListener {
    @Override
    default void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
    }
}
