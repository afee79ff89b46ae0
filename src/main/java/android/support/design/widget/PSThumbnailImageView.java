/*
 * An image view that fades in and out and, through its CoordinatorLayout behavior, moves and
 * scales with an AppBarLayout it is anchored to. On the first layout the nested Behavior reads
 * dimension resources, shifts X by startScale (left in RTL, right otherwise) and sets pivots and a
 * target Y. On each app bar move it leaves X as set, moves Y with the bar's bottom and applies one
 * uniform scale based on how far the bar has collapsed. A 99% height check picks hide() or show(),
 * whose isHiding and isShowing flags keep repeated calls from restarting a fade.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

@CoordinatorLayout.DefaultBehavior(PSThumbnailImageView.Behavior.class)
public class PSThumbnailImageView extends ImageView
{
    private final String className = PSThumbnailImageView.class.getName();
    /**
     * True only while a fade-out runs; set from the animator's start callback, not when hide() is
     * called.
     */
    private boolean isHiding = false;
    private boolean isShowing = false;

    public PSThumbnailImageView(Context context)
    {
        this(context, null);
    }

    public PSThumbnailImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PSThumbnailImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void hide() {
        if (this.isShowing)
        {
            // Cancels a running fade-in so the fade-out can start; that animation's cancel
            // callback clears isShowing.
            animate().cancel();
        }
        // No new fade while one is running or the view is already not VISIBLE.
        if ((!this.isHiding) && (getVisibility() == View.VISIBLE)) {
            animate()
                .alpha(0.0F)
                .setDuration(200L)
                .setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR)
                .setListener(new Animator.AnimatorListener()
                {

                    public void onAnimationStart(Animator animator) {
                        PSThumbnailImageView.this.isHiding = true;
                    }

                    public void onAnimationEnd(Animator animator) {
                        PSThumbnailImageView.this.isHiding = false;
                        // INVISIBLE keeps the view's space in the layout.
                        PSThumbnailImageView.this.setVisibility(View.INVISIBLE);
                    }

                    public void onAnimationCancel(Animator animator) {
                        PSThumbnailImageView.this.isHiding = false;
                    }

                    public void onAnimationRepeat(Animator animator) {}
                });
        }
    }

    public void show() {
        if (this.isHiding)
        {
            animate().cancel();
        }
        if ((!this.isShowing) && (getVisibility() != View.VISIBLE)) {
            // Made VISIBLE first so the fade from the current alpha to 1 is seen.
            setVisibility(View.VISIBLE);
            animate()
                .alpha(1.0F)
                .setDuration(200L)
                .setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR)
                .setListener(new Animator.AnimatorListener()
                {

                    public void onAnimationStart(Animator animator) {
                        PSThumbnailImageView.this.isShowing = true;
                    }

                    public void onAnimationEnd(Animator animator) {
                        PSThumbnailImageView.this.isShowing = false;
                    }

                    public void onAnimationCancel(Animator animator)
                    {
                        PSThumbnailImageView.this.isShowing = false;
                    }

                    public void onAnimationRepeat(Animator animator)
                    {
                    }
                });
        }
    }

    /**
     * Measurements are read once in onLayoutChild and reused by every updateFromAppBar call.
     */
    public static class Behavior extends CoordinatorLayout.Behavior<PSThumbnailImageView>
    {
        private final String tag = Behavior.class.getName();
        private final float threshold = 0.99F;
        private final float alphaThreshold = 0.99F;
        private boolean initialized = false;
        private float originalX = -1f;
        private float targetY = -1f;
        private float pivotBase = 0f;
        private float pivotOffset = 0f;
        private float startWidth = 0f;
        private float endWidth = 0f;
        private float baseSize = 0f;
        private float startScale = 0f;
        private float startOffset = 0f;
        private float targetOffset = 0f;
        private float baseY = 0f;
        private boolean isRightSide = false;

        private Rect appBarBounds;

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, PSThumbnailImageView child, View dependency)
        {
            // NestedScrollView is a dependency too, but onDependentViewChanged returns false for
            // it, so only app bar moves change the view.
            return ((dependency instanceof NestedScrollView)) || ((dependency instanceof AppBarLayout));
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, PSThumbnailImageView child, View dependency)
        {
            if ((dependency instanceof AppBarLayout)) {
                return updateFromAppBar(parent, child, (AppBarLayout)dependency);
            }
            return false;
        }

        @Override
        public void onDependentViewRemoved(CoordinatorLayout parent, PSThumbnailImageView child, View view)
        {
        }

        @Override
        public boolean onTouchEvent(CoordinatorLayout parent, PSThumbnailImageView child, MotionEvent event)
        {
            return false;
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, PSThumbnailImageView child, int layoutDirection)
        {
            // Normal layout first, so getX() below reads the laid-out position.
            parent.onLayoutChild(child, layoutDirection);
            // Runs on the first layout only; later layouts keep these values.
            if (!this.initialized) {
                this.initialized = true;
                this.isRightSide = (layoutDirection == 1);
                Resources resources = child.getResources();
                this.pivotBase = resources.getDimension(2131165557);
                this.baseSize = resources.getDimension(2131165551);
                this.startScale = resources.getDimension(2131165552);
                this.pivotOffset = resources.getDimension(2131165619);
                this.startWidth = resources.getDimension(2131165543);
                this.endWidth = resources.getDimension(2131165558);
                this.startOffset = resources.getDimension(2131165550);
                this.baseY = resources.getDimension(2131165276);
                this.originalX = child.getX();

                // In RTL the view moves left by startScale and pivots at x = pivotBase; otherwise
                // it moves right and pivots on its left edge.
                if (this.isRightSide) {
                    this.originalX -= this.startScale;
                    child.setPivotX(this.pivotBase);
                }
                else {
                    this.originalX += this.startScale;
                    child.setPivotX(0.0F);
                }

                // originalX now includes the shift and is not changed later; updateFromAppBar
                // never sets X.
                child.setX(this.originalX);

                // Y at full expansion; the pivot sits pivotBase below the top, so scaling leaves
                // that horizontal line fixed.
                this.targetY = (this.baseY - this.pivotBase - this.startOffset);
                child.setY(this.targetY);
                child.setPivotY(this.pivotBase);

                // Chosen so the scale computed in updateFromAppBar comes out as exactly 1 when the
                // bar is fully shown.
                this.targetOffset = (this.pivotOffset - this.baseSize - this.pivotBase);
            }

            return true;
        }

        @Override
        public void onNestedPreScroll(CoordinatorLayout parent, PSThumbnailImageView child, View target, int dx, int dy, int[] consumed)
        {
        }

        @Override
        public void onNestedScroll(CoordinatorLayout parent, PSThumbnailImageView child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed)
        {
        }

        @Override
        public void onNestedScrollAccepted(CoordinatorLayout parent, PSThumbnailImageView child, View directTargetChild, View target, int axes)
        {
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout parent, PSThumbnailImageView child, View directTargetChild, View target, int axes)
        {
            return false;
        }

        @Override
        public void onStopNestedScroll(CoordinatorLayout parent, PSThumbnailImageView child, View view)
        {
        }

        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, PSThumbnailImageView child, MotionEvent event)
        {
            return false;
        }

        private boolean updateFromAppBar(CoordinatorLayout parent, PSThumbnailImageView child, AppBarLayout appBar)
        {
            // Only a child anchored to this app bar follows it; otherwise false reports no change.
            if (((CoordinatorLayout.LayoutParams)child
                    .getLayoutParams()).getAnchorId() != appBar
                    .getId()) {
                return false;
            }

            if (this.appBarBounds == null) {
                this.appBarBounds = new Rect();
            }

            Rect rect = this.appBarBounds;
            // Bounds in the parent's coordinates, so rect.bottom falls as the bar scrolls up.
            ViewGroupUtils.getDescendantRect(parent, appBar, rect);

            int appBarHeight = appBar.getHeight();

            // Y follows the bar's bottom: a bottom 150 above the full height puts the view 150
            // above targetY.
            child.setY(rect.bottom - appBarHeight + this.targetY);

            float scaleFactor = this.pivotOffset - this.startWidth;
            // offsetFactor rises linearly from startWidth, when the bar's bottom is at endWidth,
            // to pivotOffset, when the bar is fully shown.
            float offsetFactor = (rect.bottom - this.endWidth) / (appBarHeight - this.endWidth) * scaleFactor + this.startWidth;
            // With targetOffset expanded, scale = (offsetFactor - pivotOffset + pivotBase) /
            // pivotBase, so it is 1 with the bar fully shown; pivotBase 40, pivotOffset 72 and
            // startWidth 56 give 0.6 at the collapsed end and 0.8 halfway.
            float scale = (offsetFactor - this.baseSize - this.targetOffset) / this.pivotBase;

            // One value on both axes, so the image keeps its aspect ratio.
            child.setScaleX(scale);
            child.setScaleY(scale);

            // Hidden once the app bar drops below 99% of its height
            if (rect.bottom < Math.floor(appBarHeight * 0.99F)) {
                // Called on every bar move; the guards in hide() and show() turn repeat calls into
                // no-ops while a fade runs or the view is already in that state.
                child.hide();
            } else {
                child.show();
            }
            // True tells CoordinatorLayout the child's position or scale changed.
            return true;
        }
    }
}
