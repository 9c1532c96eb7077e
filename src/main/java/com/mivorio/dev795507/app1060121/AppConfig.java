/*
 * Finds where the running page's full class name sits in the app's list of page classes, so a page
 * can read its gallery id from its own class.
 */
package com.mivorio.dev795507.app1060121;

import android.app.Activity;

import java.util.Arrays;

public final class AppConfig {

    private AppConfig() {
    }

    /**
     * Returns the page's position in R.array.activity_000_classes, or -1 for a page that the
     * array does not list.
     */
    public static int getGalleryId(Activity activity) {
        String[] classNames = activity.getResources().getStringArray(R.array.activity_000_classes);
        return Arrays.asList(classNames).indexOf(activity.getClass().getName());
    }
}
