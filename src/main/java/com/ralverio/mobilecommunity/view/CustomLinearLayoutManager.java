package com.ralverio.mobilecommunity.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A LinearLayoutManager that, once given the screen height, lays out one screen of rows beyond the
 * visible area, so the rows (and their images) below are ready before they scroll in.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    private int screenHeight = 0;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (screenHeight > 0) {
            return screenHeight;
        }
        return super.getExtraLayoutSpace(state);
    }
}
