/*
 * Lets a ScrollView nested in another ScrollView scroll on its own. On a touch down it asks the
 * nearest enclosing ScrollView not to intercept, and on a touch up it lets that parent intercept
 * again.
 */
package com.torletor.allmessengersinone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * 自定义ScrollView，按下时阻止父ScrollView拦截触摸事件，抬起时恢复
 */
public class MyScrollView extends ScrollView {

    private ScrollView parentScroll;
    // 记录Down时候的Y坐标
    int touchDownY;

    public MyScrollView(Context context,
                        AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The nearest enclosing ScrollView is the parent; without one, this behaves as a plain
        // ScrollView.
        for (ViewParent parent = getParent(); parentScroll == null && parent != null; parent = parent.getParent()) {
            if (parent instanceof ScrollView) {
                parentScroll = (ScrollView) parent;
            }
        }
        if (parentScroll == null) {
            return super.onInterceptTouchEvent(ev);
        }

        // Returns early so the down event goes to the normal ScrollView handling right after the
        // parent is blocked.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = (int) ev.getY();
            // 父类不可滚动
            setParentScrollAble(false);
            return super.onInterceptTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // 恢复父类滑动
            setParentScrollAble(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
        }

        // Whatever the action, the normal ScrollView logic decides whether this view itself
        // intercepts.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置父类是否可以滚动
     */
    private void setParentScrollAble(boolean flag) {
        // 阻止事件的意思
        parentScroll.requestDisallowInterceptTouchEvent(!flag);
    }

}
