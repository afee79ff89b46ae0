/*
 * A TextView whose CoordinatorLayout Behavior places it once at a start position and then,
 * whenever the AppBarLayout it is anchored to moves, shifts it vertically by a fraction of the app
 * bar's movement and fades it out or in. Whenever the window regains focus or the configuration
 * changes, the view reads the status bar height (API 21 and up) and installs a fresh Behavior
 * carrying it as the top offset, so the Behavior's one-time placement runs again. hide() and
 * show() run opposing 200 ms alpha animations whose listeners keep the hiding and showing flags,
 * and each call cancels the other's running animation before deciding whether to start its own.
 */
package android.support.design.widget;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.support.design.animation.AnimationUtils;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.ViewGroupUtils;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Title text that follows the AppBarLayout and fades out as it collapses.
 */
public class PSTitleTextView extends TextView {

    private final String tagName = PSTitleTextView.class.getName();
    private boolean hiding = false;
    private boolean showing = false;
    private boolean rtl = false; // If LayoutDirection is RTL (Arabic,Persian,Hebrew)

    public PSTitleTextView(Context context) {
        super(context);
    }

    public PSTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PSTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The view refreshes its own rtl on every layout, while the Behavior keeps a separate copy
        // taken from the layoutDirection passed to onLayoutChild.
        super.onLayout(changed, left, top, right, bottom);

        // If LayoutDirection is RTL (Arabic,Persian,Hebrew)
        rtl = (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // The offset is only refreshed on gaining focus; losing focus keeps the current Behavior.
        if (hasWindowFocus) {
            updateStatusBarOffset();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateStatusBarOffset();
    }

    private void updateStatusBarOffset() {
        // This stays zero below API 21 or when the platform dimen lookup finds no id, and then the
        // title starts at the very top.
        int statusBarHeight = 0;

        if (Build.VERSION.SDK_INT >= 21) {
            // Status Bar height (zero below API 21)
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }

        // The cast assumes the parent is a CoordinatorLayout; while no layout params are set, lp
        // is null and no Behavior is installed.
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) getLayoutParams();
        if (lp != null) {
            // Replace previous Behavior with new one containing actual statusBarHeight
            lp.setBehavior(new Behavior(statusBarHeight));
            // requestLayout makes the new Behavior run onLayoutChild, where its uninitialized
            // state places the title at the new offset.
            requestLayout();
        }
    }

    /**
     * This fades alpha to 0 and then sets INVISIBLE. A running show is cancelled first, and the
     * call returns early if a hide is already running or the view is not VISIBLE.
     */
    public void hide() {
        if (showing) {
            // Cancelling fires the show listener's onAnimationCancel, which clears showing.
            animate().cancel();
        }
        if (hiding || (getVisibility() != View.VISIBLE)) {
            return;
        }

        animate()
                .alpha(0f)
                .setDuration(200)
                .setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The flag makes further hide() calls return early until this fade ends or
                        // is cancelled.
                        hiding = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hiding = false;
                        // INVISIBLE keeps the view's space in layout, and alpha stays 0 until
                        // show() animates it back.
                        setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Only the flag is cleared here; visibility stays VISIBLE and alpha stays
                        // wherever the fade stopped.
                        hiding = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

    }

    /**
     * This sets VISIBLE and fades alpha to 1. A running hide is cancelled first, and the call
     * returns early if a show is running or the view is already VISIBLE.
     */
    public void show() {
        if (hiding) {
            animate().cancel();
        }
        if (showing || (getVisibility() == View.VISIBLE)) {
            return;
        }

        // Visibility must be set before the fade so that the animation is drawn; it starts from
        // the alpha the last hide left.
        setVisibility(View.VISIBLE);

        animate()
                .alpha(1f)
                .setDuration(200)
                .setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR)
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {
                        showing = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        showing = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        showing = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
    }

    /**
     * This is the width the whole text needs on one line with the current paint, independent of
     * the measured width; the Behavior uses it to right-align the title in RTL.
     */
    protected float getTextOriginalWidth() {
        return Layout.getDesiredWidth(getText(), getPaint());
    }

    /**
     * Positions the title from the anchored AppBarLayout. A new instance is created on each
     * status-bar update, so its one-time initialization runs again.
     */
    public static class Behavior extends CoordinatorLayout.Behavior<PSTitleTextView> {

        private final String className = Behavior.class.getName();
        /**
         * The title hides once the app bar's bottom falls below 99% of the app bar's height.
         */
        private final float hideThreshold = 0.99f;
        private final float showThreshold = 0.99f;
        /**
         * The title moves 0.2 px for each pixel the app bar moves, so it drifts more slowly than
         * the bar.
         */
        private final float scrollRatio = 0.2f;
        /**
         * The Rect is reused so that each dependency change does not allocate.
         */
        private Rect childRect; //Initalised on demand
        private boolean initialized = false;
        /**
         * A value of -1 means the start position has not been computed yet; onLayoutChild sets
         * both values.
         */
        private float startX = -1;
        private float startY = -1;
        private float marginX = 0;
        private float marginY = 0;
        private boolean rtl = false; // If LayoutDirection is RTL
        private float topOffset; // Offset from top (status bar height)

