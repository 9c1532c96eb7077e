/*
 * Shows a gallery's photos as square thumbnails in a grid or list, and lets the user open one, set
 * it as wallpaper or share it. onCreate sizes the thumbnails from the display and wires a
 * RecyclerView to GridAdapter. The adapter loads each thumbnail from an asset path through
 * ImageCache and sends taps and long-press context menus back to this activity. A context menu
 * item carries the action in its group id and the photo position in its item id. Setting a
 * wallpaper first asks for external-storage write permission, then either streams the asset
 * straight to WallpaperManager or copies it to public Pictures, registers it in MediaStore and
 * opens an attach-data chooser.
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

/**
 * Acts as the PhotoClickListener for its own adapter, so a thumbnail tap comes back to onItemClick
 * with the adapter position.
 */
public class Photogallery_1590463165_4b75544d6c extends MivorioActivity implements PhotoClickListener {

    /**
     * Static and computed once when the class loads, so every instance and the static
     * ThumbnailHolder see the same value; it gates both the wallpaper menu item and every
     * wallpaper path below.
     */
    private static boolean wallpaperEnabled = !FeatureChecker.isWallpaperUnsupported();
    private static boolean shareEnabled = true;

    int appConfigValue = -1;

    private int selectedIndex = -1;
    /**
     * Set to true just before an asset is streamed to WallpaperManager and reset either on failure
     * or by WallpaperReceiver, so the success toast appears only for a change this activity
     * started.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
     * receiver is left registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private final static int WALLPAPER_PERMISSION = 2;
    /**
     * Holds the chosen position across the asynchronous permission request, because
     * onRequestPermissionsResult gets no position of its own.
     */
    private int pendingPosition;

