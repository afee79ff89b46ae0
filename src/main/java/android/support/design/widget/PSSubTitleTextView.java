/*
 * A text view that fades in and out and, through its CoordinatorLayout behavior, follows an
 * AppBarLayout it is anchored to. On the first layout the nested Behavior reads dimension
 * resources and sets pivots and a target Y. On each app bar move it turns the bar's visible bottom
 * into a ratio, which sets the view's Y, X and scale and chooses between hide() and show(). The
 * isHiding and isShowing flags let those repeated calls start at most one fade at a time.
 * titleSize, set by the caller, picks the end value and interpolator the behavior uses, and icons
 * go on the start side using the direction recorded in the last layout pass.
 */
package android.support.design.widget;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.design.animation.AnimationUtils;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.ViewGroupUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * CoordinatorLayout uses this Behavior for the view unless the layout names another one.
 */
@CoordinatorLayout.DefaultBehavior(PSSubTitleTextView.Behavior.class)
public class PSSubTitleTextView extends TextView
{
    private final String className = PSSubTitleTextView.class.getName();
    /**
     * True only while a fade-out runs; set from the animator's start callback, not when hide() is
     * called.
     */
    private boolean isHiding = false;
    private boolean isShowing = false;
    /**
     * Defaults to true, so the decelerating path and endOffset apply until setTitleSize(false) is
     * called.
     */
    protected boolean titleSize = true;
    private float iconPadding = 0f;
    private float iconSize = 0f;
    /**
     * Cached in onLayout and read by setIcon, so an icon set before the first layout is placed on
     * the left.
     */
    private boolean isRtl = false;

    public PSSubTitleTextView(Context context)
    {
        this(context, null);
    }

