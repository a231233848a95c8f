// Flutter's PlatformView under a scrambled name: b is dispose.
package io.flutter.plugin.platform;

public interface k_2 extends PlatformView {
    void b();

    @Override
    default void dispose() {
        b();
    }
}
