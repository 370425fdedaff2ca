package com.prinera.quickapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Lies over the lock page's app area and tells its TouchViewSmall of a touch there and of a
 * vertical swipe. The icons below still get the touch, and a horizontal slide is still taken by
 * the lock pager around it.
 */
public class ViewSmall extends FrameLayout {
    private TouchViewSmall touchViewSmall;
    private float downY;
    private int touchSlop;

    public ViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTouchViewSmall(TouchViewSmall touchViewSmall) {
        this.touchViewSmall = touchViewSmall;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            touchViewSmall.touchDown();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taking the touch keeps the rest of the swipe coming here.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getY() - downY) > touchSlop) {
            touchViewSmall.touch(event.getY() < downY);
        }
        return true;
    }
}
