/*
 * Measures an ImageView so it keeps a width-to-height ratio. onMeasure takes the ratio from the
 * background drawable's intrinsic size, or otherwise from aspectRatioWidth and aspectRatioHeight.
 * It then keeps the offered width, derives the height, and shrinks both if the height exceeds the
 * offered height. With neither ratio source it measures as a plain ImageView.
 */
package com.jallafen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FGImageView extends ImageView {
	float aspectRatio;
	float aspectRatioHeight;
	float aspectRatioWidth;
	Context context;

	public FGImageView(Context context) {
		super(context);
		this.context = context;
	}

	public FGImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FGImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	public float getAspectRatioHeight() {
		return aspectRatioHeight;
	}

	public float getAspectRatioWidth() {
		return aspectRatioWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getBackground();
		if (drawable != null) {
			// Example: a 400x200 background gives ratio 2, so an offered width of 300 yields a
			// height of ceil(300/2) = 150. With an offered height of 100, the height becomes 100
			// and the width ceil(100*2) = 200.
			aspectRatio = (float) drawable.getIntrinsicWidth()
					/ (float) drawable.getIntrinsicHeight();
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) Math.ceil((float) width / (float) aspectRatio);
			int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
			// A size of 0 in the height spec, as an unspecified spec often carries, skips the
			// clamp, so the derived height stands.
			if (maxHeight != 0 && height > maxHeight) {
				height = maxHeight;
				width = (int) Math.ceil((float) height * (float) aspectRatio);
			}
			setMeasuredDimension(width, height);
		} else if (getAspectRatioWidth() != 0 && getAspectRatioHeight() != 0) {
			aspectRatio = (float) getAspectRatioWidth()
					/ (float) getAspectRatioHeight();
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) Math.ceil((float) width / (float) aspectRatio);
			int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
			if (maxHeight != 0 && height > maxHeight) {
				height = maxHeight;
				width = (int) Math.ceil((float) height * (float) aspectRatio);
			}
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
		requestLayout();
	}

	public void setAspectRatioHeight(float aspectRatioHeight) {
		// Neither part setter requests a layout, so a new value only takes effect on the next
		// measure pass.
		this.aspectRatioHeight = aspectRatioHeight;
	}

	public void setAspectRatioWidth(float aspectRatioWidth) {
		this.aspectRatioWidth = aspectRatioWidth;
	}
}
