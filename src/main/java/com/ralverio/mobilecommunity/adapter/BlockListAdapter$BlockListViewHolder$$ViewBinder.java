/*
 * Binds and unbinds the five views of a block-list row holder through ButterKnife. bind looks up
 * each view by id in the source, fails if it is absent, and casts it onto the matching holder
 * field; unbind nulls those same fields so the holder drops its references.
 */
package com.ralverio.mobilecommunity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class BlockListAdapter$BlockListViewHolder$$ViewBinder<T extends BlockListAdapter.BlockListViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup and cast carries a field description, which ButterKnife puts in its error
        // message when the view is missing or has the wrong type.
        target.mImageIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, 2131296549, "field 'mImageIcon'"), 2131296549, "field 'mImageIcon'");
        target.mAccountName = (TextView) finder.castView((View) finder.findRequiredView(source, 2131296271, "field 'mAccountName'"), 2131296271, "field 'mAccountName'");
        target.mOnlineId = (TextView) finder.castView((View) finder.findRequiredView(source, 2131296662, "field 'mOnlineId'"), 2131296662, "field 'mOnlineId'");
        target.mVerifiedIndicator = (ImageView) finder.castView((View) finder.findRequiredView(source, 2131296916, "field 'mVerifiedIndicator'"), 2131296916, "field 'mVerifiedIndicator'");
        target.mRequestDate = (TextView) finder.castView((View) finder.findRequiredView(source, 2131296572, "field 'mRequestDate'"), 2131296572, "field 'mRequestDate'");
    }

    @Override
    public void unbind(T target) {
        // Clears the same five fields that bind sets, in any order.
        target.mImageIcon = null;
        target.mAccountName = null;
        target.mOnlineId = null;
        target.mVerifiedIndicator = null;
        target.mRequestDate = null;
    }
}
