/*
 * Shows four help images in a swipeable pager with tab indicators, and a done button that closes
 * the screen. A "reverse" intent extra flips the page order. The inner adapter reads imageResIds
 * from the outer activity, so the array must be chosen before the adapter is attached.
 */
package com.apps.cartoonnew.caricature;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class HelpAutoActivity extends android.support.v4.app.FragmentActivity {
    int[] imageResIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_layout);

        // When the extra is missing it defaults to false, giving the h1 to h4 order.
        if (getIntent().getBooleanExtra("reverse",false)){
            imageResIds =new int[]{R.drawable.h4,R.drawable.h3,R.drawable.h2,R.drawable.h1};
        }else{
            imageResIds =new int[]{R.drawable.h1,R.drawable.h2,R.drawable.h3,R.drawable.h4};
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new HelpPagerAdapter(this));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabDots);
        // setupWithViewPager creates one tab per adapter page and keeps the selected tab in step
        // with swiping.
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    class HelpPagerAdapter extends android.support.v4.view.PagerAdapter {

        Context context;
        LayoutInflater inflater;

        public HelpPagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return imageResIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page key is the inflated view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = inflater.inflate(R.layout.pager_item, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);

            // The image is decoded anew each time the pager creates this page.
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), imageResIds[position]));

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The root of pager_item must be a LinearLayout, or this cast throws
            // ClassCastException.
            container.removeView((LinearLayout) object);

        }
    }
}
