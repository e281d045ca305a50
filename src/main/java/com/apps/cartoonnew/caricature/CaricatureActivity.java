/*
 * Lets the user turn a gallery photo into caricatures built from stored caricature templates, and
 * add a styled text sticker on top. A picked photo is scaled and run through the Play Services
 * face detector. The first face with both eyes and a nose base is cropped, labelled male or female
 * in a dialog, and saved as a PNG plus a JSON file of landmarks under the hidden .faces folder.
 * Choosing a template sets pendingIndex to its last slot, and processItem starts a
 * FaceFileLoadTask with a saved face for that slot. onFaceLoaded then starts a
 * CaricatureRenderTask, and in batch mode onCaricatureRendered steps down through the slots until
 * slot 0 is done. Category and gender tabs swap what the list adapters show.
 */
package com.apps.cartoonnew.caricature;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.apps.cartoonnew.caricature.ui.adapter.ColorAdapter;
import com.apps.cartoonnew.caricature.ui.adapter.FontAdapter;
import com.jallafen.GalleryIntentBuilder;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.face.Landmark;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements five listener interfaces so background tasks, adapters and the caricature view can
 * hand their results straight back to this activity.
 */
public class CaricatureActivity extends android.support.v7.app.AppCompatActivity implements CaricatureListener, SelectionListener, ItemListener, CaricatureCallback, FaceCallback {
    /**
     * Static, so it outlives the activity; it is true only while the Done handler captures the
     * view and is false again before that handler returns.
     */
    public static boolean rendering;
    /**
     * Static style index; onCreate puts it back to 0 because a static value survives from an
     * earlier instance.
     */
    public static int selectedStylePosition = 0;
    String[] categoryNames;
    View cropListView;
    RecyclerView colorRecycler;
    SeekBar blurSeek;
    ProgressBar progressBar;
    FrameLayout croppedListFrame;
    TextView noInternetView;
    /**
     * Paths of saved female face PNGs in the order they were reported, so the last entry is the
     * newest. processItem picks from here when it fills a slot.
     */
    ArrayList<String> femaleFiles = new ArrayList<>();
    /**
     * Paths of saved male face PNGs, filled the same way as femaleFiles by onPathAndNameSelected.
     */
    ArrayList<String> maleFiles = new ArrayList<>();
    CaricatureImageView imageView;
    RecyclerView fontRecycler;
    public String selectedCategory = "cartoon";
    RelativeLayout textLayout;
    /**
     * Shadow blur radius for the text sticker; the blur seek bar sets it to progress / 4.
     */
    int shadowBlur = 10;
    /**
     * Categories loaded for the current tab; it is cleared whenever the tab changes or a retry
     * reloads it, and HorizontalAdapter is given this same list.
     */
    ArrayList<CaricatureCategory> items = new ArrayList<>();
    String[] colorNames,fontNames;
    int selectedColor;
    FaceDetector faceDetector;
    HorizontalAdapter faceItemAdapter;
    private RelativeLayout rootLayout;
    private ViewPager categoryPager;
    private PagerSlidingTabStrip categoryTabs;
    TabPagerAdapter categoryAdapter;
    SeekBar yOffsetSeek;
    SeekBar xOffsetSeek;
    /**
     * Index of the face chosen in the face list. processItem treats 0 or less, or an index past
     * the end of the list, as "use the newest file".
     */
    static int pickedPosition = -1;
    /**
     * One listener serves every button, and the button is told apart by its view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.done:
                    // rendering is set before the capture and cleared after it, so it holds only
                    // for the length of this case.
                    rendering = true;
                    imageView.invalidate();
                    ResultScreenActivity.sharedBitmap = imageView.captureView(imageView);
                    // Request code 12343 is matched in onActivityResult, which closes this screen
                    // when the result asks to go home.
                    startActivityForResult(new Intent(CaricatureActivity.this, ResultScreenActivity.class), 12343);
                    rendering = false;
                    break;
                case R.id.galleryBtn:
                    pickImage();
                    break;
                case R.id.home:
                    onBackPressed();
                    break;
                case R.id.textBtn:
                    textLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.edit_done:
                    textLayout.setVisibility(View.GONE);
                    // Empty text adds no sticker. Otherwise the text view is drawn through its
                    // drawing cache into a bitmap, and the cache is turned off again once the
                    // sticker has been added.
                    if (customTextView.getText().length() > 0) {
                        customTextView.setDrawingCacheEnabled(true);
                        customTextView.buildDrawingCache();
                        imageView.addSticker(Bitmap.createBitmap(customTextView.getDrawingCache()));
                        customTextView.setDrawingCacheEnabled(false);
                    }
                    break;
                case R.id.help:
                    startActivity(new Intent(CaricatureActivity.this, HelpAutoActivity.class));
                    break;
                case R.id.no_internet:
                    // Retries only when a network is up: the category list is emptied and
                    // refiltered, then reloaded for the same category as on a tab change.
                    if (isNetworkAvailable(CaricatureActivity.this)) {
                        noInternetView.setVisibility(View.GONE);
                        items.clear();
                        faceItemAdapter.setFilter(selectedCategory);
                        faceItemAdapter.notifyDataSetChanged();
                        new LoadAssetTask(CaricatureActivity.this, CaricatureActivity.this,selectedCategory)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    break;
            }
        }
    };

    /**
     * Template slot that the current render fills. onItemSelected sets it to the last slot, and in
     * batch mode onCaricatureRendered counts it down to 0.
     */
    int pendingIndex = 0;
    /**
     * Static screen size in pixels, filled by readScreenSize in onCreate before setupViews and
     * showCropList read it.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Only the first loaded category that matches selectedCategory is rendered by itself. The flag
     * is only ever cleared, so that happens once per activity.
     */
    private boolean firstLoad = true;
    private RecyclerView myRecycler;
    private EditText editText;
    int fontSize = 70;
    /**
     * Set by onPathSelected; the crop list is built only once both hasMale and hasFemale are true.
     */
    private boolean hasMale;
    private boolean hasFemale;
    private FaceListAdapter faceListAdapter;
    private RecyclerView faceRecycler;
    /**
     * Starts true, so a template fills its slots one after another. Picking a new photo sets it
     * false, and from then on onFaceLoaded renders only the active slot.
     */
    public static boolean batchMode = true;
    /**
     * Root folder for saved faces; the .male and .female folders sit under it.
     */
    File faceDirectory;


