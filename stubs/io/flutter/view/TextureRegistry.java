// Stand-in for the Flutter engine's texture registry; the plugins only hold on to it.
package io.flutter.view;

/**
 * This interface is empty here, while Flutter's registry has methods to create and register
 * textures, so a plugin cannot get a texture from this one.
 */
public interface TextureRegistry {
}
