/*
 * Base type that holds the view whose show and hide animations its subclasses implement.
 */
package android.support.design.widget;

import android.view.View;

public abstract class PSFloatingActionButtonImpl {

    final View view;

    public PSFloatingActionButtonImpl(View view) {
        this.view = view;
    }

    public abstract void hide();

    public abstract void show();
}
