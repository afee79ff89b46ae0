/*
 * Stand-in for RecipientEditTextView of the app's fork of the chips widget (com.android.ex.chips,
 * served by no registry). Written from InvitationActivityFragment's calls: setTokenizer,
 * setDelegate, setPopup{Show,Hide,Delete}AnimDuration, appendRecipient (add a chip with an id, a
 * name and an icon), removeRecipient (by id), dismissPopup. Chips are image spans over
 * "name, " text; the text typed after the last chip is the query reported to the delegate. Tapping
 * a chip opens a popup that deletes it; a chip deleted by the user is reported to the delegate.
 */
package com.android.ex.chips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MultiAutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class RecipientEditTextView extends MultiAutoCompleteTextView {

    /** A chip: the span drawn over its "name, " text, with the recipient id. */
    private static class ChipSpan extends ImageSpan {
        final String id;

        ChipSpan(BitmapDrawable drawable, String id) {
            super(drawable, ImageSpan.ALIGN_BOTTOM);
            this.id = id;
        }
    }

    private RecipientEditTextViewDelegate delegate;
    private int popupShowAnimDuration = 150;
    private int popupHideAnimDuration = 150;
    private int popupDeleteAnimDuration = 200;
    private final List<String> chipIds = new ArrayList<>();
    private PopupWindow popup;
    private ChipSpan popupChip;
    private boolean changingChips;
    private String lastQuery = "";

    public RecipientEditTextView(Context context) {
        super(context);
        init();
    }

    public RecipientEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onTextEdited(s);
            }
        });
    }

    public void setDelegate(RecipientEditTextViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setPopupShowAnimDuration(int duration) {
        this.popupShowAnimDuration = duration;
    }

    public void setPopupHideAnimDuration(int duration) {
        this.popupHideAnimDuration = duration;
    }

    public void setPopupDeleteAnimDuration(int duration) {
        this.popupDeleteAnimDuration = duration;
    }

    /** Adds a chip for the recipient at the end of the chips; the typed query is cleared. */
    public void appendRecipient(String id, String name, Bitmap icon) {
        if (id == null || chipIds.contains(id)) {
            return;
        }
        Editable text = getText();
        changingChips = true;
        int queryStart = chipsEnd(text);
        text.delete(queryStart, text.length());
        String label = (name == null ? id : name) + ", ";
        int start = text.length();
        text.append(label);
        text.setSpan(new ChipSpan(createChipDrawable(name == null ? id : name, icon), id), start,
                start + label.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        chipIds.add(id);
        changingChips = false;
        setSelection(text.length());
        reportQuery(text);
    }

    /** Removes the chip of the id, without telling the delegate (the caller removed it). */
    public void removeRecipient(String id) {
        Editable text = getText();
        for (ChipSpan span : text.getSpans(0, text.length(), ChipSpan.class)) {
            if (span.id.equals(id)) {
                changingChips = true;
                deleteChip(text, span);
                changingChips = false;
            }
        }
        chipIds.remove(id);
        if (popupChip != null && popupChip.id.equals(id)) {
            dismissPopup();
        }
    }

    /** Closes the chip popup and its cover, if open. */
    public void dismissPopup() {
        if (popup == null) {
            return;
        }
        final PopupWindow closing = popup;
        popup = null;
        popupChip = null;
        View content = closing.getContentView();
        content.animate().alpha(0f).setDuration(popupHideAnimDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                closing.dismiss();
            }
        }).start();
        if (delegate != null) {
            delegate.setCoverHeight(0, 0);
            delegate.onCoverClosed();
        }
    }

    private void deleteChip(Editable text, ChipSpan span) {
        int start = text.getSpanStart(span);
        int end = text.getSpanEnd(span);
        text.removeSpan(span);
        if (start >= 0) {
            int deleteEnd = Math.min(text.length(), end + 1);
            text.delete(start, deleteEnd);
        }
    }

    private int chipsEnd(Editable text) {
        int end = 0;
        for (ChipSpan span : text.getSpans(0, text.length(), ChipSpan.class)) {
            end = Math.max(end, text.getSpanEnd(span) + 1);
        }
        return Math.min(end, text.length());
    }

    private void onTextEdited(Editable text) {
        if (changingChips) {
            return;
        }
        // A chip whose text was partly deleted (backspace) is removed whole and reported.
        List<String> present = new ArrayList<>();
        changingChips = true;
        for (ChipSpan span : text.getSpans(0, text.length(), ChipSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            String label = text.subSequence(start, end).toString();
            if (end >= text.length() || text.charAt(end) != ' ' || !label.endsWith(",")) {
                text.removeSpan(span);
                text.delete(start, Math.min(text.length(), end + (end < text.length() && text.charAt(end) == ' ' ? 1 : 0)));
            } else {
                present.add(span.id);
            }
        }
        changingChips = false;
        for (String id : new ArrayList<>(chipIds)) {
            if (!present.contains(id)) {
                chipIds.remove(id);
                if (delegate != null) {
                    delegate.onMemberRemoved(id);
                }
            }
        }
        reportQuery(text);
    }

    private void reportQuery(Editable text) {
        String query = text.subSequence(chipsEnd(text), text.length()).toString().trim();
        if (!query.equals(lastQuery)) {
            lastQuery = query;
            if (delegate != null) {
                delegate.onQueryChanged(query);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getLayout() != null) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            Editable text = getText();
            for (ChipSpan span : text.getSpans(0, text.length(), ChipSpan.class)) {
                if (offset >= text.getSpanStart(span) && offset < text.getSpanEnd(span)) {
                    showPopup(span, event);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private void showPopup(final ChipSpan span, MotionEvent event) {
        dismissPopup();
        TextView delete = new TextView(getContext());
        delete.setText("\u2715");
        delete.setTextColor(Color.WHITE);
        delete.setGravity(Gravity.CENTER);
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        delete.setPadding(pad * 2, pad, pad * 2, pad);
        delete.setBackgroundColor(Color.DKGRAY);
        delete.setAlpha(0f);
        delete.setOnClickListener(v -> {
            final String id = span.id;
            v.animate().alpha(0f).setDuration(popupDeleteAnimDuration).start();
            Editable text = getText();
            changingChips = true;
            deleteChip(text, span);
            changingChips = false;
            chipIds.remove(id);
            dismissPopup();
            if (delegate != null) {
                delegate.onMemberRemoved(id);
            }
            reportQuery(text);
        });
        popup = new PopupWindow(delete, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(false);
        popupChip = span;
        popup.showAsDropDown(this, (int) event.getX(), 0);
        delete.animate().alpha(1f).setDuration(popupShowAnimDuration).start();
        if (delegate != null) {
            View root = getRootView();
            int[] location = new int[2];
            getLocationInWindow(location);
            delegate.setCoverHeight(location[0], root.getHeight());
        }
    }

    private BitmapDrawable createChipDrawable(String name, Bitmap icon) {
        float density = getResources().getDisplayMetrics().density;
        int height = Math.round(Math.max(getLineHeight(), 28 * density));
        Paint textPaint = new Paint(getPaint());
        textPaint.setColor(Color.BLACK);
        float textWidth = textPaint.measureText(name);
        int padding = Math.round(8 * density);
        int width = Math.round(height + padding + textWidth + padding);
        Bitmap chip = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(chip);
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        canvas.drawRoundRect(new RectF(0, 0, width, height), height / 2f, height / 2f, background);
        if (icon != null) {
            Bitmap scaled = Bitmap.createScaledBitmap(icon, height, height, true);
            Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            iconPaint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawCircle(height / 2f, height / 2f, height / 2f, iconPaint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = (height - fm.ascent - fm.descent) / 2f;
        canvas.drawText(name, height + padding, baseline, textPaint);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), chip);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}
