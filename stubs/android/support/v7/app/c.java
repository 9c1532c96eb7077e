// Stand-in for the shrunk support library's alert dialog "c" and its builder "c.a", which no
// registry serves: the members the app calls, handed on to android.support.v7.app.AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class c {

    private final AlertDialog dialog;

    c(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    /** What the builder applies on create besides its own calls. */
    public static class Params {
        public DialogInterface.OnCancelListener s;
    }

    public static class a {

        public final Params a = new Params();
        private final AlertDialog.Builder builder;

        public a(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /** Title. */
        public a a(String title) {
            builder.setTitle(title);
            return this;
        }

        /** Message. */
        public a b(String message) {
            builder.setMessage(message);
            return this;
        }

        /** Positive button. */
        public a a(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /** Negative button. */
        public a b(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /** Positive button with a plain label. */
        public a a(DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(android.R.string.ok, listener);
            return this;
        }

        /** Negative button with a plain label. */
        public a b(DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(android.R.string.cancel, listener);
            return this;
        }

        /** Creates the dialog. */
        public c a() {
            builder.setOnCancelListener(a.s);
            return new c(builder.create());
        }
    }
}
