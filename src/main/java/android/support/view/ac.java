package android.support.view;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/**
 * A pair of drawable operations that ab maps to overlay add and remove.
 */
interface ac {

    void a(@NonNull Drawable drawable);

    void b(@NonNull Drawable drawable);

}
