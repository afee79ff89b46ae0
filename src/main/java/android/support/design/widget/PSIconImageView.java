/*
 * An ImageView that fades in and out and, through its nested Behavior, follows an AppBarLayout
 * inside a CoordinatorLayout. setType picks a slot index, and setPosX places the view at that slot
 * from a reference x, mirrored in right-to-left layout. setOffset stores values that the Behavior
 * reads later. On layout, the Behavior loads dimensions once and sets the starting y. Whenever the
 * anchored app bar changes, it turns the bar's visible bottom into a progress value, moves the
 * view along x and y by it, and calls hide() or show() depending on how far the bar has collapsed.
 */
package android.support.design.widget;

import android.animation.Animator;
import android.animation.TimeInterpolator;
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

@CoordinatorLayout.DefaultBehavior(value = PSIconImageView.Behavior.class)
public class PSIconImageView extends ImageView {
    private final String TAG = PSIconImageView.class.getName();
    private boolean isHiding = false;
    private boolean isShowing = false;

    private String type = "";

    /**
     * Last x computed by setPosX. The Behavior reads it as the base x for its horizontal movement.
     */
    protected float posX = 0;
    /**
     * Slot width and the gap between slots. They are loaded in the constructor from dimension
     * resources and used by setPosX.
     */
    private float itemWidth = 0.0f;
    private float spacing = 0.0f;
    /**
     * Slot number set by setType: 1 for "type_main_2", 0 otherwise.
     */
    private int index = 0;
    /**
     * Read by the Behavior. isRounded picks the offset range, and offsetRatio scales the extra end
     * padding.
     */
    protected boolean isRounded = true;
    protected float offsetRatio = 0.0f;

    /**
     * Refreshed on every layout pass, so a setPosX call before the first layout uses the
     * left-to-right formula.
     */
    private boolean isRtl = false;



    public PSIconImageView(Context context)
    {
        this(context, null);
    }

    public PSIconImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PSIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources res = this.getResources();

