/*
 * Subtype for API 21 and up that keeps the inherited show and hide animations unchanged.
 */
package android.support.design.widget;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(21)
public class PSFloatingActionButtonLollipop extends PSFloatingActionButtonHoneycombMr1 {
    public PSFloatingActionButtonLollipop(View view) {
        super(view);
    }
}
