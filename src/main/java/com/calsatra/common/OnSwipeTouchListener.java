package com.calsatra.common;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Reports swipes in each direction and keeps the x where the gesture started in touchX. It never
 * consumes the touch, so the view still gets it.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /** x of the last ACTION_DOWN, in view coordinates */
    protected float touchX = 0;
    private float touchY = 0;

    /** shortest move, in pixels, that counts as a swipe */
    private final int swipeDistance;

    public OnSwipeTouchListener(Context context) {
        swipeDistance = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float diffX = event.getX() - touchX;
            float diffY = event.getY() - touchY;
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > swipeDistance) {
                    if (diffX > 0) onSwipeRight();
                    else onSwipeLeft();
                }
            }
            else if (Math.abs(diffY) > swipeDistance) {
                if (diffY > 0) onSwipeBottom();
                else onSwipeTop();
            }
        }
        return false;
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }
}
