/*
 * Shows a grid of photos bundled as app assets and lets the user open one, share it or set it as
 * the wallpaper. onCreate sizes square cells from the display, builds a PhotoAdapter that loads
 * thumbnails through ImageCache, and registers a receiver for wallpaper-change broadcasts. A tap
 * passes the adapter position to onItemClick, which opens a detail activity. A long press builds a
 * context menu whose item id is the position and whose group id picks the action. Setting a
 * wallpaper may first wait on a storage permission request; it then either streams the asset to
 * WallpaperManager or copies it to public Pictures, registers it with MediaStore and offers an
 * ACTION_ATTACH_DATA chooser, while wallpaperPending ties the attempt to the later success
 * broadcast.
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

public class Photogallery_1590465211_4276e2a6d9 extends MivorioActivity implements PhotoClickListener {
    /**
     * These static flags are read by the nested view holder as well as by the activity.
     * wallpaperEnabled is fixed once, when the class loads, from FeatureChecker; together the two
     * flags decide which context menu entries exist and whether a menu listener is attached at
     * all.
     */
    private static boolean wallpaperEnabled = !FeatureChecker.isWallpaperUnsupported();
    private static boolean shareEnabled = true;
    private static MivorioActivity.ParentActivityChecker parentChecker = new MivorioActivity.ParentActivityChecker();
    /**
     * -1 means not yet set, and onCreate then fills it from AppConfig.getGalleryId; nothing else
     * in this class reads it.
     */
    int currentPosition = -1;
    /**
     * Set to 2 before a wallpaper request so the rationale dialog passes the same code to
     * requestPermissions; onRequestPermissionsResult acts only on code 2.
     */
    int storagePermissionRequestCode;
    /**
     * Keeps the chosen photo across the asynchronous permission request, so the grant callback
     * knows which position to use.
     */
    private int pendingPosition;
    private int selectedIndex = -1;
    /**
     * True from the start of a wallpaper write until the next ACTION_WALLPAPER_CHANGED broadcast.
     * The receiver shows the success toast only while it is set, and IO failures reset it.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Binds each name in the photo index string array to a square thumbnail cell; the item count
     * is the array length, so adapter positions map one-to-one to array entries.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        String[] photoFiles;
        /**
         * Thumbnails come from this index array, while the activity's getPhotoPath reads the
         * separate photo_files array at the same position, so the two arrays have to share length
         * and order.
         */
        int arrayRes = R.array.Photogallery_1590465211_4276e2a6d9_photo_index_files;
        private int thumbnailSize;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int imageSize, PhotoClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.arrayRes);
            this.thumbnailSize = imageSize;
            this.clickListener = listener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, this.thumbnailSize, this.clickListener);
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            if (holder != null && holder.thumbnail != null) {
                // The asset path is relative to the assets root; an entry "a.jpg" becomes
                // "Photogallery_1590465211_4276e2a6d9/gallery_0/a.jpg".
                String photoFileName = "Photogallery_1590465211_4276e2a6d9/gallery_0/" + photoFiles[position];

                ImageTarget target = new ImageTarget(holder.thumbnail, photoFileName);

                // The tag records which file the recycled view is waiting for. If the cache
                // returns a drawable right away, it is shown and the tag is cleared; otherwise the
                // view keeps the tag and the target handed to loadDrawable.
                holder.thumbnail.setTag(photoFileName);
                BitmapDrawable image = imageCache.loadDrawable(photoFileName, target);
                if (image != null) {
                    holder.thumbnail.setImageDrawable(image);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int imageSize, PhotoClickListener listener) {
                super(itemView);
                this.clickListener = listener;
                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one entry can be added,
                // so the menu never opens with just its title.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Gives the thumbnail the column width computed in onCreate in both
                    // dimensions, which makes every cell square.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
                }
            }

            @Override
            public void onClick(View view) {
                if (this.clickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is
                    // no longer bound, and the value is passed on as is.
                    this.clickListener.onItemClick(getAdapterPosition());
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the group id names the action (1
                // wallpaper, 3 share). onContextItemSelected decodes both, so these numbers must
                // match its switch.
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
    }

    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    @Override
    protected boolean isParentReachable() {
        // Parent reachability is delegated to the shared static checker with this activity and the
        // fixed key shown.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The candidate parent class names come from a string array resource rather than from
        // code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1590465211_4276e2a6d9_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    private int columnWidth = 0;
    private int spanCount = 0;

    /**
     * The value 1 selects the grid layout with spacing; any other value falls back to a plain
     * vertical list.
     */
    private static final int SPACING_LAYOUT_TYPE = 1;

    private int layoutMode = SPACING_LAYOUT_TYPE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered here and unregistered in onDestroy, which pairs the two
        // across the activity's lifetime. Unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // The position is filled only while it is still the -1 default.
        if (currentPosition == -1) {
            currentPosition = AppConfig.getGalleryId(this);
        }

        setToolbarTitle(R.string.Photogallery_1590465211_4276e2a6d9_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Picks a cell size and column count that fill the screen width. On 1080x1920,
            // columnWidth = min(360, 640) = 360 and spanCount = 1080/360 = 3 with no remainder, so
            // the width stays 360. On 1000x1800, columnWidth = 333 and 1000/333 = 3, but
            // 1000/333.0 ≈ 3.003, so spanCount becomes 4 and the width is recomputed to 250.
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            spanCount = display.getWidth() / columnWidth;
            if (spanCount < ((double)display.getWidth())/((double)columnWidth)) {
                spanCount++;
            }
            columnWidth = display.getWidth() / spanCount;

            // Item views keep their size regardless of content, since every cell is a fixed
            // square.
            recyclerView.setHasFixedSize(true);
            // layoutMode is always SPACING_LAYOUT_TYPE here, so the grid branch runs with the span
            // count computed above.
            switch(layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case SPACING_LAYOUT_TYPE:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutMode == SPACING_LAYOUT_TYPE) {
                // The spacing decoration is added only for the grid; the list layouts get none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout adMobLinearLayout = findViewById(R.id.contentAdLayout);
        // onDelayedAdLoad repeats this same banner load into the same layout.
        AdBannerLoader.loadBanner(this, adMobLinearLayout, AdSlot.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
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
        // Reloads the banner into the same container used by onCreate.
        LinearLayout adMobLinearLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, adMobLinearLayout, AdSlot.CONTENT);
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // The item id carries the adapter position set in onCreateContextMenu, so a NO_POSITION id
        // is passed to the superclass unhandled.
        int position = menuItem.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (menuItem.getGroupId()) {
                case 1: // Wallpaper
                    if (wallpaperEnabled) {
                        // The request code and position are stored before the permission check, so
                        // the dialog callback and onRequestPermissionsResult can both read them
                        // later.
                        storagePermissionRequestCode = 2;
                        pendingPosition = position;
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String message =
                                        getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int i) {
                                        // Both dialog buttons share this listener; only the
                                        // positive button requests the permission, and cancel just
                                        // dismisses the dialog.
                                        if (i == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Photogallery_1590465211_4276e2a6d9.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    storagePermissionRequestCode);
                                        }
                                    }
                                };
                                AlertDialog alert = new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, dialogListener)
                                        .setNegativeButton(android.R.string.cancel, dialogListener)
                                        .create();
                                alert.show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // With the permission already granted, the wallpaper is set at once
                            // for the stored position.
                            setWallpaper(pendingPosition);
                        }
                    }
                    break;
                // onCreateContextMenu never adds group 2, so it is consumed with no action.
                case 2:
                    break;
                case 3: // Share
                    if (shareEnabled) {
                        int position2 = menuItem.getItemId();
                        Intent chooserIntent = null;
                        if (shareEnabled) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            // The share is built as an ACTION_SEND of JPEG data, with the stream
                            // given by a content URI.
                            shareIntent.setType("image/jpeg");

                            String url = getPhotoPath(position2);
                            if (url != "") {
                                // The URI is the app's FileAssetProvider authority with the
                                // relative asset path appended; the chooser is created, and later
                                // started, only when a path was produced.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev795507.app1060121.provider.FileAssetProvider/" + url));
                                chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        if (chooserIntent != null) {
                            startActivity(chooserIntent);
                        }
                    }
                    break;
                default:
                    // Groups this activity did not add are passed to the superclass.
                    return super.onContextItemSelected(menuItem);
            }

            // Returning true marks the menu item as consumed, even when its action did nothing.
            return true;
        }

        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // pendingPosition was stored before the request, so it still names the photo
                    // the user long-pressed.
                    setWallpaper(pendingPosition);
                }
                // Returning here keeps request code 2 from also reaching the superclass.
                return;
            }
            default:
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
     * Looks up the full-size photo name at this position; an empty entry yields "", which callers
     * treat as "no photo". The position has to be a valid index into the photo_files array.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1590465211_4276e2a6d9_photo_files);
        String photoFile = "";
        if (!"".equals(photoFiles[position])) {
            photoFile = "Photogallery_1590465211_4276e2a6d9/gallery_0/" + photoFiles[position];
        }
        return photoFile;
    }

    private void setWallpaper(int position) {
        if (wallpaperEnabled) {
            // The direct WallpaperManager stream runs only below Gingerbread, and only when
            // WallpaperSupport does not prefer a chooser; every other case goes through
            // setWallpaperFromUri.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersChooser()) {
                String photoFile = getPhotoPath(position);
                if (photoFile != "") {
                    try {
                        // The flag is set before setStream so the broadcast caused by the change
                        // finds it true. It is reset on IOException so a later, unrelated
                        // broadcast shows no success toast.
                        wallpaperPending = true;
                        try (InputStream inputStream = getResources().getAssets().open(photoFile)) {
                            WallpaperManager manager = WallpaperManager.getInstance(this);
                            manager.setStream(inputStream);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setWallpaperFromUri(position);
            }
        }
    }

    /**
     * Copies the asset into public Pictures, finds or creates its MediaStore row, then asks the
     * user to pick an app through ACTION_ATTACH_DATA. Read and write grants on the media URI go
     * with the request.
     */
    private void setWallpaperFromUri(int position) {
        if (wallpaperEnabled) {
            String photoAsset = getPhotoPath(position);
            if (photoAsset != "") {
                Uri pictureUri = copyPhotoToPictures(position, wallpaperEnabled);

                Uri insertedFileUri = findOrInsertMediaUri(this,
                        new File(pictureUri.getPath()));

                if (insertedFileUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                    intent.setDataAndType(insertedFileUri, "image/*");
                    intent.putExtra("mimeType", "image/*");

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // The chooser is started in a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // If the operation failed for some reason, fallback to the alternative
                        // wallpaper setting.
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                        } else {
                            try {
                                if (photoAsset != "") {
                                    try {
                                        // The flag is set and reset here the same way as in
                                        // setWallpaper, so the receiver's success toast follows
                                        // only a write that did not throw.
                                        wallpaperPending = true;
                                        try (InputStream inputStream = getResources().getAssets().open(photoAsset)) {
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            manager.setStream(inputStream);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e2) {
                            }
                        }
                    }
                } else {
                    // Without a MediaStore URI there is nothing to hand to other apps, so failure
                    // is reported.
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Looks up the file's MediaStore row by its absolute path in the DATA column and, if found,
     * appends its _ID to the images table URI. If no row is found, a new row is inserted only when
     * the file exists; otherwise the result is null.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        String imageFilePath = imageFile.getAbsolutePath();
        Uri photoTable
                = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Find the photo URI by file path.
        Cursor imageCursor = context.getContentResolver().query(photoTable,
                new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=? ",
                new String[]{imageFilePath},
                null);
        Uri insertedContentUri = null;
        if (imageCursor != null && imageCursor.moveToFirst()) {
            int id = imageCursor.getInt(
                    imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
            insertedContentUri = Uri.withAppendedPath(photoTable, String.valueOf(id));
        } else if (imageFile.exists()) {
            // If the photo URI is not found, insert it.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, imageFilePath);
            insertedContentUri = context.getContentResolver()
                    .insert(photoTable, values);
        }
        if (imageCursor != null) {
            // The cursor is closed whether or not a row was found.
            imageCursor.close();
        }

        return insertedContentUri;
    }

    private Uri copyPhotoToPictures(int position, boolean wallpaper) {
        Uri resultUri = null;
        String photoAsset = getPhotoPath(position);
        if (photoAsset != "") {
            Uri uri = Uri.parse(photoAsset);

            if (uri != null) {
                String assetName = uri.getLastPathSegment();
                String fileName = assetName;
                // The extension keeps its leading dot, so "a.jpg" gives ".jpg".
                String fileExtension = assetName.substring(assetName.lastIndexOf("."));

                if (wallpaper) {
                    fileName = "wallpaper";
                    if (assetName != null && !"".equals(assetName)) {
                        fileExtension = assetName.substring(assetName.lastIndexOf("."));
                    } else {
                        fileExtension = ".jpg";
                    }
                } else if (assetName == null || "".equals(assetName)) {
                    fileName = "image";
                    fileExtension = ".jpg";
                }

                File mediaStorageDir;
                // Froyo added getExternalStoragePublicDirectory; older releases build the same
                // Pictures path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                            File.separator + "Black Wallpaper & Theme (4K)");
                } else {
                    mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Black Wallpaper & Theme (4K)");
                }

                if (!mediaStorageDir.exists()) {
                    // Creates the folder and any missing parents so the copy can open its output
                    // file.
                    mediaStorageDir.mkdirs();
                }

                String toFileUri = mediaStorageDir.getAbsolutePath();
                if (toFileUri != null) {
                    toFileUri = uniqueFileUri(toFileUri, fileName, fileExtension);
                }

                File destFile = null;
                if (toFileUri != null) {
                    // resultUri is set before the copy, so it is returned even when the copy below
                    // throws; the error is logged and any partial copy removed.
                    resultUri = Uri.parse(toFileUri);
                    if (resultUri != null) {
                        destFile = new File(resultUri.getPath());
                    }
                }

                if (destFile != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; for any other asset it throws an IOException, which is caught
                        // below and leads to the partial file being deleted.
                        copyAssetToFile(getResources().getAssets().openFd(photoAsset), destFile);

                        // The media scanner broadcast asks the system to index the new file so
                        // gallery apps can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        destFile.delete();
                    }
                }
            }
        }

        return resultUri;
    }

    private static String uniqueFileUri(String path, String name, String extension) {
        String fileName = name + extension;
        File checkFile = new File(path, fileName);
        int index = 0;
        while (checkFile.exists()) {
            ++index;
            fileName = name + index + extension;
            checkFile = new File(path, fileName);
        }

        return "file://"+path + File.separator + fileName;
    }

    private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Copies in 8 KB chunks until read returns -1, writing only the bytes actually read.
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(src.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dst));
            int size;
            while ((size = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output stream flushes its final chunk, so a write error can
            // surface here; it is rethrown to the caller.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        try {
            // The detail activity is looked up by class name, so when that class cannot be found
            // the tap silently does nothing.
            Intent contentIntent = new Intent(Photogallery_1590465211_4276e2a6d9.this,
                    Class.forName("com.mivorio.dev795507.app1060121.Photogallery_1590465211_4276e2a6d9_Content"));
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // CLEAR_TOP reuses an existing detail activity in the stack, and "index_position"
            // tells it which photo to show.
            contentIntent.putExtra("index_position", position);

            ActivityLauncher.launch(Photogallery_1590465211_4276e2a6d9.this, contentIntent);
        } catch (ClassNotFoundException ignore) {
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // A fixed label identifying this screen type for analytics.
        return "Photo Index";
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED and shows a success toast only when this activity
     * started the change, clearing wallpaperPending so the toast appears once per attempt.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
