/*
 * Stand-in for Facebook Audience Network's AdChoicesView (com.facebook.ads.AdChoicesView): the
 * small "AdChoices" mark shown over a native ad. Here an
 * empty view of the mark's size, 20dp square.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }
}
