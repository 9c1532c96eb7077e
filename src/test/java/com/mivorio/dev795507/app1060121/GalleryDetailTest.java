/*
 * Robolectric tests that drive the six photo pager activities. open builds a
 * Photogallery_<id>_Content activity by class name with an index_position extra, runs it to
 * resumed and drains the main looper. The tests then act through the options or context menu and
 * check the pager, the captions, the choosers started and the bytes copied. Helpers find the
 * laid-out pages and the one in view, read gallery string arrays, and compare a chooser's target
 * with asset bytes. Photo files are numbered from 1, so pager index 2 corresponds to photo_3.jpg.
 */
package com.mivorio.dev795507.app1060121;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** The six photo pager screens: paging, captions, wallpaper, share and the photo's context menu. */
@RunWith(RobolectricTestRunner.class)
public class GalleryDetailTest {

    /** Gallery ids in asset-folder order: ID[n] keeps its photos in gallery_n. */
    private static final String[] IDS = {"1590465211_4276e2a6d9", "1590463165_4b75544d6c",
            "1590464287_bc91bc162a", "1590467310_99b7537f2b", "1590466147_6b3026d5b4",
            "1590468213_ed90b4df16"};
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** FileProvider caches each authority's root, but every test gets a new files directory. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is FileProvider's private static map keyed by authority. Clearing it makes the
        // next lookup build its roots again from this test's files directory. If the field were
        // renamed, getDeclaredField would throw and every test would fail here.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void indexPositionOpensThatPhoto() throws Exception {
        for (String id : IDS) {
            // Index 2 needs at least three photos per gallery; the title is read from the page in
            // view, not from a held neighbour.
            PhotoViewPager pager = pager(open(id, 2).get());
            assertEquals(id, 2, pager.getCurrentItem());
            assertEquals(id, strings(id, "titles")[2], text(currentPage(pager), R.id.photo_title));
        }
    }

    @Test
    public void captionsItemTogglesHeldPagesAndSurvivesRecreation() throws Exception {
        for (String id : IDS) {
            ActivityController<? extends Activity> c = open(id, 1);
            // Captions start visible, so the first toggle hides them. The third toggle hides them
            // again before recreate, and they are still hidden afterwards, which shows the state
            // survives recreation.
            toggleCaptions(c.get());
            assertCaptions(id, c.get(), View.GONE);
            toggleCaptions(c.get());
            assertCaptions(id, c.get(), View.VISIBLE);
            toggleCaptions(c.get());
            c.recreate();
            idle();
            assertCaptions(id, c.get(), View.GONE);
            toggleCaptions(c.get());
            assertCaptions(id, c.get(), View.VISIBLE);
        }
    }

    @Test
    public void setAsWallpaperCopiesPhotoOnlyWithStoragePermission() throws Exception {
        // The copy's path under the public Pictures directory. The loop deletes it after each
        // gallery so that the next gallery writes the same unnumbered name.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Black Wallpaper & Theme (4K)/wallpaper.jpg");
        for (int n = 0; n < IDS.length; n++) {
            Activity denied = open(IDS[n], 2).get();
            // Denial is set after the activity is up, so it applies when the menu item is chosen.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE);
            denied.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
            // The request must carry code 2; the same code is fed back below with a denied result.
            assertEquals(IDS[n], 2, shadowOf(denied).getLastRequestedPermission().requestCode);
            // Requesting the permission also records a started activity; clearing it lets the
            // check below see only what the denied result starts.
            shadowOf(denied).clearNextStartedActivities();
            denied.onRequestPermissionsResult(2, new String[] {WRITE},
                    new int[] {PackageManager.PERMISSION_DENIED});
            assertNull(IDS[n], shadowOf(denied).getNextStartedActivity());
            assertFalse(IDS[n], copy.exists());

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
            Activity held = open(IDS[n], 2).get();
            held.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
            // Index 2 copies photo_3.jpg byte for byte.
            assertArrayEquals(IDS[n], asset(n, 3), bytes(new FileInputStream(copy)));
            Intent attach = chosen(held, Intent.ACTION_ATTACH_DATA);
            assertNotNull(IDS[n], attach.getData());
            // Deleting also proves the file existed; without it the next gallery would get a
            // numbered name.
            assertTrue(IDS[n], copy.delete());
        }
    }

    @Test
    public void shareCopiesPhotoAndOffersItThroughFileProvider() throws Exception {
        for (int n = 0; n < IDS.length; n++) {
            Activity a = open(IDS[n], 2).get();
            a.onOptionsItemSelected(new RoboMenuItem(R.id.share));
            // Index 2 shares photo_3.jpg.
            assertShares(a, n, 3);
        }
    }

    @Test
    public void photoContextMenuOffersWallpaperAndShare() throws Exception {
        for (int n = 0; n < IDS.length; n++) {
            Activity a = open(IDS[n], 2).get();
            ContextMenuBuilder menu = new ContextMenuBuilder(a);
            currentPage(pager(a)).findViewById(R.id.photo).createContextMenu(menu);
            // Exactly two items: one in group 1, and the share item in group 3, which
            // findGroupIndex locates by its group.
            assertEquals(IDS[n], 2, menu.size());
            assertTrue(IDS[n], menu.findGroupIndex(1) >= 0);
            MenuItem share = menu.getItem(menu.findGroupIndex(3));
            assertTrue(IDS[n], a.onContextItemSelected(share));
            assertShares(a, n, 3);
        }
    }

    @Test
    public void actionsFollowTheSwipedPage() throws Exception {
        for (int n = 0; n < IDS.length; n++) {
            // Opening at index 0 and swiping to 1 must share photo_2.jpg, not the photo the
            // activity opened on.
            Activity a = open(IDS[n], 0).get();
            pager(a).setCurrentItem(1);
            idle();
            a.onOptionsItemSelected(new RoboMenuItem(R.id.share));
            assertShares(a, n, 2);
        }
    }

    private static ActivityController<? extends Activity> open(String id, int index) throws Exception {
        // The class name is built from the R class's package, as
        // "<package>.Photogallery_<id>_Content".
        Class<? extends Activity> type = Class.forName(R.class.getPackage().getName()
                + ".Photogallery_" + id + "_Content").asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("index_position", index);
        // setup runs create, start, post-create and resume and makes the window visible, so the
        // views get laid out.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        // Runs the tasks already posted to the main looper, such as drawables that ImageCache
        // hands back.
        idle();
        return c;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PhotoViewPager pager(Activity a) {
        return (PhotoViewPager) a.findViewById(R.id.pager);
    }

    /** The pages the pager holds and has laid out: the shown one and its neighbours. */
    private static List<View> pages(PhotoViewPager pager) {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Children with zero width have not been laid out and are skipped.
            if (pager.getChildAt(i).getWidth() > 0) {
                pages.add(pager.getChildAt(i));
            }
        }
        return pages;
    }

    /** The page the pager shows: the one scrolled into view. */
    private static View currentPage(PhotoViewPager pager) {
        for (View page : pages(pager)) {
            // With no page margin, page i lies at left i × pager width, and the pager scrolls to
            // that left: item 2 of 720-px pages sits at 1440, equal to scrollX.
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no page in view");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String[] strings(String id, String kind) {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        // Resource names follow "Photogallery_<id>_photo_<kind>", for example with kind "titles".
        return res.getStringArray(res.getIdentifier("Photogallery_" + id + "_photo_" + kind, "array",
                RuntimeEnvironment.getApplication().getPackageName()));
    }

    private static void toggleCaptions(Activity a) {
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
    }

    /** The shown page and its held neighbours all have this caption visibility. */
    private static void assertCaptions(String id, Activity a, int visibility) {
        List<View> pages = pages(pager(a));
        // Three pages means index 1 and both its neighbours, which needs galleries of at least
        // three photos.
        assertEquals(id, 3, pages.size());
        for (View page : pages) {
            assertEquals(id, visibility, page.findViewById(R.id.photo_captions).getVisibility());
        }
    }

    /** The activity started a chooser around an intent of this action; returns that intent. */
    private static Intent chosen(Activity a, String action) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertNotNull(action, chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        return inner;
    }

    /**
     * A share chooser was started for photo_k of gallery n: a copy served by the app's FileProvider,
     * whose one root is the files directory.
     */
    private static void assertShares(Activity a, int n, int k) throws IOException {
        byte[] photo = asset(n, k);
        Intent send = chosen(a, Intent.ACTION_SEND);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(IDS[n], stream);
        assertEquals("content", stream.getScheme());
        // The authority is the package name plus ".provider", and the bytes read back through the
        // content resolver must match the asset.
        assertEquals(a.getPackageName() + ".provider", stream.getAuthority());
        assertArrayEquals(IDS[n], photo, bytes(a.getContentResolver().openInputStream(stream)));
    }

    private static byte[] asset(int n, int k) throws IOException {
        // For n 0 and k 3 this opens "Photogallery_<IDS[0]>/gallery_0/photo_3.jpg".
        return bytes(RuntimeEnvironment.getApplication().getAssets()
                .open("Photogallery_" + IDS[n] + "/gallery_" + n + "/photo_" + k + ".jpg"));
    }

    private static byte[] bytes(InputStream in) throws IOException {
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end and never 0 for a non-empty buffer, so stopping at any
            // value that is not positive ends exactly at end of stream.
            for (int len; (len = s.read(buf)) > 0; ) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        }
    }
}
