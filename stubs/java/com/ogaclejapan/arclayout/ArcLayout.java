// Stand-in for ArcLayout (com.ogaclejapan.arclayout): a ViewGroup that lays its children out, evenly
// spaced, on a half circle around the middle of its bottom edge.
package com.ogaclejapan.arclayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ArcLayout extends ViewGroup {

    public ArcLayout(Context context) {
        super(context);
    }

    /**
     * This stub reads none of the library's own arc attributes, such as origin and radius, from
     * attrs; the library does, but here the layout is always the fixed half circle in onLayout.
     */
    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        int centerX = (right - left) / 2;
        int centerY = bottom - top;
        int largest = 0;
        for (int k = 0; k < count; k++) {
            View child = getChildAt(k);
            largest = Math.max(largest, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        // The arc keeps every child inside the layout.
        double radius = Math.max(0, Math.min(centerX, centerY) - largest / 2);
        for (int k = 0; k < count; k++) {
            View child = getChildAt(k);
            double angle = Math.PI * (k + 1) / (count + 1);
            int x = centerX - (int) Math.round(radius * Math.cos(angle));
            int y = centerY - (int) Math.round(radius * Math.sin(angle));
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            child.layout(x - width / 2, y - height / 2, x - width / 2 + width, y - height / 2 + height);
        }
    }
}
