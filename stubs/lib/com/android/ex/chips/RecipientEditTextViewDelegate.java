/*
 * Stand-in for the delegate interface of the app's fork of the chips widget (com.android.ex.chips,
 * served by no registry). Written from InvitationActivityFragment, which implements it.
 */
package com.android.ex.chips;

public interface RecipientEditTextViewDelegate {
    /** The text typed after the chips changed. */
    void onQueryChanged(String query);

    /** The user removed the chip of this id (backspace or the chip's delete popup). */
    void onMemberRemoved(String id);

    /** Asks the host to size its CoverView: y is the height to cover, 0 to hide it. */
    void setCoverHeight(int x, int y);

    /** The chip popup and its cover were closed. */
    void onCoverClosed();
}
