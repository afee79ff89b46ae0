/*
 * Adapts the platform ViewOverlay to ViewOverlayImpl, so code that knows only the interface can
 * draw extra drawables above a view.
 */
package android.support.view;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewOverlay;

/**
 * Forwards add and remove to the view's ViewOverlay, captured once at construction.
 */
@RequiresApi
class ViewOverlayApi18 implements ViewOverlayImpl {

    private final ViewOverlay viewOverlay;

    ViewOverlayApi18(@NonNull View view) {
        // The view's overlay is kept, and both methods act on this one object.
        viewOverlay = view.getOverlay();
    }

    @Override
    public void add(@NonNull Drawable drawable) {
        viewOverlay.add(drawable);
    }

    @Override
    public void remove(@NonNull Drawable drawable) {
        viewOverlay.remove(drawable);
    }

}
