/*
 * Stand-in for Facebook Audience Network's AdChoicesView (com.facebook.ads.AdChoicesView), under
 * the obfuscated name the code calls: the small "AdChoices" mark shown over a native ad. Here an
 * empty view of the mark's size, 20dp square.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class b extends View {

    public b(Context context, m nativeAd, boolean expandable) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }
}
