// Flutter's ActivityAware under a scrambled name: an ActivityAware of the stand-in whose attach
// callbacks take c_2, the activity binding.
package rl;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

public interface a_2 extends ActivityAware {
    void onAttachedToActivity(c_2 binding);

    void onReattachedToActivityForConfigChanges(c_2 binding);

    @Override
    default void onAttachedToActivity(ActivityPluginBinding binding) {
        onAttachedToActivity(new c_2(binding));
    }

    @Override
    default void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onReattachedToActivityForConfigChanges(new c_2(binding));
    }
}
