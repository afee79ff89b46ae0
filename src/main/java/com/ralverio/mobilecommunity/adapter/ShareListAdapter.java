/*
 * Lists communities with icon, name and role label. onCreateViewHolder returns the base adapter's
 * row for type 0 and a community row for any other type. onBindViewHolder lets the base adapter
 * bind first, then resets and fills each community row from its CommunitiesCommunity item. The
 * context used for icon loading is captured in onCreateViewHolder.
 */
package com.ralverio.mobilecommunity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.activity.BaseActivity;
import com.ralverio.mobilecommunity.core.dao.CommunitiesCommunity;
import com.ralverio.mobilecommunity.fragment.ListViewFragment;
import com.ralverio.mobilecommunity.util.CommunityDisplayUtil;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;

public class ShareListAdapter extends ListItemAdapter {
    /**
     * Appended to each profile image resize template; derived once from the fragment's context.
     */
    private String imageSuffix;
    private Context context;

    public ShareListAdapter(ListViewFragment fragmentHelper) {
        super(fragmentHelper);
        this.imageSuffix = DisplayUtils.getDefaultSizeParams(fragmentHelper.getContext());
    }

    /**
     * Attaching an activity here only re-binds every row.
     */
    @Override
    public void attachActivity(BaseActivity activity) {
        this.notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overwritten on every holder creation and read when loading icons.
        context = parent.getContext();
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            holder = super.onCreateViewHolder(parent, viewType);
        } else {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(2131493030, parent, false);
            holder = new CommunityViewHolder(inflate);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof CommunityViewHolder) {
            CommunityViewHolder viewHolder = (CommunityViewHolder) holder;
            if (getItem(position) instanceof CommunitiesCommunity) {
                CommunitiesCommunity community = (CommunitiesCommunity) getItem(position);
                // Clearing first means a holder reused from another position keeps none of its old
                // contents. For example, a holder that showed position 0's top space is hidden
                // again when rebound to position 3.
                resetRow(viewHolder);
                // Only the first row gets the extra top spacing.
                if (position == 0) {
                    viewHolder.mTopSpace.setVisibility(View.VISIBLE);
                }
                // A missing image or a null or empty resize template falls back to the default
                // avatar.
                if (community.getProfileImage() != null && org.apache.commons.lang3.StringUtils.isNotEmpty(community.getProfileImage().getResizeTemplate())) {
                    final String url = community.getProfileImage().getResizeTemplate() + imageSuffix;
                    ImageLoadHelper.loadUrlWithDefault(context, viewHolder.mCommunityIcon, url, null, null);
                } else {
                    viewHolder.mCommunityIcon.setImageResource(CommunityDisplayUtil.getDefaultAvatarResource());
                }
                viewHolder.mCommunityName.setText(community.getName());
                viewHolder.mCommunityName.setVisibility(View.VISIBLE);
                // Roles without an entry in roleLabels keep the empty text set by resetRow.
                if (CommunityDisplayUtil.roleLabels.get(community.getRoleEnum()) != null) {
                    viewHolder.mRole.setText(CommunityDisplayUtil.roleLabels.get(community.getRoleEnum()));
                }
            }
        }
    }

    /**
     * Hides the top space entirely with GONE and clears the image and texts. It makes the name
     * INVISIBLE so the name still holds its space until the row is filled.
     */
    private void resetRow(CommunityViewHolder holder) {
        holder.mTopSpace.setVisibility(View.GONE);
        holder.mCommunityIcon.setImageResource(0);
        holder.mCommunityName.setText("");
        holder.mCommunityName.setVisibility(View.INVISIBLE);
        holder.mRole.setText("");
    }

    /**
     * Community row for every non-zero type; its four views are filled by ButterKnife when it is
     * constructed.
     */
    public class CommunityViewHolder extends RecyclerView.ViewHolder {
        @Bind(2131296807)
        Space mTopSpace;
        @Bind(2131296409)
        ImageView mCommunityIcon;
        @Bind(2131296422)
        TextView mCommunityName;
        @Bind(2131296428)
        TextView mRole;

        public CommunityViewHolder(final View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
        }
    }
}
