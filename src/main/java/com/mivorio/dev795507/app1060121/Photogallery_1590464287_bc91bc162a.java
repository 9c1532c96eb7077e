/*
 * Shows a grid of bundled asset photos and lets the user open, share or set one as wallpaper.
 * onCreate sizes square cells from the display and builds a grid RecyclerView whose PhotoAdapter
 * loads thumbnails through ImageCache. A long press builds a context menu: the group id picks the
 * action and the item id carries the adapter position, which onContextItemSelected turns into a
 * permission check, a wallpaper request or a share intent. Wallpaper is either streamed straight
 * to WallpaperManager or copied to external storage, registered with MediaStore and offered
 * through a "set as" chooser. wallpaperPending links that request to the receiver's confirmation
 * toast.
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
 * Acts as its own PhotoClickListener, so taps on grid cells come back to onItemClick with the
 * tapped position.
 */
public class Photogallery_1590464287_bc91bc162a extends MivorioActivity implements PhotoClickListener {
    /**
     * Gallery id; -1 means unset, and only in that case does onCreate fill it from AppConfig.
     */
    int categoryIndex = -1;
    private int lastIndex = -1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    /**
     * Set just before a wallpaper stream is handed to WallpaperManager and cleared on failure, so
     * the receiver only confirms changes this activity started.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregistering a receiver that was never registered throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both are derived from the display in onCreate; columnWidth becomes the square thumbnail edge
     * passed to the adapter.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing; 0 or any other value gives a single-column list.
     */
    private int layoutType = 1;

    /**
     * Static so the nested PhotoViewHolder can read them when it decides whether to offer a
     * context menu and which entries to add.
     */
    private static boolean wallpaperEnabled = true;
    private static boolean shareEnabled = true;
    /**
     * Request code handed to the rationale dialog's permission request; onRequestPermissionsResult
     * acts only on code 2.
     */
    int permissionRequestCode;

    static {
        // Runs once per class load, so when the check reports no support the wallpaper entry and
        // actions stay off for the whole process.
        if (FeatureChecker.isWallpaperUnsupported()) {
            wallpaperEnabled = false;
        }
    }


    private static MivorioActivity.ParentActivityChecker parentChecker = new MivorioActivity.ParentActivityChecker();

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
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
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1590464287_bc91bc162a_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listens for system wallpaper changes so WallpaperReceiver can confirm a pending set.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (categoryIndex == -1) {
            categoryIndex = AppConfig.getGalleryId(this);
        }


