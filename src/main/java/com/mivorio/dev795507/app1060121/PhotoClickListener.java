/*
 * Callback that reports a tapped thumbnail by its adapter position.
 */
package com.mivorio.dev795507.app1060121;

public interface PhotoClickListener {

    /** Called with the adapter position of the tapped thumbnail. */
    void onItemClick(int position);
}
