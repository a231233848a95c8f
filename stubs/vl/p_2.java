// Flutter's PluginRegistry.UserLeaveHintListener under a scrambled name.
package vl;

import io.flutter.plugin.common.PluginRegistry;

public interface p_2 extends PluginRegistry.UserLeaveHintListener {
}
