/*
 * Robolectric tests of how the app's pages offer navigation: the gallery page's drawer lists every
 * page and starts the one tapped, a detail page's up button finishes it, and a page whose parent
 * class cannot be loaded shows no navigation button. All three tests find the toolbar's navigation
 * button through navigationButton, so they rely on that button being the toolbar's first
 * ImageButton child.
 */
package com.mivorio.dev795507.app1060121;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /** A page whose parent list names a class that the app doesn't have. */
    public static class PageWithMissingParent extends Custompage957165 {
        /**
         * The only override: its single parent name matches no class, which the last test uses to
         * check that the page then shows no navigation button.
         */
        @Override
        public String[] getParentClassNamesArray() {
            return new String[] {"com.mivorio.dev795507.app1060121.NoSuchPage"};
        }
    }

    /**
     * Takes the first ImageButton child of the toolbar as the navigation button and returns null
     * when there is none, which the last test asserts. The activity must have an R.id.toolbar
     * view, or the cast result is null and getChildCount throws.
     */
    private static ImageButton navigationButton(Activity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) toolbar.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void drawerListsEveryPageAndStartsTheChosenOne() {
        Activity activity = Robolectric.buildActivity(Photogallery_1590465211_4276e2a6d9.class).setup().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);

        navigationButton(activity).performClick();
        // The drawer slides as the screen is drawn.
        Bitmap screen = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // Five draw-and-idle rounds advance the main looper 500 ms in total, so the open animation
        // has moved the drawer onto the screen by the assertion below.
        for (int i = 0; i < 5; i++) {
            activity.getWindow().getDecorView().draw(new Canvas(screen));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));

        ListView list = (ListView) activity.findViewById(R.id.drawer_list);
        // Entries must appear in this order; the adapter's items are compared with equals, so they
        // must be these strings.
        String[] expected = {"Pure Black", "Midnight", "Carbon", "Deep Space", "Obsidian", "Shadows", "About"};
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], list.getAdapter().getItem(i));
        }

        // Position 6 is the last entry, "About", which must start Custompage957165.
        list.performItemClick(null, 6, 6);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Custompage957165.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void upLeavesTheDetailPage() {
        Activity detail = Robolectric.buildActivity(Photogallery_1590467310_99b7537f2b_Content.class).setup().get();
        // The detail page has no drawer list, so its navigation button acts as up rather than
        // opening a drawer.
        assertNull(detail.findViewById(R.id.drawer_list));

        navigationButton(detail).performClick();
        // Up finishes the detail page instead of starting another activity.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void pageWhoseParentsCannotBeLoadedOffersNoNavigation() {
        Activity activity = Robolectric.buildActivity(PageWithMissingParent.class).setup().get();
        assertNull(navigationButton(activity));
        // isReachable must give false for a Custompage957165 passed with "holo".
        assertFalse(new MivorioActivity.ParentActivityChecker().isReachable(
                Robolectric.buildActivity(Custompage957165.class).setup().get(), "holo"));
    }
}
