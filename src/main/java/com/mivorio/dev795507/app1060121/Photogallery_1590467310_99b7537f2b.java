/*
 * Shows a grid of photo thumbnails read from bundled assets, opens a detail screen on tap, and
 * offers a long-press menu to set a photo as wallpaper or to share it. onCreate sizes square
 * thumbnails from the display and attaches PhotoAdapter, whose view holders report taps through
 * PhotoClickListener and build context menus whose item id is the adapter position.
 * onContextItemSelected sends wallpaper requests through a storage-permission check into
 * setAsWallpaper, and sends share requests to a chooser. Wallpaper setting either copies the asset
 * to public Pictures storage and offers its MediaStore URI to a "set as" chooser, or streams the
 * asset into WallpaperManager. A receiver registered in onCreate and removed in onDestroy confirms
 * a direct set with a toast.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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

public class Photogallery_1590467310_99b7537f2b extends MivorioActivity implements PhotoClickListener {

    /**
     * Computed once when the class loads and shared by every instance; it gates the wallpaper menu
     * item, the permission flow and both wallpaper methods.
     */
    private static boolean wallpaperEnabled = !FeatureChecker.isWallpaperUnsupported();

    /**
     * Together with wallpaperEnabled, decides whether view holders register a context menu at all.
     */
    private static boolean shareEnabled = true;

    private static MivorioActivity.ParentActivityChecker parentChecker = new MivorioActivity.ParentActivityChecker();

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1590467310_99b7537f2b_activity_title);
    }

    /**
     * -1 means not yet chosen; onCreate fills it from AppConfig only while it still holds -1.
     */
    int galleryId = -1;

    /**
     * Set to 2 when the wallpaper item is chosen and used as the request code from the rationale
     * dialog, so the result lands in case 2 of onRequestPermissionsResult.
     */
    int pendingMenuAction;

    /**
     * Keeps the chosen photo across the asynchronous permission request so the grant callback sets
     * the same photo.
     */
    private int selectedPosition;

    private int pendingIndex = -1;

    /**
     * True only from the start of a direct setStream until the change broadcast arrives or the
     * stream fails, so the success toast appears only for changes this screen started.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Clears the pending flag after showing the toast once, so later wallpaper changes made
     * elsewhere produce no toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    private int thumbnailSize = 0;
    private int columnCount = 0;

    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
     */
    private int layoutType = 1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register for wallpaper change events
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with unregisterReceiver in onDestroy; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        registerReceiver(wallpaperChangeReceiver, filter);

        if (galleryId == -1) {
            galleryId = AppConfig.getGalleryId(this);
        }
        setToolbarTitle(R.string.Photogallery_1590467310_99b7537f2b_activity_title);

        recyclerView = this.findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                                        .getDefaultDisplay();
            // Starts from a third of the shorter side so about three thumbnails fit across the
            // narrow edge; the division is on ints.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the width leaves a remainder. For 1000x1920:
            // min(333, 640) = 333, 1000/333 = 3, and 3 < 3.003 gives 4 columns.
            if (columnCount < (double)display.getWidth() / (double)thumbnailSize) {
                columnCount++;
            }
            // Spreads the full width over the columns, so the 1000-wide case gives 250 and a
            // 1080x1920 screen gives 3 columns of 360.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // Every holder gets square views of this final size, and this activity receives the
            // taps.
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        // Add Ad Banner
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSlot.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangeReceiver);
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Add Ad Banner
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSlot.CONTENT);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position, and the group id carries the action: 1 for
        // wallpaper and 3 for share, as set in onCreateContextMenu.
        int index = item.getItemId();
        // NO_POSITION comes from a holder that was not bound when the menu was built; such items
        // go to the superclass.
        if (index != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: {
                    if (wallpaperEnabled) {
                        pendingMenuAction = 2;
                        selectedPosition = index;
                        // With the permission already granted, the wallpaper is set at once.
                        // Otherwise the request is made either after a rationale dialog or
                        // directly.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale
                                    (this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(
                                        R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener =
                                        new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button requests the permission; cancel
                                        // leaves the action unperformed.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(
                                                    Photogallery_1590467310_99b7537f2b.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingMenuAction);
                                        }
                                    }
                                };
                                (new AlertDialog.Builder(this))
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, dialogClickListener)
                                        .setNegativeButton(android.R.string.cancel, dialogClickListener)
                                        .create()
                                        .show();
                            } else {
                                // Uses the same request code 2 that pendingMenuAction holds, so
                                // both routes reach the same result case.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            setAsWallpaper(selectedPosition);
                        }
                    }
                }
                break;
                case 2: {
                }
                break;
                case 3: {
                    if (shareEnabled) {
                        Intent shareIntent = shareEnabled ? new Intent(Intent.ACTION_SEND) : null;
                        if(shareIntent != null) {
                            shareIntent.setType("image/jpeg");
                            // An empty entry in the photo array gives an empty path, and then no
                            // share intent is started.
                            String imagePath = getPhotoPath(index);
                            if (imagePath != "") {
                                // Appends the asset-relative path to the provider URI; entry
                                // "a.jpg" gives a path ending in "gallery_3/a.jpg".
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev795507.app1060121.provider.FileAssetProvider/" + imagePath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                }
                break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Groups 1, 2 and 3 report the item as handled even when their flag is off and nothing
            // was done.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // A denial, or an empty result from a cancelled request, leaves the wallpaper
                // unset without any message.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        // Nothing is handled here; result stays false, so the superclass decides every item.
        return result || super.onOptionsItemSelected(item);
    }

    private static final String GALLERY_FOLDER = "Photogallery_1590467310_99b7537f2b";
    /**
     * Asset folder shared by getPhotoPath and by the adapter when it builds thumbnail paths.
     */
    private static final String PHOTO_FOLDER = GALLERY_FOLDER + "/gallery_3";
    /**
     * Reads the full-size photo array on each call. Entry "p1.jpg" at pos 0 gives
     * "<GALLERY_FOLDER>/gallery_3/p1.jpg", an empty entry gives "", and a pos outside the array
     * throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int pos) {
        String photoFiles[] = getResources().getStringArray(R.array.Photogallery_1590467310_99b7537f2b_photo_files);
        String path = "";
        if (!"".equals(photoFiles[pos])) {
            path = PHOTO_FOLDER + "/" + photoFiles[pos];
        }
        return path;
    }

    private void setAsWallpaper(int pos) {
        if (wallpaperEnabled) {
            // The chooser route runs on API 9 and later, or whenever WallpaperSupport prefers it;
            // the direct stream runs only on older releases without that preference.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.prefersChooser()) {
                launchSetAsIntent(pos);
            } else {
                String path = getPhotoPath(pos);
                if (path != "") {
                    try {
                        // Set before the stream is written so the broadcast that follows is
                        // recognised as this screen's change.
                        wallpaperSetPending = true;
                        try (InputStream input = getResources().getAssets().open(path)) {
                            WallpaperManager.getInstance(this).setStream(input);
                        }
                        getActivityTitleForAnalytics();

                    } catch (IOException ex) {
                        // Cleared on failure so a later, unrelated wallpaper change shows no
                        // success toast.
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private void launchSetAsIntent(int pos) {
        if (wallpaperEnabled) {
            String path = getPhotoPath(pos);
            if (path != "") {

                // The asset is copied to public Pictures storage first, because ACTION_ATTACH_DATA
                // is given a MediaStore content URI rather than an asset path. If no media row can
                // be found or made, nothing is launched and the failure is shown.
                Uri imageUri = copyPhotoToStorage(pos, wallpaperEnabled);
                Uri mediaUri = getMediaUriForFile(this, new File(imageUri.getPath()));

                if (mediaUri != null) {
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(mediaUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    // The grant flags let the receiving app read the MediaStore URI; NEW_TASK
                    // below lets the chooser start its own task.
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(setAsIntent,
                            getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        getActivityTitleForAnalytics();
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        // With no "set as" handler installed, WallpaperSupport's fallback is shown
                        // if it has one; otherwise the asset goes straight to WallpaperManager.
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                        } else {
                            // No "set as" handler: set the wallpaper directly
                            try {
                                if (path != "") {
                                    try {
                                        wallpaperSetPending = true;
                                        try (InputStream input = getResources().getAssets().open(path)) {
                                            WallpaperManager.getInstance(this).setStream(input);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException exe) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {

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
     * Looks the file up by its DATA path. A match such as id 42 gives EXTERNAL_CONTENT_URI with
     * "/42" appended. Without a match, an existing file gets a new row holding only its path, and
     * that row's URI is returned. With neither, the result is null. The cursor is closed on every
     * path.
     */
    private static Uri getMediaUriForFile(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath},
                null);
        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            uri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    private Uri copyPhotoToStorage(int pos, boolean isWallpaper) {

        String path = getPhotoPath(pos);
        Uri uri = null;

        if (path != "") {
            uri = Uri.parse(path);
            Uri fileUri = null;
            if (uri != null) {
                String filename = uri.getLastPathSegment();
                // The extension keeps its dot, so "sunset.jpg" gives ".jpg".
                String extension = filename.substring(filename.lastIndexOf("."));

                // For wallpaper, the copy is renamed while keeping the extension: "sunset.jpg"
                // becomes "wallpaper" plus ".jpg". Other copies keep their own name.
                if (isWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                File pictureDir;

                // From API 8 the public Pictures directory is used, and before that the same place
                // is built by hand under external storage; both use one fixed app subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureDir = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Black Wallpaper & Theme (4K)");
                } else {
                    pictureDir = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" +
                            File.separator + "Black Wallpaper & Theme (4K)");
                }

                if (!pictureDir.exists()) {
                    pictureDir.mkdirs();
                }

                String directoryPath = pictureDir.getAbsolutePath();
                if (directoryPath != null) {
                    directoryPath = makeUniqueFilePath(directoryPath, filename, extension);
                }

                File destFile = null;
                if (directoryPath != null) {
                    fileUri = Uri.parse(directoryPath);
                    if (fileUri != null) {
                        destFile = new File(fileUri.getPath());
                    }
                }

                if (destFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package; a
                        // compressed asset throws FileNotFoundException, which this catch handles
                        // as an IOException.
                        copyAssetToFile(getResources().getAssets().openFd(path), destFile);

                        // Asks the media scanner to index the new file so it shows in galleries
                        // and gains a MediaStore row.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(scanIntent);

                    } catch (IOException ex) {
                        // Nothing we can do
                        ex.printStackTrace();
                        // A partial copy is removed.
                        destFile.delete();
                    }
                }

                uri = fileUri;
            }
        }

        return uri;
    }

    private static String makeUniqueFilePath(String directoryPath, String filename, String extension) {
        String uniqueFilename = filename + extension;
        File file = new File(directoryPath, uniqueFilename);
        int i = 0;
        while(file.exists()) {
            uniqueFilename = filename + (++i) + extension;
            file = new File(directoryPath, uniqueFilename);
        }
        return "file://" + directoryPath + File.separator + uniqueFilename;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. The input is closed in the try and set to null
     * so finally does not close it again, while the output is always closed in finally. Errors are
     * printed and rethrown so the caller can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File outputFile) throws IOException {

        InputStream in = null;
        OutputStream out = null;
        try {

            //create a buffer
            byte[] buffer = new byte[8192];
            int read;

            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));

            while((read = in.read(buffer)) != -1){
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;

        } catch (IOException exception) {
            exception.printStackTrace();
            throw exception;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // Closing the buffered output flushes its last partial buffer; without it the
                    // tail of the image would be lost.
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        try {
            Class<?> cls = Class.forName("com.mivorio.dev795507.app1060121.Photogallery_1590467310_99b7537f2b_Content");
            Intent detailIntent = new Intent(this, cls);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, detailIntent);
        } catch (ClassNotFoundException classNotFoundException) {

        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Thumbnails come from the index files array, while getPhotoPath reads the separate full-size
     * array by the same position for wallpaper and sharing.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private int thumbnailSize;
        String[] photoFiles;
        Resources resources;
        // Image loading
        private ImageCache imageCache = null;
        int photoArrayResId = R.array.Photogallery_1590467310_99b7537f2b_photo_index_files;

        private PhotoClickListener clickListener;

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            private PhotoClickListener listener;

            ImageView thumbnail = null;

            /**
             * Each thumbnail gets square LinearLayout params of the size computed in onCreate; a
             * context menu is attached only when at least one action is enabled.
             */
            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(imageLayoutParams);
                }
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read at tap time, so it follows any change in the adapter
                    // since binding.
                    this.listener.onItemClick(getAdapterPosition());
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id and is read back in onContextItemSelected;
                // the group ids 1 and 3 must match its cases.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(v, thumbnailSize, clickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     int position) {
            PhotoViewHolder uiHolder = (PhotoViewHolder) holder;
            if (uiHolder != null) {
                if (uiHolder.thumbnail != null) {
                    // The view's tag is set to the file name before the cache lookup and cleared
                    // when a drawable comes back at once; otherwise ImageTarget holds the view and
                    // the name for a later load.
                    String fileName = PHOTO_FOLDER + "/" + photoFiles[position];
                    ImageTarget imTarget = new ImageTarget(uiHolder.thumbnail, fileName);
                    uiHolder.thumbnail.setTag(fileName);
                    BitmapDrawable bmp = imageCache.loadDrawable(fileName, imTarget);
                    if (bmp != null) {
                        uiHolder.thumbnail.setImageDrawable(bmp);
                        uiHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Counts the index array, so that array alone sets how many thumbnails are shown.
            return photoFiles.length;
        }

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // The array is read once here; the adapter never reloads it.
            photoFiles = resources.getStringArray(photoArrayResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = listener;
        }

    }

}
