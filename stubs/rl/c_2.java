// Flutter's ActivityPluginBinding under a scrambled name, over the stand-in's: f the activity,
// a/h add/remove a user-leave-hint listener, i/k add/remove a picture-in-picture-mode listener.
package rl;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import vl.p_2;
import vl.q_2;

public final class c_2 {
    private final ActivityPluginBinding binding;

    c_2(ActivityPluginBinding binding) {
        this.binding = binding;
    }

    public Activity f() {
        return binding.getActivity();
    }

    public void a(p_2 listener) {
        binding.addOnUserLeaveHintListener(listener);
    }

    public void h(p_2 listener) {
        binding.removeOnUserLeaveHintListener(listener);
    }

    public void i(q_2 listener) {
        binding.addOnPictureInPictureModeChangedListener(listener);
    }

    public void k(q_2 listener) {
        binding.removeOnPictureInPictureModeChangedListener(listener);
    }
}
