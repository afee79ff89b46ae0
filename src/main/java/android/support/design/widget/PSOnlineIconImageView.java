/*
 * An ImageView that fades out and in with the same 200 ms alpha animation and listener flags as
 * PSIconImageView. Its Behavior moves it only vertically as an anchored AppBarLayout collapses. On
 * the first layout, the Behavior loads dimensions once and sets the starting y. Each app bar
 * change turns the bar's visible bottom into a progress value and sets y from it. It then calls
 * hide() or show() depending on whether the bar's bottom is below 99 percent of its height.
 */
package android.support.design.widget;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.design.animation.AnimationUtils;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.ViewGroupUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@CoordinatorLayout.DefaultBehavior(value = PSOnlineIconImageView.Behavior.class)
public class PSOnlineIconImageView extends ImageView {
    private boolean isHiding = false;
    private boolean isShowing = false;

    public PSOnlineIconImageView(Context context)
    {
        this(context, null);
    }

    public PSOnlineIconImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PSOnlineIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void hide() {
        // Cancelling a running show fires its cancel handler, which clears isShowing.
        if (isShowing) {
            this.animate().cancel();
        }

        // Skips views that are already invisible and hides that are already under way.
        if (!this.isHiding && this.getVisibility() == View.VISIBLE) {

            this.animate()
                    .alpha(0.0F)
                    .setDuration(200L)
                    .setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR)
                    .setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            isHiding = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isHiding = false;
                            // INVISIBLE keeps the view's place in the layout.
                            PSOnlineIconImageView.this.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            isHiding = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        }
    }

    public void show() {
        // Cancelling a running hide fires its cancel handler, which clears isHiding.
        if (isHiding) {
            this.animate().cancel();
        }
        if (!this.isShowing && this.getVisibility() != View.VISIBLE) {
            // Made visible first so that the fade to full alpha can be seen.
            setVisibility(View.VISIBLE);
            this.animate()
                    .alpha(1.0F)
                    .setDuration(200L)
                    .setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR)
                    .setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            isShowing = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isShowing = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            isShowing = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        }
    }

    /**
     * Typed to PSOnlineIconImageView, so the callbacks receive the child without casting.
     */
    public static class Behavior extends CoordinatorLayout.Behavior<PSOnlineIconImageView> {

        private Rect bounds;

        /**
         * Fraction of the app bar's height below which the icon hides.
         */
        private final float minScale = 0.99f;

        /**
         * Dimensions and the starting y are set only on the first layout of this Behavior
         * instance.
         */
        private boolean initialized = false;
        private float startY = -1;
        private float offsetY = 0.0f;
        private float iconSpacing = 0.0f;
        private float toolbarOffset = 0.0f;
        private float yRange = 0.0f;
        private float expandedOffset = 0.0f;
        private float titleOffset = 0.0f;
        private float iconMargin = 0.0f;

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, PSOnlineIconImageView child, View dependency) {
            return dependency instanceof NestedScrollView || dependency instanceof AppBarLayout;
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, PSOnlineIconImageView child, View dependency) {
            return dependency instanceof AppBarLayout ?
                    updateFromAppBarLayout(parent, child, (AppBarLayout)dependency) : false;
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, final PSOnlineIconImageView child, int layoutDirection) {
            // The standard layout runs first. Returning true tells CoordinatorLayout that the
            // child has been laid out.
            parent.onLayoutChild(child, layoutDirection);

            if (!initialized) {
                initialized = true;

                Resources res = child.getResources();
                titleOffset = res.getDimension(2131165553);
                iconMargin = res.getDimension(2131165617);

                iconSpacing = res.getDimension(2131165276);
                toolbarOffset = res.getDimension(2131165558);
                // yRange is the y at progress 0, and startY is the y at progress 1.
                yRange = (titleOffset + expandedOffset) - offsetY;

                startY = ((iconSpacing - iconMargin) - offsetY) + res.getDimension(2131165792);
                child.setY(startY);
            }

            return true;
        }

        private boolean updateFromAppBarLayout(CoordinatorLayout parent, PSOnlineIconImageView child, AppBarLayout appBar) {
            boolean result = false;
            final CoordinatorLayout.LayoutParams lp =
                    (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            // Only the app bar the icon is anchored to moves it; otherwise the false result
            // reports no change.
            if (lp.getAnchorId() == appBar.getId()) {
                if (bounds == null) {
                    bounds = new Rect();
                }
                final Rect bounds = this.bounds;
                ViewGroupUtils.getDescendantRect(parent, appBar, bounds);
                int totalScrollRange = appBar.getHeight();
                // Unclamped progress. With toolbarOffset 56 and height 256, a bottom of 156 gives
                // 0.5.
                float progress = (bounds.bottom - toolbarOffset) / (totalScrollRange - toolbarOffset);
                // With startY 30 and yRange 90, progress 0.5 gives a y of 60.
                float moveY = (startY - yRange) * progress + yRange;
                child.setY(moveY);

               // Hides once the bar's bottom drops below floor(0.99 × height), which is below 253
               // when the height is 256.
               if (bounds.bottom < Math.floor(totalScrollRange * minScale)) {
                    child.hide();
                } else {
                    child.show();
                }
                // Returning true tells CoordinatorLayout that the child's position changed.
                result = true;
            }
            return result;
        }
    }
}
