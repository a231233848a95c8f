package app.mediasession;

import vl.q_2;

/**
 * Only holds the plugin it was constructed with.
 */
public final class PluginHandle implements q_2 {
    public final PipPlugin plugin;

    public PluginHandle(PipPlugin plugin) {
        super();
        this.plugin = plugin;
    }
}