        setToolbarTitle(R.string.Photogallery_1590464287_bc91bc162a_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (null != recyclerView) {
            //noinspection deprecation
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Cell width is a third of the shorter screen edge, then the span count is rounded up
            // so cells fill the width. For 1000x1800: min(333, 600) = 333, 1000 / 333 = 3, 3 <
            // 3.003 so spanCount becomes 4, and columnWidth = 1000 / 4 = 250. For 1080x1920 the
            // division is exact: 3 columns of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            // Integer division truncates, so a column is added whenever the width is not an exact
            // multiple of columnWidth; the recomputed width below then shrinks each cell to fit.
            if (spanCount < ((double) display.getWidth() / (double) columnWidth)) {
                spanCount += 1;
            }
            columnWidth = display.getWidth() / spanCount;

            // The item count never changes after the adapter is built, because the adapter reads
            // its file array once.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }

            recyclerView.setLayoutManager(layoutManager);

            // The activity is both the context and the click listener, so holder taps reach
            // onItemClick.
            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // The banner is requested here and again from onDelayedAdLoad, into the same
        // contentAdLayout container.
        AdBannerLoader.loadBanner(this, this.findViewById(R.id.contentAdLayout), AdSlot.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        AdBannerLoader.loadBanner(this, this.findViewById(R.id.contentAdLayout), AdSlot.CONTENT);
    }


    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // Item ids are the adapter positions set in onCreateContextMenu, so this is the photo
        // index; the group id picks the action.
        int index = item.getItemId();
        AlertDialog dialog;

        // A holder that is no longer bound reports NO_POSITION, which indexes no photo, so such
        // items go to the superclass.
        if (index == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        int groupId = item.getGroupId();
        switch (groupId) {
            case 1: {
                if (wallpaperEnabled) {
                    // The index is kept in pendingItemId because the permission answer may arrive
                    // later in onRequestPermissionsResult, which has no other way to know which
                    // photo was chosen.
                    permissionRequestCode = 2;
                    pendingItemId = index;
                    int permissionCheck = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // When the system says a rationale is due, the request is only made if the
                        // user presses OK in the explanation dialog; Cancel ends the flow with
                        // nothing set.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            final DialogInterface.OnClickListener permDialogListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Photogallery_1590464287_bc91bc162a.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                    }
                                }
                            };

                            String message = getString(R.string.file_save_permission_request);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message)
                                    .setPositiveButton(android.R.string.ok, permDialogListener).setNegativeButton(android.R.string.cancel, permDialogListener);
                            dialog = builder.create();
                            dialog.show();
                            break;
                        }

                        // Direct request with the same code 2 that onRequestPermissionsResult
                        // checks.
                        ActivityCompat.requestPermissions(this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        break;
                    }

                    // Permission has already been granted
                    setWallpaper(pendingItemId);
                }
                break;
            }
            // Group 2 has no action; the holder's menu only adds groups 1 and 3.
            case 2: {
                break;
            }
            case 3: {
                // share Photo
                if (shareEnabled) {

                    String path;
                    Intent intent = null;

                    if (shareEnabled) {
                        intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        // The share stream is a content URI built from the asset path, so the
                        // receiving app reads the photo through the app's provider and not from a
                        // file on disk.
                        path = getPhotoPath(index);
                        if (path != "") {
                            Uri stream = Uri.parse("content://com.mivorio.dev795507.app1060121.provider.FileAssetProvider/" + path);
                            intent.putExtra(Intent.EXTRA_STREAM, stream);
                            // Wrapped in a chooser so the user picks the target app; an empty path
                            // leaves intent null and nothing starts.
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            }
            default:
                return super.onContextItemSelected(item);
        }

        // Returns true for handled groups even when the action was disabled or did nothing.
        return true;
    }

    /**
     * Photo index kept across the permission request so the grant handler can set the right
     * wallpaper.
     */
    private int pendingItemId;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty grantResults array means the request was cancelled, so only an explicit
                // grant at index 0 proceeds.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)  {

                    // Permission granted, set the pending wallpaper
                    setWallpaper(pendingItemId);

                }

