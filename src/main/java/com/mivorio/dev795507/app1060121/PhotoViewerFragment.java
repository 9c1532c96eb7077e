/*
 * Builds one pager page: it fills a fresh layout with the photo, title and caption, fetches the
 * photo through ImageCache and registers the photo for the activity's context menu. The captions
 * flag lives in the arguments bundle, so setCaptionsVisible and a recreated fragment both read it
 * from there. showCaptions applies the flag whenever a view exists.
 */
package com.mivorio.dev795507.app1060121;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of a detail screen: the photo, with its title and caption over it. */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    /**
     * Set only by newInstance; it is not saved with the fragment.
     */
    private ImageCache imageCache;
    /**
     * The caption container of the current view; null between onDestroyView and the next
     * onCreateView.
     */
    private View captions;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        String assetPath = args.getString(ARG_ASSET_PATH);

        ImageView photo = page.findViewById(R.id.photo);
        if (imageCache == null) {
            // A page the pager restored from saved state was not built by newInstance.
            imageCache = ImageCache.getInstance(getActivity());
        }
        // The tag is set before the load so that the ImageTarget's check matches this path. A held
        // drawable comes back at once and is set here; otherwise the target sets it later.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.loadDrawable(assetPath, new ImageTarget(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        // The detail screen's own context menu offers wallpaper and share for the photo.
        getActivity().registerForContextMenu(photo);

        ((TextView) page.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) page.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captions = page.findViewById(R.id.photo_captions);
        // No fade when a view is built: the captions appear at once in their stored state.
        showCaptions(false);
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes showCaptions skip a view that is gone, while
        // setCaptionsVisible still records the flag.
        captions = null;
    }

    /** Shows or hides the title and caption, fading them when animate is set. */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Writing the flag into the arguments rather than a field keeps it for a view built later
        // and across recreation.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        showCaptions(animate);
    }

    private void showCaptions(boolean animate) {
        if (captions == null) {
            return;
        }
        boolean visible = getArguments().getBoolean(ARG_CAPTIONS_VISIBLE);
        // A fade runs only when the stored state differs from what is shown. Going from GONE to
        // visible fades 0 to 1 over the platform's short animation time, and a repeated call shows
        // nothing new.
        if (animate && visible != (captions.getVisibility() == View.VISIBLE)) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captions.startAnimation(fade);
        }
        captions.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