        private Behavior(int statusBarHeight){
            this.topOffset=statusBarHeight;
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, PSTitleTextView child, View dependency) {
            // NestedScrollView is declared as a dependency too, but onDependentViewChanged reacts
            // only to AppBarLayout.
            return dependency instanceof NestedScrollView || dependency instanceof AppBarLayout;
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, PSTitleTextView child, View dependency) {
            // This returns true only when the title was moved, which tells CoordinatorLayout that
            // the child changed.
            return dependency instanceof AppBarLayout && updateFromAppBar(parent, child, (AppBarLayout) dependency);
        }

        @Override
        public void onDependentViewRemoved(CoordinatorLayout parent, PSTitleTextView child, View dependency) {

        }

        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, PSTitleTextView child, MotionEvent event) {
            return false;
        }

        @Override
        //Behavior override for Initialization
        public boolean onLayoutChild(CoordinatorLayout parent, PSTitleTextView child, int layoutDirection) {
            // First let the parent lay it out
            parent.onLayoutChild(child, layoutDirection);

            // Placement runs once per Behavior instance. Later layouts still call
            // parent.onLayoutChild, and the setX/setY positions persist through it as
            // translations.
            if (!initialized) {
                initialized = true;

                // Init RTL values
                rtl = (layoutDirection == View.LAYOUT_DIRECTION_RTL);

                Resources resources = child.getResources();
                //Margin Relative2Pixel
                marginX = resources.getDimension(2131165543);
                marginY = resources.getDimension(2131165544);

                // The context must be an Activity. The width used is the default display's full
                // width, not the parent's width.
                Activity activity = (Activity) child.getContext();
                Point size = new Point();
                activity.getWindowManager().getDefaultDisplay().getSize(size);

                // X from the screen width
                float screenWidth = size.x;
                // In RTL the text's right edge sits marginX from the screen's right edge. With a
                // 1080 px screen, a 48 px margin and 300 px of text, startX = 1080 - 48 - 300 =
                // 732.
                if (rtl) {
                    startX = screenWidth - marginX - child.getTextOriginalWidth();
                } else {
                    startX = marginX;
                }

                // Initial place
                child.setX(startX);

                startY = 0 + topOffset; // 0 from statusbar
                child.setY(startY);
            }
            return true;
        }

        @Override
        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, PSTitleTextView child, View target, int dx, int dy, int[] consumed) {
        }

        @Override
        public void onNestedScroll(CoordinatorLayout coordinatorLayout, PSTitleTextView child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        }

        @Override
        public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, PSTitleTextView child, View directTargetChild, View target, int nestedScrollAxes) {
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, PSTitleTextView child, View directTargetChild, View target, int nestedScrollAxes) {
            return false;
        }

        @Override
        public void onStopNestedScroll(CoordinatorLayout parent, PSTitleTextView v, View dependency) {
        }

        @Override
        public boolean onTouchEvent(CoordinatorLayout parent, PSTitleTextView child, MotionEvent motionEvent) {
            return false;
        }

        /**
         * rect.bottom is the app bar's bottom in parent coordinates and equals its height while
         * fully expanded, which gives y = topOffset. Example: height 600, topOffset 72, app bar
         * scrolled up 200 so bottom = 400 gives y = 72 + (400 - 600) * 0.2 = 32, and 400 < 594
         * hides the title.
         */
        private boolean updateFromAppBar(CoordinatorLayout parent, PSTitleTextView child, AppBarLayout appBar) {
            boolean intersectY = false;

            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            // Acts only when lp.getAnchorId() matches the app bar's id. Otherwise it returns false and the
            // title is left where it is.
            if (lp.getAnchorId() == appBar.getId()) {
                if (childRect == null) {
                    childRect = new Rect();
                }

                final Rect rect = childRect;
                // This fills rect with the app bar's bounds mapped into the parent's coordinates,
                // so the app bar's scroll movement shows up in rect.bottom.
                ViewGroupUtils.getDescendantRect(parent, appBar, rect);

                float y;
                float appBarBottomY = (float)appBar.getHeight();

                y = (rect.bottom - appBarBottomY) * scrollRatio;
                y = topOffset + y;
                child.setY(y);

                // With height 600, floor(594) means scrolling up 7 px or more hides the title, and
                // 6 px or less shows it.
                if (rect.bottom < Math.floor(appBarBottomY * hideThreshold)) {
                    child.hide();
                } else {
                    child.show();
                }
                intersectY = true;
            }
            return intersectY;
        }
    }
}
