/*
 * Community helpers. They copy an API community object into the app's Community model, build a
 * store web URL from the login language and region, fit a community title into the header width,
 * and animate a view's height. fitTitleText needs an Activity context and a title view whose
 * layout params are MarginLayoutParams.
 */
package com.ralverio.mobilecommunity.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.CommunitiesCommunity;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.core.dao.CommunityMemberCount;
import com.ralverio.mobilecommunity.core.dao.VshLoginInfo;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class CommunityUtil {

    /**
     * コミュニティ情報を変換する。
     * 
     * @param communitiesCommunity (In) 変換元のコミュニティ情報
     * @return com.ralverio.mobilecommunity.core.dao.Community (Out) 変換後のコミュニティ情報
     */
    public static Community toCommunity(CommunitiesCommunity communitiesCommunity) {

        Community community = new Community();

        community.setId(communitiesCommunity.getId());
        community.setName(communitiesCommunity.getName());
        community.setNameLastModifiedBy(communitiesCommunity.getNameLastModifiedBy());
        community.setDescription(communitiesCommunity.getDescription());
        community.setDescriptionLastModifiedBy(communitiesCommunity.getDescriptionLastModifiedBy());
        community.setGriefReportableItems(communitiesCommunity.getGriefReportableItems());
        community.setType(communitiesCommunity.getType());
        community.setProfileImage(communitiesCommunity.getProfileImage());
        community.setBackgroundImage(communitiesCommunity.getBackgroundImage());
        community.setTileBackgroundImage(communitiesCommunity.getTileBackgroundImage());
        community.setLanguage(communitiesCommunity.getLanguage());
        community.setTimezone(communitiesCommunity.getTimezone());
        community.setTitleId(communitiesCommunity.getTitleId());
        community.setTitleName(communitiesCommunity.getTitleName());

        // Session counts start at zero and are replaced only when both the sessions block and the
        // specific list exist.
        community.setNumGameSessions(0);
        community.setNumParties(0);
        if (communitiesCommunity.getSessions() != null) {
            CommunitiesCommunity.Sessions sessions = communitiesCommunity.getSessions();
            if (sessions.getGameSessions() != null) {
                community.setNumGameSessions(sessions.getGameSessions().getTotal());
            }
            if (sessions.getParties() != null) {
                community.setNumParties(sessions.getParties().getTotal());
            }
        }

        community.setRole(communitiesCommunity.getRole());
        community.setCreationTimestamp(communitiesCommunity.getCreationTimestamp());

        community.setNameLastModifiedBy(communitiesCommunity.getNameLastModifiedBy());
        community.setDescriptionLastModifiedBy(communitiesCommunity.getDescriptionLastModifiedBy());
        community.setGriefReportableItems(communitiesCommunity.getGriefReportableItems());
        community.setProfileImage(communitiesCommunity.getProfileImage());
        community.setBackgroundImage(communitiesCommunity.getBackgroundImage());
        community.setTileBackgroundImage(communitiesCommunity.getTileBackgroundImage());
        community.setLanguage(communitiesCommunity.getLanguage());

        // Members is never null; its size keeps the CommunityMemberCount default when the source has
        // no members.
        CommunityMemberCount memberCount = new CommunityMemberCount();
        if (communitiesCommunity.getMembers() != null) {
            memberCount.setSize(communitiesCommunity.getMembers().getSize());
        }
        community.setMembers(memberCount);

        community.setTimezone(communitiesCommunity.getTimezone());

        return community;
    }

    public static String buildStoreUrl(String titleId, String trackedName) {
        // Both literals are the same, so the domain segment is empty and the host has no extra
        // prefix.
        String domain = "np".equals("np") ? "" : "e1-np.";
        if (trackedName == null) {
            trackedName = "";
        }
        // The title ID is inserted as it is, while the tracked name is URI-encoded, and null
        // becomes empty.
        String referral = "?smcid=communityapp:community:" + titleId + ":" + Uri.encode(trackedName);
        VshLoginInfo info = CommunityCoreManager.INSTANCE.getLoginInfo();
        String lang = null;
        String cc = null;
        if (info != null) {
            lang = info.getLanguage();
            cc = info.getRegion();
        }
        // ログイン情報の言語または地域が無い(空文字列を含む)場合は端末のロケールを使う
        if (StringUtils.isEmpty(lang) || StringUtils.isEmpty(cc)) {
            Locale loc = Locale.getDefault();
            lang = loc.getLanguage();
            cc = loc.getCountry();
        }
        return "https://store." + domain + "ralverio.com/#!/" + lang + "-" + cc + "/tid=" + titleId + referral;
    }

    /**
     * Sets the title text, then picks the font size, width and top margin from the title's
     * measured width against the space left in the header. The view is hidden while it changes and
     * shown again at the end.
     */
    public static void fitTitleText(Context context, TextView tv, Community community) {

        // 一旦非表示にする
        tv.setVisibility(View.INVISIBLE);

        // 最初に比較文字列を設定
        tv.setText(community.getName());

        // 初期のフォントサイズを設定
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.community_title_font_size_normal));

        // 指定された領域サイズ
        int margin = 2 * DisplayUtils.getPixelSize(context, R.dimen.col_12);
        int headerConfigMargin = DisplayUtils.getPixelSize(context, R.dimen.community_menu_config_button_size);
        int headerEmblemMargin = DisplayUtils.getPixelSize(context, R.dimen.community_menu_emblem_margin);
        int headerMargin = headerEmblemMargin + headerConfigMargin;

        // The cast means context must be an Activity.
        Point p = DisplayUtils.getDisplaySize((Activity) context);
        // The usable width is the screen width minus twice the column margin, the config button
        // size and the emblem margin.
        int maxWidthNormal = p.x - margin - headerMargin;
        int maxWidthShrink;
        // Open communities show no privacy emblem and keep the full width. Others also lose the
        // emblem image width and its padding on both sides.
        if (CommunityCoreDefs.CommunityType.OPEN == community.getType()) {
            maxWidthShrink = maxWidthNormal;
        } else {
            // プライバシーアイコン分の領域を取り除く
            int emblemPadding =
                    DisplayUtils.getPixelSize(context, R.dimen.community_header_title_emblem_padding) * 2;
            int emblemImage = DisplayUtils.getPixelSize(context, R.dimen.community_emblem_image_size);
            maxWidthShrink = maxWidthNormal - emblemPadding - emblemImage;
        }

        int actualWidth = 0;

        // 位置情報とテキスト幅の取得
        TextView tv2 = new TextView(context);
        tv2.setText(community.getName());
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.community_title_font_size_normal));
        // measure(0, 0) passes unspecified specs, which gives the text's natural single-line width
        // at the current size.
        tv2.measure(0, 0);
        actualWidth = tv2.getMeasuredWidth();
        // 小さい文字列で表示しなければいけない場合
        if (actualWidth > maxWidthShrink) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.community_title_font_size_smaall));
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.community_title_font_size_smaall));
            tv2.measure(0, 0);
            actualWidth = tv2.getMeasuredWidth();
            // 小さい文字列でも幅が収まらない場合
            if (actualWidth > maxWidthShrink) {
                // 幅を上限に合わせる
                tv.setWidth(maxWidthShrink);
                // 上寄せにして上マージンをゼロにする
                tv.setGravity(Gravity.TOP);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                lp.topMargin = 0;
                // 文字が収まる場合
            } else {
                // 単一行で表示
                tv.setWidth(actualWidth);
                // 上マージンを1行分の高さにする
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                // When it fits on one line at the small size, a top margin of one line height is
                // added.
                lp.topMargin = tv.getLineHeight();

            }
            // 通常の文字サイズで収まる場合
        } else {
            // 単一行で表示
            tv.setWidth(actualWidth);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
            // When it fits at the normal size, the fixed title offset is used as the top margin.
            lp.topMargin = DisplayUtils.getPixelSize(context, R.dimen.community_title_offset_top);
        }

        // 表示する
        tv.setVisibility(View.VISIBLE);
    }

    public static class ResizeAnimation extends Animation {
        final int fromHeight;
        final int toHeight;
        final View view;

        public ResizeAnimation(View v, int fromHeight, int toHeight) {
            this.view = v;
            this.toHeight = toHeight;
            this.fromHeight = fromHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();

            // Height moves linearly with time; for example, from 100 to 300 at 0.5 gives 200.
            lp.height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);

            // The layout must be requested again for the new height to be shown on each frame.
            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            // The given parent width is replaced with the current width of the view's parent, so
            // the view must be attached when the animation starts.
            super.initialize(width, height, ((View) view.getParent()).getWidth(), parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Reporting that the bounds change lets the framework handle the view's size changing
            // during the animation.
            return true;
        }
    }
}
