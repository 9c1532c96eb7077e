/*
 * Shows a swipeable, full-screen gallery of photos stored under one asset folder, one
 * PhotoViewerFragment per page built from three parallel string arrays of file names, titles and
 * captions. Whether captions are shown is kept by the activity, saved and restored under the
 * "CaptionState" key, and pushed into fragments as pages scroll or the captions menu item toggles
 * it. Sharing copies the current asset into private storage and sends it through a file-provider
 * URI. Setting a wallpaper first checks the storage permission, then either streams the asset
 * straight to WallpaperManager or saves a public copy, registers it with MediaStore and opens an
 * attach-data chooser. A receiver registered in onCreate and unregistered in onDestroy shows a
 * success toast when a wallpaper change arrives while a direct set is pending.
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
import android.widget.AdapterView;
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

public class Photogallery_1590466147_6b3026d5b4_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    @Override
    public String[] getParentClassNamesArray() {
        // Get an activity hierarchy array from the resource file
        final Resources resources = this.getResources();
        // The returned hierarchy comes from a string-array resource, so it can change without any
        // code change here.
        return resources.getStringArray(R.array.activity_000_classes);
    }

    /**
     * One static checker, shared by every instance of this activity, answers isParentReachable.
     */
    private static MivorioActivity.ParentActivityChecker parentChecker = new MivorioActivity.ParentActivityChecker();
    
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    
    int lastPosition = -1;
    /**
     * Gates reading the start index from the launching intent in onCreate.
     */
    private boolean restoreIndexFromIntent = true;
    
    /**
     * Reads and clears wallpaperPending, so each direct set gives at most one toast. Changes made
     * while the flag is false, such as through the chooser path, show nothing.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending ) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
    /**
     * Evaluated when the activity is constructed. When false, the wallpaper menu item is removed,
     * the context item is never added, and both wallpaper methods return at once.
     */
    private boolean wallpaperEnabled = !FeatureChecker.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsAvailable = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in declaration order, so captionsAvailable is already true here;
     * onCreate assigns this again.
     */
    private boolean captionsVisible = captionsAvailable;

    /**
     * Handed to every fragment that getItem creates, so all pages share one cache.
     */
    private ImageCache imageCache = null;

    /**
     * Always set to 2 before a request; onRequestPermissionsResult tests the literal 2, so the two
     * values must stay equal.
     */
    private int permissionRequestCode;
    
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Photogallery_1590466147_6b3026d5b4_activity_title);
        
        if (savedInstanceState != null) {
            // The default of true applies when the bundle lacks the key.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsAvailable;
        }
        
        imageCache = ImageCache.getInstance(this);
        
        final IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver stays live while the activity
        // is stopped but not destroyed.
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);
        
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages; at a density of 2.0 this gives a
        // 32-pixel margin.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // Page events go to onPageSelected and onPageScrolled, which keep caption visibility in
        // step on visible pages.
        pager.setOnPageChangeListener(this);
        
        if (restoreIndexFromIntent) {
        	// -1 means no start page was given, so the pager stays on its default page.
        	int index = -1;
            final Bundle extras = getIntent().getExtras();
            if (null != extras) {
            	index = extras.getInt("index_position", -1);
            }
	        if (index != -1) {
	            // Passing false jumps straight to the page with no scroll animation.
	            pager.setCurrentItem(index, false);
	        }
        }

        // Display adverts
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // The same banner load is repeated in onDelayedAdLoad for a later attempt.
        AdBannerLoader.loadBanner(this, contentAdLayout, AdSlot.CONTENT);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    public void onDelayedAdLoad() {
    	super.onDelayedAdLoad();

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, contentAdLayout, AdSlot.CONTENT);
    }

    /**
     * Copies the asset to a new file in getFilesDir named by the current time in milliseconds plus
     * the original extension, so "…/photo.jpg" becomes something like "123456789.jpg". The file is
     * exposed through FileProviderWrapper under the authority package name plus ".provider", with
     * a read grant. Returns null when sharing is off, the position has no photo, or any step
     * throws.
     */
    private Intent createShareIntent(int position) {
    	if (!shareEnabled) {
    		return null;
    	}
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        String fileName = getPhotoPath(position);
        // getPhotoPath returns the literal "" for an invalid position, and string literals are
        // interned, so this reference check catches that case.
        if (fileName != "") {
	        // The extension keeps its dot, for example ".jpg".
	        String fileExt = fileName.substring(fileName.lastIndexOf("."));
	        fileName = System.currentTimeMillis() + fileExt;
	        final File shareFile = new File(getFilesDir().toString(), fileName);
	        Uri uri = null;
	        try {
		        try (InputStream in = getAssets().open(getPhotoPath(position));
		             FileOutputStream fos = new FileOutputStream(shareFile)) {
		            final byte[] buffer = new byte[1024];
		            int count = 0;
		            // Copies in 1 KiB chunks and stops when read returns 0 or -1.
		            while ((count = in.read(buffer, 0, buffer.length)) > 0)
		                fos.write(buffer, 0, count);
		        }
		        
		        uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", shareFile);
		        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
	        } catch (Exception ex) {
	        	ex.printStackTrace();
	        	return null;
	        }
	    	return shareIntent;
        } else {
        	return null;
        }
    }
    
    /**
     * Wraps the share intent in a chooser titled with share_using; a null share intent gives null
     * here too.
     */
    private Intent createShareChooser(int position) {
    	if (!shareEnabled) {
    		return null;
    	}
    	final Intent intent = createShareIntent(position);
    	if (intent != null) {
    		return Intent.createChooser(intent, getString(R.string.share_using));
    	}
    	return null;
    }
    
    /**
     * Rereads the file-name array on each call. For a position in range with a non-empty entry it
     * returns the asset-relative path "…/gallery_4/" plus the name; otherwise "". With three
     * entries, position 3 or -1 gives "".
     */
    private String getPhotoPath(int position) {
        final Resources resources = this.getResources();
        final String[] photoFiles = resources.getStringArray(R.array.Photogallery_1590466147_6b3026d5b4_photo_files);
        if(position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) {
        	return "Photogallery_1590466147_6b3026d5b4/gallery_4/" + photoFiles[position];
        }
        else {
        	return "";
        }
    }
    
    @Override
    public final void onPageScrollStateChanged(final int i) {
    }

    @Override
    public final void onPageSelected(final int i) {
        // Resets the pager's currentView before the newly selected page gets the current caption
        // state.
        pager.currentView = null;
        updateFragment(i, captionsVisible, false);
    }
    
    @Override
    public final void onPageScrolled(final int i, final float v, int offsetPixels) {
        // i is the leftmost page on screen during a drag; updating i and i + 1 keeps both visible
        // pages in step. An i + 1 past the last page is filtered out by updateFragment.
        updateFragment(i, captionsVisible, false);
        updateFragment(i + 1, captionsVisible, false);
    }

    /**
     * FragmentStatePagerAdapter.instantiateItem returns the fragment already held at that position
     * or creates one through getItem. The override below also records it in fragmentCache. The
     * cast assumes every page is a PhotoViewerFragment.
     */
    private void updateFragment(final int i, final boolean visible, boolean animate) {
        if (i >= 0 && i < pagerAdapter.getCount()) {
            final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, i);
            if (fragment != null) fragment.setCaptionsVisible(visible, animate);
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each position to a weak reference of its fragment. The captions toggle uses it to
         * reach off-screen pages without keeping destroyed fragments alive.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        
        @Override
        public final int getCount() {
            Resources resources = getResources();
            String[] fileNames = resources.getStringArray(R.array.Photogallery_1590466147_6b3026d5b4_photo_files);
            return fileNames.length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources != null) {
                String[] fileNames = resources.getStringArray(R.array.Photogallery_1590466147_6b3026d5b4_photo_files);
                String[] titles = resources.getStringArray(R.array.Photogallery_1590466147_6b3026d5b4_photo_titles);
                String[] captions = resources.getStringArray(R.array.Photogallery_1590466147_6b3026d5b4_photo_captions);
                if (fileNames != null && titles != null && captions != null) {
                    // The current captionsVisible is passed in, so a page recreated after a toggle
                    // starts in the right state.
                    return PhotoViewerFragment.newInstance(
                            "Photogallery_1590466147_6b3026d5b4/gallery_4/" + fileNames[position], titles[position], captions[position],
                            captionsVisible, imageCache);
                }
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the weak reference but keeps the map entry; get() then yields null and the
            // toggle loop skips that position.
            WeakReference<Fragment> fragInstance = fragmentCache.get(position);
            if (fragInstance != null) fragInstance.clear();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> fragInstance = fragmentCache.get(position);
                // Any earlier reference for this position is cleared before the current fragment
                // replaces it.
                if (fragInstance != null) fragInstance.clear();
                fragmentCache.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return object;
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
    
        if(menu != null) {
        	// Items are removed after inflating, so the menu resource must define both ids.
        	if(!captionsAvailable) {
                menu.removeItem(R.id.captions);
        	}
	        if(!wallpaperEnabled) {
	        	menu.removeItem(R.id.set_as_wallpaper);
	        }
        }
        if (shareEnabled) {
        	// Share is added in code rather than inflated and uses SHOW_AS_ACTION_IF_ROOM, so it
        	// sits in the toolbar when space allows.
        	final MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        	if (shareItem != null) {
	        	shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	        	if (shareItem != null) {
		        	shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		        	shareItem.setIcon(R.drawable.ic_share_black_24dp);
	        	}
        	}
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.set_as_wallpaper:
            checkStoragePermissionAndSave();
            return true;
        case R.id.captions:
            // The current page changes with animation; other pages still referenced in
            // fragmentCache change at once. Pages whose references were cleared pick up the new
            // value when getItem rebuilds them.
            captionsVisible = !captionsVisible;
            int currentItem = pager.getCurrentItem();
            updateFragment(currentItem, captionsVisible, true);
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment cached = null;
                WeakReference<Fragment> fragInstance = pagerAdapter.fragmentCache.get(i);
                if (fragInstance != null) {
                    cached = fragInstance.get();
                }
                PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                if (i != currentItem && fragment != null) {
                    fragment.setCaptionsVisible(captionsVisible, false);
                }
            }
            return true;
        case R.id.share:
        	// Uses the current pager position; a null chooser, for example from a failed copy,
        	// does nothing.
        	Intent shareChooser = createShareChooser(pager.getCurrentItem());
        	if (shareChooser != null) startActivity(shareChooser);
        	return true;
        }
        return super.onOptionsItemSelected(item);
    }

    
    /**
     * Leads to setWallpaper only once WRITE_EXTERNAL_STORAGE is held, either at once or through
     * onRequestPermissionsResult after the system grant dialog.
     */
    private void checkStoragePermissionAndSave() {
        permissionRequestCode = 2;
        int permission = ContextCompat.checkSelfPermission(Photogallery_1590466147_6b3026d5b4_Content.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Any result other than PERMISSION_GRANTED means the permission is not held.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // True only after an earlier denial; the explanation dialog is shown before asking
            // again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // We will get to this case only if the user has denied the permission in the past.
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Both dialog buttons share this listener; only the positive button asks
                        // again, and cancel leaves things as they are.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1590466147_6b3026d5b4_Content.this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                        }
                    }
                };
                showPermissionDialog(message, clickListener);
            } else {
                // First time / permission is disabled by user
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
        } else {
            setWallpaper(pager.getCurrentItem());
        }
    }
    
    private void showPermissionDialog(String message, DialogInterface.OnClickListener listener) {
        // The same listener handles OK and Cancel; it tells them apart by the button constant.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // Only the first result is checked, since just one permission is requested; a denial
            // does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaper(pager.getCurrentItem());
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The items are told apart by group id (1 for wallpaper, 3 for share), since every item id
        // is Menu.NONE.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
	        if(wallpaperEnabled) {
	        	menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
	        }
	        if(shareEnabled) {
		    	menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
		    }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = pager.getCurrentItem();
        // INVALID_POSITION is -1; an empty adapter's position falls back to the default handling.
        if(position != AdapterView.INVALID_POSITION) {
            switch (item.getGroupId()) {
                case 1: // Set as wallpaper
                	if(wallpaperEnabled) {
	                	checkStoragePermissionAndSave();
	                }
                    break;
                // Group 2 is consumed with no action; no item with that group is added here.
                case 2:
                    break;
                case 3: // Share
		        	if(shareEnabled) {
		        		final Intent chooser = createShareChooser(position);
		        		if(chooser != null) {
		        			startActivity(chooser);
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
    
    /**
     * Streams the asset directly to WallpaperManager only below GINGERBREAD when WallpaperSupport
     * does not prefer a chooser; otherwise it uses the attach-data intent.
     */
    private void setWallpaper(int position) {
    	if(!wallpaperEnabled) {
    		return;
    	}
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersChooser()) {
	    	String fileName = getPhotoPath(position);    	
	    	if (fileName != "") {
		    	try {
		        	// Set before setStream so the WALLPAPER_CHANGED broadcast triggers the
		        	// receiver's toast; reset on IOException so a later change shows no false
		        	// success.
		        	wallpaperPending = true;
					final Resources resources = this.getResources();
		        	try (InputStream is = resources.getAssets().open(fileName)) {
		        		WallpaperManager manager = WallpaperManager.getInstance(Photogallery_1590466147_6b3026d5b4_Content.this);
		        		manager.setStream(is);
		        	}
		            getActivityTitleForAnalytics();
		        } catch (IOException e) {
		        	wallpaperPending = false;
		            Toast.makeText(Photogallery_1590466147_6b3026d5b4_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		        }
	        }
    	}
    	else {
    		setWallpaperViaIntent(position);
    	}
    }
    
    // Set wallpaper using the standard method (attach data).
    private void setWallpaperViaIntent(int position) {
    	if(!wallpaperEnabled) {
    		return;
    	}
    	final String fileName = getPhotoPath(position);
    	
    	if (fileName != "") {
	    	final Uri wallpaperFileUri = saveToGallery(position, true);
	    	final Uri uri = findMediaUri(this, new File(wallpaperFileUri.getPath()));
	    	if (uri != null) {
		    	final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		        intent.setDataAndType(uri, "image/*");
		        intent.putExtra("mimeType", "image/*");
			    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		        final Intent result = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
			  	// NEW_TASK lets the chooser start as its own task.
			  	result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        getActivityTitleForAnalytics();
		        try {
		        	startActivity(result);
			  	} catch (ActivityNotFoundException e) {
			  		if (WallpaperSupport.hasFallback()) {
			  			WallpaperSupport.showFallback(this);
			  		} else {
				    	try {
				        	if (fileName != "") {
					        	try {
						        	wallpaperPending = true;
									final Resources resources = this.getResources();
						        	try (InputStream is = resources.getAssets().open(fileName)) {
						        		WallpaperManager manager = WallpaperManager.getInstance(Photogallery_1590466147_6b3026d5b4_Content.this);
						        		manager.setStream(is);
						        	}
						            getActivityTitleForAnalytics();
						        } catch (IOException ex) {
						        	wallpaperPending = false;
						            Toast.makeText(Photogallery_1590466147_6b3026d5b4_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						        }
					        }
				        }
			  			catch(NullPointerException exc) { }
		        	}
			    }
	    	} else {
	    		// A toast is shown when no MediaStore URI could be found or created for the saved
	    		// copy.
	    		Toast.makeText(Photogallery_1590466147_6b3026d5b4_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	    	}
    	}
    }
    
    // Get an existing media file's URI, or register the file with the media store
    private static Uri findMediaUri(Context ctx, File file) {
    	final String path = file.getAbsolutePath();
    	Cursor cursor = ctx.getContentResolver().query(
    	        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
    	        new String[] { MediaStore.Images.Media._ID },
    	        MediaStore.Images.Media.DATA + "=? ",
    	        new String[] { path },
    	        null);
    	if (cursor != null && cursor.moveToFirst()) {
    	    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
    	    Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    	    // The cursor is closed on both branches before returning.
    	    cursor.close();
    	    return uri;
    	} else {
    	    if (cursor != null) {
    	        cursor.close();
    	    }
    	    if (file.exists()) {
    	        ContentValues values = new ContentValues();
    	        values.put(MediaStore.Images.Media.DATA, path);
    	        return ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    	    } else {
    	        return null;
    	    }
    	}
    }
    
    /**
     * Copies the asset at the position into a public Pictures subfolder under a name that is not
     * yet taken, then asks the media scanner to index it. For a wallpaper, "…/sunset.png" is saved
     * as "wallpaper.png", or "wallpaper1.png" if that exists. A failed copy deletes the file but
     * still returns the target URI.
     */
    private Uri saveToGallery( int position, boolean isWallpaper )
    {        
        String toSaveFile = getPhotoPath(position);
        
        Uri targetUri = null;
        File targetFile = null;

        if(toSaveFile != "")
        {
        	Uri uri = Uri.parse(toSaveFile);
        	if(uri != null) {
        		
	            String fileName = uri.getLastPathSegment();
	            String fileExtension = fileName.substring(fileName.lastIndexOf("."));
    		    if (isWallpaper) {
    		    	if (fileName != null && !"".equals(fileName)) {
    		            fileExtension = fileName.substring(fileName.lastIndexOf("."));
    		        	fileName = "wallpaper";
    		    	}
    		    	else {
    		    		fileName = "wallpaper";
    		    		fileExtension = ".jpg";
    		    	}
    		    }
    	    	else {
    	            if (fileName == null || "".equals(fileName)) {
    	            	fileName = "image";
    	    	        fileExtension = ".jpg";
    	            }
    	    	}
    		    String targetDir = null;
    	    	File parentDir = null;
    	    	// From FROYO on, the public Pictures directory comes from the platform API; older
    	    	// versions build the same path by hand.
    	    	if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
    		        parentDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Black Wallpaper & Theme (4K)");
    	    	}
    	    	else {
                    parentDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Black Wallpaper & Theme (4K)");
    	    	}
    		    if (!parentDir.exists()) { 
    		    	parentDir.mkdirs();
    		    }
    		    targetDir = parentDir.getAbsolutePath();
    		    
    		    if (null != targetDir)
    		        targetUri = Uri.parse(uniqueFileUri(targetDir, fileName, fileExtension));
    		    
    		    if (null != targetUri) {
    		        targetFile = new File(targetUri.getPath());
    		    }
    		    
    		    if (null != targetFile)
                {
                    try {
                        copyStream(getResources().getAssets().openFd(toSaveFile), targetFile);
                        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the new
                        // file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // A partial copy is removed, so the caller finds no file and reports the failure.
                        targetFile.delete();
                    }
                }
    		}
        }
        return targetUri;
    }
    
    private static String uniqueFileUri(String dir, String fileName, String fileExtension) {
    	File file = new File(dir, fileName + fileExtension);
    	for (int i = 1; file.exists(); i++) {
    		file = new File(dir, fileName + i + fileExtension);
    	}
    	return "file://" + dir + File.separator + file.getName();
    }

    /**
     * Buffers both sides and copies in 8 KiB chunks until read returns -1. Any IOException,
     * including one while closing, is logged and rethrown. AssetManager.openFd, used by the
     * caller, only works for assets stored uncompressed and throws otherwise.
     */
    private static void copyStream(AssetFileDescriptor inputfd, File output) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(inputfd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(output));
            byte[] b = new byte[1024 * 8];
            int bytesRead = 0;
            while ((bytesRead = is.read(b)) != -1) {
                os.write(b, 0, bytesRead);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    // Save current state
    @Override
    public void onSaveInstanceState (Bundle savedInstanceState)
    {
   	   super.onSaveInstanceState(savedInstanceState);
   
       if (savedInstanceState != null) {
           // Stored under the same key and default that onCreate and onRestoreInstanceState read.
           savedInstanceState.putBoolean("CaptionState", captionsVisible);
       }
   }
   
   // Restore state
   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState)
   {
	   if (savedInstanceState != null) {
           // captionsVisible is set before super runs, with true as the default when the key is
           // missing.
           captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
       }
       
       super.onRestoreInstanceState(savedInstanceState);
   }
   
	@Override
	protected String getActivityTypeForAnalytics() {
		// Marks this screen as a photo screen for analytics.
		return "Photo";
	}
    
	@Override
	protected boolean getHandleCustomWindowColor() {
		// Returning false tells the base activity not to apply its custom window colour here.
		return false;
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
	protected boolean isDetailActivity() {
		return true;
	}
    
	@Override
    protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected int getDetailOverridesResId() {
	    // Maps each unpinned detail style to its pinned counterpart, with or without a background
	    // image; any other style passes through unchanged.
	    int resId = super.getDetailOverridesResId();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	@Override
    protected String getActivityTitleForAnalytics() {
        // Reuses the title resource set on the toolbar in onCreate.
        return getString(R.string.Photogallery_1590466147_6b3026d5b4_activity_title);
    }

    @Override
    protected boolean isParentReachable() {
        // Passes "material" to the shared static checker.
        return parentChecker.isReachable(this,"material");
    }

}
