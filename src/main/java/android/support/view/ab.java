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
class ab implements ac {

    private final ViewOverlay a;

    ab(@NonNull View view) {
        a = view.getOverlay();
    }

    @Override
    public void a(@NonNull Drawable drawable) {
        a.add(drawable);
    }

    @Override
    public void b(@NonNull Drawable drawable) {
        a.remove(drawable);
    }

}
