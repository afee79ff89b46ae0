/*
 * Builds the popup from a FrameLayout holding a single rounded, dark text bubble, so that
 * FrameLayout margins on the bubble place it inside the popup.
 */
package com.ralverio.mobilecommunity.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A hint bubble shown under an anchor (HintPopupHelper). The content starts INVISIBLE until the
 * helper has positioned it; the bubble's margins inside the popup are set through
 * get/setContentLayoutParams. A tap on the bubble or outside the popup dismisses it.
 */
public class CustomHintPopupWindowView extends PopupWindow {

    private final FrameLayout container;
    private final TextView bubble;

    public CustomHintPopupWindowView(Context context, String text) {
        super(context);
        // Converts dp to pixels; at density 2.0 the padding is 24 px and the corner radius 8 px.
        float density = context.getResources().getDisplayMetrics().density;
        container = new FrameLayout(context);
        container.setVisibility(View.INVISIBLE);

        bubble = new TextView(context);
        bubble.setText(text);
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = Math.round(12 * density);
        bubble.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // The alpha byte 0xE6 (230 of 255) makes the bubble about 90% opaque.
        background.setColor(0xE6212121);
        background.setCornerRadius(4 * density);
        bubble.setBackground(background);
        bubble.setOnClickListener(v -> dismiss());
        container.addView(bubble, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(container);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a non-null background for outside touches to dismiss it on older
        // platform versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Not focusable, so the window underneath keeps input focus while the hint shows.
        setFocusable(false);
    }

    public FrameLayout.LayoutParams getContentLayoutParams() {
        // The cast holds because the bubble was added with FrameLayout.LayoutParams; pass the
        // edited params back through setContentLayoutParams so the layout is requested again.
        return (FrameLayout.LayoutParams) bubble.getLayoutParams();
    }

    public void setContentLayoutParams(FrameLayout.LayoutParams params) {
        bubble.setLayoutParams(params);
    }
}
