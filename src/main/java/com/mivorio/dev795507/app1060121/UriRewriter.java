/*
 * Two uri helpers: rewrite hands back the uri it is given and ignores the code, and toHttpUri
 * switches a uri that has a host to http.
 */
package com.mivorio.dev795507.app1060121;

import android.net.Uri;

public final class UriRewriter {

    private UriRewriter() {
    }

    /** Returns the uri that the intent for a link carries: the link as it is. */
    public static Uri rewrite(Uri uri, int code) {
        return uri;
    }

    /**
     * The http form of a uri that has a host: an http or https uri as it is, another scheme with
     * //host/... as http. A uri without a host has none.
     */
    public static Uri toHttpUri(Uri uri) {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return uri;
        }
        if (uri.getHost() == null) {
            throw new IllegalArgumentException("No host in " + uri);
        }
        return uri.buildUpon().scheme("http").build();
    }
}
