/*
 * Stand-in for Flipboard's BottomSheetLayout (com.flipboard:bottomsheet-core 1.5.x, served by no
 * registry). Written from the app's calls only: showWithSheetView, dismissSheet, isSheetShowing,
 * setPeekSheetTranslation (plus peekSheet/expandSheet/getState used by them). It is a FrameLayout
 * whose content is its first child; a sheet slides up from the bottom over a dimmed content, can be
 * dragged between its peek height and full height, and is dismissed by a tap outside, a drag down
 * or dismissSheet().
 */
package com.flipboard.bottomsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {

    public enum State { HIDDEN, PREPARING, PEEKED, EXPANDED }

    private static final long ANIMATION_DURATION = 300;
    private static final float MAX_DIM_ALPHA = 0.7f;

    private State state = State.HIDDEN;
    private View sheetView;
    private View dimView;
    private float sheetTranslation;
    private float peekSheetTranslation;
    private ValueAnimator currentAnimator;
    private int touchSlop;
    private float downY;
    private float downTranslation;
    private boolean draggingSheet;
    private boolean downOutsideSheet;

    public BottomSheetLayout(Context context) {
        super(context);
        init();
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        dimView = new View(getContext());
        dimView.setBackgroundColor(Color.BLACK);
        dimView.setAlpha(0f);
    }

    /** Shows the view as the sheet, first at its peek height. A sheet already shown is replaced. */
    public void showWithSheetView(final View view) {
        if (view == null) {
            return;
        }
        cancelAnimation();
        if (sheetView != null) {
            removeView(sheetView);
        }
        sheetView = view;
        ViewGroup.LayoutParams given = view.getLayoutParams();
        LayoutParams params = given == null
                ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LayoutParams(given);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        if (dimView.getParent() == null) {
            addView(dimView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        addView(view, params);
        state = State.PREPARING;
        sheetTranslation = 0;
        view.setVisibility(View.INVISIBLE);
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                if (sheetView == view && state == State.PREPARING) {
                    setSheetTranslation(0);
                    view.setVisibility(View.VISIBLE);
                    peekSheet();
                }
                return true;
            }
        });
    }

    /** Slides the sheet down and removes it. */
    public void dismissSheet() {
        if (state == State.HIDDEN || sheetView == null) {
            return;
        }
        final View dismissed = sheetView;
        animateTo(0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (sheetView == dismissed) {
                    removeView(dismissed);
                    removeView(dimView);
                    sheetView = null;
                    state = State.HIDDEN;
                }
            }
        });
    }

    public boolean isSheetShowing() {
        return state != State.HIDDEN;
    }

    public State getState() {
        return state;
    }

    /** Sets how much of the sheet shows when peeked; a peeked sheet moves to it. */
    public void setPeekSheetTranslation(float peekSheetTranslation) {
        this.peekSheetTranslation = peekSheetTranslation;
        if (state == State.PEEKED) {
            peekSheet();
        }
    }

    public float getPeekSheetTranslation() {
        if (peekSheetTranslation > 0) {
            return Math.min(peekSheetTranslation, getMaxSheetTranslation());
        }
        float max = getMaxSheetTranslation();
        return sheetView != null && sheetView.getHeight() >= getHeight() ? getHeight() / 3f * 2f : max;
    }

    public float getMaxSheetTranslation() {
        if (sheetView == null) {
            return 0;
        }
        return getHeight() > 0 ? Math.min(sheetView.getHeight(), getHeight()) : sheetView.getHeight();
    }

    public void peekSheet() {
        if (sheetView == null) {
            return;
        }
        animateTo(getPeekSheetTranslation(), null);
        state = State.PEEKED;
    }

    public void expandSheet() {
        if (sheetView == null) {
            return;
        }
        animateTo(getMaxSheetTranslation(), null);
        state = State.EXPANDED;
    }

    private void setSheetTranslation(float translation) {
        sheetTranslation = translation;
        if (sheetView != null) {
            sheetView.setTranslationY(sheetView.getHeight() - translation);
        }
        float max = getMaxSheetTranslation();
        dimView.setAlpha(max > 0 ? MAX_DIM_ALPHA * Math.min(1f, translation / max) : 0f);
    }

    private void animateTo(float target, AnimatorListenerAdapter listener) {
        cancelAnimation();
        ValueAnimator animator = ValueAnimator.ofFloat(sheetTranslation, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator(1.6f));
        animator.addUpdateListener(a -> setSheetTranslation((Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (currentAnimator == animation) {
                    currentAnimator = null;
                }
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        currentAnimator = animator;
        animator.start();
    }

    private void cancelAnimation() {
        if (currentAnimator != null) {
            ValueAnimator running = currentAnimator;
            currentAnimator = null;
            running.cancel();
        }
    }

    private boolean isInSheet(MotionEvent ev) {
        return sheetView != null && ev.getY() >= getHeight() - sheetTranslation;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isSheetShowing() || state == State.PREPARING) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downTranslation = sheetTranslation;
                draggingSheet = false;
                downOutsideSheet = !isInSheet(ev);
                return downOutsideSheet;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    draggingSheet = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isSheetShowing()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downTranslation = sheetTranslation;
                downOutsideSheet = !isInSheet(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!draggingSheet && Math.abs(ev.getY() - downY) > touchSlop) {
                    draggingSheet = true;
                }
                if (draggingSheet) {
                    cancelAnimation();
                    float t = downTranslation - (ev.getY() - downY);
                    setSheetTranslation(Math.max(0, Math.min(getMaxSheetTranslation(), t)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (draggingSheet) {
                    draggingSheet = false;
                    float peek = getPeekSheetTranslation();
                    if (sheetTranslation < peek / 2f) {
                        dismissSheet();
                    } else if (sheetTranslation > (peek + getMaxSheetTranslation()) / 2f) {
                        expandSheet();
                    } else {
                        peekSheet();
                    }
                } else if (downOutsideSheet) {
                    dismissSheet();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (draggingSheet) {
                    draggingSheet = false;
                    peekSheet();
                }
                return true;
            default:
                return true;
        }
    }
}