        itemWidth = res.getDimension(2131165547);
        spacing = res.getDimension(2131165546);
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        isRtl = (getLayoutDirection() == LAYOUT_DIRECTION_RTL) ? true : false;
    }

    public void hide() {
        // Cancelling a running show fires its cancel handler, which clears isShowing.
        if (isShowing) {
            this.animate().cancel();
        }

        // A view that is already invisible is not animated again, and a hide that is under way is
        // not restarted.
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
                            // Uses INVISIBLE rather than GONE, so the view keeps its place in the
                            // layout.
                            PSIconImageView.this.setVisibility(View.INVISIBLE);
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
            // Made visible before the fade so the alpha change can be seen. The fade starts from
            // the view's current alpha, which is 0 after a finished hide.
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

    public void setType(String type) {
        this.type = type;

        // Any string other than the two listed maps to index 0. A null type throws
        // NullPointerException, as Java does for a switch on a null String.
        switch(type) {
            case "type_main_1":
                index = 0;
            break;

            case "type_main_2":
                index = 1;
            break;
            default:
                index = 0;
          break;
        }
    }

    /**
     * Places the view by slot from a reference x. Left to right, with itemWidth 48, spacing 8 and
     * index 1, posX 100 gives 100 + 8 + 56 = 164. Right to left, the view sits index + 1 slots
     * before the reference, so posX 300 gives 300 - 112 = 188.
     */
    public void setPosX(float posX) {
        if (isRtl) {
            this.posX = posX - ((itemWidth + spacing) * (index + 1));
        } else {
            this.posX = posX + spacing +  ((itemWidth + spacing) * index);

        }
        setX(this.posX);
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Only stored here. The Behavior applies these values on its next app bar update.
     */
    public void setOffset(float offsetRatio, boolean isRounded) {
        this.offsetRatio = offsetRatio;
        this.isRounded = isRounded;
    }

    /**
     * Uses the raw Behavior type, so each callback receives a plain View and casts it. The child
     * must therefore be a PSIconImageView.
     */
    public static class Behavior extends CoordinatorLayout.Behavior {

        private Rect bounds;
        private final String TAG = Behavior.class.getName();

        /**
         * Fraction of the app bar's height below which the icon hides.
         */
        private final float minScale = 0.99f;
        private final float maxScale = 0.99f;

        /**
         * Resource dimensions and the starting y are loaded only on the first layout of this
         * Behavior instance.
         */
        private boolean initialized = false;

        /**
         * Base x, refreshed from the child's posX on each layout and on each app bar update.
         */
        private float startX = -1;
        private float startY = -1;

        private float iconSize = 0.0f;
        private float iconSpacing = 0.0f;

        private float toolbarOffset = 0.0f;
        private float iconEndOffset = 0.0f;
        private float startOffset = 0.0f;

        private float yRange = 0.0f;
        private float expandedOffset = 0.0f;
        private float collapsedOffset = 0.0f;
        private float iconWidthOffset = 0.0f;
        private float titleOffset = 0.0f;
        private float iconMargin = 0.0f;

        /**
         * Set from the layout direction at the first layout and not changed afterwards.
         */
        private boolean isRightSide = false;

        // The raw Behavior callbacks forward to the typed handlers below.
        @Override
        public void onNestedScroll(CoordinatorLayout parent, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            onNestedScroll(parent, (PSIconImageView) child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }

        @Override
        public void onNestedPreScroll(CoordinatorLayout parent, View child, View target, int dx, int dy, int[] consumed) {
            onNestedPreScroll(parent, (PSIconImageView) child, target, dx, dy, consumed);
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, View child, int direction) {
            return onNestedStart(parent, (PSIconImageView) child, direction);
        }

        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
            return handleTouch(parent, (PSIconImageView) child, event);
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return isScrollDependency(parent, (PSIconImageView) child, dependency);
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTargetChild, View target, int nestedScrollAxes) {
            return onStartNestedScroll(parent, (PSIconImageView) child, directTargetChild, target, nestedScrollAxes);
        }

        @Override
        public void onNestedScrollAccepted(CoordinatorLayout parent, View child, View directTargetChild, View target, int axes) {
            onNestedScrollAccepted(parent, (PSIconImageView) child, directTargetChild, target, axes);
        }

        @Override
        public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
            return handleTouchEvent(parent, (PSIconImageView) child, event);
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
            return updateForDependency(parent, (PSIconImageView) child, dependency);
        }

        @Override
        public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
            dependencyChanged(parent, (PSIconImageView) child, dependency);
        }

        @Override
        public void onStopNestedScroll(CoordinatorLayout parent, View child, View target) {
            onStopNestedScroll(parent, (PSIconImageView) child, target);
        }

        public boolean isScrollDependency(CoordinatorLayout parent, PSIconImageView child, View dependency) {
            // Declaring these views as dependencies makes CoordinatorLayout call
            // onDependentViewChanged when they change, which runs updateForDependency.
            return dependency instanceof NestedScrollView || dependency instanceof AppBarLayout;
        }

        public boolean updateForDependency(CoordinatorLayout parent, PSIconImageView child, View dependency) {
            // Only AppBarLayout changes move the icon. A NestedScrollView dependency returns
            // false, which reports no change.
            return dependency instanceof AppBarLayout ?
                    updateFromAppBarLayout(parent, child, (AppBarLayout)dependency) : false;

        }

        public void dependencyChanged(CoordinatorLayout parent, PSIconImageView child, View dependency) {
        }

        public boolean handleTouchEvent(CoordinatorLayout parent, PSIconImageView child, MotionEvent event) {
            return false;
        }

        public boolean onStartNestedScroll(CoordinatorLayout parent, PSIconImageView child, View directTargetChild, View target, int nestedScrollAxes) {
            return false;
        }

        public boolean handleTouch(CoordinatorLayout parent, PSIconImageView child, MotionEvent event) {
            return false;
        }

        public boolean onNestedStart(CoordinatorLayout parent, PSIconImageView child, int direction) {
            // The parent lays out the child normally first, and the steps below only override its
            // position. Returning true tells CoordinatorLayout that the child has been laid out.
            parent.onLayoutChild(child, direction);

            if (!initialized) {
                initialized = true;

                isRightSide = (direction == View.LAYOUT_DIRECTION_RTL) ? true : false;
                Resources res = child.getResources();
                startOffset = res.getDimension(2131165619);
                iconEndOffset = res.getDimension(2131165543);
                iconWidthOffset = res.getDimension(2131165545);
                iconSize = res.getDimension(2131165547);
                titleOffset = res.getDimension(2131165553);
                iconMargin = res.getDimension(2131165617);

                iconSpacing = res.getDimension(2131165276);
                toolbarOffset = res.getDimension(2131165558);
                expandedOffset = res.getDimension(2131165548);
                collapsedOffset = res.getDimension(2131165549);

                // yRange is the y the icon reaches when progress is 0, and startY is the y at
                // progress 1.
                yRange = (titleOffset + iconWidthOffset) - iconSize;
                startY = (iconSpacing - iconMargin) - iconSize;
                child.setY(startY);
            }

            // Re-read on every layout so that a new setPosX value takes effect.
            startX = child.posX;

            return true;
        }

        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, PSIconImageView child, View target, int dx, int dy, int[] consumed) {

        }

        public void onNestedScroll(CoordinatorLayout coordinatorLayout, PSIconImageView child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

        }

        public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, PSIconImageView child, View directTargetChild, View target, int axes) {

        }

        public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, PSIconImageView child, View target) {

        }

        private boolean updateFromAppBarLayout(CoordinatorLayout parent, PSIconImageView child, AppBarLayout appBar) {
            boolean result = false;
            final CoordinatorLayout.LayoutParams lp =
                    (CoordinatorLayout.LayoutParams) child.getLayoutParams();
                // Only the app bar the icon is anchored to moves it; any other app bar leaves the
                // result false.
                if (lp.getAnchorId() == appBar.getId()) {
                if (bounds == null) {
                    bounds = new Rect();
                }
                final Rect bounds = this.bounds;
                // Fills the reused Rect with the app bar's bounds in the parent's coordinates. Its
                // bottom falls as the bar collapses.
                ViewGroupUtils.getDescendantRect(parent, appBar, bounds);

                startX = child.posX;
                int totalScrollRange = appBar.getHeight();
                // Fraction of the bar still showing beyond the toolbar. With toolbarOffset 56 and
                // height 256, a bottom of 256 gives 1, 156 gives 0.5, and 56 gives 0. The value is
                // not clamped, so a bottom outside that span gives a value below 0 or above 1.
                float progress = (bounds.bottom - toolbarOffset) / (totalScrollRange - toolbarOffset);
                float offsetRange = child.isRounded ? expandedOffset : collapsedOffset;
                // Extra horizontal shift that depends on the rounded or collapsed range. For
                // example, offsetRatio 10, iconWidthOffset 20 and an offset range of 80 give 10 ×
                // 0.75 = 7.5.
                float offsetPaddingEnd = child.offsetRatio * (1.0f - (iconWidthOffset / offsetRange));

                float moveX = 0.0f, moveY = 0.0f;

                // With the linear interpolator, interpolate(a, 0, p) equals a × (1 - p). Both
                // shifts are therefore 0 when fully expanded and at full size when progress is 0.
                // Right-to-left layout moves the icon right; otherwise it moves left. With shifts
                // of 40 and 7.5 at progress 0.5, x moves by 23.75.
                if (isRightSide) {
                    moveX = startX + interpolate(
                        startOffset - iconEndOffset,
                        0.0f,
                        progress,
                        AnimationUtils.LINEAR_INTERPOLATOR)
                        + interpolate(
                        offsetPaddingEnd,
                        0.0f,
                        progress,
                        AnimationUtils.LINEAR_INTERPOLATOR);

                } else {
                    moveX = startX - interpolate(
                        startOffset - iconEndOffset,
                        0.0f,
                        progress,
                        AnimationUtils.LINEAR_INTERPOLATOR)
                        - interpolate(
                        offsetPaddingEnd,
                        0.0f,
                        progress,
                        AnimationUtils.LINEAR_INTERPOLATOR);
                }

                child.setX(moveX);

                // Linear in progress: 1 gives startY and 0 gives yRange. With startY 20 and yRange
                // 80, progress 0.5 gives 50.
                moveY = (startY - yRange) * progress + yRange;
                child.setY(moveY);

                // With height 256 the cutoff is floor(253.44) = 253, so a bottom of 252 hides the
                // icon and 253 shows it. hide() does nothing on an invisible view, and show() does
                // nothing on a visible one.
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

        private static float interpolate(float start, float end, float fraction, TimeInterpolator interpolator) {
            // A null interpolator uses the fraction as it is. AnimationUtils.lerp then returns
            // start + fraction × (end - start).
            float fractionValue = interpolator != null ? interpolator.getInterpolation(fraction) : fraction;
            return AnimationUtils.lerp(start, end, fractionValue);
        }

    }
}
