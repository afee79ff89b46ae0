package android.support.view;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/**
 * A pair of drawable operations that ViewOverlayApi18 maps to overlay add and remove.
 */
interface ViewOverlayImpl {

    void add(@NonNull Drawable drawable);

    void remove(@NonNull Drawable drawable);

}
