/*
 * Fills the six view fields of a GamesAdapter.GamesViewHolder from the row view passed as source,
 * and nulls them again on unbind. GamesViewHolder's constructor triggers bind through
 * ButterKnife.bind right after the row is inflated, so GamesAdapter can use every field as soon as
 * the holder exists.
 */
package com.ralverio.mobilecommunity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;

public class GamesAdapter$GamesViewHolder$$ViewBinder<T extends GamesAdapter.GamesViewHolder>
        implements ButterKnife.ViewBinder<T> {

    /**
     * A missing id, or a view of the wrong type, makes the matching Finder call throw with the
     * field name in its message.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mTopSpace = (Space) ((Space) finder
                .castView((View) finder.findRequiredView(source, 2131296807, "field \'mTopSpace\'"), 2131296807,
                        "field \'mTopSpace\'"));
        target.mGameTitleIcon = (ImageView) ((ImageView) finder
                .castView((View) finder.findRequiredView(source, 2131296523, "field \'mGameTitleIcon\'"),
                        2131296523, "field \'mGameTitleIcon\'"));
        target.mGameTitle = (TextView) ((TextView) finder
                .castView((View) finder.findRequiredView(source, 2131296521, "field \'mGameTitle\'"),
                        2131296521, "field \'mGameTitle\'"));
        target.mCommunityList = (LinearLayout) ((LinearLayout) finder
                .castView((View) finder.findRequiredView(source, 2131296412,
                        "field \'mCommunityList\'"), 2131296412, "field \'mCommunityList\'"));
        // mAllText and mNoCommunityDescription are typed as View, so they skip the castView step.
        target.mAllText = (View) finder.findRequiredView(source, 2131296324, "field \'mAllText\'");
        target.mNoCommunityDescription = (View) finder
                .findRequiredView(source, 2131296642, "field \'mNoCommunityDescription\'");
    }

    @Override
    public void unbind(T target) {
        target.mTopSpace = null;
        target.mGameTitleIcon = null;
        target.mGameTitle = null;
        target.mCommunityList = null;
        target.mAllText = null;
        target.mNoCommunityDescription = null;
    }
}
