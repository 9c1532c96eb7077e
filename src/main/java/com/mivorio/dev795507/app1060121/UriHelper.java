/*
 * Static checks and rewrites for uris the app meets: its own scheme, tel: numbers, what its
 * WebView loads, and a readable form of a link.
 */
package com.mivorio.dev795507.app1060121;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

public final class UriHelper {

    private UriHelper() {
    }

    /** The app's own links: mivorio://&lt;page class&gt;/&lt;asset page&gt;. */
    public static boolean isAppUri(Uri uri) {
        return "mivorio".equals(uri.getScheme());
    }

    /** The tel: uri with the separators taken out of the number. */
    public static Uri normalize(Uri uri) {
        // For example "tel:555-0100" becomes "tel:5550100"; stripSeparators keeps only digits and
        // dialable signs.
        return Uri.fromParts(uri.getScheme(), PhoneNumberUtils.stripSeparators(uri.getSchemeSpecificPart()), null);
    }

    /** True for what the WebView shows itself: http, https and the app's asset pages. */
    public static boolean shouldLoadInWebView(Uri uri) {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return true;
        }
        String path = uri.getPath();
        return "file".equals(scheme) && path != null && path.startsWith("/android_asset/");
    }

    public static String toDisplayString(Uri uri) {
        return formatForDisplay(uri.toString());
    }

    /** The text with its percent escapes decoded, as a reader expects it. */
    public static String formatForDisplay(String text) {
        // For example "a%20b" reads as "a b".
        return Uri.decode(text);
    }
}
