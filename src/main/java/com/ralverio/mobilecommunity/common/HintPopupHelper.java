/*
 * Shows a one-off hint bubble next to an anchor view, with text chosen by HintType, and records in
 * preferences that this hint type was displayed. show builds the popup and first places it as a
 * plain drop-down. A one-shot global layout listener then waits until the content has a width,
 * sets END gravity and side margins, and computes x and y offsets by type and layout direction. It
 * moves the popup with update and writes the preference flag. refresh rebuilds a popup that is on
 * screen, and isShowing reports its state.
 */
package com.ralverio.mobilecommunity.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.PreferenceUtil;
import com.ralverio.mobilecommunity.view.CustomHintPopupWindowView;

public class HintPopupHelper {

    /**
     * Selects the text, margins, offsets and preference key; only COMMUNITY_MANAGE takes the first
     * offset branch in createPopup.
     */
    public enum HintType {
        COMMUNITY_CREATE, COMMUNITY_MANAGE, INVITATION;
    }

    private Context context;

    /**
     * Null until show runs, and null again briefly inside refresh; each show call replaces it.
     */
    private CustomHintPopupWindowView popupWindow;

    private HintType hintType;

    private View anchorView;

    public HintPopupHelper(Context context, HintType hintType, View anchorView) {
        this.context = context;
        this.hintType = hintType;
        this.anchorView = anchorView;
    }

    public void show() {
        popupWindow = createPopup(context, hintType, anchorView);
    }

    /**
     * Does nothing unless a popup is on screen; otherwise it dismisses that popup and builds a new
     * one, which positions itself again and sets the preference flag again.
     */
    public void refresh() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            show();
        }
    }

    public boolean isShowing() {
        return (popupWindow != null && popupWindow.isShowing());
    }

    private CustomHintPopupWindowView createPopup(Context context,
                                                  HintType hintType, View view) {
        final CustomHintPopupWindowView popup =
                new CustomHintPopupWindowView(context,
                        context.getString(getHintTextRes(hintType)));
        // Shown at zero offsets first so the content gets laid out and its width can be read in
        // the listener below.
        popup.showAsDropDown(view, 0, 0);
        popup.getContentView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the listener runs only once, since update below can
                        // trigger another layout pass.
                        popup.getContentView().getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        popup.getContentView().setVisibility(View.VISIBLE);
                        int yOff = 0;
                        int xOff = 0;
                        FrameLayout.LayoutParams params = popup.getContentLayoutParams();
                        // The margin set below goes on the left in RTL and on the right in LTR,
                        // keeping it on the same side as the END gravity.
                        params.gravity = Gravity.END;
                        if (hintType != HintType.COMMUNITY_CREATE
                                && hintType != HintType.INVITATION) {
                            if (DisplayUtils.isRtlLayout(anchorView)) {
                                params.setMargins(DisplayUtils.getPixelSize(context,
                                        R.dimen.dimen_Hintpopup_Margin_Left),
                                        params.topMargin, params.rightMargin,
                                        params.bottomMargin);
                                xOff = -anchorView.getWidth() - DisplayUtils.getPixelSize(context,
                                        R.dimen.dimen_Hintpopup_X_Offset_Manage) - 23;
                            } else {
                                params.setMargins(params.leftMargin, params.topMargin,
                                        DisplayUtils.getPixelSize(context,
                                                R.dimen.dimen_Hintpopup_Margin_Left),
                                        params.bottomMargin);
                                // For example, a 300 wide content, a 48 wide anchor and a 10
                                // dimension give -300 + 48 + 10 + 23 = -219, placing the popup
                                // left of the anchor's left edge.
                                xOff = -popup.getContentView().getWidth()
                                        + anchorView.getWidth() + DisplayUtils.getPixelSize(context,
                                        R.dimen.dimen_Hintpopup_X_Offset_Manage) + 23;
                            }
                        } else {
                            // Reached for COMMUNITY_CREATE and INVITATION; INVITATION reuses the
                            // manage margin dimension, and both add the constant 23 to the margin.
                            int rightMargin;
                            if (hintType == HintType.COMMUNITY_CREATE) {
                                rightMargin = DisplayUtils.getPixelSize(context,
                                        R.dimen.dimen_Hintpopup_Margin_Right_Create);
                            } else {
                                rightMargin = DisplayUtils.getPixelSize(context,
                                        R.dimen.dimen_Hintpopup_Margin_Right_Manage);
                            }
                            if (DisplayUtils.isRtlLayout(anchorView)) {
                                params.setMargins(rightMargin + 23, params.topMargin,
                                        params.rightMargin, params.bottomMargin);
                                // Unlike the LTR case, this ignores the content width: with a 48
                                // wide anchor and a 10 dimension it gives -48 - 38 - 23 = -109.
                                xOff = -anchorView.getWidth() - (anchorView.getWidth()
                                        - DisplayUtils.getPixelSize(context,
                                        R.dimen.dimen_Hintpopup_X_Offset_Create_Manage)) - 23;
                            } else {
                                params.setMargins(params.leftMargin, params.topMargin,
                                        rightMargin + 23, params.bottomMargin);
                                // With a 300 wide content, a 48 wide anchor and a 10 dimension:
                                // -300 + 96 - 10 + 23 = -191.
                                xOff =
                                        -popup.getContentView().getWidth() + 2 * anchorView
                                                .getWidth()
                                                - DisplayUtils.getPixelSize(
                                                context,
                                                R.dimen.dimen_Hintpopup_X_Offset_Create_Manage)
                                                + 23
                                ;
                            }
                        }

                        // Only COMMUNITY_CREATE has its own vertical offset; MANAGE and INVITATION
                        // share the manage value.
                        if (hintType == HintType.COMMUNITY_CREATE) {
                            yOff = DisplayUtils.getPixelSize(context,
                                    R.dimen.dimen_Hintpopup_Y_Offset_Create);
                        } else {
                            yOff = DisplayUtils.getPixelSize(context,
                                    R.dimen.dimen_Hintpopup_Y_Offset_Manage);
                        }

                        popup.setContentLayoutParams(params);
                        // Applies both offsets relative to the anchor and keeps both dimensions
                        // wrapping the content.
                        popup.update(anchorView, xOff, yOff,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Written only once positioning is done, inside the layout callback rather
                        // than in show.
                        markHintDisplayed(hintType);
                    }
                });
        return popup;
    }

    /**
     * Any value other than COMMUNITY_CREATE or COMMUNITY_MANAGE falls through to the invitation
     * text.
     */
    private int getHintTextRes(HintType hintType) {
        int res;
        if (hintType == HintType.COMMUNITY_CREATE) {
            res = R.string.III_TXT_COMMUNITY_CREATE_SNACKBAR;
        } else if (hintType == HintType.COMMUNITY_MANAGE) {
            res = R.string.III_TXT_COMMUNITY_MANAGE_SNACKBAR;
        } else {
            res = R.string.III_TXT_COMMUNITY_INVITATION_SNACKBAR;
        }
        return res;
    }

    /**
     * Stores true under a key fixed per type; as in getHintTextRes, every other value maps to the
     * invitation key.
     */
    private void markHintDisplayed(HintType hintType) {
        String key;
        if (hintType == HintType.COMMUNITY_CREATE) {
            key = "isHintForCommunityCreationDisplayed";
        } else if (hintType == HintType.COMMUNITY_MANAGE) {
            key = "isHintForManageDisplayed";
        } else {
            key = "isHintForInvitationDisplayed";
        }
        PreferenceUtil.putBoolean(key, true);
    }
}