                // Returns without calling the superclass for this code.
                return;
            }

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
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static nested adapter fed by a string array resource of file names; the list is read once in
     * the constructor, so getItemCount stays constant.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageCache imageLoader = null;
        private final LayoutInflater inflater;
        int photoArrayRes = R.array.Photogallery_1590464287_bc91bc162a_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private PhotoClickListener listener;

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the thumbnail size and listener the adapter was built with.
            return new PhotoAdapter.PhotoViewHolder(v, thumbnailSize, listener);
        }


        /**
         * Holds one grid cell and registers itself as click and context-menu listener for the
         * whole cell view.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // With both features off no context-menu listener is set, so a long press shows no
                // menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (null != thumbnail) {
                    // Forces the thumbnail to a square of the computed column width, for example
                    // 250 by 250 when columnWidth is 250.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // The position may be NO_POSITION (-1) if the holder was unbound; it is passed
                    // on as is.
                    listener.onItemClick(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(android.view.ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Read when the menu opens and stored as each entry's item id, which is how
                // onContextItemSelected learns the photo index.
                final int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 means wallpaper and group 3 means share; onContextItemSelected
                    // switches on these group ids.
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Resolves the image cache and reads the file list up front, so the adapter can report its
         * count before any binding.
         */
        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoArrayRes);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // A file name "a.jpg" becomes "Photogallery_1590464287_bc91bc162a/gallery_2/a.jpg"
                // in the assets.
                String path = "Photogallery_1590464287_bc91bc162a/gallery_2/" + photoFiles[i];
                ImageTarget target = new ImageTarget(photoViewHolder.thumbnail, path);
                // The tag marks the path this view now expects, while the ImageTarget carrying the
                // same path goes to the cache.
                photoViewHolder.thumbnail.setTag(path);

                BitmapDrawable drawable = imageLoader.loadDrawable(path, target);

                // When the cache returns a drawable right away it is shown at once and the tag
                // cleared; otherwise the view keeps its tag while the load goes through the
                // target.
                if (drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }

            }
        }

    }

    /**
     * Chooses between streaming the asset straight into WallpaperManager and the chooser path in
     * setWallpaperFromChooser.
     */
    private void setWallpaper(int index) {
        if (wallpaperEnabled) {
            int version = Build.VERSION.SDK_INT;

            // The direct stream is used only below Gingerbread and only when WallpaperSupport does
            // not prefer a chooser; every newer version takes the chooser path.
            if ((version < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersChooser())) {
                String path = getPhotoPath(index);
                if (path != "") {
                    try {
                        // Set before setStream so the wallpaper-changed broadcast finds it true;
                        // reset on IOException because no change will follow.
                        wallpaperPending = true;
                        // try-with-resources closes the asset stream whether or not setStream
                        // succeeds.
                        try (InputStream stream = getResources().getAssets().open(path)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        int duration = Toast.LENGTH_LONG;
                        Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, duration);
                        toast.show();
                    }
                }
            } else {
                setWallpaperFromChooser(index);
            }
        }
    }


    /**
     * Reads the whole photo_files array on each call and maps an index to an asset path; an empty
     * entry gives "" so callers skip it. Entry "b.png" gives
     * "Photogallery_1590464287_bc91bc162a/gallery_2/b.png".
     */
    private String getPhotoPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1590464287_bc91bc162a_photo_files);
        String path = "";

        if (!"".equals(photoFiles[index])) {
            path = "Photogallery_1590464287_bc91bc162a/" + "gallery_2" + "/" + photoFiles[index];
        }

        return path;
    }

    /**
     * Copies the asset to public storage, looks up or creates its MediaStore entry, and sends
     * ACTION_ATTACH_DATA through a chooser so another app can set the image.
     */
    private void setWallpaperFromChooser(int index) {
        if (wallpaperEnabled) {
            String path = getPhotoPath(index);
            if (path != "") {
                Uri pictureUri = exportPhotoFile(index, wallpaperEnabled);

                // The file URI from exportPhotoFile is turned back into a File for the MediaStore
                // lookup by path.
                Uri mediaStoreUri = getMediaStoreUri(this, new File(pictureUri.getPath()));

                if (mediaStoreUri != null) {

                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaStoreUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Read and write grants let the chosen app open the MediaStore image.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                    // NEW_TASK lets the chosen "set as" app start in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {

                        // With no app for the chooser, a WallpaperSupport fallback is tried first,
                        // then the direct stream to WallpaperManager.
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                        }
                        else {
                            try {
                                if (path != "") {
                                    try {
                                        wallpaperPending = true;
                                        try (InputStream stream = getResources().getAssets().open(path)) {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        }

                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        int duration = Toast.LENGTH_LONG;
                                        Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, duration);
                                        toast.show();
                                    }
                                }
                            } catch (NullPointerException e1) {
                                return;
                            }
                        }
                    }
                } else {
                    // No MediaStore entry could be found or created, for example when the copy
                    // failed and its file was deleted.
                    int duration = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, duration);
                    toast.show();
                }
            }
        }
    }

    private Uri exportPhotoFile(int index, boolean singleUse) {

        Uri fileUri = null;
        File outputFile = null;

        String path = getPhotoPath(index);
        if (path != "") {
            Uri source = Uri.parse(path);

            if (source != null) {

                String filename = source.getLastPathSegment();
                // The extension is taken from the last dot, so "c.jpg" gives ".jpg".
                String extension = filename.substring(filename.lastIndexOf("."));
                // singleUse renames to "wallpaper" with the original extension, so "c.jpg" is
                // saved as "wallpaper.jpg", or "wallpaper1.jpg" if that exists; otherwise the
                // asset's own name is kept.
                if (singleUse) {
                    if (filename != null && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                // Create the temporary asset file in a public, easily accessible location within external storage
                File wallpaperDirectory;

                // Froyo added getExternalStoragePublicDirectory; older versions build the same
                // Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    wallpaperDirectory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Black Wallpaper & Theme (4K)");
                } else {
                    wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Black Wallpaper & Theme (4K)");
                }

                String filePath = "";
                if (!wallpaperDirectory.exists()) {
                    // Creates any missing parent directories before the file is written.
                    wallpaperDirectory.mkdirs();
                }

                filePath = wallpaperDirectory.getAbsolutePath();

                if (filePath != null) {
                    filePath = uniqueFilePath(filePath, filename, extension);
                }

                Uri uri = null;
                if (filePath != null) {
                    uri = Uri.parse(filePath);
                }

                if (uri != null) {
                    outputFile = new File(uri.getPath());
                }

                fileUri = uri;
                if (outputFile != null) {
                    try {
                        // openFd gives a descriptor into the asset; the scan broadcast afterwards
                        // asks the system to index the new file so it can appear in MediaStore.
                        copyStream(getResources().getAssets().openFd(path), outputFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so getMediaStoreUri finds no file.
                        outputFile.delete();
                    }
                }
            }
        }

        return fileUri;
    }


    /**
     * Given a directory and filename and extension, constructs a complete path string by:
     * Check if directory and filename+extension exists. If so, adds or modifies
     * Incremental suffix to create a unique name.
     *
     * @return complete path including new filename
     */
    private static String uniqueFilePath(String directory, String filename, String extension) {
        filename = filename + extension;

        File f = new File(directory, filename);
        String uniqueName = null;
        int i = 0;
        // Counts up from 1 and rebuilds from the base name each time, so with a.jpg and a1.jpg
        // present the result is a2.jpg, not a12.jpg.
        while (f.exists()) {
            i += 1;
            uniqueName = filename.substring(0, filename.length() - extension.length());
            uniqueName += i + extension;
            f = new File(directory, uniqueName);
        }

        if (uniqueName != null) {
            filename = uniqueName;
        }

        return "file://" + directory + File.separator + filename;
    }

    /**
     * Given a file:// URL path, obtains an equivalent MediaStore path
     */
    private static Uri getMediaStoreUri(Context context, File targetFile) {

        // Rows are matched by this absolute path in the DATA column.
        final String target = targetFile.getAbsolutePath();

        final String[] projection = {MediaStore.Images.Media._ID};

        Uri imageUri = null;

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{target}, null);

        // An existing row wins; its id is appended to the external images URI.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else if (targetFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, target);

            imageUri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed in both branches once the id has been read.
        if (cursor != null) {
            cursor.close();
        }

        return imageUri;
    }

    private static void copyStream(AssetFileDescriptor assetFd, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            // Copies in 8192-byte chunks until read returns -1 at end of stream.
            final byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            int len;

            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Logged, then rethrown so the caller can delete the partial file.
            throw e;
        } finally {
            // Closing the buffered output flushes its last chunk, so a failure here is also
            // rethrown to the caller.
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

    @Override
    public void onItemClick(int position) {
        try {
            // The detail activity is looked up by name at run time; if it cannot be found, the
            // click does nothing.
            Class<?> c = Class.forName("com.mivorio.dev795507.app1060121.Photogallery_1590464287_bc91bc162a_Content");
            final Intent intent = new Intent(this, c);
            // CLEAR_TOP removes activities above an existing instance of the detail screen instead
            // of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped adapter position goes to the detail screen under "index_position".
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }


    /**
     * Shows a confirmation once a wallpaper set from this activity has been applied.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every wallpaper change arrives here, including ones made by other apps, so the toast
            // shows only while a set from this activity is pending, and clearing the flag makes it
            // show once.
            if (wallpaperPending) {
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, duration);
                toast.show();
                wallpaperPending = false;
            }
        }
    }
}
