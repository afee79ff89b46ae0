package com.ralverio.mobilecommunity.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * The community search box of the tab screen: an AppCompat SearchView whose suggestion drop-down
 * spans the whole window width instead of the width of the text field.
 */
public class CommunitySearchView extends SearchView {

    public CommunitySearchView(Context context) {
        super(context);
    }

    public CommunitySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommunitySearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fits the drop-down to the window: full window width, left edge at the window's left edge.
     * Called on every layout pass (SearchViewLayoutListener).
     */
    public void adjustDropDownSizeAndPosition() {
        View field = findViewById(android.support.v7.appcompat.R.id.search_src_text);
        if (!(field instanceof AutoCompleteTextView)) {
            return;
        }
        AutoCompleteTextView textView = (AutoCompleteTextView) field;
        View anchor = textView;
        if (textView.getDropDownAnchor() != View.NO_ID) {
            View found = getRootView().findViewById(textView.getDropDownAnchor());
            if (found != null) {
                anchor = found;
            }
        }
        Rect window = new Rect();
        getWindowVisibleDisplayFrame(window);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int width = window.width() > 0 ? window.width() : getRootView().getWidth();
        if (width <= 0) {
            return;
        }
        if (textView.getDropDownWidth() != width) {
            textView.setDropDownWidth(width);
        }
        int offset = -location[0];
        if (textView.getDropDownHorizontalOffset() != offset) {
            textView.setDropDownHorizontalOffset(offset);
        }
    }
}
