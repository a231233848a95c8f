package app.mediasession;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Only holds the plugin it was constructed with. As the picture-in-picture mode listener it has
 * no reaction of its own: a mode change does nothing.
 */
public final class PluginHandle implements PluginRegistry.PictureInPictureModeChangedListener {
    public final PipPlugin plugin;

    public PluginHandle(PipPlugin plugin) {
        super();
        this.plugin = plugin;
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
    }
}
