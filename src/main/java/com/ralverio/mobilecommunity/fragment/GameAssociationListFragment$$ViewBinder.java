/*
 * Binds the game association fragment's views on top of the list base binder. super.bind first
 * sets up the reload button, then the four required views are looked up and stored in the target's
 * fields. unbind nulls those fields after the base unbind. A missing required view makes
 * findRequiredView fail rather than leave a null field.
 */
package com.ralverio.mobilecommunity.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;

public class GameAssociationListFragment$$ViewBinder<T extends GameAssociationListFragment> extends ListViewFragment$$ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.fixedCell, "field 'mFixedCell'");
        target.mFixedCell = finder.castView(view, R.id.fixedCell, "field 'mFixedCell'");
        view = finder.findRequiredView(source, R.id.radioButtonEnd, "field 'mRadioButtonEnd'");
        target.mRadioButtonEnd = finder.castView(view, R.id.radioButtonEnd, "field 'mRadioButtonEnd'");
        view = finder.findRequiredView(source, R.id.text_do_not_specify, "field 'mDoNotSpecifyLabel'");
        target.mDoNotSpecifyLabel = finder.castView(view, R.id.text_do_not_specify, "field 'mDoNotSpecifyLabel'");
        view = finder.findRequiredView(source, R.id.last_separator, "field 'mLastSeparator'");
        // The separator field is a plain View, so it is stored without a cast.
        target.mLastSeparator = view;
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.mFixedCell = null;
        target.mRadioButtonEnd = null;
        target.mDoNotSpecifyLabel = null;
        target.mLastSeparator = null;
    }
}