    /**
     * Holds the show_face_dialog flag that pickImage reads and showFaceDialog writes.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Setting this listener replaces the one the tab strip registered in setViewPager, so every
     * event is passed on to genderTabs.pageListener to keep the strip in step. Position 0 is male
     * and 1 female, matching the titles in showCropList.
     */
    ViewPager.OnPageChangeListener genderPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    faceListAdapter.setItems(maleFiles);
                    faceListAdapter.setPendingFilter("Male");
                    break;
                case 1:
                    faceListAdapter.setItems(femaleFiles);
                    faceListAdapter.setPendingFilter("Female");
                    break;
            }
            faceListAdapter.notifyDataSetChanged();
            // Jumps to the end of the list, where the newest face is.
            faceRecycler.scrollToPosition(faceListAdapter.getItemCount() - 1);
            genderTabs.pageListener.onPageSelected(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            genderTabs.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            genderTabs.pageListener.onPageScrollStateChanged(state);
        }

    };
    private ViewPager genderPager;
    private PagerSlidingTabStrip genderTabs;

    /**
     * Draws bm onto a fresh bitmap of the same size and config, then runs the detector on that
     * bitmap. The paint's colour, text and stroke settings do not change how a bitmap is drawn.
     */
    private SparseArray<Face> detectFaces(Bitmap bm) {
        Bitmap bitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());
        float density = getResources().getDisplayMetrics().density;
        Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        paint.setColor( Color.rgb( 0xff, 0x3d, 0x3d ) );
        paint.setTextSize( (int)( 14 * density ) );
        paint.setShadowLayer( 1f, 0f, 1f, Color.WHITE );
        paint.setStyle( Paint.Style.STROKE );
        paint.setStrokeWidth( 3 );
        Canvas canvas = new Canvas( bitmap );
        canvas.drawBitmap( bm, 0, 0, paint );
        Frame frame = new Frame.Builder().setBitmap(bitmap).build();
        SparseArray<Face> sparseArray = faceDetector.detect(frame);
        // When the detector is not operational it is released and rebuilt, and the user is asked
        // to try again. The result from the failed call is still returned.
        if (!faceDetector.isOperational()) {
            faceDetector.release();
            createFaceDetector();
            Toast.makeText(this, "Face detector could not be setup in your device.Try again!!!.", Toast.LENGTH_SHORT).show();
        }
        return sparseArray;
    }

    /**
     * Handles at most one face per photo. Faces missing either eye or the nose base are skipped
     * with a toast, and the loop stops after the first usable face. The crop box is padded by 10
     * px to the left and top, 10 px in width and 20 px in height, then kept inside the bitmap. For
     * example, a face at x 5, y 30, 100 by 120 in a 400 by 400 bitmap crops at left 0, top 20, 110
     * by 140.
     */
    private void cropFaces(SparseArray<Face> faces, Bitmap bitmap) {

        for (int i = 0; i < faces.size(); i++) {
            Face thisFace = faces.valueAt(i);
            if (thisFace == null || landmark(thisFace, Landmark.LEFT_EYE) == null
                    || landmark(thisFace, Landmark.RIGHT_EYE) == null || landmark(thisFace, Landmark.NOSE_BASE) == null) {
                Toast.makeText(this, "No face found!!!", Toast.LENGTH_LONG).show();
                continue;
            }
            // Timestamp plus loop index; the PNG and the JSON file share this base name.
            String name = System.currentTimeMillis() + "_" + i;
            //Cropping faces from bitmap
            int left=(int) thisFace.getPosition().x-10;
            if (left < 0)
                left=0;
            int top= (int) thisFace.getPosition().y-10;
            if (top < 0)
                top=0;
            int width= (int) (thisFace.getWidth()+10);
            // Trims the width so the crop stops at the right edge, which createBitmap needs.
            if (left+width>bitmap.getWidth()){
                width=bitmap.getWidth()-left;
            }
            int height= (int) (thisFace.getHeight()+20);
            if (top+height>bitmap.getHeight()){
                height=bitmap.getHeight()-top;
            }
            Bitmap thisBmp = Bitmap.createBitmap(bitmap, left, top, width,
                    height);
            // The crop origin is passed along so saveFaceData can make the landmark positions
            // relative to the cropped image.
            askGender(thisBmp,name, thisFace,left,top);
            break;
        }
    }

    // The position of the face's landmark of this type, or null when the detector found none.
    private static PointF landmark(Face face, int type) {
        for (Landmark landmark : face.getLandmarks()) {
            if (landmark.getType() == type) {
                return landmark.getPosition();
            }
        }
        return null;
    }

    /**
     * Writes the landmark JSON next to the cropped PNG and feeds the same data back as a
     * CaricatureFeature. Landmark positions are made relative to the crop origin so they index
     * into the cropped image; a landmark at x 150 with left 40 is stored as 110. The eyes and the
     * nose base are found by their landmark type.
     */
    private void saveFaceData(File dir, final String name, Face face, float left, float top, String gender) {
        JSONObject jsonObject = new JSONObject();
        FileWriter output = null;
        try {
            jsonObject.put("left_eye_x", landmark(face, Landmark.LEFT_EYE).x - left);
            jsonObject.put("left_eye_y", landmark(face, Landmark.LEFT_EYE).y - top);
            jsonObject.put("right_eye_x", landmark(face, Landmark.RIGHT_EYE).x - left);
            jsonObject.put("right_eye_y", landmark(face, Landmark.RIGHT_EYE).y - top);
            jsonObject.put("nose_x", landmark(face, Landmark.NOSE_BASE).x - left);
            jsonObject.put("nose_y", landmark(face, Landmark.NOSE_BASE).y - top);
            jsonObject.put("gender", gender);
            jsonObject.put("mask", name + ".png");
            // The JSON file sits beside the PNG written by askGender and has the same base name.
            output = new FileWriter(dir.getAbsolutePath() + "/" + name + ".json");
            output.write(jsonObject.toString());
            CaricatureFeature item = new CaricatureFeature();
            // getInt cuts the stored float down to an int, so an offset of 110.7 becomes 110 in
            // the feature.
            item.setLeftEyeX(jsonObject.getInt("left_eye_x"));
            item.setLeftEyeY(jsonObject.getInt("left_eye_y"));
            item.setRightEyeX(jsonObject.getInt("right_eye_x"));
            item.setRightEyeY(jsonObject.getInt("right_eye_y"));
            item.setNoseX(jsonObject.getInt("nose_x"));
            item.setNoseY(jsonObject.getInt("nose_y"));
            // The gender text must name a Gender constant once uppercased; valueOf throws for
            // anything else, and that is not one of the two exceptions caught below.
            item.setGender(CaricatureFeature.Gender.valueOf(jsonObject.getString("gender").toUpperCase()));
            item.setName(name + ".png");
            item.setMirrored(false);
            // Adds the new path to its gender list and shows the progress bar before the render
            // starts, so the face list already holds the new file.
            onPathAndNameSelected(dir.getAbsolutePath() + "/" + name + ".png", item.getGender().toString());
            onLoadStarted();
            onFaceLoaded(item);
            output.close();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when there is an active network that reports itself both available and
     * connected. A missing service or any other exception gives false.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void loadAssetList(String path) {
        try {
            // Lists the files in an asset folder into fontNames; on an IOException fontNames keeps
            // its earlier value.
            this.fontNames = getAssets().list(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadFaces(String dir, String gender) {
        // For example, gender Male gives the folder path dir + "/.male".
        LoadFacesTask loadFacesTask = new LoadFacesTask(this, this, dir + "/" + "." + gender.toLowerCase(), gender);
        // Runs on the thread pool executor, so the male and female loads started one after the
        // other in onCreate can run at the same time.
        loadFacesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Maps the shadow seek bar position onto the colours of its gradient.
    private void applyShadowColor(int color) {
        int limit = 256;
        int R, G, B;
        R = B = G = 0;
        // Progress runs through seven bands of 256 values, each ramping one step between the
        // gradient colours drawn in setupViews. For example, 300 falls in the second band and
        // gives G 44, B 212. 600 falls in the third band and gives G 255, B 88. The maximum, 1791,
        // gives white.
        if (color < limit) {
            R = 0;
            G = 0;
            B = color;
        } else if (color < 2 * limit) {
            R = 0;
            G = color % limit;
            B = limit - color % limit;
        } else if (color < 3 * limit) {
            R = 0;
            G = 0xff;
            B = color % limit;
        } else if (color < 4 * limit) {
            R = color % limit;
            G = limit - color % limit;
            B = limit - color % limit;
        } else if (color < 5 * limit) {
            R = 0xff;
            G = 0;
            B = color % limit;
        } else if (color < 6 * limit) {
            R = 0xff;
            G = color % limit;
            B = limit - color % limit;
        } else if (color < 7 * limit) {
            R = 0xff;
            G = 0xff;
            B = color % limit;
        }
        // A ramp down starts at 256, which is kept to 0xff so it doesn't carry into the next channel.
        selectedColor = Color.argb(255, Math.min(R, 0xff), Math.min(G, 0xff), Math.min(B, 0xff));
        shadowColor = selectedColor;
        customTextView.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
    }

    /**
     * One listener serves all five seek bars, each told apart by its view id, and every change is
     * applied straight to the text preview.
     */
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.font_size:
                    // TextView.setTextSize takes the value in sp, so the bar's progress is the
                    // size in sp.
                    customTextView.setTextSize(progress);
                    break;
                case R.id.blurseek:
                    // Integer division, so progress 42 gives a blur of 10.
                    shadowBlur = progress/4;
                    customTextView.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
                    break;
                case R.id.xoffsetseek:
                    shadowDx = progress;
                    customTextView.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
                    break;
                case R.id.yoffsetseek:
                    shadowDy = progress;
                    customTextView.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
                    break;
                case R.id.shadowSeek:
                    // Only drags by the user change the colour. The setProgress(0) in setupViews
                    // therefore leaves the shadow at its default black.
                    if (fromUser)
                        applyShadowColor(progress);
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Must run after customTextView is found and readScreenSize has run, since it styles that view
     * and sizes the gradient from screenWidth.
     */
    private void setupViews() {

        loadAssetList("fonts");
        colorRecycler = (RecyclerView) findViewById(R.id.color_recycler);
        fontRecycler = (RecyclerView) findViewById(R.id.font_recycler_view);
        colorNames = getResources().getStringArray(R.array.color_list);
        FontAdapter fontAdapter = new FontAdapter(fontNames, this, customTextView);
        ColorAdapter colorAdapter = new ColorAdapter(colorNames, this, customTextView);
        colorRecycler.setAdapter(colorAdapter);
        fontRecycler.setAdapter(fontAdapter);
        SeekBar shadowSeek = (SeekBar) findViewById(R.id.shadowSeek);

        int mul =4;
        // Black, blue, green, cyan, red, magenta, yellow, white: the same order of colours that
        // applyShadowColor steps through band by band.
        int shades[] = {Color.BLACK, Color.BLUE, Color.GREEN,
                Color.CYAN, Color.RED, Color.MAGENTA, Color.YELLOW, Color.WHITE};
        // The gradient spans four fifths of the screen width less 80 px; a 1080 px screen gives
        // 784 px. Past that the last colour repeats.
        Shader shader = new LinearGradient(0, 0, screenWidth*mul/5f - 80, 0, shades, null, Shader.TileMode.CLAMP);

        ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
        Paint paint = shapeDrawable.getPaint();

        paint.setShader(shader);

        customTextView.setTextSize(fontSize);
        shadowSeek.setProgressDrawable(shapeDrawable);
        shadowSeek.setProgress(0);
        // 1791 is 7 × 256 − 1, the top of the last band applyShadowColor handles.
        shadowSeek.setMax(1791);
        shadowSeek.setOnSeekBarChangeListener(seekListener);

        blurSeek=(SeekBar)findViewById(R.id.blurseek);
        // Each bar gets its listener only after its starting progress is set, so the starting
        // values don't pass through seekListener.
        blurSeek.setProgress(shadowBlur);
        blurSeek.setOnSeekBarChangeListener(seekListener);

        xOffsetSeek=(SeekBar)findViewById(R.id.xoffsetseek);
        xOffsetSeek.setOnSeekBarChangeListener(seekListener);


        yOffsetSeek=(SeekBar)findViewById(R.id.yoffsetseek);
        yOffsetSeek.setOnSeekBarChangeListener(seekListener);

        SeekBar fontSizeSeek = (SeekBar) findViewById(R.id.font_size);
        fontSizeSeek.setProgress(fontSize);
        fontSizeSeek.setOnSeekBarChangeListener(seekListener);
        customTextView.setTextColor(textColor);
        editText = (EditText) findViewById(R.id.editTextView);
        // Copies each edit into the preview text view, which edit_done turns into a sticker.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                customTextView.setText(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * All landmarks are needed because cropFaces and saveFaceData look up both eyes and the nose
     * base. Detection is limited to the most prominent face, and tracking is off because each
     * photo is a single still.
     */
    private void createFaceDetector() {
        faceDetector = new FaceDetector.Builder(getApplicationContext())
                .setTrackingEnabled(false)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .setProminentFaceOnly(true)
                .setMode(FaceDetector.ACCURATE_MODE).build();
    }

    private void releaseFaceDetector() {
        // Only an operational detector is released, but the field is cleared in every case.
        if (faceDetector != null && faceDetector.isOperational())
            faceDetector.release();
        faceDetector = null;
    }

    /**
     * Picks a saved face file for slot index and starts a FaceFileLoadTask with it. The slot's own
     * gender is tried first and the other gender second; if neither list has files, nothing
     * starts. For example, with pickedPosition -1 and three male files, a male slot loads
     * maleFiles[2], the newest.
     */
    void processItem(int index,CaricatureCategory item) {
        int p;
        switch (item.getItems().get(index).getGender()) {
            case MALE:
                p = pickedPosition;
                if (hasMale && maleFiles.size() > 0) {
                    if (p <= 0 || p >= maleFiles.size()) {
                        p = maleFiles.size() - 1;
                    }
                    new FaceFileLoadTask(CaricatureActivity.this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, maleFiles.get(p));
                } else if (hasFemale && femaleFiles.size() > 0) {
                    if (p <= 0 || p >= femaleFiles.size()) {
                        p = femaleFiles.size() - 1;
                    }
                    new FaceFileLoadTask(CaricatureActivity.this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, femaleFiles.get(p));
                }
                break;
            case FEMALE:
                p = pickedPosition;
                if (hasFemale && femaleFiles.size() > 0) {
                    if (p <= 0 || p >= femaleFiles.size()) {
                        p = femaleFiles.size() - 1;
                    }
                    new FaceFileLoadTask(CaricatureActivity.this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, femaleFiles.get(p));
                } else if (hasMale && maleFiles.size() > 0) {
                    if (p <= 0 || p >= maleFiles.size()) {
                        p = maleFiles.size() - 1;
                    }
                    new FaceFileLoadTask(CaricatureActivity.this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, maleFiles.get(p));
                }
                break;
        }
    }
    @Override
    public void onCaricatureRendered(Bitmap caricatureImage, CaricatureCategory item) {
        // In batch mode, every result except the last is only shown, and the next lower slot is
        // queued. At slot 0, or outside batch mode, the image also becomes the output, the
        // placements are handed over, and the spinner is hidden. A three-slot template renders
        // slots 2, 1 and 0 in turn.
        if (pendingIndex > 0 && batchMode) {
            pendingIndex--;
            imageView.setCaricatureImage(caricatureImage);
            processItem(pendingIndex,item);
        } else {
            imageView.setCaricatureImage(caricatureImage);
            imageView.setOutputBmp(caricatureImage);
            imageView.setFaceInfoMap(faceInfoMap);
            progressBar.setVisibility(View.GONE);
        }
    }

    void askGender(final Bitmap bitmap,final String name, final Face face, final int left, final int top) {
        // Shows the cropped face and asks for its gender before anything is written to storage.
        final View view= LayoutInflater.from(this).inflate(R.layout.ask_gender_dialog,null);
        ImageView imageView=(ImageView)view.findViewById(R.id.imgView);
        imageView.setImageBitmap(bitmap);
        final RadioGroup genderGroup=(RadioGroup)view.findViewById(R.id.radiGroup);
        final AlertDialog alertDialog=new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton("Choose", null) //Set to null. We override the onclick
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                       public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // The positive button's click listener is replaced once the dialog is shown, so pressing
        // it with no gender chosen leaves the dialog open instead of dismissing it.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                Button b = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View clickedView) {
                        try {
                            int checkedRadioButtonId=genderGroup.getCheckedRadioButtonId();
                            if (checkedRadioButtonId==-1)
                                Toast.makeText(CaricatureActivity.this,"Select gender first.. ",Toast.LENGTH_LONG).show();
                            else {
                                RadioButton radioButton=(RadioButton)view.findViewById(checkedRadioButtonId);
                                if (radioButton==null){
                                    Toast.makeText(CaricatureActivity.this,"Select gender first. ",Toast.LENGTH_LONG).show();
                                }else {
                                    String gender=radioButton.getText().toString();
                                    // The folder name is a dot plus the lowercased radio text, the
                                    // same folder loadFaces reads for that gender.
                                    File facePath = new File(faceDirectory, "." + gender.toLowerCase());
                                    if (!facePath.exists()) {
                                        //noinspection ResultOfMethodCallIgnored
                                        facePath.mkdirs();
                                    }
                                    FileOutputStream output;
                                    // PNG is lossless, so the quality of 100 has no effect. The
                                    // image is written before saveFaceData, which records its name
                                    // as the mask.
                                    output = new FileOutputStream(new File(facePath, name + ".png"));
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                                    output.close();
                                    // The dialog is dismissed only after both files are saved. An
                                    // IOException leaves it open.
                                    saveFaceData(facePath, name, face,  left,  top, gender);
                                    alertDialog.dismiss();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        alertDialog.show();

    }


    @Override
    public void onBusyChanged(boolean val) {
        // Shows the crop list and turns the gender tab to the gender of the active slot, or of
        // slot 0 when no slot is active. The gender's ordinal is used as the page index, so it has
        // to match the male and female pages set up in showCropList.
        if (val) {
            ArrayList<CaricatureFeature> itemList = imageView.getCurrentCaricatureItem().getItems();
            cropListView.setVisibility(View.VISIBLE);
            switch (imageView.activeItemIndex) {
                case -1:
                    genderPager.setCurrentItem(itemList.get(0).getGender().ordinal());
                    break;
                default:
                    genderPager.setCurrentItem(itemList.get(imageView.activeItemIndex).getGender().ordinal());
            }
        } else
            cropListView.setVisibility(View.GONE);
    }

    /**
     * Placement of each template slot, keyed by slot index; onItemSelected clears it for each new
     * template.
     */
    HashMap<Integer, ImageTransform> faceInfoMap = new HashMap<>();

    @Override
    public void onPlacementUpdated(ImageTransform transform) {
        // Stored under pendingIndex, so the placement belongs to the slot being rendered at that
        // moment.
        faceInfoMap.put(pendingIndex, transform);
    }

    @Override
    public void onItemLoaded(CaricatureCategory item) {
        items.add(item);
        faceItemAdapter.notifyDataSetChanged();
        // On first load, the category whose style matches the selected tab gets its coordinates
        // loaded and is marked as selected in the adapter.
        if (firstLoad && item.style.equalsIgnoreCase(selectedCategory)) {
            new CoordinateLoadTask(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
            firstLoad = false;
            faceItemAdapter.selectedName = item.style;
        }
    }

    @Override
    public void onFaceLoaded(CaricatureFeature item) {
        // Outside batch mode only the active slot is redrawn, and slot 0 is used when none is
        // active.
        if (!batchMode) {
            if (imageView.activeItemIndex==-1)
                imageView.activeItemIndex=0;
            pendingIndex = imageView.activeItemIndex;
        }
        // The render starts from the current image and template, so faces already placed in other
        // slots are kept.
        MaskImage maskImage = new MaskImage(this, item);
        CaricatureRenderTask renderTask = new CaricatureRenderTask(this, pendingIndex, this, imageView.getCaricatureImage(), imageView.getCurrentCaricatureItem());
        renderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, maskImage);
    }

    @Override
    public void onPathSelected(String gender) {
        // showCropList runs once both genders have been reported, and again on any report after
        // that. If both lists are still empty, the spinner is hidden since there is nothing to
        // render.
        switch (CaricatureFeature.Gender.valueOf(gender.toUpperCase())) {
            case MALE:
                hasMale = true;
                break;
            case FEMALE:
                hasFemale = true;
                break;
        }
        if (hasMale && hasFemale) {
            showCropList();
            if (maleFiles.size() == 0 && femaleFiles.size() == 0) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPathAndNameSelected(String path, String gender) {

        // The gender string must name a Gender constant once uppercased, or valueOf throws.
        switch (CaricatureFeature.Gender.valueOf(gender.toUpperCase())) {
            case MALE:
                maleFiles.add(path);
                break;
            case FEMALE:
                femaleFiles.add(path);
                break;
        }
        // faceListAdapter exists only after showCropList. Once it does, the newest entry is shown,
        // and pickedPosition becomes the last index of the list the adapter currently holds.
        if (faceListAdapter!=null) {
            faceListAdapter.notifyDataSetChanged();
            int last=faceListAdapter.getItemCount() - 1;
            faceRecycler.scrollToPosition(last);
            pickedPosition = last;
        }
    }


    @Override
    public void onItemSelected(CaricatureCategory item) {
        // Sets the template, then renders it from its last slot down. For example, a two-slot
        // template sets pendingIndex to 1.
        imageView.loadItem(this, item, this);
        pendingIndex = item.getItems().size();
        pendingIndex--;
        // Old placements are dropped so slots of the previous template don't carry over.
        faceInfoMap.clear();
        imageView.setFaceInfoMap(faceInfoMap);
        // With no saved faces there is nothing to render, so the user is told to pick a photo and
        // the spinner is stopped.
        if (femaleFiles.size() == 0 && maleFiles.size() == 0) {
            Toast.makeText(CaricatureActivity.this, "Pick image from gallery having faces ", Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        } else {
            processItem(pendingIndex,item);
        }
    }

    @Override
    public void onItemDownloaded(CaricatureCategory item) {
        // item.ready tells success from failure; the adapter is refreshed in both cases.
        if (item.ready) {
            Toast.makeText(this, "Download Complete :)", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Download Failed!!! :(", Toast.LENGTH_LONG).show();
        }
        faceItemAdapter.notifyDataSetChanged();
    }

    public String[] getCategories() {
        return getResources().getStringArray(R.array.categories);
    }

    void readScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        // Display.getSize exists from API 13 on; older devices use the older getWidth and
        // getHeight calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            display.getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
    }

    public void pickImage() {
        // Once the user has ticked the box in showFaceDialog, the picker opens directly. Until
        // then the dialog comes first.
        if (prefs.getBoolean("show_face_dialog",false)){
            GalleryIntentBuilder.from(this)
                    .setTitle("Pick Image")
                    .setShowCamera(true)
                    .setGoogleSearch(true)
                    .setSource(GalleryIntentBuilder.PickerSource.LOCAL)
                    .start(121);
        }else
            showFaceDialog();
    }

    void showFaceDialog(){
        View view= LayoutInflater.from(this).inflate(R.layout.face_orientation_dialog,null);
        final CheckBox checkBox =(CheckBox)view.findViewById(R.id.checkbox);
        new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commit writes the flag at once, so the next pickImage call already skips
                        // the dialog.
                        prefsEditor.putBoolean("show_face_dialog",checkBox.isChecked()).commit();
                        GalleryIntentBuilder.from(CaricatureActivity.this)
                                .setTitle("Pick Image")
                                .setShowCamera(true)
                                .setGoogleSearch(true)
                                .setSource(GalleryIntentBuilder.PickerSource.LOCAL)
                                .start(121);
                        dialog.dismiss();
                    }
                })
                .show();
    }
    @Override
    public void onLoadStarted() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFailed() {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, "Some error occured, try again.", Toast.LENGTH_LONG).show();
    }

    void showCropList() {
        // Builds the male/female pager and the face list inside the crop list view and puts it
        // into the root layout.
        croppedListFrame = (FrameLayout) cropListView.findViewById(R.id.frameLayout);
        faceRecycler = (RecyclerView) cropListView.findViewById(R.id.recycler_view);
        cropListView.findViewById(R.id.cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBusyChanged(false);
            }
        });
        genderPager = (ViewPager) cropListView.findViewById(R.id.mview_pager);
        // Pages 0 and 1 are Male and Female, which the page listener and onBusyChanged rely on.
        genderPager.setAdapter(new TabPagerAdapter(this, getSupportFragmentManager(), faceItemAdapter, new String[]{"Male", "Female"}));
        genderTabs = (PagerSlidingTabStrip) cropListView.findViewById(R.id.tabs_view);
        genderTabs.setViewPager(genderPager);
        genderTabs.setTextColor(Color.parseColor("#a9a9a9"));
        // Set after setViewPager so that it replaces the strip's own listener, which
        // genderPageListener then calls.
        genderPager.setOnPageChangeListener(genderPageListener);
        // Starts on the male list, matching page 0.
        faceListAdapter = new FaceListAdapter(maleFiles, this, CaricatureActivity.this, screenWidth);
        faceRecycler.setAdapter(faceListAdapter);
        faceRecycler.scrollToPosition(faceListAdapter.getItemCount() - 1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 10;
            layoutParams.topMargin = 550;
        // The crop frame always takes child index 4. A frame added by an earlier call is removed
        // first, so repeated calls keep only one.
        if (rootLayout.getChildCount()>4){
            rootLayout.removeViewAt(4);
        }
        rootLayout.addView(croppedListFrame, 4, layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 121:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The picker returns paths under "data" and flags under "idValue". When
                        // the first flag is true, the first path is parsed as a URI string;
                        // otherwise it is treated as a file path.
                        String[] imagePaths = data.getStringArrayExtra("data");
                        boolean ids[] = data.getBooleanArrayExtra("idValue");
                        if (ids[0]) {
                            Bitmap bitmap = BitmapUtils.loadScaledBitmap(this, Uri.parse(imagePaths[0]), screenWidth);
                            if (bitmap != null) {
                                SparseArray<Face> faceSparseArray = detectFaces(bitmap);
                                if (faceSparseArray != null && faceSparseArray.size() > 0) {
                                    // A newly picked face is then applied only to the active slot
                                    // instead of filling the whole template.
                                    batchMode = false;
                                    cropFaces(faceSparseArray, bitmap);
                                } else {
                                    Toast.makeText(this, "No face found.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(this, "Some error occured, try again.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Bitmap bitmap = BitmapUtils.loadScaledBitmap(this, Uri.fromFile(new File(imagePaths[0])), screenWidth);
                            if (bitmap != null) {
                                SparseArray<Face> faceSparseArray = detectFaces(bitmap);
                                if (faceSparseArray != null && faceSparseArray.size() > 0) {
                                    batchMode = false;
                                    cropFaces(faceSparseArray, bitmap);
                                } else {
                                    Toast.makeText(this, "No face found.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(this, "Some error occured, try again.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
                }
                break;
            case 12343:
                // Closes this screen when the result screen asks to go home.
                if (data != null && data.getBooleanExtra("TO_HOME", false)) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the text editor if it is open, and only leaves the activity when the
        // editor is already hidden.
        if (textLayout.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            textLayout.setVisibility(View.GONE);
        }
    }

    private TextView customTextView;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caricature_activity);
        prefs=getSharedPreferences(getString(R.string.shared_pref_name),MODE_PRIVATE);
        prefsEditor=prefs.edit();
        // Static fields outlive the activity, so the selected style is reset on each create.
        CaricatureActivity.selectedStylePosition = 0;
        // A category passed in the intent is lowercased, so the tab lookup below and the adapter
        // filter see a consistent case.
        String category = getIntent().getStringExtra("selectedCategory");
        if (category != null) {
            selectedCategory = category.toLowerCase();
        }
        // Faces are kept in the hidden .faces folder under the app folder on external storage, and
        // loadFaces reads its .male and .female subfolders.
        String downloadDir = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_folder) + "/" + ".faces";
        faceDirectory = new File(downloadDir);
        if (!faceDirectory.exists()) {
            faceDirectory.mkdirs();
        }
        // The detector must exist before any photo is picked, and onDestroy releases it.
        createFaceDetector();
        readScreenSize();
        imageView = (CaricatureImageView) findViewById(R.id.imgView);
        imageView.setCallback(this);
        myRecycler = (RecyclerView) findViewById(R.id.my_recycler_view);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        // Inflated with no parent. showCropList later takes its frame and adds it to the root
        // layout.
        cropListView = LayoutInflater.from(this).inflate(R.layout.cropped_face_list, null);
        cropListView.setVisibility(View.GONE);
        findViewById(R.id.done).setOnClickListener(clickListener);
        findViewById(R.id.galleryBtn).setOnClickListener(clickListener);
        noInternetView = (TextView) findViewById(R.id.no_internet);
        noInternetView.setOnClickListener(clickListener);
        findViewById(R.id.home).setOnClickListener(clickListener);
        findViewById(R.id.help).setOnClickListener(clickListener);
        findViewById(R.id.textBtn).setOnClickListener(clickListener);
        findViewById(R.id.edit_done).setOnClickListener(clickListener);
        textLayout = (RelativeLayout) findViewById(R.id.text_layout);
        customTextView = (TextView) findViewById(R.id.customTextview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The adapter shares items, so the list filled by onItemLoaded is the one it shows.
        faceItemAdapter = new HorizontalAdapter(items, this, 500);
        faceItemAdapter.setFilter(selectedCategory);
        myRecycler.setAdapter(faceItemAdapter);
        // Runs after customTextView is assigned and the screen size is read, since setupViews uses
        // both.
        setupViews();
        categoryNames = getCategories();
        categoryPager = (ViewPager) findViewById(R.id.view_pager);
        categoryAdapter = new TabPagerAdapter(this, getSupportFragmentManager(), faceItemAdapter, categoryNames);
        categoryPager.setAdapter(categoryAdapter);
        categoryTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        categoryTabs.setTextColor(Color.parseColor("#a9a9a9"));
        float density = getResources().getDisplayMetrics().density;
        int textSize = (int) (15 * density);
        categoryTabs.setTextSize(textSize);
        categoryTabs.setViewPager(categoryPager);
        // i ends as the index of the matching category. With no match it stays at the last index;
        // for example, 4 categories and no match give 3.
        int i = -1;

        for (String name : categoryNames) {
            i++;
            if (name.equalsIgnoreCase(selectedCategory))
                break;
        }
        // Move away from the target page first so that selecting it below fires the page listener.
        if (i==categoryNames.length-1)
            categoryPager.setCurrentItem(0);
        else
            categoryPager.setCurrentItem(categoryNames.length-1);
        // The listener is attached before the final selection, so choosing page i starts the asset
        // load for that category.
        categoryPager.setOnPageChangeListener(categoryPageListener);
        categoryPager.setCurrentItem(i);
        // Saved faces of both genders are loaded in the background. Their reports set hasMale and
        // hasFemale, and fill the file lists.
        loadFaces(downloadDir, "Male");
        loadFaces(downloadDir, "Female");
    }

    @Override
    protected void onDestroy() {
        // Releases the detector before the activity goes away.
        releaseFaceDetector();
        super.onDestroy();
    }

    /**
     * Shadow colour and offsets for the text sticker, changed by seekListener and applyShadowColor
     * and applied together with shadowBlur.
     */
    int shadowColor = Color.BLACK;
    float shadowDx = 5, shadowDy = 5;
    /**
     * Changing the category tab empties the list and reloads the assets for the new category. Like
     * the gender listener, it replaces the strip's listener, so each event is passed on to it.
     */
    ViewPager.OnPageChangeListener categoryPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            items.clear();
            selectedCategory = categoryAdapter.titles[position];
            faceItemAdapter.setFilter(selectedCategory);
            faceItemAdapter.notifyDataSetChanged();
            new LoadAssetTask(CaricatureActivity.this, CaricatureActivity.this, selectedCategory).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            categoryTabs.pageListener.onPageSelected(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            categoryTabs.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            categoryTabs.pageListener.onPageScrollStateChanged(state);
        }

    };
    /**
     * Starting colour of the sticker text, applied in setupViews.
     */
    int textColor = Color.BLACK;

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the offline banner tracks the network each time the screen
        // comes back; tapping the banner retries the load.
        if (isNetworkAvailable(this)) {
            noInternetView.setVisibility(View.GONE);
        } else {
            noInternetView.setVisibility(View.VISIBLE);
        }
    }
}
