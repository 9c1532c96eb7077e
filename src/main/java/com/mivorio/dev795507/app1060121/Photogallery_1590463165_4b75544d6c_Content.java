/*
 * Shows a swipeable gallery of photos bundled as assets and lets the user toggle captions, share
 * the current photo or set it as wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment per
 * photo_files entry, using an asset path under a fixed gallery folder. It keeps weak references to
 * the fragments it has instantiated so that caption changes can reach them. The captionsVisible
 * flag is shared state: it is restored from the saved bundle, handed to each new fragment, toggled
 * from the options menu and reapplied on page scroll and selection. Sharing copies the asset into
 * internal storage and sends it through a provider URI. Setting a wallpaper checks storage
 * permission, copies the asset to the public Pictures folder, registers it with MediaStore and
 * offers an attach-data chooser, with WallpaperManager.setStream as a fallback.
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
import android.content.res.AssetManager;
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
import android.support.v4.content.PermissionChecker;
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

public class Photogallery_1590463165_4b75544d6c_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one checker serves every instance of this activity; isParentReachable asks it
     * whether the parent screen can be reached.
     */
    private static MivorioActivity.ParentActivityChecker parentChecker = new MivorioActivity.ParentActivityChecker();

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int selectedIndex = -1;
    /**
     * Gates reading the index_position extra in onCreate; nothing in this class sets it to false.
     */
    private boolean handleIntentIndex = true;
    /**
     * Evaluated once per instance at field initialisation; when false the wallpaper menu and
     * context items are removed and both wallpaper methods return without doing anything.
     */
    private boolean wallpaperAllowed = !FeatureChecker.isWallpaperUnsupported();

    private boolean shareAllowed = true;
    private boolean captionsAllowed = true;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens between those two
     * calls.
     */
    private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before a direct setStream call and cleared either on an IOException or by
     * the receiver once it has shown the success toast, so the toast only follows wallpaper
     * changes started here.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initialisers run in order, so this copies captionsAllowed after that field is already
     * true; onCreate then overwrites it from the saved state or from captionsAllowed again.
     */
    private boolean captionsVisible = captionsAllowed;

    /**
     * Set to 2 by checkStoragePermission and used by the rationale dialog's positive button;
     * onRequestPermissionsResult matches the same literal 2.
     */
    private int permissionRequestCode;

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps either unpinned detail style for its pinned counterpart; any other style chosen by
        // the superclass passes through unchanged.
        int overridesResId = super.getDetailOverridesResId();

        if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesResId = R.style.DetailOverrides_PinnedNoImage;
        }

        return overridesResId;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1590463165_4b75544d6c_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    private ImageCache imageCache = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Photogallery_1590463165_4b75544d6c_activity_title);

        // After recreation the saved flag is used, defaulting to visible if the key is missing; on
        // a fresh start the captionsAllowed setting applies.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionsVisible = captionsAllowed;
        }

        // Fetched before the adapter exists because getItem passes this cache into every new
        // PhotoViewerFragment.
        imageCache = ImageCache.getInstance(this);

        // The filter only admits ACTION_WALLPAPER_CHANGED, which is what lets the receiver report
        // a completed setStream call.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperSetReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the current density, e.g. 32 px at a density factor of 2.0,
        // so the gap between pages scales with the screen.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        // The activity listens itself so it can reapply captionsVisible to pages as they scroll
        // into view.
        pager.setOnPageChangeListener(this);

        // The launching intent may carry index_position; a missing extra or -1 leaves the pager on
        // page 0, and setCurrentItem runs without animation so the chosen photo appears at once.
        if (handleIntentIndex) {
            int startIndex = -1;

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                startIndex = extras.getInt("index_position", -1);
            }

            if (startIndex != -1) {
                pager.setCurrentItem(startIndex, false);
            }
        }

        // The same banner load is repeated from onDelayedAdLoad.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSlot.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws, so the two calls must stay matched.
        unregisterReceiver(wallpaperSetReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSlot.CONTENT);
    }


    /**
     * Builds an ACTION_SEND intent for the photo at position. It copies the asset into the app's
     * internal files directory and exposes the copy through the package's ".provider" authority
     * with a read grant. It returns null when sharing is off, when the position has no asset path,
     * or when the copy or URI creation throws.
     */
    private Intent createShareIntent(int position) {
        Intent sendIntent = null;

        if (shareAllowed) {
            sendIntent = new Intent(Intent.ACTION_SEND);

            sendIntent.setType("image/*");
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                // The extension keeps its dot, so "p3.png" shared when currentTimeMillis is 12345
                // is copied as "12345.png"; the timestamp gives each share a fresh file name.
                String fileExtension = assetPath.substring(assetPath.lastIndexOf("."));
                String fileName = "" + System.currentTimeMillis() + fileExtension;

                File filePath = new File(getFilesDir(), fileName);

                AssetManager am = getAssets();

                try {
                    // Try-with-resources closes both streams before the URI is built, so the copy
                    // is complete when the receiving app reads it.
                    try (InputStream is = am.open(assetPath);
                         FileOutputStream fos = new FileOutputStream(filePath)) {
                        byte[] buffer = new byte[1024];
                        int bytesRead;

                        // Copies in 1 KB chunks until read stops returning bytes.
                        while ((bytesRead = is.read(buffer, 0, buffer.length)) > 0) {
                            fos.write(buffer, 0, bytesRead);
                        }
                    }

                    Uri imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", filePath);
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    sendIntent = null;
                }
            }
            else {
                sendIntent = null;
            }
        }

        return sendIntent;
    }

    /**
     * Wraps the share intent in a system chooser titled with share_using; null passes through when
     * sharing is off or the intent could not be built, and callers then skip startActivity.
     */
    private Intent createShareChooser(int position) {
        Intent chooser = null;

        if (shareAllowed) {
            Intent sendIntent = createShareIntent(position);
            if (sendIntent != null) {
                chooser = Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
        }

        return chooser;
    }

    /**
     * Maps a pager position to an asset path by prefixing its photo_files entry with the fixed
     * gallery folder, e.g. entry "p3.jpg" becomes ".../gallery_1/p3.jpg". Positions out of range
     * and blank entries yield the empty string, which the callers check for as meaning no photo.
     */
    private String getPhotoAssetPath(int position) {
        String assetPath = "";

        String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1590463165_4b75544d6c_photo_files);
        if (position >= 0 && position < photoFiles.length) {
            String currentFile = photoFiles[position];
            if (!"".equals(currentFile)) {
                assetPath = "Photogallery_1590463165_4b75544d6c" + "/" + "gallery_1" + "/" + currentFile;
            }
        }

        return assetPath;
    }

    /**
     * instantiateItem returns the fragment the adapter already holds for index or creates and adds
     * one, so calling this for a neighbouring page can build that page early. The range check
     * stops position + 1 from onPageScrolled from running past the last page.
     */
    private void setFragmentCaptions(int index, boolean visible, boolean animate) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment viewer = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);

            if (viewer != null) {
                viewer.setCaptionsVisible(visible, animate);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // The page on the left of the scroll and the one on its right both get the current flag
        // without animation, so a page sliding in shows the current caption state.
        setFragmentCaptions(position, captionsVisible, false);
        setFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.currentView = null;
        setFragmentCaptions(position, captionsVisible, false);

    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Items for features that are turned off are removed from the inflated menu.
            if (!captionsAllowed) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Share is added in code rather than from the menu resource, shown as an always-visible
        // toolbar action with its icon.
        if (shareAllowed) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the shared flag first so the current page animates to the new state; the
                // loop below updates other held pages without animation, and pages created later
                // pick up the flag in getItem.
                captionsVisible = !captionsVisible;
                int position = pager.getCurrentItem();
                setFragmentCaptions(position, captionsVisible, true);
                // Update only the fragments the adapter already holds
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    // Only positions recorded by instantiateItem have entries; a missing or
                    // cleared reference gives null and that page is skipped.
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        fragment = fragmentRef.get();
                    }
                    PhotoViewerFragment pvf = (PhotoViewerFragment) fragment;
                    if (i != position && pvf != null) {
                        pvf.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // The wallpaper is only set once the write-storage permission check passes, either
                // at once or later from onRequestPermissionsResult.
                checkStoragePermission();
                return true;
            case R.id.share: {
                // Shares the page currently shown; a null chooser from sharing being off or a
                // failed copy is ignored without a message.
                Intent chooser = createShareChooser(pager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sets the wallpaper at once when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it
     * requests the permission, first showing an explanation dialog when the system says a
     * rationale is due. Request code 2 must match the case in onRequestPermissionsResult, which
     * then applies the wallpaper for the page current at that time.
     */
    private void checkStoragePermission() {

        permissionRequestCode = 2;
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(
                        getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int buttonId) {
                                switch (buttonId) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(
                                                Photogallery_1590463165_4b75544d6c_Content.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode
                                        );
                                        break;

                                    // Cancel only dismisses the dialog and leaves the wallpaper
                                    // unchanged.
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        }
                );
            } else {
                ActivityCompat.requestPermissions(
                        Photogallery_1590463165_4b75544d6c_Content.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            applyWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * One listener serves both buttons and tells them apart by the button id passed to onClick.
     */
    private void showPermissionRationale(String prompt, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(prompt)
               .setPositiveButton(android.R.string.ok, listener)
               .setNegativeButton(android.R.string.cancel, listener)
               .create()
               .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Context items are told apart by group id rather than item id: group 1 for wallpaper and
        // group 3 for share, matching the cases in onContextItemSelected.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAllowed) {
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareAllowed) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = pager.getCurrentItem();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    // The flags are checked again here even though the items are only added when
                    // allowed.
                    if (wallpaperAllowed) {
                        checkStoragePermission();
                    }

                    return true;

                // No item with group 2 is added here; it is consumed without action, while unknown
                // groups fall through to the superclass.
                case 2:
                    return true;

                case 3:
                    if (shareAllowed) {
                        Intent chooser = createShareChooser(position);
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                    return true;
            }
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Sets the wallpaper for position either through setWallpaperViaIntent, under the condition
     * described below, or by streaming the asset straight into WallpaperManager. Nothing happens
     * when wallpaper is disallowed or the position has no asset.
     */
    private void applyWallpaper(int position) {
        if (wallpaperAllowed) {
            boolean attempted = false;
            // On SDK 9 and later the intent path is always taken. The direct setStream branch runs
            // only when SDK_INT is below 9 and prefersChooser() returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.prefersChooser()) {
                setWallpaperViaIntent(position);
            } else {
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    try {
                        // Raised before setStream so that the WALLPAPER_CHANGED broadcast
                        // following a successful set finds it true and shows the success toast.
                        wallpaperPending = true;

                        AssetManager am = getResources().getAssets();
                        try (InputStream stream = am.open(assetPath)) {
                            WallpaperManager wpm = WallpaperManager.getInstance(this);
                            wpm.setStream(stream);
                        }

                        attempted = true;
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                    if (attempted) {
                        getActivityTitleForAnalytics();
                    }
                }
            }
        }
    }

    /**
     * Copies the photo to the public Pictures folder, finds or inserts its MediaStore entry and
     * offers a chooser for ACTION_ATTACH_DATA with that content URI so another app can apply it.
     * If no app handles the chooser, a WallpaperSupport fallback is shown when one exists.
     * Otherwise the asset is streamed directly into WallpaperManager, as in applyWallpaper.
     */
    private void setWallpaperViaIntent(int position) {
        if (wallpaperAllowed) {
            String assetPath = getPhotoAssetPath(position);
            if (assetPath == "") {
                return;
            }

            Uri imageUri = saveImageToPictures(position, wallpaperAllowed);
            // MediaStore rows are matched by absolute file path, so the file URI from
            // saveImageToPictures is turned back into a File first.
            Uri mediaImageUri = findOrInsertMediaUri(this, new File(imageUri.getPath()));

            String mimeType = "image/*";

            if (mediaImageUri != null) {
                Intent wpIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                wpIntent.setDataAndType(mediaImageUri, mimeType);
                wpIntent.putExtra("mimeType", mimeType);
                // The read and write grants let the receiving app open the MediaStore item;
                // FLAG_ACTIVITY_NEW_TASK goes on the chooser intent itself.
                wpIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent chooserIntent = Intent.createChooser(wpIntent, getString(R.string.set_as_chooser_title));
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();

                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException e) {
                    if (WallpaperSupport.hasFallback()) {
                        WallpaperSupport.showFallback(this);
                    } else {
                        // No chooser target: set the wallpaper directly from the asset
                        try {
                            try {
                                wallpaperPending = true;

                                AssetManager am = getResources().getAssets();
                                try (InputStream stream = am.open(assetPath)) {
                                    WallpaperManager wpm = WallpaperManager.getInstance(this);
                                    wpm.setStream(stream);
                                }

                                getActivityTitleForAnalytics();
                            } catch (IOException ioe) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        } catch (NullPointerException ne) {
                        }
                    }
                }
            } else {
                // Without a MediaStore URI there is nothing to hand to other apps, so only the
                // failure toast is shown.
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the MediaStore content URI for imageFile by querying external images whose DATA
     * column equals its absolute path and appending the first match's _ID, e.g. id 42 gives
     * .../images/media/42. If no row matches but the file exists, a new row holding only the path
     * is inserted. If neither holds, null is returned.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        Uri contentUri = null;

        String filePath = imageFile.getAbsolutePath();
        String[] projection = {MediaStore.Images.Media._ID};
        String selection = MediaStore.Images.Media.DATA + "=? ";
        String[] selectionArgs = new String[]{filePath};
        Cursor retrievedUriCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (retrievedUriCursor != null && retrievedUriCursor.moveToFirst()) {
            int id = retrievedUriCursor.getInt(retrievedUriCursor.getColumnIndex(MediaStore.MediaColumns._ID));
            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

        } else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);

            contentUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (retrievedUriCursor != null) {
            retrievedUriCursor.close();
        }
        return contentUri;
    }

    private Uri saveImageToPictures(int position, boolean forWallpaper) {
        String assetPath = getPhotoAssetPath(position);
        if (assetPath == "") {
            return null;
        }

        Uri savedFileUri = null;

        do {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri == null) {
                break;
            }

            String assetFileName = assetUri.getLastPathSegment();
            String newFileNamePrefix = assetFileName;
            // The extension keeps its leading dot, e.g. "p3.jpg" gives ".jpg".
            String newFileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));

            // For wallpaper the copy is named "wallpaper" plus the asset's extension; in the other
            // case the prefix stays the full asset file name.
            if (forWallpaper) {
                if (assetFileName == null || "".equals(assetFileName)) {
                    newFileNamePrefix = "wallpaper";
                    newFileExtension = ".jpg";
                } else {
                    newFileNamePrefix = "wallpaper";
                    newFileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                }
            } else {
                if (assetFileName == null || "".equals(assetFileName)) {
                    newFileNamePrefix = "image";
                    newFileExtension = ".jpg";
                }
            }

            File picturesFolder;
            // Uses the public Pictures directory API on SDK 8 and later, and builds the equivalent
            // path under external storage by hand on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Black Wallpaper & Theme (4K)");
            } else {
                picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Black Wallpaper & Theme (4K)");
            }

            // mkdirs also creates any missing parent folders.
            if (!picturesFolder.exists()) {
                picturesFolder.mkdirs();
            }

            String saveFolder = picturesFolder.getAbsolutePath();
            // local file url of the file

            String saveFileUrl = null;
            if (saveFolder != null) {
                // Picks the first free name, e.g. wallpaper.jpg, then wallpaper1.jpg, then
                // wallpaper2.jpg, so earlier copies are not overwritten.
                saveFileUrl = buildUniqueFileUrl(saveFolder, newFileNamePrefix, newFileExtension);
            }

            Uri saveFileUri = null;
            File saveFile = null;
            if (saveFileUrl != null) {
                saveFileUri = Uri.parse(saveFileUrl);
                if (saveFileUri != null) {
                    saveFile = new File(saveFileUri.getPath());
                }
            }

            if (saveFile != null) {
                try {
                    // openFd only works on assets stored uncompressed in the package; a compressed
                    // asset makes it throw an IOException, which the catch below logs and
                    // swallows after removing any partial copy.
                    AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(assetPath);
                    copyAssetToFile(assetFileDescriptor, saveFile);

                    // The scan broadcast asks the media scanner to index the new file so it shows
                    // up in the device's media library.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveFileUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    saveFile.delete();
                }
            }

            savedFileUri = saveFileUri;
        } while (false);

        return savedFileUri;
    }

    private static String buildUniqueFileUrl(String path, String fileName, String extension) {
        String saveFileName = fileName + extension;
        File file = new File(path, saveFileName);
        int i = 0;
        while (file.exists()) {
            saveFileName = fileName + ++i + extension;
            file = new File(path, saveFileName);
        }

        return "file://" + path + File.separator + saveFileName;
    }

    /**
     * Streams the descriptor's bytes into saveFile through 8 KB buffered streams until read
     * returns -1, closing both streams in finally. An IOException during the copy is logged and
     * rethrown so saveImageToPictures can delete the partial file; a failure while closing is
     * logged and rethrown as well.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File saveFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(saveFile));

            while (true) {
                int numread = in.read(buffer);
                if (numread == -1) {
                    break;
                }
                out.write(buffer, 0, numread);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            throw exception;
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

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate; as an inner class it reads and clears
     * the activity's wallpaperPending flag, so each setStream started here yields one success
     * toast.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under the same "CaptionState" key that onCreate and onRestoreInstanceState read
        // back.
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the same key as onCreate, with the same default of visible when it is missing.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * FragmentStatePagerAdapter keeps only nearby fragments alive and saves state for the rest.
     * fragmentRefs records weak references by position so the activity can reach the fragments
     * still held without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final int getCount() {
            // The count is read from resources again on each call and equals the number of
            // photo_files entries.
            final String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1590463165_4b75544d6c_photo_files);
            return photoFiles.length;
        }

        /**
         * Creates the fragment for index from matching entries of the parallel files, titles and
         * captions arrays, passing the current captionsVisible so new pages match the toggle. The
         * titles and captions arrays must be at least as long as photo_files, since the same index
         * is used in all three.
         */
        @Override
        public final Fragment getItem(int index) {
            Fragment fragment = null;

            Resources resources = getResources();
            if (resources != null) {
                final String[] photoFiles = resources.getStringArray(R.array.Photogallery_1590463165_4b75544d6c_photo_files);
                final String[] photoTitles = resources.getStringArray(R.array.Photogallery_1590463165_4b75544d6c_photo_titles);
                final String[] photoCaptions = resources.getStringArray(R.array.Photogallery_1590463165_4b75544d6c_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    String photoFilePath = "Photogallery_1590463165_4b75544d6c" + "/" + "gallery_1" + "/" + photoFiles[index];
                    fragment = PhotoViewerFragment.newInstance(
                            photoFilePath,
                            photoTitles[index],
                            photoCaptions[index],
                            captionsVisible,
                            imageCache
                    );
                }
            }

            return fragment;
        }

        /**
         * Keyed by page position; entries are cleared but never removed, so a stale key holds an
         * empty reference that reads as null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clears the reference so onOptionsItemSelected no longer reaches a fragment the
            // adapter has let go.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a held fragment or create one through getItem; either way
            // the weak reference stored for this position is replaced.
            Object object = super.instantiateItem(container, position);

            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;

                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return object;
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * These lifecycle overrides only forward to the superclass and add no behaviour of their own.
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

}