    public PSSubTitleTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PSSubTitleTextView(Context context, AttributeSet attrs, int defStyleAttr)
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
        // 1 is View.LAYOUT_DIRECTION_RTL.
        this.isRtl = (getLayoutDirection() == 1);
    }

    public void hide() {
        // Cancels a running fade-in so the fade-out below can take over; that animation's cancel
        // callback clears isShowing.
        if (this.isShowing)
        {
            animate().cancel();
        }
        // Skips when a fade-out is already running or the view is not VISIBLE, so calling hide()
        // on every scroll frame does not restart the fade.
        if ((!this.isHiding) && (getVisibility() == View.VISIBLE)) {
            animate()
                .alpha(0.0F)
                .setDuration(200L)
                .setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR)
                .setListener(new Animator.AnimatorListener()
                {

                    public void onAnimationStart(Animator animator) {
                        PSSubTitleTextView.this.isHiding = true;
                    }

                    public void onAnimationEnd(Animator animator) {
                        PSSubTitleTextView.this.isHiding = false;
                        // INVISIBLE rather than GONE, so the view keeps its space in the layout.
                        PSSubTitleTextView.this.setVisibility(View.INVISIBLE);
                    }

                    public void onAnimationCancel(Animator animator) {
                        PSSubTitleTextView.this.isHiding = false;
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
        // Visibility is set to VISIBLE before animating so the fade can be seen; alpha animates
        // from its current value to 1.
        if ((!this.isShowing) && (getVisibility() != View.VISIBLE)) {
            setVisibility(View.VISIBLE);
            animate()
                .alpha(1.0F)
                .setDuration(200L)
                .setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR)
                .setListener(new Animator.AnimatorListener()
                {

                    public void onAnimationStart(Animator animator) {
                        PSSubTitleTextView.this.isShowing = true;
                    }

                    public void onAnimationEnd(Animator animator) {
                        // Visibility was already set in show(), so only the flag needs clearing.
                        PSSubTitleTextView.this.isShowing = false;
                    }

                    public void onAnimationCancel(Animator animator)
                    {
                        PSSubTitleTextView.this.isShowing = false;
                    }

                    public void onAnimationRepeat(Animator animator)
                    {
                    }
                });
        }
    }

    public void setIcon(int resId)
    {
        Context context = this.getContext();
        if (context != null) {
            Resources resources = context.getResources();
            // Padding and size come from dimension resources and are cast to whole pixels; the
            // icon becomes an iconSize square.
            this.iconPadding = resources.getDimension(2131165554);
            this.setCompoundDrawablePadding((int)this.iconPadding);
            this.iconSize = resources.getDimension(2131165547);
            Drawable drawable = ResourcesCompat.getDrawable(this.getResources(), resId, null);
            // A missing drawable leaves the current icons, though the padding above has already
            // been changed.
            if (drawable != null) {
                // setCompoundDrawables uses the bounds already on the drawable, so setBounds must
                // come first; it also replaces all four slots, clearing any icon on another side.
                drawable.setBounds(0, 0, (int)this.iconSize, (int)this.iconSize);
                if (this.isRtl) {
                    this.setCompoundDrawables(null, null, drawable, null);
                } else {
                    this.setCompoundDrawables(drawable, null, null, null);
                }
            }
        }
    }

    public void setIcon(Drawable drawable)
    {
        Context context = this.getContext();
        if (context != null) {
            Resources resources = context.getResources();
            this.iconPadding = resources.getDimension(2131165554);
            this.setCompoundDrawablePadding((int)this.iconPadding);
            this.iconSize = resources.getDimension(2131165547);
            // drawable must be non-null here; unlike the resource-id overload, this one does not
            // check it.
            drawable.setBounds(0, 0, (int)this.iconSize, (int)this.iconSize);
            if (this.isRtl) {
                this.setCompoundDrawables(null, null, drawable, null);
            } else {
                this.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    public void clearIcon()
    {
        // Resource id 0 means no drawable, so all four slots are emptied; the padding set by
        // setIcon stays.
        this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public void setTitleSize(boolean titleSize)
    {
        // Read only by the Behavior. True picks endOffset and interpolator AnimationUtils.DECELERATE_INTERPOLATOR; false
        // picks endScale and AnimationUtils.LINEAR_INTERPOLATOR.
        this.titleSize = titleSize;
    }

    /**
     * One Behavior holds the measurements for its child: they are filled once in onLayoutChild and
     * read in every updateFromAppBar call.
     */
    public static class Behavior extends CoordinatorLayout.Behavior<PSSubTitleTextView>
    {
        private final String tag = Behavior.class.getName();
        private final float threshold = 0.99F;
        private final float alphaThreshold = 0.99F;
        private boolean initialized = false;
        private float originalX = -1f;
        private float targetY = -1f;
        private float pivotBase = 0f;
        private float startWidth = 0f;
        private float startOffset = 0f;
        private float endOffset = 0f;
        private float endScale = 0f;
        private float scaleBase = 0f;
        private boolean isRightSide = false;

        /**
         * Reused across calls so each app bar move does not allocate a new Rect.
         */
        private Rect appBarBounds;

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, PSSubTitleTextView child, View dependency)
        {
            // Declaring the app bar a dependency makes CoordinatorLayout call
            // onDependentViewChanged whenever it moves.
            return dependency instanceof AppBarLayout;
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, PSSubTitleTextView child, View dependency)
        {
            if ((dependency instanceof AppBarLayout)) {
                return updateFromAppBar(parent, child, (AppBarLayout)dependency);
            }
            return false;
        }

        @Override
        public void onDependentViewRemoved(CoordinatorLayout parent, PSSubTitleTextView child, View view)
        {
        }

        @Override
        public boolean onTouchEvent(CoordinatorLayout parent, PSSubTitleTextView child, MotionEvent event)
        {
            return false;
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, PSSubTitleTextView child, int layoutDirection)
        {
            // Normal layout runs first so getX() below reads the laid-out position.
            parent.onLayoutChild(child, layoutDirection);
            // Setup runs on the first layout only; later layouts keep these values even if
            // direction or resources change.
            if (!this.initialized) {
                this.initialized = true;
                this.isRightSide = (layoutDirection == 1);
                Resources resources = child.getResources();
                this.originalX = child.getX();
                this.pivotBase = resources.getDimension(2131165543);
                this.startWidth = resources.getDimension(2131165558);
                this.startOffset = resources.getDimension(2131165619);
                Point point = new Point();
                ((Activity)parent.getContext()).getWindowManager().getDefaultDisplay().getSize(point);
                float screenWidth = (float)point.x;
                if (this.isRightSide) {
                    child.setPivotX(screenWidth - this.startOffset);
                } else {
                    child.setPivotX(this.startOffset);
                }
                float offset = resources.getDimension(2131165555);
                // Y at full expansion; updateFromAppBar shifts it by how far the bar's bottom has
                // moved up.
                this.targetY = resources.getDimension(2131165276) - resources.getDimension(2131165556) - offset;
                child.setY(this.targetY);
                // Pivot on the top edge, so scaling keeps the top in place and changes the height
                // downward.
                child.setPivotY(0.0F);
                this.scaleBase = resources.getDimension(2131165545);
                this.endOffset = resources.getDimension(2131165548);
                this.endScale = resources.getDimension(2131165549);
            }

            // True tells CoordinatorLayout that the child has been laid out here.
            return true;
        }

        @Override
        public void onNestedPreScroll(CoordinatorLayout parent, PSSubTitleTextView child, View target, int dx, int dy, int[] consumed)
        {
        }

        @Override
        public void onNestedScroll(CoordinatorLayout parent, PSSubTitleTextView child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed)
        {
        }

        @Override
        public void onNestedScrollAccepted(CoordinatorLayout parent, PSSubTitleTextView child, View directTargetChild, View target, int axes)
        {
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout parent, PSSubTitleTextView child, View directTargetChild, View target, int axes)
        {
            return false;
        }

        @Override
        public void onStopNestedScroll(CoordinatorLayout parent, PSSubTitleTextView child, View view)
        {
        }

        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, PSSubTitleTextView child, MotionEvent event)
        {
            return false;
        }

        private boolean updateFromAppBar(CoordinatorLayout parent, PSSubTitleTextView child, AppBarLayout appBar) {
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
            // rect gets the app bar's bounds in the parent's coordinates, so rect.bottom falls as
            // the bar scrolls up.
            ViewGroupUtils.getDescendantRect(parent, appBar, rect);

            int appBarHeight = appBar.getHeight();
            // ratio is 1 with the bar fully shown and 0 when its bottom reaches startWidth; height
            // 400, startWidth 100, bottom 250 gives 150 / 300 = 0.5. Nothing clamps it, so a
            // bottom above startWidth gives a negative ratio.
            float ratio = (rect.bottom - this.startWidth) / (appBarHeight - this.startWidth);

            // Y follows the bar's bottom: with bottom 250 and height 400, the view sits 150 above
            // targetY.
            child.setY(rect.bottom - appBarHeight + this.targetY);

            TimeInterpolator interpolator = AnimationUtils.LINEAR_INTERPOLATOR;
            if (child.titleSize) {
                interpolator = AnimationUtils.DECELERATE_INTERPOLATOR;
            }

            float newX;
            // lerp(start, 0, f) equals start * (1 - f): at ratio 1 the view is at originalX, at
            // ratio 0 it is shifted by startOffset - pivotBase. At ratio 0.5 the decelerate curve
            // gives f = 0.75, so a quarter of the shift applies, while the linear curve applies
            // half.
            if (this.isRightSide) {
                newX = this.originalX + interpolate(this.startOffset - this.pivotBase, 0.0F, ratio, interpolator);
            } else {
                newX = this.originalX - interpolate(this.startOffset - this.pivotBase, 0.0F, ratio, interpolator);
            }

            child.setX(newX);

            float factor = child.titleSize ? this.endOffset : this.endScale;
            // scaleFactor is the relative gap between the chosen end value and scaleBase, and
            // scale runs from 1 at ratio 1 to 1 - scaleFactor at ratio 0; scaleBase 20 with factor
            // 16 gives -0.2, so the view is 1.1 at ratio 0.5 and 1.2 at ratio 0.
            float scaleFactor = (factor - this.scaleBase) / this.scaleBase;
            child.setScaleX(1.0F - (1.0F - ratio) * scaleFactor);
            child.setScaleY(1.0F - scaleFactor * (1.0F - ratio));

            // Hidden once the app bar drops below 99% of its height
            if (rect.bottom < Math.floor(appBarHeight * 0.99F)) {
                // For height 400 the cut-off is floor(396.0) = 396, so the fade-out starts once
                // the bottom is 395 or less.
                child.hide();
            } else {
                child.show();
            }
            // True tells CoordinatorLayout the child's position or scale changed.
            return true;
        }

        /**
         * With a null interpolator the fraction is used unchanged.
         */
        private static float interpolate(float start, float end, float fraction, TimeInterpolator interpolator) {
            return AnimationUtils.lerp(start, end, interpolator != null ? interpolator.getInterpolation(fraction) : fraction);
        }
    }
}
