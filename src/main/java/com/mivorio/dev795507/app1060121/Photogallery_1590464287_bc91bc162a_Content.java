/*
 * Shows a swipeable gallery of photos bundled as app assets, whose file names, titles and captions
 * come from three parallel string-array resources indexed by page position. The pager adapter
 * builds one PhotoViewerFragment per position and keeps weak references to them, so a caption
 * toggle from the options menu can reach every fragment still alive; the shared caption flag is
 * saved and restored under "CaptionState". Sharing copies the current asset into internal storage
 * and sends it through a file provider URI. Setting a wallpaper first obtains
 * WRITE_EXTERNAL_STORAGE (request code 2), then either streams the asset to WallpaperManager or
 * copies it into public Pictures, registers it in MediaStore and opens an ATTACH_DATA chooser. A
 * receiver registered in onCreate and unregistered in onDestroy toasts success only while
 * wallpaperPending is set by those direct writes.
 */
package com.mivorio.dev795507.app1060121;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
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

public class Photogallery_1590464287_bc91bc162a_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * The pager whose currentView field is cleared on every page selection; its current item is
	 * the photo that share and wallpaper actions act on.
	 */
	PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
	/**
	 * Computed once when the activity is constructed; it gates the wallpaper menu item, the
	 * wallpaper context item and both wallpaper code paths.
	 */
	private boolean wallpaperSupported = !FeatureChecker.isWallpaperUnsupported();
	/**
	 * Not reassigned anywhere in this class, so sharing is always offered in both the options menu
	 * and the context menu.
	 */
	private boolean shareEnabled = true;
	/**
	 * Also not reassigned here; it decides whether the captions menu item is kept and is the
	 * initial caption state when nothing was saved.
	 */
	private boolean captionsEnabledDefault = true;
    /**
     * One receiver instance per activity, so the same object is registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true just before a direct WallpaperManager write and cleared on failure or by the
     * receiver, so the success toast appears only for changes this activity started.
     */
    private boolean wallpaperPending = false;
	/**
	 * Shared caption state pushed into every fragment on creation, on scroll, on selection and on
	 * toggle.
	 */
	private boolean captionsVisible = captionsEnabledDefault;
	private ImageCache imageCache = null;
    /**
     * Stored so the rationale dialog's callback requests with the same code that
     * onRequestPermissionsResult matches.
     */
    private int permissionRequestCode;
    int currentIndex = -1;

    /**
     * Read only in onCreate, where it enables jumping to the page passed in the launching intent.
     */
    private boolean shouldScrollToIntentIndex = true;

    /**
     * Static, so one checker is shared by all instances of this activity.
     */
    private static MivorioActivity.ParentActivityChecker parentChecker = new MivorioActivity.ParentActivityChecker();

    /**
     * Checks whether the activity uses the material theme.
     *
     * @return True if the material theme is in use.
     */
    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared checker with the key "material"; the result depends entirely on
        // that helper and on this activity.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected int getDetailOverridesResId()
    {
        // Maps the two unpinned detail styles to their pinned counterparts, keeping the
        // background-image choice; for example UnpinnedNoImage becomes PinnedNoImage, and any
        // other style is returned unchanged.
        int themeResId = super.getDetailOverridesResId();
        if (themeResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            themeResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (themeResId == R.style.DetailOverrides_UnpinnedNoImage)
        {
            themeResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return themeResId;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // The class names this activity may be launched from come from a resource array rather
        // than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Photogallery_1590464287_bc91bc162a_activity_title);
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    // Called when the activity is first created.
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Photogallery_1590464287_bc91bc162a_activity_title);
        // Caption state is restored here, before the adapter exists, so fragments built by getItem
        // start with the saved value; a missing key means captions are shown.
        if (savedInstanceState != null)
        {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else
        {
            captionsVisible = captionsEnabledDefault;
        }

		// One shared cache is handed to every fragment the adapter creates.
		imageCache = ImageCache.getInstance(this);

        // Register to receive wallpaper set notifications
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with unregisterReceiver in onDestroy, or the receiver would leak when
        // the activity is destroyed.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
	    pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; at a display density of 2.0 this
        // gives a 32 px margin.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
		// The activity listens to its own pager so caption state is reapplied while pages scroll
		// and when one is selected.
		pager.setOnPageChangeListener(this);

        // Check if we have passed an intent argument indicating the index.
        if (shouldScrollToIntentIndex)
        {
            // The "index_position" extra selects the starting page; -1, or a missing extra or
            // extras bundle, leaves the pager on page 0, and the jump is made without animation.
            Bundle intentExtras = getIntent().getExtras();
            int intentIndex = -1;
            if (intentExtras != null)
                intentIndex = intentExtras.getInt("index_position", -1);

            if (intentIndex != -1)
                pager.setCurrentItem(intentIndex, false);
        }

        // Initialize the ads.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSlot.CONTENT);
	}

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSlot.CONTENT);
    }

	/**
	 * Copies the photo into the app's files and builds a share intent for it.
	 * @return an intent sharing the copied photo, or null if it could not be created
	 */
	private Intent createShareIntent(int position)
	{
	    // Returns null at every failure point (sharing off, no asset path, or any exception during
	    // the copy) so callers only need a null check.
	    if (shareEnabled)
	    {
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			
			String sharePhotoPath = getPhotoAssetPath(position);
			// An empty path means the position is out of range or its file-name entry is blank, as
			// produced by getPhotoAssetPath.
			if (sharePhotoPath != "")
			{
				// The extension keeps its dot, for example ".jpg" from ".../gallery_2/p1.jpg";
				// asset names are therefore expected to contain a dot.
				String assetFileExtension = sharePhotoPath.substring(sharePhotoPath.lastIndexOf("."));
				
				// Named by the current time in milliseconds, so each share writes a new file in
				// internal storage instead of overwriting an earlier one.
				File shareDataFile = new File(getFilesDir(), System.currentTimeMillis() + assetFileExtension);
				
				try
				{
					// Both streams are closed before the URI is built, so the file is completely
					// written when it is handed to another app.
					try (InputStream assetInputStream = getAssets().open(sharePhotoPath);
					     OutputStream fileOutputStream = new FileOutputStream(shareDataFile))
					{
						byte[] buffer = new byte[1024];
						int count = 0;
						// Copies in 1 KB chunks until read reports no more bytes.
						while ((count = assetInputStream.read(buffer, 0, buffer.length)) > 0) {
							fileOutputStream.write(buffer, 0, count);
						}
					}

					// Expose the copied file through the app's file provider.
					Uri shareDataUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider", shareDataFile);
					// Without the read grant the receiving app could not open the content URI.
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, shareDataUri);

					return shareIntent;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
	    }
	    return null;
	}
	
	private Intent createShareChooser(int position)
	{
	    if (shareEnabled)
	    {
	        // Wraps the share intent in a chooser titled by share_using; a null intent is passed
	        // on as a null result.
	        Intent shareIntent = createShareIntent(position);
	        if (shareIntent != null)
	            return Intent.createChooser(shareIntent, getString(R.string.share_using));
	    }
	    return null;
	}
	
    private String getPhotoAssetPath(int position)
    {
    	// The pager position indexes this array directly; the same array sets the adapter's page
    	// count.
    	String[] photos = getResources().getStringArray(R.array.Photogallery_1590464287_bc91bc162a_photo_files);
    	if (position >= 0 && position < photos.length && !"".equals(photos[position]))
    	{
    		// Prefixes the asset folder, so an entry "p1.jpg" becomes
    		// "Photogallery_1590464287_bc91bc162a/gallery_2/p1.jpg".
    		return "Photogallery_1590464287_bc91bc162a/gallery_2/" + photos[position];
    	}
    	else
    	{
    		return "";
    	}
    }

	private void updatePhotoFragment(int position, boolean showDetails, boolean animateChanges)
	{
		// The bound check matters because onPageScrolled also passes position + 1, which equals
		// the count on the last page.
		if (position >= 0 && position < pagerAdapter.getCount())
		{
			// instantiateItem returns the fragment already attached for that position or creates
			// it through getItem, recording it in fragmentRefs either way.
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(
					pager, position);
			if (fragment != null)
				fragment.setCaptionsVisible(showDetails, animateChanges);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int offsetPixels)
	{
		// During a drag the current page and the next one can both be visible, so both receive the
		// caption state without animation.
		updatePhotoFragment(position, captionsVisible, false);
		updatePhotoFragment(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position)
	{
		// Clears the pager's currentView field on each selection before the selected page's
		// captions are updated.
		pager.currentView = null;
		updatePhotoFragment(position, captionsVisible, false);
	}

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
		/**
		 * Position to weak fragment reference; weak so the map does not keep fragments alive after
		 * the state adapter releases them, and it lets the caption toggle reach pages other than
		 * the current one.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

		@Override
		public final int getCount()
		{
			// The count is read from resources on each call; the titles and captions arrays must
			// be at least this long because getItem indexes all three with the same position.
			return (getResources().getStringArray(R.array.Photogallery_1590464287_bc91bc162a_photo_files)).length;
		}

		@Override
		public final Fragment getItem(int position)
		{	
			Resources resources = getResources();
			// Returns null when resources or any of the three arrays are unavailable instead of
			// building a fragment.
			if (resources != null)
			{
				String[] photos = resources.getStringArray(R.array.Photogallery_1590464287_bc91bc162a_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Photogallery_1590464287_bc91bc162a_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Photogallery_1590464287_bc91bc162a_photo_captions);
		
				if (photos != null && photoTitles != null && photoCaptions != null)
				{
					// Each fragment receives the full asset path, its title and caption, the
					// caption state at creation time and the shared image cache.
					return PhotoViewerFragment.newInstance("Photogallery_1590464287_bc91bc162a/gallery_2/" + photos[position],
							photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
				}
			}
			return null;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
		    super.destroyItem(container, position, object);

			// The map entry is kept but cleared, so later lookups for this position yield null
			// until it is instantiated again.
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null)
				ref.clear();
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			Object result = super.instantiateItem(container, position);
			if (result != null)
			{
				PhotoViewerFragment fragment = (PhotoViewerFragment)result;
				// Any older reference for this position is cleared and replaced, so the map holds
				// at most one reference per position.
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null)
				{
					ref.clear();
				}
				
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return result;
		}
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
        {
            // The captions item is removed when captions are off by default, and the wallpaper
            // item when wallpapers are unsupported.
            if (!captionsEnabledDefault)
                menu.removeItem(R.id.captions);
            if (!wallpaperSupported)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled)
        {
            // The share item is added in code rather than in the menu resource and is always shown
            // as a toolbar action with the share icon.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null)
                {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
	    switch (item.getItemId())
	    {
	    case R.id.captions:
	    {
			// Flips the shared state, animates the change on the current page and applies it to
			// other pages at once; with five photos and page 2 current, pages 0, 1, 3 and 4 change
			// only if their weak reference still holds a fragment.
			captionsVisible = !captionsVisible;
			int currentItem = pager.getCurrentItem();
			updatePhotoFragment(currentItem, captionsVisible, true);
			for (int i = 0; i < pagerAdapter.getCount(); i++)
			{
				Fragment cachedFragment = null;
				WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
				if (ref != null)
					cachedFragment = ref.get();
				PhotoViewerFragment fragment = (PhotoViewerFragment)cachedFragment;
				if (i != currentItem && fragment != null)
					fragment.setCaptionsVisible(captionsVisible, false);
			}
	        return true;	    
	    }
	    case R.id.set_as_wallpaper:
	    {
	        setAsWallpaperWithPermission();
	        return true;
	    }
		case R.id.share:
	    {
	        // Shares the photo on the current page; if no chooser could be built nothing is
	        // launched, but the item still counts as handled.
	        Intent shareChooser = createShareChooser(pager.getCurrentItem());
	        if (shareChooser != null) startActivity(shareChooser);
	        return true;
	    }
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}

    private void setAsWallpaperWithPermission()
    {
        // Code 2 is kept in the field for the dialog callback; the direct request below passes the
        // same literal 2.
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            // The rationale dialog appears only when the system says one should be shown; only its
            // positive button goes on to request the permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                showPermissionRationale(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if (which == DialogInterface.BUTTON_POSITIVE)
                                    ActivityCompat.requestPermissions(Photogallery_1590464287_bc91bc162a_Content.this,
                                            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        });
            }
            else
            {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else
        {
            // Permission already held, so the wallpaper is set for the current page at once.
            setWallpaper(pager.getCurrentItem());
        }
    }

    private void showPermissionRationale(String message,
                                         DialogInterface.OnClickListener onClickListener)
    {
        // One listener serves both buttons; the listener tells them apart by the which argument.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
                // An empty result array, as when the request is interrupted, or a denial, leaves
                // the wallpaper unchanged and shows nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                // Other request codes are left to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
	    super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Group ids carry the action (1 wallpaper, 3 share) and are matched in
		// onContextItemSelected; the item id is Menu.NONE.
		if (wallpaperSupported)
		    menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		if (shareEnabled)
		    menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
	}

	@Override
    public boolean onContextItemSelected(MenuItem item)
	{
	    int currentPhoto = pager.getCurrentItem();

	    if (currentPhoto != -1)
	    {
	    	// Group 2 is never added here and is consumed without any action; groups whose feature
	    	// flag is off also end at the final return true.
	    	switch (item.getGroupId())
	    	{
	    	case 1:
	    		if (wallpaperSupported)
	    		{
                    setAsWallpaperWithPermission();
                    return true;
                }
	    		break;
	    	case 2:
	    		break;
	    	case 3:
	    		if (shareEnabled)
	    		{
	    			Intent shareIntent = createShareChooser(currentPhoto);
                    if (shareIntent != null)
	    			    startActivity(shareIntent);
	    			return true;	
	    		}
	    		break;
	    	default:
	    		return super.onContextItemSelected(item);
	    	}
	    }
	    else
	    {
	    	return super.onContextItemSelected(item);
	    }
		
		return true;
	}

    private void setWallpaper(int currentPhoto)
    {
        if (wallpaperSupported)
        {
            // The direct WallpaperManager path runs only before Gingerbread and when
            // WallpaperSupport does not prefer a chooser; every other case goes through the
            // copy-and-chooser path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersChooser())
            {
                String imagePath = getPhotoAssetPath(currentPhoto);
                if (imagePath != "")
                {
                    try
                    {
                        // Set before setStream so the wallpaper-changed broadcast that follows
                        // finds the flag and shows the success toast.
                        wallpaperPending = true;
                        try (InputStream assetInputStream = getResources().getAssets().open(imagePath))
                        {
                            WallpaperManager.getInstance(this).setStream(assetInputStream);
                        }
                        // The return value is not used here.
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        // Reset on failure so a later unrelated wallpaper change does not produce
                        // a success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
            else
            {
                launchSetWallpaperIntent(currentPhoto);
            }
        }
    }

    private void launchSetWallpaperIntent(int index)
    {
        if (wallpaperSupported)
        {
            String imagePath = getPhotoAssetPath(index);
            if (imagePath != "")
            {
                // Passing true names the copy "wallpaper" plus the asset's extension inside public
                // Pictures; the returned file URI's path is the location on disk.
                Uri pictureUri = copyPhotoToPictures(index, wallpaperSupported);
                // Turns the file into a MediaStore content URI, reusing an existing row for the
                // same path or inserting a new one.
                Uri contentUri = findOrInsertMediaUri(this, new File(pictureUri.getPath()));

                if (contentUri != null)
                {
                    // ATTACH_DATA with an image type offers the apps that can use the picture,
                    // such as wallpaper setters; the chooser title comes from
                    // set_as_chooser_title.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent wallpaperIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                    // The chooser is started in a new task.
                    wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try
                    {
                        startActivity(wallpaperIntent);
                    }
                    catch (android.content.ActivityNotFoundException ex)
                    {
                        // When no app handles the intent, WallpaperSupport's fallback is used if
                        // it has one, otherwise the asset is written directly as in the
                        // pre-Gingerbread path.
                        if (WallpaperSupport.hasFallback())
                        {
                            WallpaperSupport.showFallback(this);
                        }
                        else
                        {
                            try
                            {
                                if (imagePath != "")
                                {
                                    wallpaperPending = true;
                                    try (InputStream assetInputStream = getResources().getAssets()
                                            .open(imagePath))
                                    {
                                        WallpaperManager.getInstance(this).setStream(assetInputStream);
                                    }
                                    getActivityTitleForAnalytics();
                                }
                            }
                            catch (IOException e)
                            {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                        .show();
                            }
                            catch (NullPointerException ex2)
                            {
                            }
                        }
                    }
                }
                else
                {
                    // No content URI could be found or created, as happens when the copy was
                    // deleted after a failure, so a failure toast is shown.
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }

    private static Uri findOrInsertMediaUri(Context context, File file)
    {
        String filePath = file.getAbsolutePath();
        ContentResolver cr = context.getContentResolver();
        Uri imageUri = null;
        // Looks up an image row whose "_data" column equals the absolute file path, fetching only
        // its "_id".
        android.database.Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { "_id" }, "_data=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst())
        {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            // Builds the row's content URI by appending the id to the external images URI.
            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        }
        else if (file.exists())
        {
            // With no matching row and the file on disk, a new row holding only the path is
            // inserted; a missing file yields null.
            ContentValues values = new ContentValues();
            values.put("_data", filePath);
            imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null)
        {
            // The cursor is closed on both branches once the id has been read.
            cursor.close();
        }
        return imageUri;
    }

    /**
     * Copies the asset file at index to the phone's Pictures folder. If wallpaperOnly is true, the
     * file is named "wallpaper" with the asset's extension.
     */
    private Uri copyPhotoToPictures(int index, boolean wallpaperOnly)
    {
        String imagePath = getPhotoAssetPath(index);
        if (imagePath != "")
        {
            // The asset path is parsed as a URI only to take its last segment, for example
            // "p1.jpg" with extension ".jpg".
            Uri imageUri = Uri.parse(imagePath);
            if (imageUri != null)
            {
                String outputName;
                String outputExtension;

                outputName = imageUri.getLastPathSegment();
                outputExtension = outputName.substring(outputName.lastIndexOf("."));

                // For wallpapers the base name becomes "wallpaper" and the extension is kept, so
                // "p1.jpg" is saved as "wallpaper.jpg"; otherwise the asset's own name is used.
                if (wallpaperOnly)
                {
                    if (outputName != null && !"".equals(outputName))
                    {
                        outputExtension = outputName.substring(outputName.lastIndexOf("."));
                        outputName = "wallpaper";
                    }
                    else
                    {
                        outputName = "wallpaper";
                        outputExtension = ".jpg";
                    }

                }
                else
                {
                    if (outputName == null || "".equals(outputName))
                    {
                        outputName = "image";
                        outputExtension = ".jpg";
                    }
                }

                File photoDir;

                // From API 8 the public Pictures directory comes from the system; older versions
                // build the same path under external storage, each with a fixed subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    photoDir = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Black Wallpaper & Theme (4K)");
                }
                else
                {
                    photoDir = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +
                                    "Black Wallpaper & Theme (4K)");
                }

                if (!photoDir.exists())
                {
                    // If the folder cannot be created, opening the output file later throws an
                    // IOException, which is caught below.
                    photoDir.mkdirs();
                }

                String filePath = photoDir.getAbsolutePath();
                if (filePath != null)
                {
                    filePath = uniqueFilePath(filePath, outputName, outputExtension);
                }

                Uri photoUri = null;
                File destFile = null;

                if (filePath != null)
                {
                    photoUri = Uri.parse(filePath);
                    if (photoUri != null)
                    {
                        destFile = new File(photoUri.getPath());
                    }
                }
                if (destFile != null)
                {
                    try
                    {
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws an IOException and the catch below runs.
                        copyAssetToFile(getResources().getAssets().openFd(imagePath), destFile);
                        Intent intent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
                        sendBroadcast(intent);
                    }
                    catch (IOException e)
                    {
                        // After a failed copy, photoUri is still returned to the caller, with any
                        // partial copy removed.
                        e.printStackTrace();
                        destFile.delete();
                    }
                }
                return photoUri;
            }
        }
        return null;
    }

    private static String uniqueFilePath(String folder, String fileName, String fileExtension)
    {
        // Appends a counter until the name is free: if "wallpaper.jpg" exists, "wallpaper1.jpg" is
        // tried, then "wallpaper2.jpg", and so on.
        String fileNameWithExt = fileName + fileExtension;
        File file = new File(folder, fileNameWithExt);
        int index = 0;
        while (file.exists())
        {
            fileNameWithExt = fileName + ++index + fileExtension;
            file = new File(folder, fileNameWithExt);
        }
        return "file://" + folder + File.separator + fileNameWithExt;
    }

    private static void copyAssetToFile(AssetFileDescriptor descriptor, File destFile) throws IOException
    {
        InputStream inStream = null;
        OutputStream outStream = null;
        try
        {
            // Copies in 8 KB chunks through buffered streams until the end of the asset.
            byte[] buffer = new byte[8192];
            inStream = new BufferedInputStream(descriptor.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(destFile));
            int read;
            while ((read = inStream.read(buffer)) != -1)
            {
                outStream.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Rethrown after logging so the caller can delete the partial file.
            throw e;
        }
        finally
        {
            // Both streams are closed whether or not the copy succeeded; a failure while closing
            // is logged and rethrown.
            try
            {
                if (inStream != null)
                    inStream.close();
                if (outStream != null)
                    outStream.close();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
            // Written under the same key that onCreate and onRestoreInstanceState read.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // Same key and default as onCreate; the field is assigned before the base class
            // restores the view state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Any wallpaper change broadcast while the flag is set counts as success; clearing it
            // afterwards limits the toast to once per pending change.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * These lifecycle overrides only delegate to the base activity.
     */
    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
