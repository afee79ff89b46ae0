package android.support.design.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralverio.mobilecommunity.R;

/**
 * An invisible title that measures how the collapsing toolbar will draw the expanded title, so the
 * subtitle and badge icons can be placed after it. The title counts as large when, at the large
 * text appearance, it and its badge icons do not fit between the side margins; it is then drawn at
 * the normal appearance. Set the text and the badge count, then call measureTitle().
 */
public class PSMeasuringTextView extends TextView {

    private int iconCount = 0;
    private boolean isLarge = false;
    private float textWidth = 0f;
    private float textEnd = 0f;

    public PSMeasuringTextView(Context context) {
        this(context, null);
    }

    public PSMeasuringTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.INVISIBLE);
        setSingleLine(true);
    }

    public void setIconCount(int iconCount) {
        this.iconCount = iconCount;
    }

    /** Measures the current text and updates isLarge, textWidth and textEnd. */
    public void measureTitle() {
        Resources res = getResources();
        float margin = res.getDimension(R.dimen.ps_header_margin_x);
        float icons = iconCount * (res.getDimension(R.dimen.avatar_icon_size)
                + res.getDimension(R.dimen.ps_header_badge_icon_gap));
        int screenWidth = res.getDisplayMetrics().widthPixels;
        float available = screenWidth - margin * 2;

        TextPaint paint = new TextPaint(getPaint());
        CharSequence text = getText();
        paint.setTextSize(textSizeOf(R.style.CollapseTitleText_Large));
        float width = Layout.getDesiredWidth(text, paint);
        isLarge = width + icons > available;
        if (isLarge) {
            paint.setTextSize(textSizeOf(R.style.CollapseTitleText));
            width = Math.min(Layout.getDesiredWidth(text, paint), Math.max(0f, available - icons));
        }
        textWidth = width;
        boolean rtl = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        textEnd = rtl ? screenWidth - margin - width : margin + width;
    }

    private float textSizeOf(int style) {
        TypedArray a = getContext().obtainStyledAttributes(style, new int[] {android.R.attr.textSize});
        try {
            return a.getDimension(0, getTextSize());
        } finally {
            a.recycle();
        }
    }

    public boolean getIsLarge() {
        return isLarge;
    }

    public float getTextWidth() {
        return textWidth;
    }

    public float getTextEnd() {
        return textEnd;
    }
}
