/*
 * Shows the gallery's photo thumbnails in a grid and lets a long press set a photo as wallpaper or
 * share it. onCreate sizes the columns from the screen and builds a PhotoAdapter that reads file
 * names from a string array and loads thumbnails through ImageCache. It also registers a receiver
 * for wallpaper changes, which onDestroy unregisters. A tap opens the detail activity with the
 * photo's position, and a context action is routed by group id. The wallpaper action first checks
 * the external-storage write permission and, if it has to ask, resumes in
 * onRequestPermissionsResult with the stored position. Setting the wallpaper either streams the
 * asset straight to WallpaperManager or copies it to the public pictures folder, registers the
 * copy in MediaStore and offers it through a chooser.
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
 * Index of the gallery's photos, with context actions to set a photo as wallpaper or to share it.
 */
@SuppressWarnings({"unchecked", "unused"})
public class Photogallery_1590468213_ed90b4df16 extends MivorioActivity implements PhotoClickListener {
    // Evaluated once when the class loads. It decides whether the context menu offers the
    // wallpaper entry and whether setAsWallpaper and openSetAsIntent do anything.
    private static boolean wallpaperEnabled = !FeatureChecker.isWallpaperUnsupported();
    // Share flag. When either flag is true, the view holders register a context menu listener.
    private static boolean shareEnabled = true;

    // -1 means not yet set, and onCreate then fills it from AppConfig.
    int galleryId = -1;
    private int cachedId = -1;
    // Set just before a wallpaper stream is handed to WallpaperManager and cleared on failure. The
    // receiver's success toast therefore appears only for a change this activity started, not for
    // one made by another app.
    private boolean wallpaperPending = false;

    // Registered in onCreate and unregistered in onDestroy. The pair must stay matched, because
    // unregisterReceiver throws for a receiver that is not registered.
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private static MivorioActivity.ParentActivityChecker parentChecker = new MivorioActivity.ParentActivityChecker();
    // Thumbnail edge in pixels and grid column count, both computed in onCreate from the display
    // size.
    private int columnWidth = 0;
    private int spanCount = 0;

