/*
 * A ViewPager that also carries currentView, a package-visible field that other classes set and
 * clear; its two constructors serve creation from code and from layout XML.
 */
package com.mivorio.dev795507.app1060121;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {

    /** The view of the page in use; the detail screens clear it when another page is selected. */
    View currentView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
