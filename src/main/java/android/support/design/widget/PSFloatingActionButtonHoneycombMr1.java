/*
 * Animates a view in and out of sight. hide() shrinks and fades the view to zero over 200 ms and
 * then sets it GONE. show() resets it to a tilted, zero-size, transparent pose and grows it back
 * after a 100 ms delay. Each call first cancels the opposite animation, which is tracked by the
 * isHiding and isShowing flags. The two cancelled flags stop an animation's end handler from doing
 * its completion work after a cancel. Completion also casts the view to a FloatingActionButton
 * type, so the wrapped view must be of that type.
 */
package android.support.design.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.design.animation.AnimationUtils;
import android.view.View;

public class PSFloatingActionButtonHoneycombMr1 extends PSFloatingActionButtonImpl {
    private static final String TAG = PSFloatingActionButtonHoneycombMr1.class.getName();
    private boolean isHiding = false;
    private boolean isShowing = false;
    private boolean hideCancelled = false;
    private boolean showCancelled = false;
    /**
     * Milliseconds that show() waits before the grow animation starts.
     */
    private final long startDelay = 100;

    public PSFloatingActionButtonHoneycombMr1(View view) {
        super(view);
    }

    @Override
    public void hide() {
        if (isShowing) {
            // Cancelling fires the show listener's cancel handler. That handler sets
            // showCancelled, so the show's end handler skips its completion call.
            view.animate().cancel();
            this.isShowing = false;
        }
        if (!isHiding) {
            view.animate()
                    .scaleX(0.0F)
                    .scaleY(0.0F)
                    .alpha(0.0F)
                    .setDuration(200L)
                    .setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            isHiding = true;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            isHiding = false;
                            // Animator reports onAnimationEnd after a cancel as well. This flag
                            // makes that end skip hiding the view.
                            hideCancelled = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if(!hideCancelled) {
                                isHiding = false;
                                view.setVisibility(View.GONE);
                                ((com.getbase.floatingactionbutton.FloatingActionButton) view).e();
                            }
                            // Cleared in every case, so the next hide animation can complete
                            // normally.
                            hideCancelled = false;
                        }
                    });
        }
    }



    @Override
    public void show() {
        if (isHiding) {
            view.animate().cancel();
            this.isHiding = false;
        }
        if (!this.isShowing) {
            // Set before the animation starts, not only in onAnimationStart. A hide() called
            // during the start delay therefore still sees it and cancels the show.
            isShowing = true;
            view.setRotation(-40.0F);
            view.setScaleX(0.0F);
            view.setScaleY(0.0F);
            view.setAlpha(0.0F);
            view.animate()
                    .rotation(0.0F)
                    .scaleX(1.0F)
                    .scaleY(1.0F)
                    .alpha(1.0F)
                    .setStartDelay(startDelay)
                    .setDuration(200L)
                    .setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Made visible at the start, after the delay, because a finished hide
                            // leaves the view GONE.
                            view.setVisibility(View.VISIBLE);
                            isShowing = true;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            isShowing = false;
                            showCancelled = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!showCancelled) {
                                isShowing = false;
                                ((com.getbase.floatingactionbutton.FloatingActionButton) view).c();
                            }
                            showCancelled = false;
                        }
                    });
        }
    }
}
