/*
 * Turns a file into a content uri through the support library's FileProvider for the given
 * authority; the file must lie under a root configured for that authority.
 */
package com.mivorio.dev795507.app1060121;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class FileProviderWrapper {

    private FileProviderWrapper() {
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
