package com.ralverio.mobilecommunity.activity;

import com.goka.flickableview.FlickableImageView;

/**
 * Tap listeners for the full-size image viewers.
 */
final class ImageTapListeners {

    private ImageTapListeners() {
    }

    /**
     * A single tap on the image shows or hides the viewer's controls.
     */
    static FlickableImageView.OnImageViewTouchSingleTapListener forActivity(final FullPostViewActivity activity) {
        return activity::toggleControls;
    }
}
