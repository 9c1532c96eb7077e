/*
 * Launches the app as the home screen would and saves a picture of its first screen. It resolves
 * the launcher activity for the package, checks that it is the first gallery, then builds that
 * activity and polls until the grid's first thumbnail has a drawable. Finally it checks the
 * toolbar title and item count and draws the window into target/screen.png. The configured 360x640
 * dp screen at xhdpi, twice the base density, gives a 720 by 1280 pixel window.
 */
package com.mivorio.dev795507.app1060121;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command: launches the app as the launcher does and saves its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreenshotTest {

    @Test
    public void launcherShowsFirstGalleryAndSavesScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.mivorio.dev795507.app1060121");
        // get(0) takes the first match and throws IndexOutOfBoundsException when no activity of
        // the package answers the launcher intent.
        String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertEquals(Photogallery_1590465211_4276e2a6d9.class.getName(), launcher);

        Photogallery_1590465211_4276e2a6d9 activity =
                Robolectric.buildActivity(Photogallery_1590465211_4276e2a6d9.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // Polls at most 50 times, about one second in all. The sleep lets work off the main thread
        // finish, and idle then runs what it posted. The grid must already have a first child, or
        // getChildAt(0) is null and this throws.
        for (int i = 0; i < 50 && ((android.widget.ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Pure Black", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(3, grid.getAdapter().getItemCount());

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the size the decor view got from setup's layout pass, so the picture
        // covers the whole window.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
