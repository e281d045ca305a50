/*
 * Lets the user pick images from a local gallery tab, an optional web search tab, or the camera,
 * and returns them to the caller. Fragments on the pager pages call addImage and removeImage.
 * These keep imagePaths and selectedFlags index-aligned and show the picks in a horizontal strip.
 * returnResult packs both lists into the result intent. The "no_of_images" extra sets maxImages,
 * and at -1 the first added image ends the activity at once. Back presses go to the fragment on
 * the current page first.
 */
package com.jallafen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.cartoonnew.caricature.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JallaFenGalleryActivity extends AppCompatActivity {

    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    TextView showCountView,titleView;
    GalleryAdapter imageAdapter;
    RecyclerView recyclerView;
    /**
     * Paths of the picked images, index-aligned with selectedFlags; every add and remove changes
     * both lists so returnResult can pair them by index.
     */
    ArrayList<String> imagePaths;
    ArrayList<Boolean> selectedFlags;
    ImageButton doneButton;
    ImageView hideButton;
    RelativeLayout addImageLayout;
    private FragmentManager fragmentManager;
    // Page position -> tag of the fragment shown on that page
    private Map<Integer, String> fragmentTags;
    /**
     * Static so the output URI is still available when the camera result arrives in
     * onActivityResult; it is also kept in the saved state for a re-created activity.
     */
    static Uri cameraImageUri;
    String title;
    /**
     * Shared by the done, back, hide and camera views; hide toggles the strip of picked images
     * without changing the lists.
     */
    android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.done:
                    returnResult();
                    break;
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.hide:
                    if(addImageLayout.getVisibility()==View.VISIBLE){
                        addImageLayout.setVisibility(View.GONE);
                    }else{
                        addImageLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.camera:
                    openCamera();
                    break;

            }
        }
    };
    private File createTempImageFile(String fileName, String extension) throws IOException {

        // A ".temp" folder under the external storage root; the mkdir result is not checked, so a
        // failure surfaces as an IOException from createTempFile.
        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/.temp/");
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        return File.createTempFile(fileName, extension, tempDir);
    }
    /**
     * Reserves a unique file name and passes its URI as EXTRA_OUTPUT, so the camera app writes the
     * photo there. Request code 10 is matched in onActivityResult, and any exception, such as
     * failing to create the file, only shows a toast.
     */
    void openCamera(){
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try{
            File photoFile = createTempImageFile("picture", ".jpg");
            Log.d("Tag","Try");
            cameraImageUri =Uri.fromFile(photoFile);
            // Only the unique name is kept; the empty file is removed, and the camera app creates
            // the photo at that path.
            photoFile.delete();
            Log.d("Tag", cameraImageUri+"");
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            // resolveActivity returns null when no installed app handles image capture.
            if(cameraIntent.resolveActivity(getPackageManager()) != null){
                startActivityForResult(cameraIntent, 10);
            }else{
                Toast.makeText(JallaFenGalleryActivity.this,"Your device doesn't support this action!!!",Toast.LENGTH_LONG).show();
            }
        }catch(Exception e){
            e.printStackTrace();
            Log.d("Tag","catch:"+e.getMessage());
            Toast.makeText(JallaFenGalleryActivity.this,"Camera could not be opened!!!",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode){
            // Request code 10 comes from openCamera; on success the photo at cameraImageUri is
            // added as selected, and a cancelled capture adds nothing.
            case 10:
                if(resultCode==RESULT_OK){
                    Log.d("GalleryFragment","images camera: "+cameraImageUri.toString());
                    addImage(cameraImageUri.toString(), true);
                }
                break;
        }
    }

    /**
     * Creating this adapter also sets the activity's fragmentManager and a fresh fragmentTags map,
     * so getFragment needs it built first.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        int itemCount;

        public TabPagerAdapter(FragmentManager fm, int itemCount) {
            super(fm);
            this.itemCount = itemCount;
            fragmentManager = fm;
            fragmentTags = new HashMap<Integer, String>();
        }

        @Override
        public Fragment getItem(int position) {
            // The position indexes PickerSource values, so tab order must follow that enum: first
            // the local gallery, then web search. A position past the enum's length throws.
            switch(GalleryIntentBuilder.PickerSource.values()[position]){
                case LOCAL:
                    return GalleryFragment.newInstance("asdasd");
                case WEB_SEARCH:
                        return SearchFragment.newInstance("First Activity");
                default:
                    return GalleryFragment.newInstance("asdasd");
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may return a fragment it already holds instead of calling getItem.
            // Recording the tag per position lets getFragment reach whichever fragment is actually
            // shown.
            Fragment fragment = (Fragment)super.instantiateItem(container, position);
            if(fragment instanceof Fragment) {
                String tag = fragment.getTag();
                fragmentTags.put(position, tag);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return itemCount;
        }

    }
    /**
     * Returns null for a page whose fragment has not been instantiated yet.
     */
    public Fragment getFragment(int position) {
        String tag = fragmentTags.get(position);
        if(tag == null){
            return null;
        }
        return  fragmentManager.findFragmentByTag(tag);
    }

    public boolean isSelected(int position){
        // The position must be a valid index into the picked list.
        return selectedFlags.get(position);
    }
    /**
     * Copies both lists into arrays for the intent: "data" holds the paths and "idValue" the flags
     * at the same index. It then sets RESULT_OK and finishes.
     */
    public void returnResult(){
        String[] imagePathsArray = new String[imagePaths.size()];
        boolean[] selectedFlagsArray = new boolean[imagePaths.size()];
        for(int i=0;i<imagePaths.size();i++) {
            imagePathsArray[i]=imagePaths.get(i);
            selectedFlagsArray[i]=selectedFlags.get(i);
        }
        Intent intent =new Intent();
        intent.putExtra("idValue", selectedFlagsArray);
        intent.putExtra("data",imagePathsArray);
        setResult(RESULT_OK, intent);
        finish();
    }
    /**
     * Shows the strip and appends the path and flag to both lists. In single-pick mode (maxImages
     * -1) it returns the result at once.
     */
    public void addImage(String imagePath, boolean isSelected){
        Log.d("CheckPath", "addImage Path "+imagePath);
        hideButton.setVisibility(View.VISIBLE);
        addImageLayout.setVisibility(View.VISIBLE);
        imagePaths.add(imagePath);
        selectedFlags.add(isSelected);
        addedCount++;
        imageAdapter.notifyDataSetChanged();
        if(maxImages==-1){
            returnResult();
        }
        showCountView.setVisibility(View.VISIBLE);
        if(maxImages!=-1) {
            // Example with maxImages 5: after two picks it reads "Please select 3 more Images",
            // and after four picks "Please select 1 more Image".
            if(maxImages-imagePaths.size()>1) {
                showCountView.setText("Please select " + (maxImages - imagePaths.size()) + " more Images");
            }else{
                showCountView.setText("Please select " + (maxImages - imagePaths.size()) + " more Image");
            }
        }
    }
    /**
     * The count text is built from the size after the removal. The gallery's pick of that path
     * goes too, so its grid shows no mark and a tap picks it again.
     */
    public void removeImage(int position, String path){
        // A null path removes by position; otherwise the path must be in the list, since indexOf
        // gives -1 for a missing one and removing index -1 throws. With duplicate paths both calls
        // act on the first match, so the lists stay aligned.
        if(path==null) {
            path = imagePaths.remove(position);
            selectedFlags.remove(position);
        }else{
         // The index must be read before remove(path) shifts the list.
         int index = imagePaths.indexOf(path);
         imagePaths.remove(path);
         selectedFlags.remove(index);
        }
        // The local gallery lives at the LOCAL ordinal page; if it has not been created yet, only
        // the strip is updated.
        Fragment gallery = getFragment(GalleryIntentBuilder.PickerSource.LOCAL.ordinal());
        if (gallery instanceof GalleryFragment && ((GalleryFragment) gallery).selectedMap.remove(path) != null) {
            ((GalleryFragment) gallery).imageAdapter.notifyDataSetChanged();
        }
        if(maxImages-imagePaths.size()>1) {
            showCountView.setText("Please select " + (maxImages - imagePaths.size()) + " more Images");
        }else{
            showCountView.setText("Please select " + (maxImages - imagePaths.size()) + " more Image");
        }
        // With nothing left, the strip and its hide button are hidden again, undoing what addImage
        // showed.
        if(imagePaths.size()==0){
            addImageLayout.setVisibility(View.GONE);
            hideButton.setVisibility(View.GONE);
        }
        imageAdapter.notifyDataSetChanged();
    }
    int addedCount=0;
    /**
     * Read from the "no_of_images" extra in onCreate; -1 means single-pick mode with the done
     * button hidden.
     */
    int maxImages=-1;
    @Override
    public void onBackPressed() {
        // The current page's fragment handles back itself; the activity only closes through super
        // when no gallery or search fragment is found for that page.
        Fragment fragment = getFragment(viewPager.getCurrentItem());
        if (SearchFragment.class.isInstance(fragment)) {
            ((SearchFragment) fragment).handleBack();
        }else if (GalleryFragment.class.isInstance(fragment)) {
            ((GalleryFragment) fragment).goBack();
        }else {
            super.onBackPressed();
        }
        Log.d("Tag","fragment"+fragment);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The URI goes into the saved state because the static field alone does not survive the
        // process being recreated.
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        setContentView(R.layout.jallafen_gallery_activity_view_pager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        titleView=(TextView) findViewById(R.id.titlebar);
        // Extras read here: GoogleSearch, title, CURRENT_ITEM, galleryTitle and, below,
        // no_of_images and showCamera.
        boolean googleSearch=getIntent().getBooleanExtra("GoogleSearch",false);
        title=getIntent().getStringExtra("title");
        int currentItem=getIntent().getIntExtra("CURRENT_ITEM", GalleryIntentBuilder.PickerSource.LOCAL.ordinal());
        String secondTabTitle=getIntent().getStringExtra("galleryTitle");
        if(secondTabTitle==null)secondTabTitle="Local";
        // The tab count sets the pager's page count: two pages with web search, or one with the
        // header and tabs hidden.
        if(googleSearch){
            tabLayout.addTab(tabLayout.newTab().setText(secondTabTitle));
            tabLayout.addTab(tabLayout.newTab().setText("Web Image Search"));
        }else{
            tabLayout.addTab(tabLayout.newTab().setText(secondTabTitle));
            findViewById(R.id.headerlayout).setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        }

        doneButton=(ImageButton)findViewById(R.id.done);
        doneButton.setOnClickListener(clickListener);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        showCountView=(TextView) findViewById(R.id.showcount);
        hideButton=(ImageView) findViewById(R.id.hide);
        selectedFlags=new ArrayList<>();
        hideButton.setOnClickListener(clickListener);
        maxImages=getIntent().getIntExtra("no_of_images", -1);
        if(maxImages==-1){
            doneButton.setVisibility(View.GONE);
        }
        addImageLayout=(RelativeLayout) findViewById(R.id.addimageLayout);
        // Built after the tabs are added, because the page count is taken from the tab count.
        pagerAdapter =
                new TabPagerAdapter(getSupportFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentItem);
        // CURRENT_ITEM must be a valid tab index, 0 without web search and 0 or 1 with it;
        // getTabAt returns null beyond that and select would throw.
        tabLayout.getTabAt(currentItem).select();
        Log.d("JallaFenGalleryActivity", "current page "+currentItem);
        imagePaths=new ArrayList<>();
        imageAdapter=new GalleryAdapter(this,imagePaths);
        recyclerView=(RecyclerView)findViewById(R.id.addrecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        recyclerView. setAdapter(imageAdapter);
        ImageView cameraImage=(ImageView)findViewById(R.id.camera);
        cameraImage.setOnClickListener(clickListener);
        if(getIntent().getBooleanExtra("showCamera", true)){
            cameraImage.setVisibility(View.VISIBLE);
        }else{
            cameraImage.setVisibility(View.GONE);
        }
        findViewById(R.id.back).setOnClickListener(clickListener);
        // Together with the tab listener below, this keeps the pager and the tabs in step in both
        // directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        animateTitle();
    }

    /**
     * With a title, it hides it and runs a 6-second timer ticking every second. On a tick whose
     * remaining time is between 2999 and 4000 ms, the title slides in from 100 px above over 600
     * ms. When the timer finishes, it slides up by its own height over 500 ms, and fill-after
     * keeps it there. Each onResume starts a new timer.
     */
    private void animateTitle() {
        if(title!=null){
            titleView.setText(title);
            titleView.setVisibility(View.GONE);
            new CountDownTimer(6000,1000){
                @Override
                public void onFinish() {
                    TranslateAnimation anim=new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,-titleView.getHeight());
                    anim.setDuration(500);
                    anim.setFillAfter(true);
                    titleView.startAnimation(anim);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    if(millisUntilFinished>2999&&millisUntilFinished<4000){
                        titleView.setVisibility(View.VISIBLE);
                        TranslateAnimation anim=new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,-100,Animation.ABSOLUTE,0);
                        anim.setDuration(600);
                        anim.setFillAfter(true);
                        titleView.startAnimation(anim);
                    }
                }
            }.start();
        }else{
            titleView.setVisibility(View.GONE);
        }
    }
}
