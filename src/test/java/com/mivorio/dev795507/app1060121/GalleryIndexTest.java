/*
 * Robolectric tests for the six photo grid activities, each opened fresh with setup. They check
 * the grid's item count and first thumbnail, and the content activity a tap starts. They also
 * check the long-press menu: wallpaper either copies into a folder under Pictures or asks for
 * storage, share streams the asset through the app's provider, and the system picker opens when
 * the chooser can't start. One test checks ImageTarget's tag rule directly. Native graphics give
 * decoded bitmaps real pixels for sameAs, and the fixed 360x640dp xhdpi screen gives the grid room
 * to lay out its first cells.
 */
package com.mivorio.dev795507.app1060121;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The six photo grids: thumbnails, taps, and the long-press wallpaper and share actions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryIndexTest {

    /** Index i holds the screen whose photos are in assets/&lt;Class&gt;/gallery_i. */
    private static final Class<?>[] GALLERIES = {
            Photogallery_1590465211_4276e2a6d9.class, Photogallery_1590463165_4b75544d6c.class,
            Photogallery_1590464287_bc91bc162a.class, Photogallery_1590467310_99b7537f2b.class,
            Photogallery_1590466147_6b3026d5b4.class, Photogallery_1590468213_ed90b4df16.class};
    /**
     * Group ids of the two context menu items; each item's id is the long-pressed cell's position.
     */
    private static final int WALLPAPER = 1, SHARE = 3;

    @SuppressWarnings("unchecked")
    private static Activity open(int n) {
        // GALLERIES holds Class<?>, so it is cast to Class<Activity> for buildActivity; setup runs
        // the activity to resumed and visible.
        return Robolectric.buildActivity((Class<Activity>) GALLERIES[n]).setup().get();
    }

    private static String asset(int n, String file) {
        // For n 2 and "photo_2.jpg" this gives "<simple class name>/gallery_2/photo_2.jpg".
        return GALLERIES[n].getSimpleName() + "/gallery_" + n + "/" + file;
    }

    private static byte[] bytes(InputStream in) throws Exception {
        try (InputStream s = in) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int r; (r = s.read(buf)) != -1; ) out.write(buf, 0, r);
            return out.toByteArray();
        }
    }

    private static byte[] assetBytes(String path) throws Exception {
        return bytes(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    private static RecyclerView grid(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recycler);
    }

    /** Long-presses the grid cell: builds its context menu and selects the item of the group. */
    private static void longPress(Activity a, int position, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(a);
        // Builds the menu the cell itself would show on a long press, without any touch event.
        grid(a).getChildAt(position).createContextMenu(menu);
        assertEquals(2, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            assertEquals(position, item.getItemId());
            if (item.getGroupId() == group) {
                assertTrue(a.onContextItemSelected(item));
                return;
            }
        }
        throw new AssertionError("no menu item of group " + group);
    }

    private static File wallpaperDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Black Wallpaper & Theme (4K)");
        File[] files = dir.listFiles();
        // Empties the folder between galleries so that each gallery's first copy gets the
        // unnumbered name. listFiles is null while the folder does not exist, and only plain files
        // and empty folders are removed.
        for (int i = 0; files != null && i < files.length; i++) files[i].delete();
        return dir;
    }

    private static void grantStorage(boolean granted) {
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
    }

    private static Intent chooserTarget(Activity a, String action) {
        // Takes the activity's next started intent and unwraps the chooser's EXTRA_INTENT,
        // checking both actions.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        return inner;
    }

    @Test
    public void gridShowsFirstThumbnailOfItsGallery() throws Exception {
        for (int n = 0; n < GALLERIES.length; n++) {
            Activity a = open(n);
            // The expected count comes from the "<simple name>_photo_index_files" string array,
            // looked up by name because it differs per gallery.
            int arrayId = a.getResources().getIdentifier(
                    GALLERIES[n].getSimpleName() + "_photo_index_files", "array", a.getPackageName());
            assertEquals(a.getResources().getStringArray(arrayId).length, grid(a).getAdapter().getItemCount());
            ImageView thumb = (ImageView) grid(a).getChildAt(0).findViewById(R.id.thumbnail);
            // ImageCache decodes on its own thread, so the test waits up to 50 × 20 ms = 1 s. It
            // drains the main looper each time so the posted drawable reaches the view.
            for (int i = 0; i < 50 && thumb.getDrawable() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(GALLERIES[n].getSimpleName(), thumb.getDrawable());
            Bitmap shown = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
            // Cell 0 shows thumb_1.jpg, since file numbers start at 1.
            Bitmap expected = BitmapFactory.decodeStream(a.getAssets().open(asset(n, "thumb_1.jpg")));
            assertTrue(GALLERIES[n].getSimpleName(), expected.sameAs(shown));
        }
    }

    @Test
    public void tapOpensContentScreenAtTappedPosition() throws Exception {
        for (int n = 0; n < GALLERIES.length; n++) {
            Activity a = open(n);
            // The third laid-out cell is adapter position 2 because the grid starts unscrolled.
            grid(a).getChildAt(2).performClick();
            Intent started = shadowOf(a).getNextStartedActivity();
            assertNotNull(GALLERIES[n].getSimpleName(), started);
            assertEquals(GALLERIES[n].getName() + "_Content", started.getComponent().getClassName());
            // The -1 default makes a missing extra fail the check instead of reading as 0.
            assertEquals(2, started.getIntExtra("index_position", -1));
        }
    }

    @Test
    public void wallpaperCopiesPhotoToPicturesOrAsksForStorage() throws Exception {
        for (int n = 0; n < GALLERIES.length; n++) {
            File dir = wallpaperDir();
            // Storage is denied before the activity opens, so the long press must ask for it.
            grantStorage(false);
            Activity denied = open(n);
            longPress(denied, 1, WALLPAPER);
            assertEquals(2, shadowOf(denied).getLastRequestedPermission().requestCode);
            assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE},
                    shadowOf(denied).getLastRequestedPermission().requestedPermissions);
            // The system's permission prompt is the only screen started; nothing is copied.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                    shadowOf(denied).getNextStartedActivity().getAction());
            assertNull(shadowOf(denied).getNextStartedActivity());
            assertFalse(new File(dir, "wallpaper.jpg").exists());

            grantStorage(true);
            Activity a = open(n);
            // Cell 1 copies photo_2.jpg as wallpaper.jpg and then offers an ATTACH_DATA chooser
            // carrying a data uri.
            longPress(a, 1, WALLPAPER);
            assertArrayEquals(assetBytes(asset(n, "photo_2.jpg")),
                    Files.readAllBytes(new File(dir, "wallpaper.jpg").toPath()));
            assertNotNull(chooserTarget(a, Intent.ACTION_ATTACH_DATA).getData());
        }
    }

    @Test
    public void shareStreamsPhotoThroughAssetProvider() throws Exception {
        for (int n = 0; n < GALLERIES.length; n++) {
            Activity a = open(n);
            longPress(a, 1, SHARE);
            Uri stream = chooserTarget(a, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
            assertArrayEquals(assetBytes(asset(n, "photo_2.jpg")),
                    bytes(a.getContentResolver().openInputStream(stream)));
            // The content type is checked too, so the provider must report image/jpeg for a .jpg
            // path.
            assertEquals("image/jpeg", a.getContentResolver().getType(stream));
        }
    }

    @Test
    public void wallpaperPickerOpensWhenNoAppTakesTheChooser() throws Exception {
        grantStorage(true);
        ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Picker");
        // A picker activity is registered with a SET_WALLPAPER filter in the DEFAULT category,
        // which implicit starts are matched against.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // nothing resolves, as a device would; the registered picker is what lets SET_WALLPAPER
        // resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int n = 0; n < GALLERIES.length; n++) {
            wallpaperDir();
            Activity a = open(n);
            longPress(a, 0, WALLPAPER);
            // The first started activity recorded must be the picker's SET_WALLPAPER intent.
            assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(a).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void loadedImageReachesViewOnlyWhileTagNamesItsPath() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        BitmapDrawable drawable = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        view.setTag("g/thumb_2.jpg");
        // The view's tag names thumb_2, so a target for thumb_1 leaves it empty, as for a recycled
        // cell that moved on.
        new ImageTarget(view, "g/thumb_1.jpg").onDrawableLoaded(drawable);
        assertNull(view.getDrawable());
        new ImageTarget(view, "g/thumb_2.jpg").onDrawableLoaded(drawable);
        // The matching target sets the very instance it was given.
        assertSame(drawable, view.getDrawable());
    }

    @Test
    public void secondWallpaperGetsNumberedName() throws Exception {
        grantStorage(true);
        for (int n = 0; n < GALLERIES.length; n++) {
            // wallpaperDir empties the folder for each gallery, so numbering starts over each
            // time.
            File dir = wallpaperDir();
            Activity a = open(n);
            // Two long presses on one screen: cell 0's photo_1.jpg keeps the plain name, and cell
            // 1's photo_2.jpg goes to wallpaper1.jpg rather than overwriting it.
            longPress(a, 0, WALLPAPER);
            longPress(a, 1, WALLPAPER);
            assertArrayEquals(assetBytes(asset(n, "photo_1.jpg")),
                    Files.readAllBytes(new File(dir, "wallpaper.jpg").toPath()));
            assertArrayEquals(assetBytes(asset(n, "photo_2.jpg")),
                    Files.readAllBytes(new File(dir, "wallpaper1.jpg").toPath()));
        }
    }
}
