/*
 * Stand-in for PagerSlidingTabStrip (com.astuetz.pagerslidingtabstrip, not served here), with the
 * members the code calls: a small working tab strip. It shows one tab per page of a ViewPager with
 * the page's title, a tap on a tab selects that page, and the selected tab is shown in bold. Its
 * pageListener keeps the strip in step with the pager.
 */
package com.astuetz.pagerslidingtabstrip;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Marks an adapter made for the strip; the strip needs nothing from it beyond the titles. */
    public interface TabProvider {
    }

    private final LinearLayout tabsContainer;
    private int textColor = 0xFF666666;
    private int textSize;
    private int selectedPosition;

    /** The strip's page listener: setViewPager registers it on the pager. */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabs();
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                smoothScrollTo(tab.getLeft(), 0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(final ViewPager pager) {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        pager.setOnPageChangeListener(pageListener);
        selectedPosition = pager.getCurrentItem();
        updateTabs();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabs();
    }

    /** The size is in pixels. */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(textColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTypeface(null, i == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
            tab.setSelected(i == selectedPosition);
        }
    }
}
