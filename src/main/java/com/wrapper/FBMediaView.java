/*
 * Makes a media view keep a fixed width-to-height ratio, 16:9 unless the constructor or setters
 * give another. During measurement it fills the offered width and derives the height from it. If a
 * height is offered and the derived height would exceed it, it keeps that height and derives the
 * width instead. Ratio changes through the setters take effect at the next measure pass.
 */
package com.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.ads.MediaView;

public class FBMediaView extends MediaView {

    private int aspectRatioHeight = 9;
    private int aspectRatioWidth = 16;
    
    public int getmAspectRatioHeight() {
    	return aspectRatioHeight;
    }
    public int getmAspectRatioWidth() {
    	return aspectRatioWidth;
    }

    public FBMediaView(Context context, int ratioW, int ratioH) {
        super(context);
        this.aspectRatioHeight = ratioH;
        this.aspectRatioWidth = ratioW;
    }

    public FBMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FBMediaView(Context context, AttributeSet attrs, int ratioW, int ratioH) {
        super(context, attrs);
        this.aspectRatioHeight = ratioH;
        this.aspectRatioWidth = ratioW;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The int product originalWidth * aspectRatioHeight is formed before the float division;
        // at 16:9 a width of 1080 gives 9720 / 16.0 = 607.5, truncated to 607.
        int calculatedHeight = (int)(originalWidth * aspectRatioHeight / (1.0f * aspectRatioWidth));

        int finalWidth, finalHeight;

		// A height size of 0 carries no limit, so the width alone decides the result.
		if(originalHeight == 0){
        	finalWidth = originalWidth;
            finalHeight = (int)(originalWidth * aspectRatioHeight / (1.0f * aspectRatioWidth));
		} else if (calculatedHeight > originalHeight) {

            // The derived height does not fit, so the offered height is kept and the width follows
            // from it: with height 500 at 16:9, 8000 / 9.0 = 888.
            finalWidth = (int)(originalHeight * aspectRatioWidth / (1.0f * aspectRatioHeight));
            finalHeight = originalHeight;
        } else {
            finalWidth = originalWidth;
            finalHeight = (int)(originalWidth * aspectRatioHeight / (1.0f * aspectRatioWidth));
        }
        Log.d("check", "onMeasure "+getId()+" final "+finalWidth+" "+finalHeight+" original "+originalWidth+" "+originalHeight);

        // Both sizes are passed as EXACTLY, so the parent MediaView measures at exactly these
        // values whatever modes were offered.
        super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
        		MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
    }
    
 // setters
    public void setmAspectRatioHeight(int aspectRatioHeight) {
		this.aspectRatioHeight = aspectRatioHeight;
	}
	public void setmAspectRatioWidth(int aspectRatioWidth) {
		this.aspectRatioWidth = aspectRatioWidth;
	}
}
