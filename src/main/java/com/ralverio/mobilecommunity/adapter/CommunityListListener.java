package com.ralverio.mobilecommunity.adapter;

/**
 * Row callbacks of a community list: a tap, a long press, and the request for the next page once
 * the list has scrolled to its end.
 */
public interface CommunityListListener extends ListItemAdapter.OnItemClickListener {

    void onItemLongClick(int position);
}
