/*
 * Shows one row per game title in a RecyclerView, each with the title's icon and name above a
 * horizontal strip of community tiles. onBindViewHolder resets a recycled GamesViewHolder, then
 * branches on the title's community list. A null list asks the hosting fragment through
 * Callback.loadCommunities. An empty list shows a create tile or a notice. A filled list builds
 * one CommunityItem tile per community, plus a create tile for non-subaccounts. All clicks go back
 * to the fragment through the same Callback, and the bind helpers rely on the context and inflater
 * set in onCreateViewHolder.
 */
package com.ralverio.mobilecommunity.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.CommunitiesCommunity;
import com.ralverio.mobilecommunity.core.dao.Titles;
import com.ralverio.mobilecommunity.core.dao.VshLoginInfo;
import com.ralverio.mobilecommunity.fragment.ListViewFragment;
import com.ralverio.mobilecommunity.fragment.TitleRecommendationFragment;
import com.ralverio.mobilecommunity.util.CommunityDisplayUtil;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;
import com.ralverio.mobilecommunity.util.TextFormatUtil;

import java.util.List;

public class GamesAdapter extends ListItemAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Resource id of the theme's selectableItemBackground. It is resolved once in the constructor
     * and used as the background of every clickable tile.
     */
    private int selectableBackground;
    /**
     * Size suffix appended to each community's resize-template URL, built once from a single
     * dimension resource used for both width and height.
     */
    private String imageSizeParam;
    /**
     * Read once at construction, and a null login counts as not a subaccount. When true, it
     * suppresses the create tile, and titles without communities show the notice instead.
     */
    private boolean isSubaccount;

    /**
     * The fragment given to the constructor, cast to Callback; it receives every click and load
     * request from this adapter.
     */
    Callback listener3;
    
    public GamesAdapter(ListViewFragment listFragment) {
        super(listFragment);

        // The fragment must implement Callback; otherwise this cast throws ClassCastException and
        // the adapter cannot be built.
        this.listener3 = (Callback) listFragment;

        TypedValue tv = new TypedValue();
        // With resolveRefs set to true, theme references are followed to the final value, so
        // tv.resourceId holds an id usable with setBackgroundResource.
        listFragment.getActivity().getTheme().resolveAttribute(android.support.design.R.attr.selectableItemBackground, tv, true);
        this.selectableBackground = tv.resourceId;

        this.imageSizeParam = DisplayUtils
                .getSizeParamsFromResources(listFragment.getContext(), 2131165584, 2131165584);
        VshLoginInfo loginInfo = CommunityCoreManager.INSTANCE.getLoginInfo();
        this.isSubaccount = loginInfo != null && loginInfo.isSubaccount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The bind helpers read context and inflater from these fields. RecyclerView always
        // creates a holder before binding one, so the fields are set by then, and each call
        // overwrites them with the latest parent's context.
        this.context = parent.getContext();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // View type 0 is handled by ListItemAdapter; every other type gets a games row.
        if (viewType == 0) {
            return super.onCreateViewHolder(parent, viewType);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(2131493020, parent, false);
            return new GamesViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class binds first. After that, only games rows whose item is a
        // TitleCommunitiesHolder are handled here; other holders and items keep what the base set.
        super.onBindViewHolder(holder, position);

        if (holder instanceof GamesViewHolder && getItem(position) instanceof TitleRecommendationFragment.TitleCommunitiesHolder) {
            TitleRecommendationFragment.TitleCommunitiesHolder titleCommunitiesHolder = (TitleRecommendationFragment.TitleCommunitiesHolder) getItem(position);
            Titles.Title title = titleCommunitiesHolder.getTitle();
            List<CommunitiesCommunity> communities = titleCommunitiesHolder.getCommunities();
            GamesViewHolder viewHolder = (GamesViewHolder) holder;

            // Holders are recycled, so the top space, icon, texts, click listener and tiles left
            // by a previous title are cleared before this title is applied.
            resetHolder(viewHolder);

            // Only the first row shows the top space; resetHolder hides it on every other row.
            if (position == 0) {
                viewHolder.mTopSpace.setVisibility(View.VISIBLE);
            }

            if (org.apache.commons.lang3.StringUtils.isNotEmpty(title.getImage())) {
                ImageLoadHelper.loadUrlWithLoadingColor(context, viewHolder.mGameTitleIcon, title.getImage());
            } else {
                viewHolder.mGameTitleIcon.setImageDrawable(new ColorDrawable(
                        ContextCompat.getColor(context, 2131099697)));
            }
            viewHolder.mGameTitle.setText(title.getName());

            // Null and empty are different cases here. With null, the row stays in its reset
            // state, with a placeholder tile and an INVISIBLE strip, until a later bind brings a
            // list. An empty list is a loaded answer with no communities.
            if (communities == null) {
                // Communities of this title are not loaded yet
                listener3.loadCommunities(title.getTitleId());
            } else if (communities.isEmpty()) {
                bindNoCommunities(viewHolder, title);
            } else {
                bindCommunities(viewHolder, title, communities);
            }
        }
    }

    /**
     * Leaves the strip's parent INVISIBLE rather than GONE, so it keeps its layout space while
     * holding one unfilled placeholder tile. Both bind paths that fill the strip remove this
     * placeholder first with removeAllViews.
     */
    private void resetHolder(GamesViewHolder holder) {
        holder.mTopSpace.setVisibility(View.GONE);
        holder.mGameTitleIcon.setImageResource(0);
        holder.mGameTitle.setText("");
        holder.mAllText.setVisibility(View.GONE);
        holder.mAllText.setOnClickListener(null);
        holder.mNoCommunityDescription.setVisibility(View.GONE);
        holder.mCommunityList.removeAllViews();
        ((View) holder.mCommunityList.getParent()).setVisibility(View.INVISIBLE);

        // Add a placeholder community item
        View communityItem = inflater.inflate(2131493021, null);
        holder.mCommunityList.addView(communityItem);
    }

    /**
     * Only the first tile in the strip gets a left margin, while every tile gets the same right
     * margin. For example, with two communities and a create tile, the first community gets both
     * margins and the other two tiles get only the right one.
     */
    private void applyItemMargin(CommunityItem communityItem, boolean isFirstCommunity) {
        int marginLeft = isFirstCommunity ? context.getResources()
                .getDimensionPixelSize(2131165582) : 0;
        int marginRight = context.getResources().getDimensionPixelSize(2131165583);
        DisplayUtils.setMargins(communityItem.mCommunityField, marginLeft, 0, marginRight, 0);
    }

    /**
     * For a subaccount, only the notice becomes visible, and the strip stays INVISIBLE with the
     * placeholder from resetHolder. Otherwise the placeholder is replaced by a single create tile,
     * passed as first so it gets the left margin.
     */
    private void bindNoCommunities(GamesViewHolder viewHolder, final Titles.Title title) {
        if (isSubaccount) {
            viewHolder.mNoCommunityDescription.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mCommunityList.removeAllViews();
            addCreateMessageItem(viewHolder, title, true);
            ((View) viewHolder.mCommunityList.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called only with a non-empty list. After removing the placeholder, builds one tile per
     * community in list order, then appends the create tile for non-subaccounts. For example,
     * three communities give a regular account four tiles.
     */
    private void bindCommunities(GamesViewHolder viewHolder,
                                 final Titles.Title title, final List<CommunitiesCommunity> communities) {
        viewHolder.mCommunityList.removeAllViews();
        boolean isFirstItem = true;

        for (final CommunitiesCommunity community : communities) {
            // Inflating with a null root means the layout's own root layout params are not
            // applied; addView then gives the tile the LinearLayout's default params.
            View communityItem = inflater.inflate(2131493021, null);
            viewHolder.mCommunityList.addView(communityItem);

            CommunityItem itemHolder = new CommunityItem(communityItem);

            applyItemMargin(itemHolder, isFirstItem);

            // INVISIBLE rather than GONE keeps the lock icon's space, so open and closed tiles
            // have the same layout.
            itemHolder.mLockIcon.setVisibility(
                    community.getType() == CommunityCoreDefs.CommunityType.CLOSED ? View.VISIBLE : View.INVISIBLE);

            // コミュニティアイコン
            if (community.getProfileImage() != null
                    && org.apache.commons.lang3.StringUtils.isNotEmpty(community.getProfileImage().getResizeTemplate())) {
                // The size suffix is appended as plain text to the template. A null profile image
                // or an empty template takes the default-avatar branch instead.
                String url = community.getProfileImage().getResizeTemplate() + this.imageSizeParam;
                ImageLoadHelper.loadUrlWithDefault(context, itemHolder.mCommunityIcon, url, null, null);
            } else {
                itemHolder.mCommunityIcon.setImageResource(CommunityDisplayUtil.getDefaultAvatarResource());
            }

            // コミュニティタイトル
            itemHolder.mCommunityTitle.setText(community.getName());

            // メンバー数
            if (community.getMembers() != null) {
                // Without member data, the count keeps whatever the freshly inflated layout holds,
                // since tiles are never reused.
                itemHolder.mCommunityMemberNum.setText(TextFormatUtil.formatNumber(community.getMembers().getSize()));
            }

            // Make ripple effect available when pushed.
            itemHolder.mCommunityField.setBackgroundResource(selectableBackground);

            // Notify the callback when pushed.
            itemHolder.mCommunityField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // community is final per loop iteration, so each listener reports its own
                    // tile's community, not the last one.
                    listener3.onCommunityClick(community);
                }
            });

            // After the loop, this is false whenever at least one community was added, so the
            // create tile gets no left margin.
            isFirstItem = false;
        }

        if (!isSubaccount) {
            addCreateMessageItem(viewHolder, title, isFirstItem);
        }

        ((View) viewHolder.mCommunityList.getParent()).setVisibility(View.VISIBLE);

        // The All link reports the whole title, and only appears when at least one community was
        // listed.
        if (!communities.isEmpty()) {
            viewHolder.mAllText.setVisibility(View.VISIBLE);
            viewHolder.mAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener3.onAllClick(title);
                }
            });
        }
    }

    /**
     * Reuses the community tile layout as a create entry. It gets a fixed icon, a member area
     * hidden with INVISIBLE so the tile keeps its size, and the create message shown. Only the
     * icon is clickable, and it reports the title rather than a community.
     */
    private void addCreateMessageItem(GamesViewHolder viewHolder, final Titles.Title title, boolean isFirstItem) {
        View communityItem = inflater.inflate(2131493021, null);
        viewHolder.mCommunityList.addView(communityItem);

        CommunityItem itemHolder = new CommunityItem(communityItem);
        applyItemMargin(itemHolder, isFirstItem);
        itemHolder.mCommunityIcon.setImageResource(2131230906);
        itemHolder.mCommunityMemberField.setVisibility(View.INVISIBLE);
        itemHolder.mCreateMessage.setVisibility(View.VISIBLE);

        itemHolder.mCommunityIcon.setBackgroundResource(selectableBackground);
        itemHolder.mCommunityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener3.onCreateMessageClick(title);
            }
        });
    }

    /**
     * Holder for one tile in the strip. It is a plain object, not a RecyclerView holder, and
     * nothing in this adapter keeps it after the tile is filled.
     */
    public class CommunityItem {

        @Bind(R.id.community_field)
        LinearLayout mCommunityField;
        @Bind(R.id.community_icon)
        ImageView mCommunityIcon;
        @Bind(R.id.community_title)
        TextView mCommunityTitle;
        @Bind(R.id.community_member_icon)
        ImageView mCommunityMemberIcon;
        @Bind(R.id.community_member_num)
        TextView mCommunityMemberNum;
        @Bind(R.id.lock_icon)
        ImageView mLockIcon;
        @Bind(R.id.community_member_field)
        View mCommunityMemberField;
        @Bind(R.id.create_message)
        TextView mCreateMessage;

        /**
         * Binding runs in the constructor, so either every field is set when construction returns
         * or construction throws.
         */
        public CommunityItem(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Row holder for one title. The parent of mCommunityList is the view that resetHolder and the
     * bind helpers show and hide.
     */
    public class GamesViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.top_space)
        Space mTopSpace;
        @Bind(R.id.game_title_icon)
        ImageView mGameTitleIcon;
        @Bind(R.id.game_title)
        TextView mGameTitle;
        @Bind(R.id.community_list)
        LinearLayout mCommunityList;
        @Bind(R.id.all_text)
        View mAllText;
        @Bind(R.id.no_joined_community)
        View mNoCommunityDescription;

        public GamesViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Implemented by the fragment passed to the constructor; every method is called from the
     * binding code or from tile click listeners.
     */
    public interface Callback {
        void onCommunityClick(CommunitiesCommunity community);

        void onAllClick(Titles.Title title);

        void loadCommunities(String titleId);

        void onCreateMessageClick(Titles.Title title);
    }
}
