/*
 * Binds the eight view fields of a MembersAdapter.MembersListHolder from a member row, and nulls
 * them on unbind. bind resolves each id through the ButterKnife Finder and casts every result
 * except mSectionHeader to its declared widget type. MembersListHolder's constructor calls
 * ButterKnife.bind, which lands here, before it sets content descriptions and margins on these
 * same fields.
 */
package com.ralverio.mobilecommunity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MembersAdapter$MembersListHolder$$ViewBinder<T extends MembersAdapter.MembersListHolder>
        implements ButterKnife.ViewBinder<T> {

    /**
     * Every lookup is required. If a row lacks one of these ids, or has a view of another type
     * under it, the Finder throws with the field name in the message, and the holder's constructor
     * never reaches its own setup.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // mSectionHeader is declared as View, so it is taken without a castView step.
        target.mSectionHeader = (View) finder.findRequiredView(source, 2131296752, "field \'mSectionHeader\'");
        target.mSectionTitle = (TextView) ((TextView) finder
                .castView((View) finder.findRequiredView(source, 16908310, "field \'mSectionTitle\'"),
                        16908310, "field \'mSectionTitle\'"));
        target.mSectionNumber = (TextView) ((TextView) finder
                .castView((View) finder.findRequiredView(source, 2131296645, "field \'mSectionNumber\'"),
                        2131296645, "field \'mSectionNumber\'"));
        target.mImageIcon = (ImageView) ((ImageView) finder
                .castView((View) finder.findRequiredView(source, 2131296549, "field \'mImageIcon\'"),
                        2131296549, "field \'mImageIcon\'"));
        target.mAccountName = (TextView) ((TextView) finder
                .castView((View) finder.findRequiredView(source, 2131296271, "field \'mAccountName\'"),
                        2131296271, "field \'mAccountName\'"));
        target.mOnlineId = (TextView) ((TextView) finder
                .castView((View) finder.findRequiredView(source, 2131296662, "field \'mOnlineId\'"),
                        2131296662, "field \'mOnlineId\'"));
        target.mVerifiedIndicator = (ImageView) ((ImageView) finder
                .castView((View) finder.findRequiredView(source, 2131296916,
                        "field \'mVerifiedIndicator\'"), 2131296916, "field \'mVerifiedIndicator\'"));
        target.mAccountRole = (TextView) ((TextView) finder
                .castView((View) finder.findRequiredView(source, 2131296272,
                        "field \'mAccountRole\'"), 2131296272, "field \'mAccountRole\'"));
    }

    /**
     * Drops all eight references so the holder no longer keeps the row's views; its fields read
     * null afterwards.
     */
    @Override
    public void unbind(T target) {
        target.mSectionHeader = null;
        target.mSectionTitle = null;
        target.mSectionNumber = null;
        target.mImageIcon = null;
        target.mAccountName = null;
        target.mOnlineId = null;
        target.mVerifiedIndicator = null;
        target.mAccountRole = null;
    }
}
