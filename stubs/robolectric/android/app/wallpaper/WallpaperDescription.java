/*
 * Stand-in for a class that Android SDK 36 adds and SDK 35 lacks. Robolectric 4.18.1's
 * ShadowWallpaperManager names it in method signatures, so WallpaperManager can't load under
 * SDK 35 unless the class exists; nothing calls it. On the test classpath only.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
