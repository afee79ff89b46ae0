/*
 * Stand-in for CoverView of the app's fork of the chips widget (com.android.ex.chips, served by no
 * registry). A transparent view laid over the screen while a chip popup is open: it takes the touches
 * and a tap on it closes the popup of its RecipientEditTextView.
 */
package com.android.ex.chips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class CoverView extends View {

    private RecipientEditTextView delegate;

    public CoverView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setDelegate(RecipientEditTextView delegate) {
        this.delegate = delegate;
    }

    /** Covers the given height (in pixels); 0 or less hides the cover. */
    public void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && height > 0) {
            params.height = height;
            setLayoutParams(params);
        }
        setVisibility(height > 0 ? VISIBLE : GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && delegate != null) {
            delegate.dismissPopup();
        }
        return true;
    }
}
