/*
 * Fixed switches for the wallpaper path, read through static getters, plus the call that opens the
 * system picker.
 */
package com.mivorio.dev795507.app1060121;

import android.app.Activity;
import android.content.Intent;

/** How this app sets wallpapers where the usual "set as" chooser path is not taken. */
public final class WallpaperSupport {

    /** Old platforms (below API 9) stream the photo into WallpaperManager themselves. */
    private static final boolean PREFERS_CHOOSER = false;

    /** When no app takes the "set as" chooser, the system wallpaper picker is opened. */
    private static final boolean HAS_FALLBACK = true;

    private WallpaperSupport() {
    }

    /** True when the "set as" chooser is used even where the photo could be streamed directly. */
    public static boolean prefersChooser() {
        return PREFERS_CHOOSER;
    }

    public static boolean hasFallback() {
        // Fixed at true, so callers always see a fallback on offer.
        return HAS_FALLBACK;
    }

    /** Opens the system wallpaper picker. */
    public static void showFallback(Activity activity) {
        // If no installed app handles ACTION_SET_WALLPAPER, startActivity throws
        // ActivityNotFoundException to the caller.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