    // 0 selects a vertical list and 1 a grid with spacing. Any other value falls back to the list.
    private int layoutType = 1;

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
        return getString(R.string.Photogallery_1590468213_ed90b4df16_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    // Receives every wallpaper-changed broadcast while registered, but reports success only when
    // wallpaperPending shows this activity caused the change. It then clears the flag, so a later
    // outside change stays silent.
    final class WallpaperReceiver extends BroadcastReceiver  {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Register for wallpaper changes
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        // Keeps any id already assigned before onCreate; only the -1 sentinel is replaced.
        if (galleryId == -1) {
            galleryId = AppConfig.getGalleryId(this);
        }

        setToolbarTitle(R.string.Photogallery_1590468213_ed90b4df16_activity_title);

        // RecyclerView
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Size thumbnails to a third of the shorter screen side and fit enough columns
            // to cover the screen width.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Worked example for a 1080x1920 display: min(360, 640) gives 360, 1080/360 gives
            // exactly 3 columns, and the final width stays 360. For 1000x1800: min(333, 600) is
            // 333 and integer division gives 3. Because 1000/333.0 is about 3.003, the count rises
            // to 4 and the width becomes 1000/4 = 250.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            // Rounds the column count up whenever the division left a remainder, so the columns
            // together reach the full width instead of leaving a gap.
            if (spanCount < (double) display.getWidth() / columnWidth) {
                spanCount++;
            }

            // Recomputes the width from the final count so that spanCount columns of columnWidth
            // fill the screen. After rounding up, each column is narrower than the first estimate.
            columnWidth = display.getWidth() / spanCount;


            // Item size here does not depend on adapter contents, which lets the RecyclerView skip
            // full relayouts when items change.
            recyclerView.setHasFixedSize(true);

            // pick the layout manager for the configured layout type
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter with thumbnails sized to the column width
            adapter = new PhotoAdapter(this, columnWidth, this);

            // Spacing decoration is added only in grid mode; the list layout has none.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        // Set up ad layout
        LinearLayout mainLayout = findViewById(R.id.contentAdLayout);
        // The banner is loaded here and again in onDelayedAdLoad, both times into the same
        // container.
        AdBannerLoader.loadBanner(this, mainLayout, AdSlot.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister for wallpaper changes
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

        // Set up ad layout
        LinearLayout mainLayout = findViewById(R.id.contentAdLayout);
        // Repeats the banner load from onCreate when the base class signals a delayed ad load.
        AdBannerLoader.loadBanner(this, mainLayout, AdSlot.CONTENT);
    }

    // Request code and adapter position are kept across the asynchronous permission request, so
    // onRequestPermissionsResult can finish the wallpaper action for the same photo.
    int pendingRequestCode;
    private int pendingItemId;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Item ids are adapter positions set in onCreateContextMenu. NO_ID means the item did not
        // come from this menu, so it goes to the superclass.
        if (itemId != View.NO_ID) {
            // Group ids match those added by PhotoViewHolder: 1 for wallpaper and 3 for share.
            // Group 2 has no action, and any other group is passed on.
            switch (item.getGroupId()) {
                case 1: { // wallpaper
                    if (wallpaperEnabled) {
                        // Stored before the permission check so that both the dialog callback and
                        // onRequestPermissionsResult use code 2 and this position.
                        pendingRequestCode = 2;
                        pendingItemId = itemId;

                        // Setting the wallpaper may save the image to external storage, which needs write permission.
                        int permission = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // When permission is missing, the wallpaper is not set now. It continues
                        // only if onRequestPermissionsResult later reports a grant.
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            // If the user denied before, an explanation dialog comes first and the
                            // request is made only after OK. Cancel ends the action with nothing
                            // done.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                String prompt = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int button) {
                                        if (button == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Photogallery_1590468213_ed90b4df16.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                                        }
                                    }
                                };

                                AlertDialog.Builder builder =
                                        new AlertDialog.Builder(this);
                                builder.setMessage(prompt)
                                        .setPositiveButton(android.R.string.ok, dialogClickListener)
                                        .setNegativeButton(android.R.string.cancel, dialogClickListener)
                                        .create()
                                        .show();
                            } else {
                                // No explanation is needed, so the request is made directly with
                                // the same code 2 that onRequestPermissionsResult handles.
                                ActivityCompat.requestPermissions(
                                        this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2
                                );
                            }
                        } else {
                            // Permission is already held, so the wallpaper is set at once.
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;
                }
                case 2: { // save
                    break;
                }
                case 3: { // share
                    if (shareEnabled) {
                        // Stays null when no path is found, in which case no activity is started.
                        Intent result = null;

                        if (shareEnabled) {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            // The path comes from the detail file array, not the thumbnail array
                            // the adapter shows. It is empty when that entry is empty.
                            String image = getPhotoPath(itemId);

                            if (image != "") {
                                // The asset is shared through the app's content provider.
                                Uri imageUri = Uri.parse("content://com.mivorio.dev795507.app1060121.provider.FileAssetProvider/" + image);

                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

                                // Wrapping the intent in a chooser shows the app picker each time
                                // instead of using a default share target.
                                result = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }

                        if (result != null) {
                            startActivity(result);
                        }
                    }
                    break;
                }
                default:
                    return super.onContextItemSelected(item);
            }
            // Every handled group, including the no-op save group, reports the item as consumed.
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only code 2, the wallpaper write permission, is handled here; other codes go to the
        // superclass.
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Uses the position saved by onContextItemSelected, since this callback
                    // carries only the request code and results.
                    setAsWallpaper(pendingItemId);
                }
                break;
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
     * RecyclerView adapter for the photos we are exploring.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        // Loads the thumbnail images.
        private ImageCache imageLoader = null;

        // Array of images
        String[] photoFiles;
        /**
         * Thumbnail file names come from this array. Its length is the item count, and each entry
         * is appended to the gallery folder path when binding.
         */
        int photoArrayResId = R.array.Photogallery_1590468213_ed90b4df16_photo_index_files;

        // Resources of the owning context
        Resources resources;

        private final LayoutInflater inflater;
        // Target width and height for a view
        private int imageSize;
        /**
         * Passed unchanged to each view holder, which calls it with the tapped position.
         */
        private PhotoClickListener clickListener;

        /**
         * A view holder for the thumbnails on the photo index page.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {

            // Caches the view for the thumbnail image on an entry.
            ImageView thumbnail = null;
            private PhotoClickListener itemClickListener;


            /**
             * Sizes the thumbnail to a square of imageSize pixels, which is the column width
             * computed in onCreate.
             */
            public PhotoViewHolder(View itemView, int imageSize, PhotoClickListener clickListener) {
                super(itemView);

                itemClickListener = clickListener;
                itemView.setOnClickListener(this);

                // The context menu is attached only when at least one action is enabled, so
                // otherwise a long press shows no menu.
                if ((wallpaperEnabled) || (shareEnabled)) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
                    thumbnail.setLayoutParams(layoutParams);

                }
            }

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reports the current adapter position, which the activity passes on as the
                    // index_position extra.
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Used as the menu item id, which onContextItemSelected reads back as the photo
                // position.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // The group id carries the action (1 wallpaper, 3 share) and the item id carries
                // the position, so a single switch on group id can route the choice.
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
            // create a new view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            // Every holder gets the same imageSize and listener from the adapter.
            return new PhotoViewHolder(view, imageSize, clickListener);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder viewHolder = (PhotoViewHolder)holder;
            if (viewHolder != null) {
                ImageView thumbnail = viewHolder.thumbnail;
                if (thumbnail != null) {
                    // Builds the asset path from the fixed gallery folder and the file name at
                    // this position. The same string is the cache key and the view's tag.
                    final String imageUrlString = "Photogallery_1590468213_ed90b4df16/gallery_5/" + photoFiles[position];
                    final ImageTarget imageViewTarget = new ImageTarget(thumbnail, imageUrlString);
                    // The tag marks which path this view is waiting for while a load is
                    // outstanding. A recycled holder overwrites it with its new path.
                    thumbnail.setTag(imageUrlString);

                    // Load the thumbnail; if a drawable is returned right away, show it directly.
                    BitmapDrawable drawable = imageLoader.loadDrawable(imageUrlString, imageViewTarget);
                    // A non-null drawable means the image was available right away, so it is shown
                    // now and the pending tag is cleared.
                    if (drawable != null) {
                        thumbnail.setImageDrawable(drawable);
                        thumbnail.setTag(null);
                    }
                }
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // The count equals the array length read in the constructor; the array is not reloaded
            // later.
            return photoFiles.length;
        }

