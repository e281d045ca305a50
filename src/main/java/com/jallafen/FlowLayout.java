/*
 * onMeasure and onLayout walk the visible children with the same wrap rule, so the rows that are
 * measured are the rows that get laid out. No per-row state is kept between the two passes;
 * onLayout recomputes the rows from the measured sizes and the final width. Children are placed at
 * their measured size, with no margins or gravity.
 */
package com.jallafen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children left to right, wrapping to a new row when the next one would pass the right edge.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // an unbounded width puts every child on one row
        int right = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int maxRight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // measureChild subtracts this layout's padding from the specs before measuring the
            // child.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A child wraps only when the row already holds one, so a child wider than the space
            // still gets a row of its own. Example: with right 100, x 70 and w 40, the child
            // wraps; at x equal to the left padding, it stays.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            x += w;
            maxRight = Math.max(maxRight, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // EXACTLY takes the given width; otherwise the width is the widest row plus the right
        // padding, capped by the size under AT_MOST.
        int measuredWidth = widthMode == MeasureSpec.EXACTLY ? width : maxRight + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) measuredWidth = Math.min(measuredWidth, width);
        // y is the top of the last row, so that row's height is added; resolveSize then fits the
        // total to the height spec.
        int height = y + rowHeight + getPaddingBottom();
        setMeasuredDimension(measuredWidth, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This must match onMeasure's right edge for the same width, or the rows would break at
        // different children than were measured.
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
