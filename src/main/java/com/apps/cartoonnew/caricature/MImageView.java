/*
 * Sizes an ImageView to an aspect ratio. The ratio comes from the background drawable's intrinsic
 * size when a background is set, otherwise from the width and height given through the setters. If
 * neither is available, normal measuring is used. The height follows the available width; when it
 * exceeds a nonzero height limit, the height is capped and the width shrunk to keep the ratio.
 */
package com.apps.cartoonnew.caricature;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MImageView extends ImageView {

    float imgWidth;
    float imgHeight;
    float aspectRatio;
    Context context;

    public MImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public MImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MImageView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable d = getBackground();
        if (d != null) {

            // Example: a 200x100 background gives ratio 2, so width 600 gives height 300. With a
            // 250 limit, the height becomes 250 and the width 500.
            aspectRatio = (float) d.getIntrinsicWidth() / d.getIntrinsicHeight();
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) Math.ceil(width / aspectRatio);
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (maxHeight != 0 && height > maxHeight) {
                height = maxHeight;
                width = (int) Math.ceil(height * aspectRatio);
            }
            setMeasuredDimension(width, height);
        }else if (getImg_width()!=0&&getImg_height()!=0){
            aspectRatio = getImg_width() / getImg_height();
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) Math.ceil(width / aspectRatio);
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (maxHeight != 0 && height > maxHeight) {
                height = maxHeight;
                width = (int) Math.ceil(height * aspectRatio);
            }
            setMeasuredDimension(width, height);
        } else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // requestLayout schedules a new measure pass.
        requestLayout();
    }

    public float getImg_width() {
        return imgWidth;
    }

    /**
     * This setter doesn't request a layout, so set it before the view is measured.
     */
    public void setImg_width(float img_width) {
        this.imgWidth = img_width;
    }

    public float getImg_height() {
        return imgHeight;
    }

    public void setImg_height(float img_height) {
        this.imgHeight = img_height;
    }
}
