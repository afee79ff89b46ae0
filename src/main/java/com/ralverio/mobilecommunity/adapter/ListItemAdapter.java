/*
 * Feeds a RecyclerView from a ListViewFragment, which supplies the row count, the items and the
 * accent color, and which must also implement OnItemClickListener. Positions past the fragment's
 * row count become a single footer whose progress container follows the showFooter flag. While
 * rows are bound in increasing position order, the adapter asks the listener for more data once
 * the fragment has nothing 100 positions ahead and holds fewer rows than loadedCount. Row clicks
 * are mapped to adapter positions through the RecyclerView captured on attach and passed to the
 * same listener.
 */
package com.ralverio.mobilecommunity.adapter;

import android.os.Handler;
import android.support.design.R;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralverio.mobilecommunity.activity.BaseActivity;
import com.ralverio.mobilecommunity.fragment.ApplicationSettingFragment;
import com.ralverio.mobilecommunity.fragment.CommunityRelatedGameActivityFragment;
import com.ralverio.mobilecommunity.fragment.ListViewFragment;
import com.ralverio.mobilecommunity.fragment.ReplyListActivityFragment;

public class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    //---------------------------------------------------------------------------
    // Inner or Anonymous Classes.
    //---------------------------------------------------------------------------

    public interface OnItemClickListener {

        /**
         * Receives the adapter position of the tapped row as resolved by getChildAdapterPosition.
         */
        void onItemClick(int position);

        /**
         * Receives the fragment's current row count, usable as the offset of the next page to
         * fetch.
         */
        void onLoadMore(int count);
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


    //---------------------------------------------------------------------------
    // Member Variables.
    //---------------------------------------------------------------------------

    private ListViewFragment fragment;

    /**
     * Starts true so the first bound row counts as a downward scroll.
     */
    private boolean scrollingDown = true;
    /**
     * Position of the last bound data row; -1 lets position 0 compare as greater on the first
     * bind.
     */
    private int lastPosition = -1;
    /**
     * Resource id of the theme's selectableItemBackground, applied to every data row.
     */
    private int itemBackground;
    protected Handler handler = new Handler();
    private RecyclerView recyclerView;
    private OnItemClickListener listener;
    /**
     * Total rows available; onLoadMore only fires while the fragment holds fewer rows than this.
     */
    private int loadedCount = 0;
    private boolean showFooter = false;

    //---------------------------------------------------------------------------
    // Constructor / Initializer.
    //---------------------------------------------------------------------------
    public ListItemAdapter(ListViewFragment fragment) {
        // The cast requires the fragment to implement OnItemClickListener; otherwise construction
        // fails with ClassCastException.
        setListener((OnItemClickListener) fragment);
        this.fragment = fragment;

        TypedValue typedValue = new TypedValue();
        // With resolveRefs true the attribute is followed to its drawable resource, so resourceId
        // can go straight to setBackgroundResource.
        fragment.getActivity().getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        itemBackground = typedValue.resourceId;
    }

    public void setLoadedCount(int count) {
        this.loadedCount = count;
    }

    public int getLoadedCount() {
        return this.loadedCount;
    }

    public void setShowFooter(boolean value) {
        this.showFooter = value;
    }

    private boolean isShowFooter() {
        return this.showFooter;
    }

    //---------------------------------------------------------------------------
    // Accessors for Member Variables.
    //---------------------------------------------------------------------------
    public boolean isScrollingDown() {
        return this.scrollingDown;
    }

    public int getFragmentAccentColor() {
        return fragment.getAccentColor();
    }

    private void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    //---------------------------------------------------------------------------
    // Implementation of / Overridden Methods.
    //---------------------------------------------------------------------------

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the row count are the footer (type 0), e.g. with 20 rows position
        // 20 is the footer; lower positions are data rows (type 1).
        return position >= fragment.getRowCount() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                // The footer layout must contain progress_container, which onBindViewHolder
                // toggles.
                View footerView = LayoutInflater.from(parent.getContext()).inflate(com.ralverio.mobilecommunity.R.layout.viewholder_footer, parent, false);
                holder = new FooterViewHolder(footerView);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            // INVISIBLE rather than GONE keeps the footer's height while the spinner is hidden.
            if (isShowFooter())
                holder.itemView.findViewById(com.ralverio.mobilecommunity.R.id.progress_container).setVisibility(View.VISIBLE);
            else
                holder.itemView.findViewById(com.ralverio.mobilecommunity.R.id.progress_container).setVisibility(View.INVISIBLE);
        } else {
            // One shared listener serves all rows; onClick works out which row was tapped from the
            // view itself.
            holder.itemView.setOnClickListener(this);
            holder.itemView.setBackgroundResource(itemBackground);
            // Direction comes from bind order alone: binding 30 after 29 counts as down, binding
            // 30 after 31 as up.
            scrollingDown = position > lastPosition;
            lastPosition = position;

            if (scrollingDown) {
                int itemCount = fragment.getRowCount();

                // Looks 100 rows ahead; a null result means the fragment's data ends before that
                // point.
                Object nextItem = fragment.getItem(position + 100);

                // Example: 50 rows held, loadedCount 200, binding row 40 while scrolling down asks
                // for item 140; if that is null, onLoadMore(50) fires. Paging stops at 10000 rows
                // or once all loadedCount rows are present.
                if (null == nextItem && itemCount < loadedCount && itemCount < 10000) {
                    if (null != listener)
                        listener.onLoadMore(itemCount);
                }
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so onClick can map a clicked view back to its adapter position; cleared again on
        // detach.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public int getItemCount() {
        // An empty list gets no footer at all; the three listed fragment types never get one, and
        // every other fragment gets one extra slot, e.g. 20 rows give 21 items.
        int dataCount = fragment.getRowCount();

        if (dataCount == 0) {
            dataCount = 0;
        } else if (fragment instanceof ApplicationSettingFragment || fragment instanceof ReplyListActivityFragment
                || fragment instanceof CommunityRelatedGameActivityFragment) {
            //nothing.
        } else {
            dataCount += 1;
        }

        return dataCount;
    }

    protected int getDataCount() {
        return fragment.getRowCount();
    }

    protected Object getItem(int position) {
        return fragment.getItem(position);
    }

    @Override
    public void onClick(View v) {
        if (null != recyclerView) {
            // The position is passed on unchanged, including RecyclerView.NO_POSITION if the view
            // is no longer bound.
            int position = recyclerView.getChildAdapterPosition(v);
            if (listener != null)
                listener.onItemClick(position);
        }
    }

    //---------------------------------------------------------------------------
    // Methods.
    //---------------------------------------------------------------------------
    @SuppressWarnings("UnusedParameters")
    public void attachActivity(BaseActivity activity) {

    }

}