    /**
     * One checker shared by all instances; isParentReachable passes it this activity and a fixed
     * key.
     */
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
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1590463165_4b75544d6c_activity_title);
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
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listen for system wallpaper changes.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        // The -1 sentinel means the value is read from AppConfig only once per instance.
        if (appConfigValue == -1) {
            appConfigValue = AppConfig.getGalleryId(this);
        }

        setToolbarTitle(R.string.Photogallery_1590463165_4b75544d6c_activity_title);
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // One third of the shorter screen side gives the first guess, e.g. 1000x1800 gives
            // min(333, 600) = 333.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the width does not divide evenly, e.g. 1000 / 333 =
            // 3 but 3 < 3.003, so 4 columns; the next line then shrinks thumbnails to 1000 / 4 =
            // 250 so the columns fill the width exactly.
            if (columnCount < ((double) display.getWidth() / (double) thumbnailSize)) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutStyle is always LAYOUT_GRID here, so the GridLayoutManager with columnCount
            // spans is the path taken; the list layout is the fallback.
            switch (layoutStyle) {
                case LAYOUT_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // The adapter receives the final thumbnailSize, so this must stay after the size is
            // computed above.
            adapter = new GridAdapter(this, thumbnailSize, this);

            // The spacing decoration is added only for the grid layout.
            if (layoutStyle == LAYOUT_GRID) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, contentAdLayout, AdSlot.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(wallpaperReceiver);
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    GridAdapter adapter;

    public static final int LAYOUT_LIST = 0;
    public static final int LAYOUT_GRID = 1;

    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutStyle = LAYOUT_GRID;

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
        // Repeats the banner load from onCreate into the same layout when the base activity
        // signals a delayed ad load.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, contentAdLayout, AdSlot.CONTENT);
    }

    /**
     * Holds the request code that the rationale dialog's listener passes to requestPermissions; it
     * is only ever set to WALLPAPER_PERMISSION.
     */
    int permissionRequestCode;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position that ThumbnailHolder put in when it built the menu,
        // and the group id picks the action: 1 is wallpaper, 3 is share.
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Set as wallpaper
                        permissionRequestCode = WALLPAPER_PERMISSION;
                        // Saved before any permission request so setAsWallpaper can use it later
                        // from onRequestPermissionsResult.
                        pendingPosition = position;
                        // check sdcard write permission for this activity, request if needed
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When the system says to explain first, a dialog is shown and the
                            // break leaves the switch; the permission is then requested only if
                            // the user presses OK.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener listener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    // The anonymous listener needs the outer activity,
                                                    // hence the qualified this.
                                                    ActivityCompat.requestPermissions(Photogallery_1590463165_4b75544d6c.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                }
                                            }
                                        };
                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                                break;
                            }

                            // Without a rationale the permission is asked for directly; the result
                            // arrives in onRequestPermissionsResult under WALLPAPER_PERMISSION.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    WALLPAPER_PERMISSION);
                        } else {
                            // Permission is already held, so the wallpaper is set at once.
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String path = getPhotoPath(position);

                            // An empty path from getPhotoPath means the position has no file, and
                            // then no share activity is started.
                            if (path != "") {
                                // The photo is shared as a content URI made of the app's asset
                                // provider authority plus the asset-relative path, e.g. the
                                // gallery folder, then gallery_1, then the file name.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                        "content://com.mivorio.dev795507.app1060121.provider.FileAssetProvider/" + path));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    // If we did not handle it, return super.
                    return super.onContextItemSelected(item);
            }
        } else {
            // If we did not handle it, return super.
            return super.onContextItemSelected(item);
        }

        // If we got here, we handled it.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case WALLPAPER_PERMISSION: {
                // If the request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);

                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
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
     * Reads the photo file names array on every call; an empty entry yields an empty path, which
     * callers treat as no photo, and a position outside the array throws.
     */
    private String getPhotoPath(int position) {
        String path = "";
        String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1590463165_4b75544d6c_photo_files);
        if (!"".equals(photoFiles[position])) {
            path = "Photogallery_1590463165_4b75544d6c" +
                    "/" + "gallery_1" + "/" + photoFiles[position];
        }
        return path;
    }

    /**
     * Chooses between writing the wallpaper directly and handing it to another app; both routes do
     * nothing when wallpaper support is off.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // The direct WallpaperManager.setStream route is used only on SDK levels below
            // GINGERBREAD when WallpaperSupport does not prefer a chooser; every other case goes
            // through attachAsWallpaper.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersChooser()) {
                String path = getPhotoPath(position);
                if (path != "") {
                    try {
                        // Set before the stream is opened so that a wallpaper-changed broadcast
                        // caused by this call shows the success toast.
                        wallpaperPending = true;
                        try (InputStream inputStream = getResources().getAssets().open(path)) {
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
                // attach to an installed wallpaper app
                attachAsWallpaper(position);
            }
        }
    }

    /**
     * Copies the asset to shared storage, registers it with MediaStore and offers an
     * ACTION_ATTACH_DATA chooser; if no app can handle it, a fallback dialog or the direct stream
     * route is used instead.
     */
    private void attachAsWallpaper(int position) {
        if (wallpaperEnabled) {
            String path = getPhotoPath(position);
            if (path != "") {
                // prepareWallpaperUri returns a file URI for the copy, which insertMediaStoreImage
                // then turns into a MediaStore content URI.
                Uri uri = prepareWallpaperUri(position, wallpaperEnabled);
                Uri imageContentUri = insertMediaStoreImage(this, new File(uri.getPath()));
                // A null Uri means the copied file is not on disk, and then only the failure is shown.
                if (imageContentUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                    intent.setDataAndType(imageContentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");

                    // The receiving app is given read and write access to the MediaStore URI
                    // through these grant flags.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                    // NEW_TASK is set on the chooser so it starts as its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // When no app accepts ACTION_ATTACH_DATA, WallpaperSupport's fallback is
                        // preferred; otherwise the asset is streamed straight to WallpaperManager,
                        // the same as in setAsWallpaper.
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                        } else {
                            try {
                                if (path != "") {
                                    try {
                                        wallpaperPending = true;
                                        try (InputStream inputStream = getResources().getAssets().open(path)) {
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            manager.setStream(inputStream);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e1) {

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
     * Returns the MediaStore content URI for a file by its absolute path: an existing row is
     * reused, a file on disk with no row gets a new row, and a missing file gives null.
     */
    private static Uri insertMediaStoreImage(Context c, File file) {
        String absolutePath = file.getAbsolutePath();

        // look up the file in the media content provider
        Cursor cursor = c.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{absolutePath}, null);
        // Only the first matching row is used if the same path has more than one.
        if (cursor != null && cursor.moveToFirst()) {
            // we found it
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            // e.g. row id 42 gives the external images URI with /42 appended.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            // doesn't exist in the MediaProvider yet but it's on disk
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, absolutePath);
            // Only the DATA column is set; the returned URI is whatever the resolver gives for the
            // new row.
            return c.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    /*
     * Copies the image from the asset file to a new location so it can be used as a wallpaper. And
     * update the media provider so the new file is registered.
     */
    private Uri prepareWallpaperUri(int position, boolean isWallpaper) {
        String path = getPhotoPath(position);
        if (path != "") {
            Uri assetUri = Uri.parse(path);
            if (assetUri == null) {
                return null;
            }

            // Only the extension of the asset's own name is kept, e.g. pic.png gives .png.
            String fileName = assetUri.getLastPathSegment();
            String fileExtension = fileName.substring(fileName.lastIndexOf("."));
            // For a wallpaper the base name is always replaced by "wallpaper", so the copy is
            // named wallpaper.png and so on; the non-wallpaper branch keeps the asset's own name.
            if (isWallpaper) {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "wallpaper";
                    fileExtension = ".jpg";
                } else {
                    fileExtension = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                }
            } else {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileExtension = ".jpg";
                }
            }

            File dir = null;
            // From FROYO on, the public Pictures directory comes from the platform API; older
            // versions build the same path under the external storage root by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Black Wallpaper & Theme (4K)");
            } else {
                dir = new File(Environment.getExternalStorageDirectory() +
                        File.separator + "Pictures" +
                        File.separator + "Black Wallpaper & Theme (4K)");
            }
            // The result of mkdirs is not checked, so a directory that cannot be made shows up
            // later as an IOException in the copy.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String uriString = dir.getAbsolutePath();
            if (uriString != null) {
                uriString = uniqueFileName(uriString, fileName, fileExtension);
            }

            Uri fileUri = null;
            if (uriString != null) {
                fileUri = Uri.parse(uriString);
            }
            File file = null;
            if (fileUri != null) {
                file = new File(fileUri.getPath());
            }

            if (file != null) {
                try {
                    AssetFileDescriptor assetFd =
                            getResources().getAssets().openFd(path);
                    // The copy reads through openFd, which needs the asset to be stored
                    // uncompressed in the package.
                    copyAssetToFile(assetFd, file);

                    // Tell the media scanner about the new file.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partial copy is removed, so callers find no file at the Uri.
                    file.delete();
                }
            }

            return fileUri;
        }
        return null;
    }

    /**
     * Tries the plain name first and then adds a counter, e.g. if wallpaper.jpg and wallpaper1.jpg
     * exist it returns the URI for wallpaper2.jpg.
     */
    private static String uniqueFileName(String dir, String fileName, String extension) {
        int count = 0;
        String name = fileName + extension;
        File file = new File(dir, name);
        while (file.exists()) {
            count++;
            name = fileName + count + extension;
            file = new File(dir, name);
        }
        return "file://" + dir + File.separator + name;
    }

    /**
     * Copies the asset to the destination in 8 KB chunks; any read, write or close failure is
     * logged and rethrown, so prepareWallpaperUri can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File destination) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buf = new byte[8192];
            int len;
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The input is closed before the output, and a failure closing the input skips closing
            // the output.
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

    /** Inner class to receive system wallpaper changes. */
    final class WallpaperReceiver extends BroadcastReceiver {

        /** Receives system wallpaper changes. */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any wallpaper change reaches this receiver, but the toast shows only while a change
            // started here is pending, and the flag is cleared so it shows once.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Static nested adapter that holds its own inflater, thumbnail size and listener; it reads the
     * activity's wallpaperEnabled and shareEnabled statics only through ThumbnailHolder.
     */
    public static final class GridAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        Resources resources;
        private int thumbnailSize;

        private ImageCache imageLoader = null;
        String[] photoFiles;
        /**
         * The item count and thumbnail paths come from this index array, while the activity's
         * getPhotoPath reads a separate photo files array at the same position, so both arrays
         * must list the photos in the same order.
         */
        int photoArrayRes = R.array.Photogallery_1590463165_4b75544d6c_photo_index_files;
        private PhotoClickListener clickListener;

        public GridAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayRes);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        /**
         * One cell of the grid; it sends taps to the listener and builds the long-press menu that
         * onContextItemSelected decodes.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailHolder(View view, int thumbnailSize, PhotoClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // The context menu listener is attached only if at least one of its two actions is
                // on.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The thumbnail is forced to a thumbnailSize square, e.g. 250 by 250 pixels
                    // for four columns on a 1000-pixel-wide screen.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the item id of each menu entry, and the group ids 1
                // and 3 must match the cases in onContextItemSelected.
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
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            // The holder gets this adapter's own inflater-free view plus the size and listener
            // passed at construction.
            return new ThumbnailHolder(view, this.thumbnailSize, clickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            // Only holders whose layout has a thumbnail view get an image.
            if (holder != null && holder.thumbnail != null) {
                String url = "Photogallery_1590463165_4b75544d6c" +
                        "/" + "gallery_1" + "/" + photoFiles[position];
                ImageTarget target = new ImageTarget(holder.thumbnail, url);
                // The tag records which asset path the view is waiting for while ImageCache loads
                // it through the target.
                holder.thumbnail.setTag(url);
                BitmapDrawable drawable = imageLoader.loadDrawable(url, target);
                // When the cache returns a drawable at once it is set directly and the tag is
                // cleared, since no later load is awaited.
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }
    }

    /**
     * Opens the content activity for the tapped photo; the class is looked up by name, and if it
     * is not found nothing is launched.
     */
    @Override
    public final void onItemClick(int index) {
        try {
            Class clazz = Class.forName("com.mivorio.dev795507.app1060121.Photogallery_1590463165_4b75544d6c_Content");
            Intent intent = new Intent(this, clazz);

            // CLEAR_TOP reuses an existing content activity in the task rather than stacking
            // another on top of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The content activity receives the tapped position under the "index_position" extra.
            intent.putExtra("index_position", index);
            ActivityLauncher.launch(this, intent);

        } catch (ClassNotFoundException e) {
        }
    }
}
