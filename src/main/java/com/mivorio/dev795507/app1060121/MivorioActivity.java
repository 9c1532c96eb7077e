/*
 * Shared setup for every page. onCreate picks a theme overlay, lets the subclass inflate its
 * layout and installs the toolbar. Then, only when isParentReachable allows, it gives top-level
 * pages a navigation drawer and detail pages an Up button. The drawer lists the classes from
 * getParentClassNamesArray, takes their titles from string resources and starts the one tapped.
 * ParentActivityChecker loads those same classes to decide reachability.
 */
package com.mivorio.dev795507.app1060121;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Base of every page. onCreate inflates the page's layout through the setContentView() hook, so
 * subclasses can look up their views straight after super.onCreate. Top-level pages get a drawer
 * listing the pages of getParentClassNamesArray(); detail pages get Up instead.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overlay is applied before anything is inflated, since views take their attributes
        // from the theme at inflation; passing true lets it override values the activity's theme
        // already sets.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // The subclass hook inflates the layout; the toolbar and drawer lookups below need its
        // views to exist.
        setContentView();

        if (isToolbarEnabled()) {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        }
        if (isParentReachable()) {
            if (isDetailActivity()) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } else {
                setUpDrawer();
            }
        }
    }

    private void setUpDrawer() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ListView list = findViewById(R.id.drawer_list);
        final String[] classNames = getParentClassNamesArray();
        String[] titles = new String[classNames.length];
        for (int i = 0; i < classNames.length; i++) {
            String simpleName = classNames[i].substring(classNames[i].lastIndexOf('.') + 1);
            // Each title comes from a string resource named after the short class name:
            // "com.a.Photogallery_x" reads "Photogallery_x_activity_title". Every listed class
            // needs one, because getIdentifier gives 0 for a missing name and getString(0) throws
            // Resources.NotFoundException.
            titles[i] = getString(getResources().getIdentifier(simpleName + "_activity_title", "string", getPackageName()));
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawer.closeDrawers();
                // The list position indexes the same array the titles were built from, so item i
                // starts classNames[i] by name.
                startActivity(new Intent().setClassName(MivorioActivity.this, classNames[position]));
            }
        });
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState draws the drawer indicator to match the drawer's current open or closed state.
        toggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up: the gallery that opened this detail page lies below it in the back stack.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId) {
        if (toolbar != null) {
            toolbar.setTitle(titleResId);
        }
    }

    /** The theme overlay applied to detail pages before their layout is inflated. */
    protected int getDetailOverridesResId() {
        // The default overlay; it is read only when isDetailActivity() is true.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    /**
     * Fully qualified names of the pages that the drawer lists and ParentActivityChecker loads.
     */
    public abstract String[] getParentClassNamesArray();

    public void onDelayedAdLoad() {
    }

    /**
     * Tells whether a page's navigation (the drawer, or Up on a detail page) can be reached in a
     * navigation style. This app is built with the "material" style; there the navigation is
     * reachable when every class the page's getParentClassNamesArray() names can be loaded.
     */
    public static class ParentActivityChecker {

        public boolean isReachable(MivorioActivity activity, String navigationStyle) {
            // Any other style, null included, gives false without loading a class.
            if (!"material".equals(navigationStyle)) {
                return false;
            }
            try {
                for (String className : activity.getParentClassNamesArray()) {
                    // Loading stops at the first class that can't be found; an empty array leaves
                    // nothing to load and yields true.
                    Class.forName(className);
                }
            } catch (ClassNotFoundException e) {
                return false;
            }
            return true;
        }
    }
}
