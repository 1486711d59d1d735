/*
 * Stand-in for the swipe-reveal row library (com.chauthai.swipereveallayout), which no registry
 * serves: a layout whose front (last) child slides left on a horizontal swipe to show the first
 * child behind it, and slides back on a swipe to the right.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    interface StateListener {
        void onStateChanged(boolean opened);
    }

    private final int touchSlop;
    private float downX;
    private boolean dragging, opened;
    StateListener listener;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View front() {
        return getChildAt(getChildCount() - 1);
    }

    /** How far the front child slides: the width of the child behind it. */
    private int reach() {
        return getChildAt(0).getWidth();
    }

    void setOpened(boolean opened) {
        this.opened = opened;
        front().setTranslationX(opened ? -reach() : 0);
        if (listener != null) {
            listener.onStateChanged(opened);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        front().setTranslationX(opened ? -reach() : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float moved = (opened ? -reach() : 0) + event.getX() - downX;
                front().setTranslationX(Math.max(-reach(), Math.min(0, moved)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The stub opens only when dragged past half the hidden width, and it snaps with
                // no animation. The library also opens on a fast fling and settles with an
                // animation.
                setOpened(front().getTranslationX() < -reach() / 2f);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
