/*
 * Static helpers for links and features: a fixed wallpaper switch, opening a url in a browser,
 * turning an sms link into a send intent, and routing the app's own links to a page. openAppUri
 * reads the same page list that AppConfig reads and starts the first page whose short class name
 * matches the link's host.
 */
package com.mivorio.dev795507.app1060121;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class FeatureChecker {

    /** The app's switch for setting wallpapers: this app offers them. */
    private static final boolean WALLPAPER_UNSUPPORTED = false;

    private FeatureChecker() {
    }

    /** True when setting wallpapers is off. */
    public static boolean isWallpaperUnsupported() {
        return WALLPAPER_UNSUPPORTED;
    }

    /** Opens the url in a browser; ActivityNotFoundException reaches the caller. */
    public static void openInBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The message intent for an sms: or smsto: link, sent to that scheme and the number. */
    public static Intent createIntent(Uri uri, String scheme) {
        // The number is the part after the scheme, so "sms:555-0100" with scheme "smsto" becomes a
        // SENDTO intent for "smsto:555-0100".
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts(scheme, uri.getSchemeSpecificPart(), null));
    }

    /**
     * Opens an app link mivorio://&lt;page class&gt;/&lt;asset page&gt; on that page of
     * R.array.activity_000_classes, handing it the asset page as the NAVIGATION_PAGE extra.
     * Returns false when the link names no page of the app.
     */
    public static boolean openAppUri(Activity activity, Uri uri) {
        for (String className : activity.getResources().getStringArray(R.array.activity_000_classes)) {
            // The short name after the last dot is compared without case, so a host "gallery"
            // matches a class "...Gallery"; a class name without a dot is compared whole, since
            // lastIndexOf gives -1 and the substring starts at 0.
            if (className.substring(className.lastIndexOf('.') + 1).equalsIgnoreCase(uri.getHost())) {
                Intent intent = new Intent().setClassName(activity, className);
                String page = uri.getPath();
                // A path that is null, empty or only "/" names no page, so no extra is added.
                if (page != null && !page.equals("") && !page.equals("/")) {
                    intent.putExtra("com.mivorio.dev795507.app1060121.NAVIGATION_PAGE", page);
                }
                activity.startActivity(intent);
                return true;
            }
        }
        return false;
    }
}
