/*
 * Pager adapter with one page per title, labeled with that title. Every page is a new
 * CaricaturePagerFragment.
 */
package com.apps.cartoonnew.caricature;

import android.content.Context;

import com.astuetz.pagerslidingtabstrip.PagerSlidingTabStrip;

public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter implements PagerSlidingTabStrip.TabProvider {


    String[] titles;

    HorizontalAdapter model;

    String label;
    Context context;

    public TabPagerAdapter(Context context, android.support.v4.app.FragmentManager fm, HorizontalAdapter model, String[] titles) {
        super(fm);
        this.model = model;
        this.titles = titles;
        this.context = context;
    }


    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // Position is ignored, so each page gets the same kind of fragment with no arguments.
        return new CaricaturePagerFragment();
    }

    @Override
    public int getCount() {
        // The page count follows the titles array; an empty array means no pages.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
