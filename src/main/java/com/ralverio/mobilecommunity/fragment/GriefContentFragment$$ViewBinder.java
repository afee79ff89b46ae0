/*
 * Binds the five views of the grief content layout to GriefContentFragment's fields for
 * ButterKnife and clears them again; bind must run before the fragment touches any of those
 * fields.
 */
package com.ralverio.mobilecommunity.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.ralverio.mobilecommunity.R;

public class GriefContentFragment$$ViewBinder<T extends GriefContentFragment> implements ViewBinder<T> {
    /**
     * Each pair looks the id up in source and casts it to the field's type; the quoted field name
     * appears in the error if a required view is absent or has the wrong type.
     */
    @Override public void bind(Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.grief_content_target, "field 'mTextPlayer'");
        target.mTextPlayer = finder.castView(view, R.id.grief_content_target, "field 'mTextPlayer'");
        view = finder.findRequiredView(source, R.id.grief_content_item_type, "field 'mTextItemType'");
        target.mTextItemType = finder.castView(view, R.id.grief_content_item_type, "field 'mTextItemType'");
        view = finder.findRequiredView(source, R.id.grief_content_reason, "field 'mTextReason'");
        target.mTextReason = finder.castView(view, R.id.grief_content_reason, "field 'mTextReason'");
        view = finder.findRequiredView(source, R.id.grief_button_next, "field 'mButton'");
        target.mButton = finder.castView(view, R.id.grief_button_next, "field 'mButton'");
        view = finder.findRequiredView(source, R.id.grief_content_description_if_message, "field 'mTextDescriptionForMessage'");
        target.mTextDescriptionForMessage = finder.castView(view, R.id.grief_content_description_if_message, "field 'mTextDescriptionForMessage'");
    }

    /**
     * Nulls every bound field so the fragment keeps no view references after unbinding.
     */
    @Override public void unbind(T target) {
        target.mTextPlayer = null;
        target.mTextItemType = null;
        target.mTextReason = null;
        target.mButton = null;
        target.mTextDescriptionForMessage = null;
    }
}
