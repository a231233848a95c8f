/*
 * Declares the attach and detach hooks of an app plugin, which receive the whole FlutterEngine
 * rather than a plugin binding.
 */
package app.plugin;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * A plugin of the app itself, attached to and detached from the engine by MainActivity.
 */
public abstract class BasePlugin {
    public abstract void onAttachedToEngine(FlutterEngine flutterEngine);

    public abstract void onDetachedFromEngine(FlutterEngine flutterEngine);
}