        /**
         * Reads the file name array and obtains the ImageCache instance once, and the adapter
         * keeps both for its lifetime.
         */
        public PhotoAdapter(Context context, int imageSize, PhotoClickListener clickListener) {
            // Add layout inflater
            inflater = LayoutInflater.from(context);

            // Get the image loader
            imageLoader = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayResId);

            this.imageSize = imageSize;

            this.clickListener = clickListener;
        }
    }

    // Returns the asset path for a position, or an empty string when that array entry is empty.
    // For example, an entry sea.jpg gives a path ending in gallery_5/sea.jpg. A position outside
    // the array throws ArrayIndexOutOfBoundsException.
    private String getPhotoPath(int position) {
        String result = "";

        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Photogallery_1590468213_ed90b4df16_photo_files);
        if (!"".equals(photoFiles[position])) {
            result = "Photogallery_1590468213_ed90b4df16/gallery_5/" + photoFiles[position];
        }

        return result;
    }

    // Takes one of two routes. Below Gingerbread, unless WallpaperSupport prefers a chooser, the
    // asset is streamed straight into WallpaperManager; otherwise the work goes to
    // openSetAsIntent. Nothing happens when wallpaper support is off or the path is empty.
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperSupport.prefersChooser()) {
                String image = getPhotoPath(position);
                if (image != "") {

                    try {
                        // Set before the stream so the broadcast that follows the change finds it
                        // true. It is reset in the catch so a failed attempt does not make a later
                        // outside change look like success.
                        wallpaperPending = true;
                        // try-with-resources closes the asset stream even when setStream throws.
                        try (InputStream is = getResources().getAssets().open(image)) {
                            WallpaperManager mWallpaperManager = WallpaperManager.getInstance(this);
                            mWallpaperManager.setStream(is);
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;

                        android.widget.Toast toast = android.widget.Toast.makeText(this, R.string.failed_to_set_wallpaper, android.widget.Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            } else {
                openSetAsIntent(position);
            }
        }
    }

    /**
     * Saves the photo to the pictures folder and offers it to "set as" handlers through a chooser,
     * falling back to setting the wallpaper directly when no handler is found.
     */
    private void openSetAsIntent(int position) {
        if (wallpaperEnabled) {
            String image = getPhotoPath(position);
            if (image != "") {

                // Copies the asset to the public pictures folder first. The file path of the
                // returned file URI is what MediaStore is then queried with.
                Uri url = createWallpaperUri(position, true);

                File file = new File(url.getPath());
                // Resolves the copied file to a MediaStore content URI, which receiving apps open
                // with the read grant added below. A null result leads to the failure toast.
                Uri uri = queryMediaUri(this, file);

                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    // ActivityNotFoundException is the only failure handled here. It shows
                    // WallpaperSupport's fallback when one exists, and otherwise uses the same
                    // direct WallpaperManager path as setAsWallpaper.
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // No handler found: show the fallback dialog if available, else set the wallpaper directly.
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                        } else {
                            try {
                                if (image != "") {

                                    try {
                                        wallpaperPending = true;
                                        try (InputStream is = getResources().getAssets().open(image)) {
                                            WallpaperManager mWallpaperManager = WallpaperManager.getInstance(this);
                                            mWallpaperManager.setStream(is);
                                        }

                                        getActivityTitleForAnalytics();
                                    } catch (IOException ee) {
                                        wallpaperPending = false;

                                        android.widget.Toast toast = android.widget.Toast.makeText(this, R.string.failed_to_set_wallpaper, android.widget.Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                            } catch (NullPointerException ee) {
                            }
                        }
                    }
                } else {
                    android.widget.Toast toast = android.widget.Toast.makeText(this, R.string.failed_to_set_wallpaper, android.widget.Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }
    }

    // Looks up the image row whose DATA column equals the absolute path. If found, it returns the
    // content URI with that _ID appended; for example, id 42 gives the external images URI ending
    // in /42. If not found but the file exists, it inserts a row with that path and returns the
    // insert result; otherwise it returns null. The cursor is closed on both branches.
    private static Uri queryMediaUri(Context context, File imageFile) {
        final String path = imageFile.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    // Copies the asset at position into the public pictures folder and returns a file URI for the
    // copy, or null when the path is empty. With wallpaper true, the base name is always wallpaper
    // and the original suffix is kept, so sea.png becomes wallpaper.png, or wallpaper1.png if that
    // already exists. With wallpaper false, the original name is kept. The parent folder is
    // created if missing.
    private Uri createWallpaperUri(int position, boolean wallpaper) {
        String imageUrlRaw = getPhotoPath(position);
        Uri result = null;

        if (imageUrlRaw != "") {
            Uri url = Uri.parse(imageUrlRaw);

            if (url != null) {
                String imageFilename;
                String imageFileSuffix;
                final String imageFileLocation;

                String fileName = url.getLastPathSegment();
                imageFileSuffix = fileName.substring(fileName.lastIndexOf("."));

                if (wallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        imageFileSuffix = fileName.substring(fileName.lastIndexOf("."));
                        imageFilename = "wallpaper";
                    } else {
                        imageFilename = "wallpaper";
                        imageFileSuffix = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    imageFilename = "image";
                    imageFileSuffix = ".jpg";
                } else {
                    imageFilename = fileName;
                }

                File fileOut;
                // Froyo and later use the system public pictures directory; older versions build
                // the same kind of path under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    imageFileLocation = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Black Wallpaper & Theme (4K)";
                } else {
                    imageFileLocation = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Black Wallpaper & Theme (4K)";
                }

                File dir = new File(imageFileLocation);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // We have the image file location and target image filename, now generate a filename that is unique in this path
                // and generate a Uri from that file name.
                String path = dir.getAbsolutePath();
                String uri = null;
                if (path != null) {
                    uri = uniqueFileUrl(path, imageFilename, imageFileSuffix);
                }
                if (uri != null) {
                    result = Uri.parse(uri);
                }

                if (result != null) {
                    fileOut = new File(result.getPath());
                } else {
                    fileOut = null;
                }

                // If the copy fails, the file is deleted but the URI is still returned.
                // queryMediaUri then returns null unless MediaStore already has a row for that
                // path, and openSetAsIntent turns null into the failure toast.
                if (fileOut != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the APK. A
                        // compressed asset throws here, which the catch below handles, and no copy
                        // is kept.
                        AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(imageUrlRaw);
                        copyAssetToFile(assetFileDescriptor, fileOut);

                        // Broadcast the intent, so we can see the new image files in other apps
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));

                    } catch (IOException e) {
                        e.printStackTrace();
                        fileOut.delete();
                    }
                }
            }
        }

        return result;
    }

    private static String uniqueFileUrl(String dir, String filename, String extension) {
        String filenameToCheck = filename;
        File newFile = new File(dir, filenameToCheck + extension);
        int i = 0;
        while (newFile.exists()) {
            i++;
            filenameToCheck = filename + i;
            newFile = new File(dir, filenameToCheck + extension);
        }
        return "file://" + dir + File.separator + filenameToCheck + extension;
    }

    // Copies the asset in 8192-byte chunks through buffered streams. Both streams are closed in
    // finally, and closing the output stream flushes its buffer, so the file is complete only
    // after the close. Errors are printed and rethrown so that createWallpaperUri can delete the
    // file.
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            final byte[] buffer = new byte[8192];
            int bytesRead;

            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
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
            // The detail activity class is looked up by name at run time; if it cannot be loaded,
            // the tap is ignored.
            Class childLayoutClass = Class.forName("com.mivorio.dev795507.app1060121.Photogallery_1590468213_ed90b4df16_Content");
            Intent viewIntent = new Intent(this, childLayoutClass);
            // CLEAR_TOP removes any activities above an existing instance of the detail activity
            // in the task instead of stacking another one. The position is passed as
            // index_position.
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            viewIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, viewIntent);
        } catch (ClassNotFoundException e) {
            // Ignore
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * RecyclerView adapter for the photos we are exploring.
     */
    PhotoAdapter adapter;

    /**
     * RecyclerView layout manager used to arrange items in the view.
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Recycler view used to display items.
     */
    protected RecyclerView recyclerView;
}
