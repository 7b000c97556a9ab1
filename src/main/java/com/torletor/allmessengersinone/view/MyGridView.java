/*
 * Extends GridView so that it measures tall enough to show every row instead of scrolling on its
 * own, which lets it sit inside a scrolling parent.
 */
package com.torletor.allmessengersinone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重写onMeasure方法，设置GridView的MeasureSpec修饰符为 MeasureSpec.AT_MOST，实现动态调节自己的大小
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec packs its mode into the top two bits, so the size is shifted right by two to
        // fit; AT_MOST with this bound lets the grid take its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
