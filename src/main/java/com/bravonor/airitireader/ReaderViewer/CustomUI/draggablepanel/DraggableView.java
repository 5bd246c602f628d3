/*
 * Runs the drag view between full size and a corner box by animating one offset from 0 to 1 and
 * handing each value to a Transformer, which does the actual sizing and moving. The minimized flag
 * decides where touches go: while it is set, touches over the drag view feed a GestureDetector and
 * touches beside it fall through. minimize() and maximize() share animateTo, which cancels any
 * running animation so only the latest one runs its end action. closeTo uses the view's own
 * property animator, separate from animateTo's, and clears minimized so the hidden view stops
 * taking touches.
 */
package com.bravonor.airitireader.ReaderViewer.CustomUI.draggablepanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravonor.airitireader.ReaderViewer.CustomUI.draggablepanel.transformer.Transformer;
import com.bravonor.airitireader.ReaderViewer.CustomUI.draggablepanel.transformer.TransformerFactory;

/**
 * A panel of two children: the first (the drag view, e.g. the player) and the second (e.g. its
 * list). minimize() shrinks the drag view into the bottom-right corner and hides the second view,
 * leaving what lies under the panel free to touch. While minimized the drag view takes taps (which
 * maximize it again when click-to-maximize is on) and sideways flings (which close it to that
 * side). The listener hears each of these ends.
 */
public class DraggableView extends RelativeLayout {

    /**
     * Length of every offset animation and of the close slide, in milliseconds.
     */
    private static final long ANIMATION_DURATION = 250;

    private View dragView;
    private View secondView;
    private Transformer transformer;
    private DraggableListener listener;
    private boolean clickToMaximizeEnabled = false;
    private boolean minimized = false;
    /**
     * Current position between full size (0) and minimized (1); each animation starts from it, so
     * a reversed animation picks up mid-way.
     */
    private float offset = 0f;
    private GestureDetector gestureDetector;
    /**
     * The running offset animation, held so the next animateTo can cancel it.
     */
    private ValueAnimator currentAnimator;

    public DraggableView(Context context) {
        super(context);
        init(context);
    }

    public DraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DraggableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down is what lets the detector go on to report taps and flings for
                // the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // With click-to-maximize off the tap is still consumed, so it does not reach the
                // views under the panel.
                if (clickToMaximizeEnabled) {
                    maximize();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A mostly sideways fling closes toward its direction; a mostly vertical one
                // maximizes only when upward (negative velocityY), and a downward one does
                // nothing.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    closeTo(velocityX > 0);
                } else if (velocityY < 0) {
                    maximize();
                }
                return true;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dragView = getChildAt(0);
        // The second child is optional; every use of secondView checks for null.
        secondView = getChildCount() > 1 ? getChildAt(1) : null;
        transformer = new TransformerFactory().getTransformer(false, dragView, this);
    }

    public void setClickToMaximizeEnabled(boolean clickToMaximizeEnabled) {
        this.clickToMaximizeEnabled = clickToMaximizeEnabled;
    }

    public void setDraggableListener(DraggableListener listener) {
        this.listener = listener;
    }

    public void minimize() {
        // Hidden at once rather than at the end, so it never shows beside the shrinking drag view.
        if (secondView != null) {
            secondView.setVisibility(View.GONE);
        }
        animateTo(1f, new Runnable() {
            @Override
            public void run() {
                // Set only when the animation finishes uncancelled, so touches are not intercepted
                // while it runs.
                minimized = true;
                if (listener != null) {
                    listener.onMinimized();
                }
            }
        });
    }

    private void maximize() {
        // Cleared at the start, unlike in minimize, so interception stops as soon as the view
        // starts to grow.
        minimized = false;
        dragView.setVisibility(View.VISIBLE);
        // Makes the view visible and resets the sideways shift in case closeTo hid or moved it.
        dragView.setTranslationX(0f);
        animateTo(0f, new Runnable() {
            @Override
            public void run() {
                if (secondView != null) {
                    secondView.setVisibility(View.VISIBLE);
                }
                if (listener != null) {
                    listener.onMaximized();
                }
            }
        });
    }

    /**
     * Slides the minimized drag view off the given side and hides it.
     */
    private void closeTo(final boolean right) {
        // Right moves the view by the panel width, past the right edge; left moves it by its own
        // right edge, so that edge lands on 0. E.g. a drag view with right 1080 in a 1080-wide
        // panel moves +1080 or -1080.
        float target = right ? getWidth() : -dragView.getRight();
        dragView.animate().translationX(target).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                dragView.setVisibility(View.INVISIBLE);
                // Clearing minimized ends interception; offset stays at 1, as the view was
                // minimized when the fling came.
                minimized = false;
                if (listener != null) {
                    if (right) {
                        listener.onClosedToRight();
                    } else {
                        listener.onClosedToLeft();
                    }
                }
            }
        }).start();
    }

    private void animateTo(float target, final Runnable endAction) {
        // Cancelling first keeps two animators from writing offset at once.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        // Starts from the current offset: maximize during a minimize at 0.4 runs 0.4 to 0, still
        // over the full 250 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(offset, target);
        currentAnimator = animator;
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue();
                transformer.updateOffset(offset);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // One flag per animation: cancel() also fires onAnimationEnd, and this keeps a
            // superseded animation from running its end action.
            private boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the field only while it still refers to this animator, so a newer one
                // stays cancellable.
                if (currentAnimator == animation) {
                    currentAnimator = null;
                }
                if (!canceled) {
                    endAction.run();
                }
            }
        });
        animator.start();
    }

    private boolean isOverDragView(MotionEvent event) {
        Rect hit = new Rect();
        // The hit rect is in this panel's coordinates and follows the drag view's translation and
        // scale, so it matches the shrunk box.
        dragView.getHitRect(hit);
        // An invisible drag view, as after closeTo, never counts as hit.
        return dragView.getVisibility() == View.VISIBLE && hit.contains((int) event.getX(), (int) event.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Minimized, the drag view is one target: its children get no touches.
        return minimized && isOverDragView(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // At full size the panel behaves as a plain RelativeLayout.
        if (!minimized) {
            return super.onTouchEvent(event);
        }
        // A touch that starts beside the minimized view goes on to what lies under the panel.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !isOverDragView(event)) {
            return false;
        }
        // Each event of a gesture begun over the drag view feeds the detector and is consumed.
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
