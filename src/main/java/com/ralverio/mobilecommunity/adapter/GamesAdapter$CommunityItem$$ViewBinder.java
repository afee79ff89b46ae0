/*
 * Wires the eight view fields of a GamesAdapter.CommunityItem to views found under a source view,
 * and clears them again. bind looks up each id through the ButterKnife Finder and casts the result
 * to the field's declared type. unbind sets every field back to null. CommunityItem's constructor
 * reaches this code through ButterKnife.bind, so each inflated community tile has all its fields
 * filled before the adapter touches them.
 */
package com.ralverio.mobilecommunity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class GamesAdapter$CommunityItem$$ViewBinder<T extends GamesAdapter.CommunityItem>
        implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView throws, naming the field, if the source has no view with the id. castView
     * throws the same way if the view is of another type. A tile layout missing any of these views
     * therefore stops binding at that field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mCommunityField = (LinearLayout) ((LinearLayout) finder
                .castView((View) finder.findRequiredView(source, 2131296407, "field \'mCommunityField\'"),
                        2131296407, "field \'mCommunityField\'"));
        target.mCommunityIcon = (ImageView) ((ImageView) finder
                .castView((View) finder.findRequiredView(source, 2131296409, "field \'mCommunityIcon\'"),
                        2131296409, "field \'mCommunityIcon\'"));
        target.mCommunityTitle = (TextView) ((TextView) finder
                .castView((View) finder.findRequiredView(source, 2131296435, "field \'mCommunityTitle\'"),
                        2131296435, "field \'mCommunityTitle\'"));
        target.mCommunityMemberIcon = (ImageView) ((ImageView) finder
                .castView((View) finder.findRequiredView(source, 2131296420,
                        "field \'mCommunityMemberIcon\'"), 2131296420, "field \'mCommunityMemberIcon\'"));
        target.mCommunityMemberNum = (TextView) ((TextView) finder
                .castView((View) finder.findRequiredView(source, 2131296421,
                        "field \'mCommunityMemberNum\'"), 2131296421, "field \'mCommunityMemberNum\'"));
        target.mLockIcon = (ImageView) ((ImageView) finder
                .castView((View) finder.findRequiredView(source, 2131296603, "field \'mLockIcon\'"),
                        2131296603, "field \'mLockIcon\'"));
        // There is no castView step here because the field is a plain View, so any view with this
        // id fits.
        target.mCommunityMemberField = (View) finder
                .findRequiredView(source, 2131296419, "field \'mCommunityMemberField\'");
        target.mCreateMessage = (TextView) ((TextView) finder
                .castView((View) finder.findRequiredView(source, 2131296453,
                        "field \'mCreateMessage\'"), 2131296453, "field \'mCreateMessage\'"));
    }

    /**
     * Drops the view references so the target no longer holds the tile's views; reading any of
     * these fields afterwards gives null.
     */
    @Override
    public void unbind(T target) {
        target.mCommunityField = null;
        target.mCommunityIcon = null;
        target.mCommunityTitle = null;
        target.mCommunityMemberIcon = null;
        target.mCommunityMemberNum = null;
        target.mLockIcon = null;
        target.mCommunityMemberField = null;
        target.mCreateMessage = null;
    }
}
