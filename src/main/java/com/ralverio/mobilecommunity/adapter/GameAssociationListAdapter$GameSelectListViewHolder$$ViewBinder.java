/*
 * Fills the view fields of a game selection row holder from its layout and clears them again. bind
 * finds each id through the Finder, failing when it is absent, and casts it to the field type.
 * unbind nulls the same seven fields.
 */
package com.ralverio.mobilecommunity.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;

public class GameAssociationListAdapter$GameSelectListViewHolder$$ViewBinder<T extends GameAssociationListAdapter.GameSelectListViewHolder> implements
        ButterKnife.ViewBinder<T> {
    /**
     * Must run before the holder's fields are used. The text argument only names the field in the
     * missing-view error.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
                    View view;
                    view = finder.findRequiredView(source, R.id.check, "field 'mRadioButton'");
                    target.mRadioButton = finder.castView(view, R.id.check, "field 'mRadioButton'");

                    view = finder.findRequiredView(source, R.id.image, "field 'mImageIcon'");
                    target.mImageIcon = finder.castView(view, R.id.image, "field 'mImageIcon'");

                    view = finder.findRequiredView(source, R.id.text, "field 'mGameTitle'");
                    target.mGameTitle = finder.castView(view, R.id.text, "field 'mGameTitle'");

                    view = finder.findRequiredView(source, R.id.do_not_specify, "field 'mDoNotSpecify'");
                    target.mDoNotSpecify = finder.castView(view, R.id.do_not_specify, "field 'mDoNotSpecify'");

                    view = finder.findRequiredView(source, R.id.label, "field 'mDoNotSpecifyLabel'");
                    target.mDoNotSpecifyLabel = finder.castView(view, R.id.label, "field 'mDoNotSpecifyLabel'");

                    view = finder.findRequiredView(source, R.id.check_1, "field 'mRadioButtonEnd'");
                    target.mRadioButtonEnd = finder.castView(view, R.id.check_1, "field 'mRadioButtonEnd'");

                    view = finder.findRequiredView(source, R.id.last_separator, "field 'mLastSeparator'");
                    // The separator field is a plain View, so no cast is applied.
                    target.mLastSeparator = view;
                }

                /**
                 * Clears each field that bind assigned, releasing the holder's references to the
                 * row's views.
                 */
                @Override
                public void unbind(T target) {
                    target.mRadioButton = null;
                    target.mImageIcon = null;
                    target.mGameTitle = null;
                    target.mDoNotSpecify = null;
                    target.mDoNotSpecifyLabel = null;
                    target.mRadioButtonEnd = null;
                    target.mLastSeparator = null;
                }
}
