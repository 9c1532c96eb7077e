// Stand-in for the ad network: no ad network is rebuilt here, and this shows no ad.
package com.mivorio.dev795507.app1060121;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev795507.app1060121.ads.AdSlot;

public final class AdBannerLoader {

    private AdBannerLoader() {
    }

    /** Would load the banner of the slot into the layout; the layout stays empty. */
    public static void loadBanner(Activity activity, LinearLayout adLayout, AdSlot slot) {
    }
}
