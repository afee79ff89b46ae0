/*
 * Wires the base list fragment's optional reload button. If the layout has one, a debouncing click
 * listener calls onClickReloadButtonInternal on the target. No field is stored, so unbind has
 * nothing to clear.
 */
package com.ralverio.mobilecommunity.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralverio.mobilecommunity.R;

public class ListViewFragment$$ViewBinder<T extends ListViewFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findOptionalView(source, R.id.reloadButton, null);
        if (view != null) {
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickReloadButtonInternal();
                }
            });
        }
    }

    @Override
    public void unbind(T target) {}
}
