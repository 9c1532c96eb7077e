// Stand-in for the shrunk support library's permission helper "a_2", which no registry serves:
// the member the app calls, handed on to android.support.v4.content.ContextCompat.
package android.support.v4.content;

import android.content.Context;

public final class a_2 {

    private a_2() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
