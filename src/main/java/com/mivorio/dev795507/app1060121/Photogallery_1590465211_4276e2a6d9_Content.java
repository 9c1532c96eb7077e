/*
 * Shows bundled asset photos in a swipeable pager and lets the user toggle captions, share the
 * current photo, or set it as wallpaper. The photo list comes from a string array resource. The
 * pager adapter builds one viewer fragment per entry and keeps weak references by position, so
 * that caption changes reach pages that are still alive. Sharing copies the asset into app-private
 * storage and hands it out through a FileProvider URI. Wallpaper is either streamed straight to
 * WallpaperManager or copied to public pictures storage and offered through a chooser, after
 * write-storage permission is granted under request code 2. The captionsVisible flag is shared by
 * the menu, the pager callbacks and new fragments, and it is kept across recreation in the
 * saved-instance bundle.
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

public class Photogallery_1590465211_4276e2a6d9_Content extends MivorioActivity
  implements ViewPager.OnPageChangeListener
{
  /**
   * Static, so one checker is shared by every instance of this screen; isParentReachable asks it
   * about the "material" key.
   */
  private static MivorioActivity.ParentActivityChecker parentChecker = new MivorioActivity.ParentActivityChecker();
  Photogallery_1590465211_4276e2a6d9_Content.PhotoPagerAdapter pagerAdapter;
  PhotoViewPager pager;
  private int storagePermissionRequestCode;

  @Override
  protected boolean isParentReachable() {
    return parentChecker.isReachable(this, "material");
  }

  /**
   * The two unpinned styles picked by the base class are swapped for their pinned counterparts,
   * one with a background image and one without; any other style id is returned unchanged.
   */
  @Override
  protected int getDetailOverridesResId() {
    int result = super.getDetailOverridesResId();
    if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      result = R.style.DetailOverrides_PinnedWithBackgroundImage;
    }
    else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
      result = R.style.DetailOverrides_PinnedNoImage;
    }
    return result;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Photogallery_1590465211_4276e2a6d9_activity_title);
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_main);
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  int currentPosition = -1;

  /**
   * When true, onCreate opens the page given by the "index_position" intent extra instead of page
   * 0.
   */
  private boolean useIntentPosition = true;

  /**
   * Computed once when the activity object is built; false removes the wallpaper menu item and
   * context entry and makes setWallpaper do nothing.
   */
  private boolean wallpaperEnabled = !FeatureChecker.isWallpaperUnsupported();

  private boolean shareEnabled = true;

  /**
   * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy, so it lives
   * only as long as the activity.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

  /**
   * Set true just before a stream is written to WallpaperManager, and cleared on IOException or
   * once the receiver shows its toast; wallpaper changes made elsewhere therefore show no success
   * message.
   */
  private boolean wallpaperPending = false;

  /**
   * False removes the captions menu item and makes captions start hidden when there is no saved
   * state.
   */
  private boolean captionsEnabled = true;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Photogallery_1590465211_4276e2a6d9_activity_title);

   // A saved bundle wins over captionsEnabled, and a bundle without the key falls back to true;
   // this must run before the adapter builds fragments, because getItem reads captionsVisible.
   if (savedInstanceState != null) {
      this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    }
    else {
      captionsVisible = captionsEnabled;
    }

    // Set before the adapter is attached because getItem hands this cache to every fragment it
    // creates.
    this.imageCache = ImageCache.getInstance(this);
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(this.wallpaperReceiver, filter);

    this.pagerAdapter = new Photogallery_1590465211_4276e2a6d9_Content.PhotoPagerAdapter(getSupportFragmentManager());
    this.pager = findViewById(R.id.pager);
    // The 16dp page gap scales with density; at density 2.0 it becomes 32 px.
    this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));

    this.pager.setAdapter(this.pagerAdapter);
    this.pager.setOnPageChangeListener(this);

    // A jump without smooth scrolling; an extra of 3 opens the fourth photo, while a missing extra
    // or -1 leaves the pager on page 0.
    if (this.useIntentPosition) {
      Bundle extras = getIntent().getExtras();
      int i;
      if (extras != null) {
        i = extras.getInt("index_position", -1);
      }
      else {
        i = -1;
      }if (i != -1) {
        this.pager.setCurrentItem(i, false);
      }
    }

    // The content banner goes into contentAdLayout here, and onDelayedAdLoad loads it again into
    // the same container.
    AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSlot.CONTENT);

  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(this.wallpaperReceiver);

  }

  @Override
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }
  private ImageCache imageCache = null;
  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();


    AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSlot.CONTENT);

  }
  /**
   * The asset is copied into getFilesDir under the current time in milliseconds plus the photo's
   * extension, so "sea.png" becomes "<millis>.png", and the copy is exposed under the authority
   * packageName + ".provider". Returns null when sharing is off or the index has no photo.
   */
  private Intent createShareIntent(int index)
  {
    if (!this.shareEnabled)
    {
      return null;
    }

    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("image/*");

    String assetPath = getPhotoPath(index);
    if (assetPath == "") {
      return null;
    }
    // The extension keeps its dot: a path ending in "sea.png" gives ".png".
    String fileExtension = assetPath.substring(assetPath.lastIndexOf("."));
    String fileName = System.currentTimeMillis()+fileExtension;
    File imageFile = new File(getFilesDir(), fileName);

    try {
      try (InputStream is = this.getAssets().open(assetPath);
           FileOutputStream fos = new FileOutputStream(imageFile)) {
        byte []data = new byte[1024];
        int count = 0;
        // Copies in 1024-byte chunks until read reports no more data; both streams are closed by
        // try-with-resources before the URI is built.
        while ((count = is.read(data, 0, data.length)) > 0) {
          fos.write(data, 0, count);
        }
      }
      Uri uri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", imageFile);
      // The read grant lets the app chosen in the chooser open the content URI without its own
      // storage access.
      localIntentFlags(shareIntent);
      shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
    }
    catch (Exception e)
    {
      // Any failure while copying or building the URI is logged and yields null, and the share
      // action then does nothing.
      e.printStackTrace();
      return null;
    }
    return shareIntent;
  }

  private static void localIntentFlags(Intent intent) {
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
  }

  /**
   * Wraps the share intent in a chooser titled with share_using; a null from createShareIntent
   * passes through, so callers skip startActivity.
   */
  private Intent createChooserIntent(int index)
  {
    if (!this.shareEnabled)
    {
      return null;
    }

    Intent shareIntent = createShareIntent(index);
    if (shareIntent != null)
    {
      return Intent.createChooser(shareIntent, getString(R.string.share_using));
    }
    return null;
  }

  /**
   * Returns "" for a negative or too-large index or for a blank array entry, and callers check for
   * that before touching assets; otherwise the entry is prefixed with the gallery_0 asset folder.
   */
  private String getPhotoPath(int index)
  {
    String[] files = getResources().getStringArray(R.array.Photogallery_1590465211_4276e2a6d9_photo_files);

    if ((index < 0) || (index >= files.length) || ("".equals(files[index])))
    {
      return "";
    }
    return "Photogallery_1590465211_4276e2a6d9/gallery_0/" + files[index];
  }

  /**
   * Starts from captionsEnabled and is overwritten in onCreate, onRestoreInstanceState and by the
   * captions menu toggle.
   */
  private boolean captionsVisible = captionsEnabled;

  private void refreshFragment(int index, boolean showCaptions, boolean overrideState)
  {
    // Keeps out-of-range positions away from instantiateItem; this is also how onPageScrolled's index + 1 on the
    // last page is dropped.
    if ((index < 0) || (index >= this.pagerAdapter.getCount())) {
      return;
    }
    // instantiateItem returns the fragment already attached at this position, or creates one, and
    // in either case records it in the adapter's weak-reference map.
    PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, index);

    if (fragment != null)
    {
      fragment.setCaptionsVisible(showCaptions, overrideState);
    }
  }

  /**
   * Both the page being dragged and the one entering from the right get the current caption state,
   * so a page that slides into view already matches it.
   */
  public final void onPageScrolled(int index, float offset, int offsetPixels)
  {
    refreshFragment(index, this.captionsVisible, false);
    refreshFragment(index + 1, this.captionsVisible, false);
  }

  public final void onPageScrollStateChanged(int index) {
  }

  public final void onPageSelected(int index)
  {
    this.pager.currentView = null;

    refreshFragment(index, this.captionsVisible, false);


  }

  /**
   * Captions and wallpaper items are removed from the inflated menu when disabled, and share is
   * added in code with an icon, always shown as an action.
   */
  public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null) {
      if (!captionsEnabled)
      {
        menu.removeItem(R.id.captions);
      }
      if (!wallpaperEnabled)
      {
        menu.removeItem(R.id.set_as_wallpaper);
      }

    }
    if (shareEnabled) {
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

  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.captions:
        // The current page gets overrideState true and every other live fragment gets false;
        // positions whose weak reference was cleared or collected are skipped and pick up the flag
        // when getItem rebuilds them.
        this.captionsVisible = (!this.captionsVisible);
        int currentItem = this.pager.getCurrentItem();
        refreshFragment(currentItem, this.captionsVisible, true);


        int i=0;
        while(i<this.pagerAdapter.getCount())
        {
          // The int is autoboxed to an Integer key, matching the keys that instantiateItem puts
          // into the map.
          WeakReference weakRef = (WeakReference)this.pagerAdapter.fragments.get(i);
          PhotoViewerFragment fragment = (PhotoViewerFragment) (weakRef == null ? null : (Fragment) weakRef.get());

          if ((i != currentItem) &&
                  (fragment != null)) {
            fragment.setCaptionsVisible(this.captionsVisible, false);
          }
          i++;
        }

        return true;
      case R.id.set_as_wallpaper:
        // Wallpaper from the menu always goes through the storage permission check first.
        requestStorageAndSetWallpaper();
        return true;
      case R.id.share:
        // Shares whichever page is current when the item is tapped.
        Intent chooserIntent = createChooserIntent(this.pager.getCurrentItem());
        if (chooserIntent != null) {
          startActivity(chooserIntent);
        }
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Three outcomes: permission already held sets the wallpaper at once; a rationale case shows a
   * dialog and asks only after OK; otherwise it asks directly. A later grant arrives in
   * onRequestPermissionsResult under code 2.
   */
  private void requestStorageAndSetWallpaper() {
    this.storagePermissionRequestCode = 2;
    int res = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (res == PackageManager.PERMISSION_GRANTED)
      setWallpaper(this.pager.getCurrentItem());
    else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          // The same listener is also given to the negative button, so only the positive button
          // starts the request.
          if (which == DialogInterface.BUTTON_POSITIVE)
            ActivityCompat.requestPermissions(Photogallery_1590465211_4276e2a6d9_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Photogallery_1590465211_4276e2a6d9_Content.this.storagePermissionRequestCode);
        }
      });
    }
    else {
      ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
    }
  }

  /**
   * One listener serves both buttons, so it has to check which button was pressed.
   */
  private void showPermissionRationale(String message, DialogInterface.OnClickListener listener)
  {
    new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
  }

  /**
   * Only request code 2 is handled here. On a grant, the wallpaper is set from the page current at
   * that moment, which may differ from the page shown when the request was made; a denial does
   * nothing.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode != 2) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    else if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
      setWallpaper(this.pager.getCurrentItem());
  }

  /**
   * Actions are told apart by group id rather than item id: group 1 is wallpaper and group 3 is
   * share, matching the cases in onContextItemSelected.
   */
  public void onCreateContextMenu(ContextMenu menu, View attachedView, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, attachedView, menuInfo);

    menu.setHeaderTitle(R.string.photo_context_menu_title);

    if (this.wallpaperEnabled) {
      menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
    }

    if (this.shareEnabled)
    {
      menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }
  }

  public boolean onContextItemSelected(MenuItem item)
  {
    int currentItem = this.pager.getCurrentItem();
    // With no current page the base class handles the item.
    if (currentItem == -1) {
      return super.onContextItemSelected(item);
    }
    switch (item.getGroupId()) {
      case 1:
        if (this.wallpaperEnabled)
        {
          requestStorageAndSetWallpaper();
        }
        break;
      // Group 2 is consumed with no action; no entry with that group is added in
      // onCreateContextMenu.
      case 2:
        break;
      case 3:
        if (this.shareEnabled)
        {


          Intent intent = createChooserIntent(currentItem);
          if (intent != null)
          {
            startActivity(intent);
          }
        }
        break;
      default:
        return super.onContextItemSelected(item);
    }
    return true;
  }

  /**
   * Only on releases before Gingerbread, and only when WallpaperSupport does not prefer a chooser,
   * is the asset streamed straight to WallpaperManager; otherwise the chooser path is taken.
   */
  private void setWallpaper(int index)
  {
    if (this.wallpaperEnabled)
    {
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperSupport.prefersChooser()))
      {
        setWallpaperFromUri(index);
      }
      else
      {
        String assetPath = getPhotoPath(index);
        if (assetPath == "") {
          return;
        }
        try {
          // Raised before setStream so that the ACTION_WALLPAPER_CHANGED broadcast caused by this
          // write shows the success toast.
          this.wallpaperPending = true;
          try (InputStream stream = getResources().getAssets().open(assetPath)) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            wallpaperManager.setStream(stream);
          }

          getActivityTitleForAnalytics();
        }
        catch (IOException e)
        {
          this.wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    }
  }

  // Copies the photo to the public pictures folder and offers it through an ATTACH_DATA chooser.
  private void setWallpaperFromUri(int index)
  {
    // Steps: copy the photo to public storage, find or create its MediaStore row, then launch an
    // ATTACH_DATA chooser; if no activity can take it, fall back to WallpaperSupport or to a
    // direct stream.
    if (this.wallpaperEnabled)
    {
      String imagePath = getPhotoPath(index);
      if (imagePath == "") {
        return;
      }

      Uri wallUri = copyPhotoToPictures(index,this.wallpaperEnabled);

      Uri uri = findOrInsertMediaUri(this, new File(wallUri.getPath()));

      if (uri != null) {
        String mimeType = "image/*";
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(uri, mimeType);
        intent.putExtra("mimeType", mimeType);
        // Read and write grants for the MediaStore URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
        // NEW_TASK starts the chooser in its own task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getActivityTitleForAnalytics();

        try {
          startActivity(chooser);
        }
        catch (ActivityNotFoundException e)
        {
          // The WallpaperSupport fallback takes priority; a direct write is used only when it
          // reports none.
          if (WallpaperSupport.hasFallback())
          {
            WallpaperSupport.showFallback(this);
          }
          else {
            try {
              if (imagePath == "") {
                return;
              }
              try {
                // Same direct write as in setWallpaper, including the pending flag that lets the
                // receiver confirm success.
                this.wallpaperPending = true;
                try (InputStream is = getResources().getAssets().open(imagePath)) {
                  WallpaperManager wpm = WallpaperManager.getInstance(this);
                  wpm.setStream(is);
                }

                getActivityTitleForAnalytics();
              }
              catch (IOException ie)
              {
                this.wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
              }
            }
            catch (NullPointerException ignored)
            {
            }
          }
        }
      } else {
        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Looks up the image row whose "_data" column equals the absolute path; a match with id 42 gives
   * EXTERNAL_CONTENT_URI with "/42" appended. The cursor is closed on both the found and not-found
   * paths.
   */
  private static Uri findOrInsertMediaUri(Context context, File imageFile)
  {
    String filePath = imageFile.getAbsolutePath();
    Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { filePath }, null);

    if ((c != null) && (c.moveToFirst()))
    {
      int id = c.getInt(c.getColumnIndex("_id"));

      Uri retUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
      c.close();
      return retUri; }
    if (c != null) {
      c.close();
    }
    // A new row is inserted only for a file that exists; otherwise null is returned and the caller
    // starts no chooser but shows the failure.
    if (imageFile.exists()) {
      ContentValues values = new ContentValues();
      values.put("_data", filePath);

      return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    return null;
  }



  private Uri copyPhotoToPictures(int index, boolean forWallpaper)
  {
    String assetPath = getPhotoPath(index);
    File destFile = null;
    if (assetPath == "")
    {
      return null;
    }

    Uri assetUri = Uri.parse(assetPath);
    if (assetUri == null) {
      return null;
    }
    String baseName = assetUri.getLastPathSegment();

    int dotIndex = baseName.lastIndexOf(".");
    String extension = baseName.substring(dotIndex);
    if (forWallpaper)
    {
      if ((baseName != null) && (!"".equals(baseName))) {
        extension = baseName.substring(baseName.lastIndexOf("."));
        baseName = "wallpaper";
      }
      else {
        baseName = "wallpaper";
        extension = ".jpg";
      }
    }
    else if ((baseName == null) || ("".equals(baseName))) {
      baseName = "image";
      extension = ".jpg"; }
    File picturesDir;
    // API 8 and later use the public Pictures directory; older releases build Pictures under the
    // storage root. Both add the same subfolder.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
    {
      File publicPictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

      picturesDir = new File(publicPictures, File.separator + "Black Wallpaper & Theme (4K)");
    }
    else
    {
      File externalStorage = Environment.getExternalStorageDirectory();

      picturesDir = new File(externalStorage + File.separator + "Pictures" + File.separator + "Black Wallpaper & Theme (4K)");
    }

    // The folder is created before a free name is chosen in it.
    if (!picturesDir.exists()) {
      picturesDir.mkdirs();
    }

    String destPath = picturesDir.getAbsolutePath();
    if (destPath != null)
    {

      destPath = uniqueFileUri(destPath, baseName, extension);
    }

    Uri destUri;
    if (destPath != null) {
      destUri = Uri.parse(destPath);
      if (destUri != null) {
        destFile = new File(destUri.getPath());
      }
    }
    else
    {
      destUri = null;
    }
    if (destFile != null) {
      try {
        // AssetManager.openFd works only for assets stored uncompressed in the package; an
        // IOException here lands in the catch below.
        copyAssetToFile(getResources().getAssets().openFd(assetPath), destFile);
        // The scan request lets the media provider index the new file; findOrInsertMediaUri also
        // inserts a row itself if the scan has not happened yet.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
      }
      catch (IOException e) {
        e.printStackTrace();
        // A partly written file is removed on failure, but the URI is still returned to the
        // caller.
        destFile.delete();
      }

    }
    return destUri;
  }

  // Returns a file:// URI in the given folder whose name does not exist yet, adding a counter if needed.
  private static String uniqueFileUri(String path, String filePrefix, String fileType)
  {
    String fileName = filePrefix + fileType;
    File file = new File(path, fileName);
    int appendix = 0;
    while (file.exists())
    {
      appendix++;
      fileName = filePrefix + appendix + fileType;
      file = new File(path, fileName);
    }

    return "file://" + path + File.separator + fileName;
  }

  /**
   * Copies through buffered streams in 8192-byte blocks and closes both in finally; copy and close
   * errors are printed and rethrown to the caller.
   */
  private static void copyAssetToFile(AssetFileDescriptor source, File destination) throws IOException {
    InputStream is = null;
    OutputStream os = null;
    try {
      is = new BufferedInputStream(source.createInputStream());
      os = new BufferedOutputStream(new FileOutputStream(destination));
      byte[] buf = new byte[8192];
      int len;
      while ((len = is.read(buf)) != -1) {
        os.write(buf, 0, len);
      }
    }
    catch (IOException copyException) {
      copyException.printStackTrace();
      throw copyException;
    } finally {
      try {
        if (is != null) {
          is.close();
        }
        if (os != null) {
          os.close();
        }
      } catch (IOException closeException) {
        closeException.printStackTrace();
        throw closeException;
      }
    }
  }

  /**
   * Inner, so it can read and clear the activity's pending flag; at most one toast is shown for
   * each pending set.
   */
  final class WallpaperSetReceiver extends BroadcastReceiver
  {
    private WallpaperSetReceiver()
    {
    }

    public final void onReceive(Context context, Intent intent) {
      if (Photogallery_1590465211_4276e2a6d9_Content.this.wallpaperPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        Photogallery_1590465211_4276e2a6d9_Content.this.wallpaperPending = false;
      }
    }
  }

  /**
   * FragmentStatePagerAdapter saves and destroys off-screen fragments, so the map below may hold
   * cleared references for positions that are no longer attached.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
  {
    /**
     * Weak references keep the map from holding destroyed fragments alive; keys stay in the map
     * after destroyItem clears their reference.
     */
    Map<Integer, WeakReference<Fragment>> fragments = new HashMap();

    public PhotoPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    /**
     * The page count is re-read from the photo_files array on each call, so it always equals the
     * number of file entries.
     */
    public final int getCount() {
      return getResources().getStringArray(R.array.Photogallery_1590465211_4276e2a6d9_photo_files).length;
    }

    /**
     * Titles and captions are indexed by the same position as file names, so both arrays must be
     * at least as long as photo_files. The fragment starts with whatever captionsVisible is when
     * it is built.
     */
    public final Fragment getItem(int index) {
      Resources res = getResources();
      if (res == null)
      {
        return null;
      }
      String[] filenames = res.getStringArray(R.array.Photogallery_1590465211_4276e2a6d9_photo_files);

      String[] titles = res.getStringArray(R.array.Photogallery_1590465211_4276e2a6d9_photo_titles);

      String[] captions = res.getStringArray(R.array.Photogallery_1590465211_4276e2a6d9_photo_captions);


      if ((filenames == null) || (titles == null) || (captions == null))
      {
        return null;
      }
      String assetPath = "Photogallery_1590465211_4276e2a6d9/gallery_0" + "/" + filenames[index];
      Fragment fragment = PhotoViewerFragment.newInstance(assetPath, titles[index], captions[index], captionsVisible, imageCache);




      return fragment;
    }

    public final void destroyItem(ViewGroup container, int position, Object object)
    {
      super.destroyItem(container, position, object);
      // Clearing rather than removing lets the captions loop see null for this position and skip
      // it.
      WeakReference fragRef = (WeakReference)this.fragments.get(Integer.valueOf(position));
      if (fragRef != null)
        fragRef.clear();
    }

    public final Object instantiateItem(ViewGroup container, int position)
    {
      Object obj = super.instantiateItem(container, position);
      if (obj != null) {
        PhotoViewerFragment frag = (PhotoViewerFragment)obj;
        // A fragment recreated at the same position replaces the older reference, which is cleared
        // first.
        WeakReference oldReference = (WeakReference)this.fragments.get(Integer.valueOf(position));
        if (oldReference != null)
          oldReference.clear();
        this.fragments.put(Integer.valueOf(position), new WeakReference(frag));
      }
      return obj;
    }
  }
  /**
   * Stores the caption flag under "CaptionState", the key read back in onCreate and
   * onRestoreInstanceState.
   */
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    if (outState != null)
      outState.putBoolean("CaptionState", this.captionsVisible);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    // A missing key restores captions as visible, the same default that onCreate uses.
    if (savedInstanceState != null)
      this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    super.onRestoreInstanceState(savedInstanceState);
  }

  public void onStart() {
    super.onStart();
  }

  public void onStop() {
    super.onStop();
  }

  public void onPause() {
    super.onPause();
  }

  public void onResume() {
    super.onResume();
  }

  public void onBackPressed() {
    super.onBackPressed();
  }

}
