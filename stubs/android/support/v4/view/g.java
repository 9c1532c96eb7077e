// Stand-in for the shrunk support library's MenuItem helper "g", which no registry serves: the
// members the app calls, handed on to android.support.v4.view.MenuItemCompat.
package android.support.v4.view;

import android.view.MenuItem;

public final class g {

    private g() {
    }

    /** Collapses the item's action view. */
    public static boolean a(MenuItem item) {
        return MenuItemCompat.collapseActionView(item);
    }

    /** Expands the item's action view. */
    public static boolean b(MenuItem item) {
        return MenuItemCompat.expandActionView(item);
    }
}
