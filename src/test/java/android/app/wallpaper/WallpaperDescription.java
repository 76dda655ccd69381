/*
 * For tests only: an empty stand-in for this SDK 36 class, which Robolectric 4.18.1's
 * WallpaperManager shadow names in its method signatures but the SDK 35 android-all lacks;
 * without it WallpaperManager cannot load under Robolectric.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
