/*
 * Lists game titles for picking one, with a radio button per row and an extra "do not specify"
 * option on the first row only. setSelectedTitleId decides which radio is checked. An empty id
 * checks the do-not-specify radio instead of any title. Tapping that option calls the owning
 * fragment, if it implements DoNotSpecifyListener. context is captured in onCreateViewHolder and
 * used when loading images.
 */
package com.ralverio.mobilecommunity.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.core.dao.Titles;
import com.ralverio.mobilecommunity.fragment.ListViewFragment;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;

import org.apache.commons.lang3.StringUtils;

public class GameAssociationListAdapter extends ListItemAdapter {

    private Context context;
    /**
     * Set only when the constructing fragment implements DoNotSpecifyListener.
     */
    private DoNotSpecifyListener listener2;
    /**
     * Empty means no title is chosen. StringUtils.isEmpty treats null the same way.
     */
    private String selectedTitleId = "";

    public GameAssociationListAdapter(ListViewFragment fragment) {
        super(fragment);
        if (fragment instanceof DoNotSpecifyListener) {
            this.listener2 = (DoNotSpecifyListener) fragment;
        }
    }

    public void setSelectedTitleId(String id) {
        this.selectedTitleId = id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        RecyclerView.ViewHolder holder;
        // Type 0 is left to the base adapter. Other types inflate the game row.
        if (viewType == 0) {
            holder = super.onCreateViewHolder(parent, viewType);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(2131493018, parent, false);
            holder = new GameSelectListViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (!(holder instanceof GameSelectListViewHolder)) {
            return;
        }
        GameSelectListViewHolder h = (GameSelectListViewHolder) holder;
        // The reset runs before the item type check, so a non-title item still leaves the row with
        // no image or text.
        resetHolder(h);

        Object item = getItem(position);
        if (!(item instanceof Titles.Title)) {
            return;
        }
        Titles.Title title = (Titles.Title) getItem(position);
        ImageLoadHelper.loadUrlWithLoadingColor(context, h.mImageIcon, title.getImage());
        h.mGameTitle.setText(title.getName());
        // A row is checked only when the selected id is non-empty and equal to the title's id. An
        // empty title id therefore never matches an empty selection.
        boolean selected = !StringUtils.isEmpty(selectedTitleId) && StringUtils.equals(selectedTitleId, title.getTitleId());
        h.mRadioButton.setChecked(selected);
        // Holders are recycled, so the first row shows the separator and the extra option, and
        // every other row must hide them explicitly.
        if (position == 0) {
            h.mLastSeparator.setVisibility(View.VISIBLE);
            h.mDoNotSpecify.setVisibility(View.VISIBLE);
            h.mRadioButtonEnd.setChecked(StringUtils.isEmpty(selectedTitleId));
            // Each bind of the first row replaces the click listener.
            h.mDoNotSpecify.setOnClickListener(v -> {
                listener2.onDoNotSpecify();
            });
        } else {
            h.mLastSeparator.setVisibility(View.GONE);
            h.mDoNotSpecify.setVisibility(View.GONE);
        }
    }

    /**
     * Clears only the image and title. The radio state and the extra option's visibility are set
     * on every bind of a title item.
     */
    private void resetHolder(RecyclerView.ViewHolder holder) {
        GameSelectListViewHolder h = (GameSelectListViewHolder) holder;
        h.mImageIcon.setImageResource(0);
        h.mGameTitle.setText("");
    }


    /**
     * Implemented by a fragment to learn when the do-not-specify option is tapped.
     */
    @FunctionalInterface
    public static interface DoNotSpecifyListener {
        void onDoNotSpecify();
    }


    public class GameSelectListViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.check)
        AppCompatRadioButton mRadioButton;
        @Bind(R.id.image)
        ImageView mImageIcon;
        @Bind(R.id.text)
        TextView mGameTitle;
        @Bind(R.id.do_not_specify)
        LinearLayout mDoNotSpecify;
        @Bind(R.id.label)
        TextView mDoNotSpecifyLabel;
        @Bind(R.id.check_1)
        AppCompatRadioButton mRadioButtonEnd;
        @Bind(R.id.last_separator)
        View mLastSeparator;

        /**
         * After binding, on API 17 and above, it clears the horizontal margins of both root
         * containers and each bound view.
         */
        public GameSelectListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                View root = ButterKnife.findById(itemView, R.id.root);
                DisplayUtils.clearHorizontalMargins(root);
                LinearLayout rootW = ButterKnife.findById(itemView, R.id.root_1);
                DisplayUtils.clearHorizontalMargins(rootW);
                DisplayUtils.clearHorizontalMargins(mImageIcon);
                DisplayUtils.clearHorizontalMargins(mGameTitle);
                DisplayUtils.clearHorizontalMargins(mRadioButton);
                DisplayUtils.clearHorizontalMargins(mDoNotSpecify);
                DisplayUtils.clearHorizontalMargins(mDoNotSpecifyLabel);
                DisplayUtils.clearHorizontalMargins(mRadioButtonEnd);
                DisplayUtils.clearHorizontalMargins(mLastSeparator);
            }
        }
    }

}
