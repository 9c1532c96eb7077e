/*
 * Shows the bundled asset photos listed in a string-array resource as a swipeable pager. From the
 * options or context menu, the user can share the current photo or set it as wallpaper. The pager
 * adapter builds one viewer fragment per entry and keeps weak references to the live ones, so
 * caption visibility can be pushed to them when it is toggled or while pages scroll. That
 * visibility survives recreation under the "CaptionState" key. Sharing copies the asset into
 * internal storage and hands it out through a file provider URI. Setting a wallpaper first checks
 * storage permission, then either streams the asset to the wallpaper manager or saves a copy to
 * the public Pictures folder and offers it through an attach-data chooser.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class Photogallery_1590468213_ed90b4df16_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Built in onCreate; updateFragment and the captions toggle read it, so both rely on onCreate
     * having run first.
     */
    PhotoPagerAdapter pagerAdapter;

    PhotoViewPager viewPager;
    int pendingIndex = -1;
    /**
     * Static, so one checker is shared by every instance of this activity; isParentReachable asks
     * it about the "material" parent.
     */
    private static MivorioActivity.ParentActivityChecker parentChecker = new MivorioActivity.ParentActivityChecker();
    /**
     * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
     */
    private boolean openAtIndex = true;
    /**
     * Decided once per instance when it is constructed; it gates the wallpaper context menu entry,
     * the options menu item and both wallpaper paths.
     */
    private boolean wallpaperEnabled = !FeatureChecker.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Set to 2 by setWallpaperWithPermission before any request is made; the rationale dialog's
     * request uses it, and onRequestPermissionsResult handles only code 2.
     */
    private int storageRequestCode;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole created
     * lifetime of the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set true just before a wallpaper stream is written, so only the next wallpaper-changed
     * broadcast after that shows the success toast; an IOException clears it again.
     */
    private boolean wallpaperPending = false;
    /**
     * Fetched in onCreate and handed to every fragment the adapter creates.
     */
    private ImageCache photoSource = null;
    /**
     * The live caption state: it starts from captionsEnabled, is overwritten from saved state and
     * is flipped by the captions menu item.
     */
    private boolean captionsVisible = captionsEnabled;

    /**
     * Returns an ACTION_SEND intent carrying a content URI for the photo at position. It returns
     * null when sharing is off, the position has no path, or the copy or URI lookup throws. Each
     * call writes a new file into getFilesDir(), named from the current time in milliseconds plus
     * the asset's extension, e.g. "1700000000000.jpg" for a ".jpg" asset.
     */
    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String imagePath = getPhotoPath(position);
            if (imagePath != "") {
                Uri imageUri;

                // Copy the asset into internal storage so it can be shared through the FileProvider
                String fileExtension = imagePath.substring(imagePath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + fileExtension;
                File filesDir = getFilesDir();
                File file = new File(filesDir, fileName);
                try {
                    try (InputStream ins = getAssets().open(imagePath);
                         FileOutputStream fos = new FileOutputStream(file)) {
                        // Copies in 1 KB chunks until read returns 0 or less; try-with-resources
                        // closes both streams before the URI is built.
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = ins.read(buf, 0, buf.length)) > 0) {
                            fos.write(buf, 0, len);
                        }
                    }

                    Context context = getApplicationContext();
                    // The authority is the package name plus ".provider", so it must match a
                    // provider declared for this app, or getUriForFile throws and null is
                    // returned.
                    String providerAuthority = getPackageName() + ".provider";
                    imageUri = FileProviderWrapper.getUriForFile(context, providerAuthority, file);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

                // Lets the receiving app read the content URI without holding any permission of
                // its own on this app's files.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                return shareIntent;
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a system chooser titled from share_using. The result is null
     * whenever createShareIntent returns null, and callers check for that before startActivity.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return null;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Maps a pager position to an asset path under the gallery folder. It returns "" for an
     * out-of-range position or an empty array entry, e.g. position 5 with a 3-entry array gives
     * "".
     */
    private String getPhotoPath(int position) {
        String[] files = getResources().getStringArray(R.array.Photogallery_1590468213_ed90b4df16_photo_files);
        final String relativePath = "Photogallery_1590468213_ed90b4df16/gallery_5/";
        if (position >= 0 && position < files.length && !"".equals(files[position])) {
            return relativePath + files[position];
        }

        return "";
    }

    /**
     * Swaps the unpinned variants of the base detail style for their pinned counterparts while
     * keeping the background-image choice; any other style passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int result = super.getDetailOverridesResId();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }

        return result;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1590468213_ed90b4df16_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Reacts to ACTION_WALLPAPER_CHANGED. Changes that arrive while wallpaperPending is false,
     * such as ones made through the attach-data chooser, show no toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Photogallery_1590468213_ed90b4df16_activity_title);

        // Saved state takes precedence over the captionsEnabled default, so a rotation keeps the
        // user's caption choice; a missing key counts as visible.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }

        // Must be set before the adapter creates any fragment, because getItem passes it into each
        // new page.
        photoSource = ImageCache.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);

        // Converts 16 dp to pixels for the current screen density, e.g. 32 px at a density of 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                                                         getResources().getDisplayMetrics());

        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        // Routes page scroll and selection callbacks to this activity, which uses them to keep
        // caption visibility in sync.
        viewPager.setOnPageChangeListener(this);

        if (openAtIndex) {
            Bundle extras = getIntent().getExtras();
            int startIndex = -1;
            if (extras != null) {
                startIndex = extras.getInt("index_position", -1);
            }
            if (startIndex != -1) {
                // Jumps without animation; when the extra is missing (-1), the pager stays on its
                // first page.
                viewPager.setCurrentItem(startIndex, false);
            }
        }

        LinearLayout contentAdContainer = findViewById(R.id.contentAdLayout);
        // Loads the content banner here; onDelayedAdLoad loads it again into the same container.
        AdBannerLoader.loadBanner(this, contentAdContainer, AdSlot.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout contentAdContainer = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, contentAdContainer, AdSlot.CONTENT);
    }

    /**
     * Creates viewer fragments on demand from three parallel string arrays. It tracks live
     * fragments by position through weak references, so the menu handlers can reach them without
     * keeping destroyed pages alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps a position to a weak fragment reference. Entries are cleared but never removed, so
         * a key can map to a reference whose get() returns null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment result = null;
            Resources res = getResources();
            if (res != null) {
                String[] photos = res.getStringArray(R.array.Photogallery_1590468213_ed90b4df16_photo_files);
                String[] titles = res.getStringArray(R.array.Photogallery_1590468213_ed90b4df16_photo_titles);
                String[] captions = res.getStringArray(R.array.Photogallery_1590468213_ed90b4df16_photo_captions);
                final String relativePath = "Photogallery_1590468213_ed90b4df16/gallery_5/";
                // The title and caption arrays are indexed by the same position as photo_files.
                // They must have at least as many entries as photo_files, or this throws
                // ArrayIndexOutOfBoundsException. The titles array is passed as the title and
                // the captions array as the caption.
                if (photos != null & titles != null && captions != null) {
                    // Passes the current captionsVisible value, so a newly created page starts in
                    // whatever caption state the user last chose.
                    String pagerPath = relativePath + photos[position];
                    result = PhotoViewerFragment.newInstance(pagerPath, titles[position], captions[position], captionsVisible, photoSource);
                }
            }

            return result;
        }

        /**
         * The page count is the length of photo_files alone; the titles and captions arrays are
         * not consulted.
         */
        @Override
        public final int getCount() {
            final Resources res = getResources();
            return res.getStringArray(R.array.Photogallery_1590468213_ed90b4df16_photo_files).length;
        }

        /**
         * Clears the cached weak reference after the base class removes the fragment, so the
         * captions loop skips this page.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakFragment = fragmentCache.get(position);
            if (weakFragment != null) {
                weakFragment.clear();
            }
        }

        /**
         * super.instantiateItem returns the fragment the manager already holds for the position,
         * or otherwise creates one through getItem. Either way the result replaces any older
         * cached reference. The cast assumes getItem only ever produces a PhotoViewerFragment.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object result = super.instantiateItem(container, position);
            if (result != null) {
                final PhotoViewerFragment fragment = (PhotoViewerFragment) result;
                final WeakReference<Fragment> weak = fragmentCache.get(position);
                if (weak != null) {
                    weak.clear();
                }
                fragmentCache.put(position, new WeakReference<>(fragment));
            }

            return result;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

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

    /**
     * Ignores indexes outside 0..count-1, so onPageScrolled can pass i + 1 on the last page; with
     * 3 pages, index 3 does nothing. Calling instantiateItem here fetches the fragment the adapter
     * already holds, or creates one, and refreshes its cached weak reference.
     */
    private void updateFragment(int fragmentIndex, boolean showCaption, boolean animateCaption) {
        if (fragmentIndex >= 0 && fragmentIndex < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment =
                    (PhotoViewerFragment) this.pagerAdapter.instantiateItem(viewPager, fragmentIndex);
            if (fragment != null) {
                fragment.setCaptionsVisible(showCaption, animateCaption);
            }
        }
    }

    @Override
    public final void onPageScrolled(int i, float v, int offsetPixels) {
        // While the user drags, i is the left page of the pair on screen, so both it and the next
        // page are updated without animation.
        updateFragment(i, captionsVisible, false);
        updateFragment(i + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int i) {
        viewPager.currentView = null;
        updateFragment(i, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    /**
     * Wires OK and Cancel to the same listener, so the listener must check which button was
     * pressed.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener onClick) {
        AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(Photogallery_1590468213_ed90b4df16_Content.this)
                                                                                           .setMessage(message)
                                                                                           .setPositiveButton(android.R.string.ok, onClick)
                                                                                           .setNegativeButton(android.R.string.cancel, onClick);
        dialogBuilder.create().show();
    }

    /**
     * Takes one of three paths. If permission is already granted, the wallpaper is applied at
     * once. Otherwise the request is made directly, or, when the system suggests a rationale, only
     * after that dialog's OK button is pressed. Results arrive in onRequestPermissionsResult under
     * code 2, which applies the wallpaper for whichever page is current at that moment.
     */
    private void setWallpaperWithPermission() {
        storageRequestCode = 2;
        int hasStoragePermission = ContextCompat.checkSelfPermission(this,
                                                                                      Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    ActivityCompat.requestPermissions(Photogallery_1590468213_ed90b4df16_Content.this,
                                                                                      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                                      storageRequestCode);
                                                }
                                            }
                                        });
            } else {
                ActivityCompat.requestPermissions(this,
                                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  2);
            }
        } else {
            applyWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 2 is handled here, and a denial or an empty result does nothing; every
        // other code goes to the superclass.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(viewPager.getCurrentItem());
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Tags each action by group id, 1 for wallpaper and 3 for share; onContextItemSelected
        // switches on these group ids, not on item ids.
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
        final int currentIndex = viewPager.getCurrentItem();
        if (currentIndex != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    break;
                // Group 2 is consumed without any action.
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareChooser(currentIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // No wallpaperEnabled check is made here, because onCreateOptionsMenu removes this
            // item when wallpaper is off.
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;
            case R.id.share: {
                int currentItem = viewPager.getCurrentItem();
                Intent shareChooser = createShareChooser(currentItem);
                if (shareChooser != null) startActivity(shareChooser);
                return true;
            }
            // The current page animates the change. Then every other page that still has a live
            // cached fragment updates without animation. Pages not yet created pick up the new
            // state from getItem.
            case R.id.captions:
                captionsVisible = !captionsVisible;
                int currentItem = viewPager.getCurrentItem();
                updateFragment(currentItem, captionsVisible, true);

                for (int pageIndex = 0; pageIndex < this.pagerAdapter.getCount(); pageIndex++) {
                    Fragment cachedFragment = null;
                    WeakReference<Fragment> reference = this.pagerAdapter.fragmentCache.get(pageIndex);
                    if (reference != null) {
                        cachedFragment = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;
                    if (pageIndex != currentItem && fragment != null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Removes the captions and wallpaper items when those features are off, then adds a share
        // item that always shows in the action bar with a share icon.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        if (savedState != null) {
            captionsVisible = savedState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    /**
     * Below Gingerbread, unless WallpaperSupport prefers a chooser, the asset is streamed straight
     * to WallpaperManager. Otherwise setAsWallpaperViaIntent saves a copy and opens an attach-data
     * chooser. On the direct path, wallpaperPending makes the change receiver show the success
     * toast; an IOException clears it and shows a failure toast instead.
     */
    private void applyWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersChooser()) {
                String imagePath = getPhotoPath(position);
                if (imagePath != "") {
                    try {
                        wallpaperPending = true;

                        try (InputStream inputStream = getResources().getAssets().open(imagePath)) {
                            WallpaperManager.getInstance(Photogallery_1590468213_ed90b4df16_Content.this)
                                            .setStream(inputStream);
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Photogallery_1590468213_ed90b4df16_Content.this,
                                       R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setAsWallpaperViaIntent(position);
            }
        }
    }

    /**
     * Saves the photo as a "wallpaper" file in Pictures, then looks up or inserts its media store
     * row. It offers ACTION_ATTACH_DATA through a chooser started in a new task. If no activity
     * can handle that, WallpaperSupport's fallback is shown when one exists; otherwise the asset
     * is streamed straight to WallpaperManager, as on the direct path. A missing media store URI
     * shows the failure toast.
     */
    private void setAsWallpaperViaIntent(int position) {
        if (wallpaperEnabled) {
            String wallpaperPath = getPhotoPath(position);
            if (wallpaperPath != "") {
                Uri wallpaperUri = savePhotoToGallery(position, wallpaperEnabled);
                Uri correctMediaStoreUri = getMediaStoreUri(Photogallery_1590468213_ed90b4df16_Content.this,
                                                            new File(wallpaperUri.getPath()));

                if (correctMediaStoreUri != null) {
                    Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
                    i.setDataAndType(correctMediaStoreUri, "image/*");

                    i.putExtra("mimeType", "image/*");
                    // Grants both read and write access on the media store URI to whichever app
                    // the user picks.
                    i.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(i,
                                                          getString(R.string.set_as_chooser_title));

                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(Photogallery_1590468213_ed90b4df16_Content.this);
                        } else {
                            // No chooser available: set the wallpaper directly from the asset
                            try {
                                if (wallpaperPath != "") {
                                    try {
                                        wallpaperPending = true;

                                        try (InputStream inputStream = getResources().getAssets().open(wallpaperPath)) {
                                            WallpaperManager.getInstance(Photogallery_1590468213_ed90b4df16_Content.this)
                                                            .setStream(inputStream);
                                        }

                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioException) {
                                        wallpaperPending = false;
                                        Toast.makeText(Photogallery_1590468213_ed90b4df16_Content.this,
                                                       R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException nullPointerException) {
                            }
                        }
                    }
                } else {
                    Toast.makeText(Photogallery_1590468213_ed90b4df16_Content.this,
                                   R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Finds the images row whose DATA column equals the file's absolute path and returns
     * EXTERNAL_CONTENT_URI with that row's id appended, e.g. id 42 gives ".../images/media/42".
     * With no match, it inserts a new row holding only the path if the file exists and returns the
     * insert's result, or returns null if the file does not exist. The cursor is closed on both
     * the found and not-found paths.
     */
    private static Uri getMediaStoreUri(Context context, File image) {
        String filePath = image.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            cursor.close();
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (image.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    private Uri savePhotoToGallery(int position, boolean isWallpaper) {
        String currentPhotoPath = getPhotoPath(position);
        if (currentPhotoPath != "") {
            Uri assetUri = Uri.parse(currentPhotoPath);
            Uri photoSaveUri = null;
            if (assetUri != null) {
                String fileExtension;
                File imageFile;

                String fileName = assetUri.getLastPathSegment();
                // Keeps everything from the last dot, e.g. "sunset.jpg" gives ".jpg"; the name
                // must contain a dot or substring throws.
                fileExtension = fileName.substring(fileName.lastIndexOf("."));

                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                // saving to the Pictures folder
                File picturesFolder;
                // From API 8 the public Pictures directory is used; older releases build the same
                // location from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Black Wallpaper & Theme (4K)");
                } else {
                    picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Black Wallpaper & Theme (4K)");
                }

                // Creates the folder and any missing parents on the first save.
                if (!picturesFolder.exists()) {
                    picturesFolder.mkdirs();
                }

                String destinationPath = picturesFolder.getAbsolutePath();
                if (destinationPath != null) {
                    destinationPath = uniqueFilePath(destinationPath, fileName, fileExtension);
                }

                if (destinationPath != null) {
                    Uri destinationUri = Uri.parse(destinationPath);
                    if (destinationUri != null) {
                        photoSaveUri = destinationUri;
                        imageFile = new File(destinationUri.getPath());
                    } else {
                        photoSaveUri = null;
                        imageFile = null;
                    }
                } else {
                    imageFile = null;
                }

                if (imageFile != null) {
                    try {
                        AssetFileDescriptor assetFileDescriptor = null;
                        // openFd only works for assets stored uncompressed in the APK. A
                        // compressed asset throws here, the media scan is skipped and no copy is
                        // kept.
                        assetFileDescriptor = getResources().getAssets().openFd(currentPhotoPath);
                        copyAssetToFile(assetFileDescriptor, imageFile);

                        // Tell the media scanner about the new file so that it is immediately available to the user
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(photoSaveUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy deletes any partly written file, but photoSaveUri is still
                        // returned to the caller.
                        imageFile.delete();
                    }
                }

                return photoSaveUri;
            }
        }
        return null;
    }

    private static String uniqueFilePath(String folder, String fileName, String fileExtension) {
        String result = fileName + fileExtension;
        File file = new File(folder, result);
        int count = 0;
        while (file.exists()) {
            count++;
            result = fileName + Integer.toString(count) + fileExtension;
            file = new File(folder, result);
        }
        return "file://" + folder + File.separator + result;
    }

    /**
     * Streams the descriptor's content into destination in 8 KB buffered chunks, logging and
     * rethrowing any IOException. The finally block closes the input before the output.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File destination) throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(afd.createInputStream());

            out = new BufferedOutputStream(new FileOutputStream(destination));
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {

            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

}
