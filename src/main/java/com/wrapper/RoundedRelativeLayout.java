/*
 * Clips everything the layout and its children draw to a rounded rectangle that covers the whole
 * view. The corner radius comes from the cornerRadius styleable attribute. onSizeChanged rebuilds
 * the clip path for each new size, and draw applies it around the normal drawing.
 */
package com.wrapper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.apps.cartoonnew.caricature.R;

public class RoundedRelativeLayout extends RelativeLayout {
    private Path clipPath = new Path();
    private float cornerRadius = 0;

    /**
     * Without attributes the radius stays 0, so clipping uses square corners.
     */
    public RoundedRelativeLayout(Context context) {
        super(context);
        setWillNotDraw(false); // This is necessary to allow drawing
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Leaving cornerRadius unset gives a radius of 0, which means square corners.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedRelativeLayout);
        try
        {
            // getDimension resolves the attribute's unit, such as dp, into pixels.
            cornerRadius = a.getDimension(R.styleable.RoundedRelativeLayout_cornerRadius, 0);
        }
        finally
        {
            // Recycling in finally returns the TypedArray even if reading the attribute throws.
            a.recycle();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving and restoring around the clip keeps it from affecting later drawing on the same
        // canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Recreate the clip path for the new size
        clipPath = new Path();
        // The same radius is used on both axes; a radius of 0 yields a plain rectangle.
        clipPath.addRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();
    }
}
