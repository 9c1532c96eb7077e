/*
 * Shows a swipeable photo gallery whose pages come from a resource array of asset file names, with
 * matching title and caption arrays, and lets the user toggle captions, share the current photo or
 * set it as wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment per array entry and keeps
 * weak references to live fragments by position. The page listener and the caption toggle use
 * those references to push the shared captionsVisible flag to pages already built. Sharing copies
 * the asset into internal storage and hands out a file provider URI. Wallpaper goes either
 * straight to WallpaperManager or, after a storage permission check, through a copy in public
 * Pictures and an ACTION_ATTACH_DATA chooser; a receiver registered in onCreate and unregistered
 * in onDestroy turns wallpaperPending into a success toast.
 */
package com.mivorio.dev795507.app1060121;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivorio.dev795507.app1060121.ads.AdSlot;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1590467310_99b7537f2b_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one reachability checker is shared by every instance of this activity.
     */
    private static MivorioActivity.ParentActivityChecker parentChecker = new MivorioActivity.ParentActivityChecker();
    /**
     * Set to 2 before a permission request; the rationale dialog's positive button sends this
     * value as the request code, and onRequestPermissionsResult acts only on code 2.
     */
    private int permissionRequestCode;

    @Override
    protected boolean isToolbarEnabled() {
        // The base activity shows a toolbar for this screen.
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        // Marks this screen as a detail screen for the base activity, which also drives the detail
        // style chosen below.
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Parent reachability is decided by the shared checker using the key "material".
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected int getDetailOverridesResId() {
        // Starts from the base class's style and swaps each unpinned variant for the pinned one
        // with the same background choice, so UnpinnedNoImage becomes PinnedNoImage; any other
        // style passes through unchanged.
        int overrideStyle = super.getDetailOverridesResId();

        // replace the unpinned styles with their pinned versions
        if (overrideStyle == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overrideStyle = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (overrideStyle == R.style.DetailOverrides_UnpinnedNoImage) {
            overrideStyle = R.style.DetailOverrides_PinnedNoImage;
        }
        return overrideStyle;

    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names that may act as the parent of this detail screen, read from a string array
        // resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Analytics uses the same string resource as the toolbar title set in onCreate.
        return getString(R.string.Photogallery_1590467310_99b7537f2b_activity_title);
    }

    /**
     * Handles ACTION_WALLPAPER_CHANGED and shows the success toast only when this activity set
     * wallpaperPending, so wallpaper changes made elsewhere stay silent; clearing the flag makes
     * one change produce at most one toast.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent i) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * One page per photo file; fragmentCache maps a position to a weak reference to the fragment
     * last instantiated there, so the activity can reach built pages without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Entries are cleared but never removed when a page is destroyed, so a lookup can return a
         * reference whose get() yields null, and callers must check for that.
         */
        Map <Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The page count is the length of the file array; getItem indexes the title and
            // caption arrays with the same position, so those arrays need at least as many
            // entries.
            return getResources().getStringArray(R.array.Photogallery_1590467310_99b7537f2b_photo_files).length;
        }

        @Override
        public final Fragment getItem(int i) {
            // Stays null when resources are unavailable or any of the three arrays is null.
            Fragment fragment = null;
            Resources r = getResources();
            if (r != null) {
                String[] imageNames = r.getStringArray(R.array.Photogallery_1590467310_99b7537f2b_photo_files);
                String[] titles = r.getStringArray(R.array.Photogallery_1590467310_99b7537f2b_photo_titles);
                String[] captions = r.getStringArray(R.array.Photogallery_1590467310_99b7537f2b_photo_captions);
                if (imageNames != null && titles != null && captions != null) {
                    // The asset path is the gallery folder plus the file name; the fragment also
                    // receives the activity's current caption flag and the shared image cache, so
                    // a page built after a toggle starts in the new caption state.
                    fragment = PhotoViewerFragment.newInstance("Photogallery_1590467310_99b7537f2b/gallery_3/" + imageNames[i],
                            titles[i], captions[i], captionsVisible, imageCache);
                }
            }
            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // After the base class removes the page, the weak reference for that position is
            // cleared so caption updates skip the destroyed fragment.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakReference = fragmentCache.get(Integer.valueOf(position));
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment the FragmentManager already holds for this
            // position, or calls getItem to build one; the cast below assumes a
            // PhotoViewerFragment.
            Object createdFragment = super.instantiateItem(container, position);
            if (createdFragment != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)createdFragment;
                // Any older reference for this position is cleared before being replaced, so the
                // map holds one reference per position.
                WeakReference<Fragment> fragmentRef = fragmentCache.get(Integer.valueOf(position));
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(fragment));
            }
            return createdFragment;
        }
    }

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int lastPosition = -1;

    /**
     * When true, onCreate jumps to the page given by the "index_position" extra.
     */
    private boolean restoreIndexFromIntent = true;
    /**
     * Wallpaper menu and context actions are offered only when FeatureChecker does not report
     * wallpaper as unsupported; decided once per instance.
     */
    private boolean wallpaperEnabled = !FeatureChecker.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsAvailable = true;
    private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before a direct WallpaperManager write and reset either on IOException or
     * by the receiver once the change broadcast arrives.
     */
    private boolean wallpaperPending = false;
    /**
     * Only an initial value; onCreate overwrites it from saved state or from captionsAvailable.
     */
    private boolean captionsVisible = captionsAvailable;
    private ImageCache imageCache = null;

    @Override
    protected void setContentView() {
        // The photo_main layout must provide the pager and the contentAdLayout views looked up in
        // onCreate.
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setToolbarTitle(R.string.Photogallery_1590467310_99b7537f2b_activity_title);

        // On recreation the caption state comes from "CaptionState", defaulting to visible; a
        // fresh start uses captionsAvailable.
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = captionsAvailable;
        }

        // The cache is fetched before the adapter is built because getItem passes it to every new
        // fragment.
        this.imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // receiver leaks or the unregister throws.
        this.registerReceiver(this.wallpaperSetReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);

        // The margin is 16dp: 32 pixels at density 2.0.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // The listener callbacks below re-apply the caption flag to pages as they scroll into
        // view.
        pager.setOnPageChangeListener(this);

        if (restoreIndexFromIntent) {
            Bundle extras = getIntent().getExtras();
            // -1 means no index was passed, leaving the pager on its first page; a valid index is
            // jumped to without animation.
            int position = -1;
            if (extras != null) {
                position = extras.getInt("index_position", -1);
            }
            if (position != -1) {
                pager.setCurrentItem(position, false);
            }
        }
        // The banner goes into contentAdLayout; onDelayedAdLoad repeats the same call.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout),
                AdSlot.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(this.wallpaperSetReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout),
                AdSlot.CONTENT);
    }

    /**
     * Copies the page's asset into internal files under a name made of the current time in
     * milliseconds plus the asset's extension, such as <millis>.png for a.png, and wraps a
     * provider URI to it in an ACTION_SEND intent; returns null when sharing is off, the path is
     * empty or the copy or URI lookup fails.
     */
    private Intent createShareIntent(int pageIndex) {
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String filePath = getPhotoPath(pageIndex);
            // An empty path means the index is out of range or the file name is blank, so no
            // intent is built.
            if (filePath != "") {
                String fileExt = filePath.substring(filePath.lastIndexOf("."));
                String tempFilename = String.valueOf(System.currentTimeMillis()) + fileExt;
                File tempFile = new File(getFilesDir(), tempFilename);
                try {
                    // Both streams are closed by the inner try before the provider URI is created,
                    // so the file is complete when handed out.
                    try (InputStream is = getAssets().open(filePath);
                         FileOutputStream savedImage = new FileOutputStream(tempFile)) {
                        byte[] savedBuffer = new byte[1024];
                        int bytesRead = 0;
                        // Copies in chunks of up to 1024 bytes until read reports the end of the
                        // stream.
                        while ((bytesRead = is.read(savedBuffer, 0, savedBuffer.length)) > 0) {
                            savedImage.write(savedBuffer, 0, bytesRead);
                        }
                    }

                    // The authority is the package name plus ".provider"; the read grant lets the
                    // receiving app open the content URI.
                    Uri photoUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider", tempFile);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    shareIntent = null;
                }
            } else {
                shareIntent = null;
            }
        }
        return shareIntent;
    }

    /**
     * Wraps the share intent in a system chooser titled share_using; a null share intent gives a
     * null chooser.
     */
    private Intent createShareChooser(int pageIndex) {
        Intent chooser = null;
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(pageIndex);
            if (shareIntent != null) {
                chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return chooser;
    }

    /**
     * Maps a page index to its asset path, returning an empty string for an index outside
     * 0..length-1 or a blank file name; every caller checks for that empty result before using the
     * path.
     */
    private String getPhotoPath(int index) {
        String[] imageNames = getResources().getStringArray(R.array.Photogallery_1590467310_99b7537f2b_photo_files);
        String filePath = "";
        if (index >=0 && index < imageNames.length) {
            if (!"".equals(imageNames[index])) {
                filePath = "Photogallery_1590467310_99b7537f2b/gallery_3/" + imageNames[index];
            }
        }
        return filePath;
    }

    /**
     * Fetches the fragment at index through instantiateItem, which returns the existing fragment
     * when one is held, and sets its caption visibility; indices outside 0..count-1 are ignored,
     * which matters when onPageScrolled passes pageIndex + 1 on the last page.
     */
    private void refreshFragment (int index, boolean applyCaptions, boolean notifyAdapter) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment pvf = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (pvf != null) {
                pvf.setCaptionsVisible(applyCaptions, notifyAdapter);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        // nothing
    }

    @Override
    public final void onPageScrolled(int pageIndex, float f, int offsetPixels) {
        // During a swipe both the page on screen and the one to its right get the current caption
        // state, without notifying the adapter.
        refreshFragment(pageIndex, captionsVisible, false);
        refreshFragment(pageIndex + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int pageIndex) {
        pager.currentView = null;
        // The newly selected page is brought in line with the shared caption flag.
        refreshFragment(pageIndex, captionsVisible, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu resource is inflated first, then items are removed according to the feature
        // flags.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        MenuItem shareMenuItem = null;
        if (shareEnabled) {
            // The share item is added in code with id R.id.share, which onOptionsItemSelected
            // matches.
            shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        }

        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        if (shareMenuItem != null){
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.captions:
                // The flag is flipped first so that pages built later by getItem already pick up
                // the new value.
                this.captionsVisible = !this.captionsVisible;
                int currentPage = pager.getCurrentItem();
                // Only the current page is refreshed with notifyAdapter true; the loop below
                // updates the other built pages with false.
                this.refreshFragment(currentPage, this.captionsVisible, true);

                // Walks every position, but only positions whose weak reference still points at a
                // fragment are updated.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Object obj = pagerAdapter.fragmentCache.get(i);
                    PhotoViewerFragment pvf = null;
                    if (obj != null) {
                        if (obj instanceof WeakReference<?>) {
                            pvf = (PhotoViewerFragment) ((WeakReference<?>)obj).get();
                        }
                    }

                    if (i != currentPage && pvf != null) {
                        pvf.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                applyWallpaperWithPermission();
                break;
            case R.id.share:
                // Builds a chooser for the page on screen; a null result (sharing off or copy
                // failed) starts nothing.
                Intent shareChooser = this.createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) startActivity(shareChooser);
                break;
            default:
                // Unhandled items go to the base class, whose result is returned.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is granted, sets the current page as wallpaper at once; otherwise
     * requests it, first showing a rationale dialog when the system asks for one, and the answer
     * arrives in onRequestPermissionsResult with code 2.
     */
    private void applyWallpaperWithPermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface paramDialogInterface, int whichButton) {
                                // Only the positive button requests the permission; Cancel does
                                // nothing.
                                switch (whichButton) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Photogallery_1590467310_99b7537f2b_Content.this,
                                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        break;
                                }
                            }
                        });
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setWallpaperFromAssets(pager.getCurrentItem());
        }
    }

    private void showPermissionRationale(String rationale,
                                         final DialogInterface.OnClickListener listener) {
        // The same listener serves OK and Cancel; it tells them apart by the button value it
        // receives.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(rationale).setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the wallpaper request; the wallpaper is taken from whichever page is
            // current when the result arrives.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    setWallpaperFromAssets(pager.getCurrentItem());
                }
                break;
            }
            default: {
                // Other request codes are passed to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Items are told apart by group id, 1 for wallpaper and 3 for share, which
        // onContextItemSelected dispatches on; all use Menu.NONE as item id.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The action applies to the page on screen, not to the view that opened the menu.
        int pageIndex = pager.getCurrentItem();
        if (pageIndex != -1) {
            Intent shareIntent = null;
            switch(item.getGroupId()) {
                case 1: // wallpaper
                    if (wallpaperEnabled) {
                        applyWallpaperWithPermission();
                    }
                    break;
                case 2: // no-op
                    break;
                case 3: // share
                    if (shareEnabled) {
                        shareIntent = createShareChooser(pageIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    // Unknown groups go to the base class; known groups return true even when
                    // their action is disabled.
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }

        return true;
    }

    private void setWallpaperFromAssets(int page_index) {
        if (wallpaperEnabled) {
            // WallpaperManager is written directly only below GINGERBREAD, and only when
            // WallpaperSupport does not prefer the chooser. Every other case goes through the
            // chooser.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersChooser()) {
                String imagePath = getPhotoPath(page_index);
                if (imagePath != "") {
                    try {
                        // Set before the write so the change broadcast it triggers is recognised
                        // by the receiver; the IOException branch resets it and reports failure.
                        wallpaperPending = true;
                        try (InputStream is = this.getResources().getAssets().open(imagePath)) {
                            WallpaperManager.getInstance(this).setStream(is);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setWallpaperViaChooser(page_index);
            }
        }
    }

    /**
     * Copies the photo into the public Pictures folder and resolves a MediaStore content URI for
     * the copy. It then offers an ACTION_ATTACH_DATA chooser. If no activity handles that, it
     * falls back to WallpaperSupport's fallback, and failing that to a direct setStream.
     */
    private void setWallpaperViaChooser(int page_index) {
        if (wallpaperEnabled) {
            String imagePath = getPhotoPath(page_index);
            if (imagePath != "") {
                Uri savedImageUri = saveImageToPictures(page_index, wallpaperEnabled);
                // Looks up or registers the copy in MediaStore; null means the file is absent, for
                // example after a failed copy removed it, which leads to the failure toast below.
                Uri imageUri = getMediaUriForFile(this, new File(savedImageUri.getPath()));
                if (imageUri != null) {
                    Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setWallpaperIntent.setDataAndType(imageUri, "image/*");
                    setWallpaperIntent.putExtra("mimeType", "image/*");
                    // The receiving app gets read and write access to the MediaStore URI.
                    setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        boolean handled = false;
                        // When no activity handles the chooser, WallpaperSupport's fallback is
                        // used first; without one, the asset is written straight to
                        // WallpaperManager as in setWallpaperFromAssets.
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                            handled = true;
                        }
                        if (!handled) {
                            try {
                                String imagesPath = getPhotoPath(page_index);
                                if (imagePath != "") {
                                    try {
                                        wallpaperPending = true;
                                        try (InputStream is = this.getResources().getAssets().open(imagesPath)) {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // ignored
                            }
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Queries MediaStore for an image row whose DATA column equals the absolute path; a hit
     * returns EXTERNAL_CONTENT_URI with the row id appended, so id 42 yields .../42, otherwise a
     * new row is inserted for an existing file, and a missing file gives null.
     */
    private static Uri getMediaUriForFile(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first matching row is used; the cursor is closed in both branches before
            // returning.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            cursor.close();
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                // Returns the content URI of the inserted row; ContentResolver.insert can return
                // null.
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private Uri saveImageToPictures(int position, boolean useWallpaperNameFormat) {
        String imagePath = getPhotoPath(position);
        Uri savedImage = null;
        File photoFile = null;
        if (imagePath != "") {
            String imageExt = "";
            Uri imageUri = Uri.parse(imagePath);
            if (imageUri != null) {
                String shortImageName = imageUri.getLastPathSegment();
                String baseName = "image";
                // Wallpaper format uses the base name "wallpaper" with the asset's extension, so
                // sunset.png is saved as wallpaper.png.
                if (useWallpaperNameFormat) {
                    if (shortImageName != null && !"".equals(shortImageName)) {
                        imageExt = shortImageName.substring(shortImageName.lastIndexOf("."));
                    }
                    baseName = "wallpaper";
                    // An asset name without a usable extension falls back to .jpg.
                    if (imageExt == "") {
                        imageExt = ".jpg";
                    }
                } else {
                    if (shortImageName != null && !"".equals(shortImageName)) {
                        // Without the wallpaper format the base name is the whole last path
                        // segment, extension included.
                        baseName = shortImageName;
                    }
                    if (shortImageName != null && !"".equals(shortImageName)) {
                        imageExt = shortImageName.substring(shortImageName.lastIndexOf("."));
                    }
                    if (imageExt == "") {
                        imageExt = ".jpg";
                    }
                }

                File externalDirectory;
                // Newer builds use the public Pictures directory; older ones build the same path
                // from the storage root by hand; both add the app's subfolder.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    externalDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Black Wallpaper & Theme (4K)");
                } else {
                    externalDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Black Wallpaper & Theme (4K)");
                }
                if (!externalDirectory.exists()) {
                    // Creates the subfolder and any missing parents before a free name is searched
                    // for.
                    externalDirectory.mkdirs();
                }
                String savePath = externalDirectory.getAbsolutePath();
                if (savePath != null) {
                    savePath = buildUniqueFileUri(savePath, baseName, imageExt);
                }

                if (savePath != null) {
                    savedImage = Uri.parse(savePath);
                    if (savedImage != null) {
                        photoFile = new File(savedImage.getPath());
                    }
                }

                if (photoFile != null) {
                    try {
                        copyStream(this.getResources().getAssets().openFd(imagePath), photoFile);
                        // Asks the media scanner to index the new file so it appears in galleries
                        // and MediaStore.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedImage);
                        Photogallery_1590467310_99b7537f2b_Content.this.sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so the caller finds no file and reports the failure.
                        photoFile.delete();
                    }
                }
            }
        }
        return savedImage;
    }

    private static String buildUniqueFileUri(String savePath, String baseName, String imageExt) {
        String fileName = baseName + imageExt;
        File f = new File(savePath, fileName);
        int counter = 0;
        while (f.exists()) {
            counter++;
            fileName = baseName + String.valueOf(counter) + imageExt;
            f = new File(savePath, fileName);
        }
        return "file://" + savePath + File.separator + fileName;
    }

    /**
     * Streams the asset descriptor's bytes into the file in 8192-byte chunks; read or write errors
     * are printed and rethrown so saveImageToPictures can delete the partial file.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File photoFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Request a buffer size of 8K,
            final byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(photoFile));
            // Loop until EOF (denoted by -1) and write chunks of available bytes
            for (int count; (count = in.read(buffer)) != -1;) {
                out.write(buffer, 0, count);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // Close the files.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // Closing the buffered output flushes its last chunk, so an error here also
                    // reaches the caller.
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if(bundle != null){
            // Stored under "CaptionState", the key read by onCreate and onRestoreInstanceState.
            bundle.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState (Bundle bundle) {
        if (bundle != null) {
            // Read before the base call, with the same default of visible as onCreate.
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    /**
     * These lifecycle overrides only forward to the base class.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Type string reported to analytics for this screen.
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        // Returns false for the base class's custom window colour flag.
        return false;
    }

}
