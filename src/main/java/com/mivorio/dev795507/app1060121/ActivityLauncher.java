/*
 * Starts the given intent as an activity from the given context; the class holds only this static
 * helper.
 */
package com.mivorio.dev795507.app1060121;

import android.content.Context;
import android.content.Intent;

public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void launch(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
