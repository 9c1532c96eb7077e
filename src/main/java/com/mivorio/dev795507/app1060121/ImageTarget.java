/*
 * Delivers a decoded drawable to one ImageView, guarded by the view's tag, which the caller sets
 * to the asset path before asking ImageCache.
 */
package com.mivorio.dev795507.app1060121;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives a drawable that ImageCache loaded in the background. The view gets it only while its
 * tag still names this path: a recycled view that moved on to another image keeps its own.
 */
public class ImageTarget {

    private final ImageView view;
    private final String path;

    public ImageTarget(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    public void onDrawableLoaded(BitmapDrawable drawable) {
        // A view with no tag, or with another path as its tag, is left alone.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
