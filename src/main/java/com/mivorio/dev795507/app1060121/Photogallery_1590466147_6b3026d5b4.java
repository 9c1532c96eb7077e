/*
 * Shows a grid of photo thumbnails named by a string-array resource and loaded from app assets
 * through an image cache; a tap opens a detail activity and a long press offers setting the photo
 * as wallpaper or sharing it. Setting a wallpaper first asks for storage write permission, keeping
 * the chosen position in fields until the permission callback arrives. On old platforms where no
 * chooser is preferred, the asset is streamed straight into WallpaperManager; otherwise it is
 * copied into a Pictures subfolder, registered with MediaStore and sent through an attach-data
 * chooser. A receiver registered in onCreate and removed in onDestroy shows a success toast only
 * while wallpaperSetPending is set.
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

public class Photogallery_1590466147_6b3026d5b4 extends MivorioActivity implements PhotoClickListener {
    /**
     * Computed once when the class loads and shared by every instance; the nested holder reads it
     * too, so the wallpaper menu entry and all wallpaper paths are off when this is false.
     */
    private static boolean wallpaperEnabled = ! FeatureChecker.isWallpaperUnsupported();
    /**
     * When both this and wallpaperEnabled are false, holders attach no context-menu listener at
     * all, so a long press shows nothing.
     */
    private static boolean shareEnabled = true;

    /**
     * -1 marks "not yet chosen"; onCreate replaces it with the gallery id from AppConfig.
     */
    int sourceId = -1;

    private int unusedIndex = -1;

    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on IOException, so the
     * receiver reports success only for changes this activity started.
     */
    private boolean wallpaperSetPending = false;
    /**
     * One instance is registered in onCreate and unregistered in onDestroy; the two calls must
     * stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Side of each square thumbnail in pixels, fixed in onCreate from the display size and passed
     * to the adapter.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid layout with spacing decoration; 0 or any other value gives a single-column
     * list.
     */
    private int layoutMode = 1;

    /**
     * Static, so one checker serves every instance of this activity.
     */
    private static MivorioActivity.ParentActivityChecker parentChecker = new MivorioActivity.ParentActivityChecker();

    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1590466147_6b3026d5b4_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper can be set from this screen, so the system's
        // wallpaper-changed broadcast reaches WallpaperReceiver.
        registerReceiver(wallpaperReceiver, filter);

        if (sourceId == -1) {
            sourceId = AppConfig.getGalleryId(this);
        }

        setToolbarTitle(R.string.Photogallery_1590466147_6b3026d5b4_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Aims for about three thumbnails across the shorter side, then widens the count so
            // columns fill the width. For 1000x1800: min(333, 600) = 333, 1000 / 333 = 3, and 3 <
            // 3.003 so the count becomes 4, giving a final width of 1000 / 4 = 250. For 1080x1920:
            // 360, exactly 3 columns of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < (display.getWidth() / (double) columnWidth)) {
                columnCount += 1;
            }
            columnWidth = display.getWidth() / columnCount;

            // Item changes never resize the RecyclerView itself, so it can skip relayout of its
            // own bounds.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The adapter gets the computed column width as thumbnail side and this activity as
            // the tap listener.
            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutMode == 1) {
                // Spacing is added only in grid mode, matching the GridLayoutManager chosen above.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Also called again from onDelayedAdLoad, so the same content slot can be filled a second
        // time.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSlot.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the registerReceiver call in onCreate; unregistering a receiver that was
        // never registered throws.
        unregisterReceiver(wallpaperReceiver);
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
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSlot.CONTENT);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position, because onCreateContextMenu adds each entry with
        // the position as its id. The group id picks the action: 1 sets a wallpaper, 3 shares, and
        // 2 is accepted but does nothing.
        int photoIndex = item.getItemId();
        if (photoIndex != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // The request code and position are kept in fields because the permission
                        // answer arrives later in onRequestPermissionsResult, which reads
                        // pendingPhotoIndex.
                        permissionRequestCode = 2;
                        pendingPhotoIndex = photoIndex;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Explain to the user why we need to write to storage
                                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // Only the OK button starts the permission request; Cancel
                                        // leaves the wallpaper unset with no further message.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Photogallery_1590466147_6b3026d5b4.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }
                                };

                                String message = getString(R.string.file_save_permission_request);
                                new AlertDialog.Builder(this).
                                        setMessage(message).
                                        setPositiveButton(android.R.string.ok, buttonListener).
                                        setNegativeButton(android.R.string.cancel, buttonListener).
                                        create().
                                        show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        } else {
                            // Permission already held, so the wallpaper is set at once without a
                            // round trip.
                            setWallpaperFor(photoIndex);
                        }
                    }
                    break;

                case 2:
                    break;

                case 3:
                    // Stays null when sharing is off or the photo has no file name, and then
                    // nothing is started.
                    Intent intent = null;
                    if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String filePath = getPhotoPath(photoIndex);
                        if (filePath != "") {
                            // The relative asset path is appended to the content URI of the app's
                            // asset provider, so the receiving app reads the photo through that
                            // provider rather than from a file on storage.
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.mivorio.dev795507.app1060121.provider.FileAssetProvider/" + filePath));
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                    break;

                default:
                    // Groups other than 1, 2 and 3 belong to the superclass's menus.
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        // NO_POSITION reaches here when the holder was not bound while the menu was built.
        return super.onContextItemSelected(item);
    }

    int permissionRequestCode;
    private int pendingPhotoIndex;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    setWallpaperFor(pendingPhotoIndex);
                }
                // Returning here keeps request code 2 away from the superclass handler below.
                return;
            }
            default:
                // other 'case' lines to check for other
                // permissions this app might request
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a position to a path under assets, or "" when the array entry is empty; for an entry
     * "a.jpg" the result is "Photogallery_1590466147_6b3026d5b4/gallery_4/a.jpg". This reads the
     * photo_files array while the adapter shows photo_index_files, so both arrays must list photos
     * in the same order, and a position past the end throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int photoIndex) {
        String path = "";

        String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1590466147_6b3026d5b4_photo_files);
        if (!"".equals(photoFiles[photoIndex])) {
            path = "Photogallery_1590466147_6b3026d5b4" + "/gallery_4" + "/" + photoFiles[photoIndex];
        }

        return path;
    }

    private void setWallpaperFor(int photoIndex) {
        if (wallpaperEnabled) {
            // The direct setStream route is taken only before Gingerbread and when
            // WallpaperSupport does not prefer a chooser; every other case goes through
            // attachAsWallpaper.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperSupport.prefersChooser()) {
                String filePath = getPhotoPath(photoIndex);
                if (filePath != "") {
                    try {
                        // Set before setStream because the resulting wallpaper-changed broadcast
                        // is what shows the success toast.
                        wallpaperSetPending = true;

                        // Try-with-resources closes the asset stream whether or not setStream
                        // succeeds.
                        try (InputStream is = getResources().getAssets().open(filePath)) {
                            WallpaperManager.getInstance(this).setStream(is);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared so a later wallpaper change from elsewhere is not reported as
                        // this one's success.
                        wallpaperSetPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                attachAsWallpaper(photoIndex);
            }
        }
    }

    /**
     * Exports the asset to shared storage, looks up or creates its MediaStore entry and offers it
     * to any app that handles ACTION_ATTACH_DATA. If no activity takes the chooser it falls back
     * first to WallpaperSupport's fallback and then to a direct setStream.
     */
    private void attachAsWallpaper(int photoIndex) {
        if (wallpaperEnabled) {
            String filePath = getPhotoPath(photoIndex);
            if (filePath != "") {
                // With wallpaper set to true the copy is named "wallpaper" plus the photo's
                // extension.
                Uri fileUri = exportPhoto(photoIndex, true);
                Uri uri = findOrInsertMediaUri(this, new File(fileUri.getPath()));
                // A null Uri means no MediaStore row matched and no file exists to insert, as
                // after a failed copy, and leads to the failure toast below.
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app open the MediaStore entry.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser's target start in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);
                        return;
                    } catch (ActivityNotFoundException e) {
                        // No activity takes the chooser: use the wallpaper picker or set the wallpaper directly
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                            return;
                        }

                        try {
                            if (filePath != "") {
                                try {
                                    wallpaperSetPending = true;

                                    try (InputStream is = getResources().getAssets().open(filePath)) {
                                        WallpaperManager.getInstance(this).setStream(is);
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException ioe) {
                                    wallpaperSetPending = false;

                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {}
                    }
                } else {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Looks up an image row whose DATA column equals the file's absolute path and builds its
     * content Uri from the row id, e.g. id 42 gives EXTERNAL_CONTENT_URI followed by "/42". With
     * no row it inserts one holding only the path, but only if the file exists; otherwise it
     * returns null. The cursor is closed in both the found and not-found cases.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        String path = imageFile.getAbsolutePath();
        Uri uri = null;

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] {path}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }

        return uri;
    }

    private Uri exportPhoto(int photoIndex, boolean wallpaper) {
        Uri exportedFileUri = null;

        String filePath = getPhotoPath(photoIndex);
        if (filePath != "") {
            Uri assetUri = Uri.parse(filePath);
            if (assetUri != null) {
                File destFile = null;
                String fileStem = assetUri.getLastPathSegment();
                // Takes the extension from the last dot, so "sunset.jpg" gives ".jpg"; photo file
                // names must contain a dot for this to succeed.
                String fileExt = fileStem.substring(fileStem.lastIndexOf("."));

                // An ordinary export keeps the asset's own name; a wallpaper export keeps only the
                // extension and renames the stem, so "sunset.jpg" becomes "wallpaper" with ".jpg".
                if (! wallpaper) {
                    if ((fileStem == null) || ("".equals(fileStem))) {
                        fileStem = "image";
                        fileExt = ".jpg";
                    }
                } else {
                    if ((fileStem == null) || ("".equals(fileStem))) {
                        fileStem = "wallpaper";
                        fileExt = ".jpg";
                    } else {
                        fileExt = fileStem.substring(fileStem.lastIndexOf("."));
                        fileStem = "wallpaper";
                    }
                }

                File dirFile = null;
                // Froyo added getExternalStoragePublicDirectory; older versions build the same
                // Pictures subfolder path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Black Wallpaper & Theme (4K)");
                } else {
                    dirFile = new File(Environment.getExternalStorageDirectory() +
                            File.separator + Environment.DIRECTORY_PICTURES +
                            File.separator + "Black Wallpaper & Theme (4K)");
                }

                if (! dirFile.exists()) {
                    // mkdirs also creates any missing parent folders.
                    dirFile.mkdirs();
                }

                String destPath = dirFile.getAbsolutePath();
                if (destPath != null) {
                    destPath = uniqueFilePath(destPath, fileStem, fileExt);
                }
                if (destPath != null) {
                    exportedFileUri = Uri.parse(destPath);
                    if (exportedFileUri != null) {
                        destFile = new File(exportedFileUri.getPath());
                    }
                }

                if (destFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package; a
                        // compressed asset makes it throw an IOException and the catch below runs.
                        copyStream(getResources().getAssets().openFd(filePath), destFile);
                        // Asks the media scanner to index the new file so gallery apps can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedFileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so the caller finds no file and reports the failure.
                        destFile.delete();
                    }
                }
            }
        }

        // Null when the photo has no file name; otherwise the Uri is returned even when the copy
        // failed.
        return exportedFileUri;
    }

    // Appends a counter to the stem until no file of that name exists in the directory.
    private static String uniqueFilePath(String directoryPath, String stem, String ext) {
        // The counter starts at 1 on the first clash: if "wallpaper.jpg" and "wallpaper1.jpg"
        // exist, the loop stops at "wallpaper2.jpg".
        int n = 0;
        String destName = stem + ext;
        File destFile = new File(directoryPath, destName);
        while (destFile.exists()) {
            destName = stem + ++n + ext;
            destFile = new File(directoryPath, destName);
        }

        return "file://" + directoryPath + File.separator + destName;
    }

    /**
     * Copies in 8 KB chunks until read returns -1, closing both streams in finally; each
     * IOException is printed and rethrown so exportPhoto can delete the partial file.
     */
    private static void copyStream(final AssetFileDescriptor descriptor, final File destFile)
            throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            final byte[] buffer = new byte[8192];

            is = new BufferedInputStream(descriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destFile));

            while (true) {
                final int count = is.read(buffer);
                if (count == -1) {
                    break;
                }
                // Writes only the count bytes just read, since a read can fill the buffer partly.
                os.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public final void onItemClick(int photoIndex) {
        try {
            // The detail activity is looked up by name when tapped; if the class cannot be found
            // the tap does nothing.
            Class contentClass = Class.forName("com.mivorio.dev795507.app1060121.Photogallery_1590466147_6b3026d5b4_Content");

            Intent intent = new Intent(this, contentClass);
            // CLEAR_TOP makes an instance of the detail activity already in the task come forward,
            // clearing activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped adapter position goes under the "index_position" extra, and may be
            // NO_POSITION when the holder is unbound.
            intent.putExtra("index_position", photoIndex);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {}
    }

    /**
     * Binds one square thumbnail per entry of the photo_index_files array, loading images through
     * the shared ImageCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private PhotoClickListener clickListener;

            public ThumbnailHolder(View layout, int columnWidth, PhotoClickListener clickListener) {
                super(layout);
                this.clickListener = clickListener;

                layout.setOnClickListener(this);
                // The context menu listener is attached only when at least one action can be
                // offered.
                if (wallpaperEnabled || shareEnabled) {
                    layout.setOnCreateContextMenuListener(this);
                }

                thumbnail = layout.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes each thumbnail a square whose side is the column width worked out in
                    // onCreate.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(columnWidth, columnWidth);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick (View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group ids 1 and 3 match the cases in onContextItemSelected, and the item id
                    // carries the position so that handler knows which photo was picked.
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        private PhotoClickListener clickListener;
        private int thumbSize;

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;

        Resources resources;

        /**
         * Thumbnail names, kept apart from the photo_files array used for full images; both are
         * indexed by the same position.
         */
        int photoArrayRes = R.array.Photogallery_1590466147_6b3026d5b4_photo_index_files;
        String[] photoFiles;

        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayRes);

            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder abstractHolder, int position) {
            ThumbnailHolder holder = (ThumbnailHolder)abstractHolder;
            if ((holder != null) && (holder.thumbnail != null)) {
                String fileName = "Photogallery_1590466147_6b3026d5b4" + "/gallery_4" + "/" + photoFiles[position];
                ImageTarget target = new ImageTarget(holder.thumbnail, fileName);
                // The tag records which file this view is waiting for. When the cache returns a
                // drawable at once it is shown and the tag cleared; otherwise the view is left to
                // the target passed to the cache.
                holder.thumbnail.setTag(fileName);

                BitmapDrawable bd = imageCache.loadDrawable(fileName, target);
                if (bd != null) {
                    holder.thumbnail.setImageDrawable(bd);
                    holder.thumbnail.setTag(null);
                }
            }
        }
    }

    /**
     * An inner class so it can read and clear the activity's wallpaperSetPending flag.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes made elsewhere arrive while the flag is false and show no toast.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
}
