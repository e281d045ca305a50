/*
 * Shows a caricature bitmap, outlines the face areas of the loaded category over it, and lets the
 * user place, drag, pinch-scale, rotate and delete stickers. loadItem must run first, because it
 * stores the category whose features onDraw and findItemAt read. loadItem also calls the selection
 * callback, so setCallback has to come before it. onDraw draws nothing until setOutputBmp supplies
 * a bitmap, and each draw recomputes the scale and offsets that findItemAt uses to map touches
 * onto those areas. onTouch feeds every event to the pinch and long-press detectors, then picks,
 * moves or rotates the sticker at selectedIndex.
 */
package com.apps.cartoonnew.caricature;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.apps.cartoonnew.caricature.sticker.adapter.Sticker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Draws the caricature with its feature areas and stickers, and handles touch, scale and long-press gestures.
 */

public class CaricatureImageView extends ImageView implements View.OnTouchListener{
    CaricatureCategory caricatureItem;
    Context       context;
    ScaleGestureDetector scaleDetector;
    /**
     * Base image loaded for the category; its size drives scale and offsets, while outputBitmap is
     * the image actually drawn.
     */
    Bitmap        caricatureImage;
    private Bitmap        outputBitmap;
    /**
     * Recomputed in every onDraw from the base image and view sizes; findItemAt reads them, so hit
     * tests follow the last drawn frame.
     */
    float         scale, offsetX, offsetY;
    private SelectionListener callback;
    private HashMap<Integer, ImageTransform> faceInfoMap;
    boolean       itemSelected;
    Bitmap popupButtonBitmap;
    Paint paint = new Paint();
    GestureDetector gestureDetector;
    GestureDetector.SimpleOnGestureListener longPressListener;
    /**
     * Pinch factor shared by all stickers, clamped to 0.5–2.0 in ScaleListener and reloaded from a
     * sticker's own scale when that sticker is picked.
     */
    float zoomLevel = 1.0f; // Initial zoom level
    float rotationAngle;
    float lastTouchX;
    float lastTouchY;
    /**
     * Index into the category's features of the area last touched; while it is -1, onDraw outlines
     * every area.
     */
    public int activeItemIndex = -1;
    /**
     * Margin in screen pixels around each face area; it is divided by scale wherever it is added
     * in image coordinates.
     */
    final float touchPadding = 80.0f;
    ArrayList<Sticker> stickers = new ArrayList<>();
    /**
     * Once set, it is always the last index, because handlePointerDown moves the touched sticker
     * to the end of the list; finger up resets it.
     */
    int selectedIndex = -1; // Track which sticker is selected

    public CaricatureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CaricatureImageView(Context context) {
        super(context);
        init(context);
    }

    public CaricatureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CaricatureCategory getCurrentCaricatureItem(){
        return caricatureItem;
    }

    /**
     * Opens the named file from the APK assets and decodes it; the result is null on IOException
     * or when the data can't be decoded.
     */
    public static Bitmap loadBitmapFromAssets(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = assetManager.open(fileName);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            // Returns null when the asset can't be read
        }
        return bitmap;
    }

    /**
     * Builds "<jsonUrl>/<imageName>.png". If the folder contains the app_folder string resource,
     * the image is decoded from storage; otherwise it is read from assets. For example, jsonUrl
     * "cats" and imageName "a" give the asset "cats/a.png".
     */
    private Bitmap  loadCaricatureBitmap(CaricatureCategory caricatureItem, Context context){
        String imgPath = caricatureItem.getJsonUrl()+"/"+caricatureItem.getImageName()+".png";
        Log.d("CaricatureImage","path "+imgPath);
        Bitmap bitmap;
        if (caricatureItem.getJsonUrl().contains(getResources().getString(R.string.app_folder))){
            bitmap = BitmapFactory.decodeFile(imgPath,null);
        }else {
            bitmap = loadBitmapFromAssets(context, imgPath);
        }

        return bitmap;

    }


    public void setCallback(SelectionListener callback) {
        this.callback = callback;
    }

    public void setCaricatureImage(Bitmap caricatureImage) {
        this.caricatureImage = caricatureImage;
    }

    public Bitmap getCaricatureImage() {
        return caricatureImage;
    }

    public void setFaceInfoMap(HashMap<Integer, ImageTransform> faceInfoMap) {
        this.faceInfoMap = faceInfoMap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (outputBitmap != null) {
            // A portrait image (width <= height) is fitted to the view height; a landscape image
            // is fitted to the width and centred vertically. Example: a 400x800 image in a
            // 1000-pixel-high view gives scale 2.5 and offsetY 0.
            if (isPortrait(caricatureImage)){
                scale = 1.0f * getHeight() / caricatureImage.getHeight();
                // Centres the unscaled image on the screen width. Since canvas.scale pivots on the
                // horizontal screen centre, the centring holds after scaling. Example: screen 1080
                // and image 400 give offsetX 340.
                offsetX = (CaricatureActivity.screenWidth - caricatureImage.getWidth()) * 0.5f;
                offsetY = 0.0f;
            } else{
                scale = 1.0f * getWidth() / caricatureImage.getWidth();
                offsetX = (CaricatureActivity.screenWidth - caricatureImage.getWidth()) * 0.5f;
                // Example: a 1080x1200 view and an 800x600 image give scale 1.35, scaled height
                // 810, and offsetY (1200 − 810) / 2 = 195.
                offsetY = (getHeight() - scale * caricatureImage.getHeight()) * 0.5f;
            }
            canvas.save();
            // Pivots at (screenWidth/2, 0), so everything drawn before restore is in image pixels
            // and scaled up. The padding divided by scale therefore ends up as touchPadding screen
            // pixels.
            canvas.scale(scale, scale, CaricatureActivity.screenWidth*0.5f, 0);
            canvas.drawBitmap(outputBitmap, offsetX, offsetY, null);
            ArrayList<CaricatureFeature> features =caricatureItem.getItems();

            // Face outlines are left out while CaricatureActivity.rendering is set.
            if(!CaricatureActivity.rendering){
                if(activeItemIndex ==-1){
                    paint.setColor(Color.RED);
                    for (int index=0;index<features.size();index++){
                        // Each box runs from the right-eye X to the left-eye X, and from the
                        // right-eye Y down twice the eye-to-nose distance, padded on every side.
                        // Example: eye Y 100 and nose Y 160 give a 120-pixel box before padding.
                        canvas.drawRect(offsetX+features.get(index).getRightEyeX()-touchPadding/scale, offsetY + features.get(index).getRightEyeY() - touchPadding/scale,
                                offsetX+ features.get(index).getLeftEyeX()+touchPadding/scale,
                                offsetY + features.get(index).getRightEyeY() + (features.get(index).getNoseY() - features.get(index).getRightEyeY()) * 2.0f + touchPadding/scale, paint);
                    }
                }else{
                    // With an area active, only that area is outlined, in a different colour.
                    paint.setColor(Color.parseColor("#f1f1f1"));
                    canvas.drawRect(
                            offsetX+features.get(activeItemIndex).getRightEyeX()-touchPadding/scale,
                            offsetY + features.get(activeItemIndex).getRightEyeY() - touchPadding/scale,
                            offsetX+ features.get(activeItemIndex).getLeftEyeX()+touchPadding/scale,
                            offsetY + features.get(activeItemIndex).getRightEyeY() + (features.get(activeItemIndex).getNoseY() - features.get(activeItemIndex).getRightEyeY()) * 2.0f + touchPadding/scale,
                            paint);
                }
            }


            // Stickers are drawn after restore, in unscaled view coordinates and in list order, so
            // later entries cover earlier ones.
            canvas.restore();
            for (int i = 0; i < stickers.size(); i++) {
                Sticker s = stickers.get(i);
                s.draw(canvas);
            }
            paint.setColor(Color.RED);

        }
    }

    private boolean isPortrait(Bitmap bitmap) {
        return bitmap.getWidth() <= bitmap.getHeight();
    }


    /**
     * Returns the angle in degrees of the line from pointer 1 to pointer 0; the event must carry
     * at least two pointers.
     */
    private float angleBetweenPointers(MotionEvent e) {
        double angle = Math.atan2(e.getY(0) - e.getY(1), e.getX(0) - e.getX(1));
        return (float) Math.toDegrees(angle);
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Scale factors multiply: from 1.0, two steps of 1.5 give 2.25, which is clamped to
            // 2.0. The result is applied only while a sticker is held.
            zoomLevel *= scaleGestureDetector.getScaleFactor();
            zoomLevel = Math.max(0.5f, Math.min(zoomLevel, 2.0f)); // Limit the zoom level
            if (selectedIndex!=-1) stickers.get(selectedIndex).setScale(zoomLevel);
            invalidate();
            return true;
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Both detectors see every event before the switch, so pinches and long presses are
        // detected alongside the handling below.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                // The down event first decides which face area, if any, is active and reports busy
                // or not to the callback. A touch outside every area clears itemSelected but
                // leaves activeItemIndex unchanged.
                int index = findItemAt(event);
                if(index==-1){
                    itemSelected = false;
                    callback.onBusyChanged(itemSelected);
                } else{
                    activeItemIndex = index;
                    itemSelected = true;
                    callback.onBusyChanged(itemSelected);
                }

                // Then the sticker under the finger is picked, and the touch point is stored as
                // the starting point for drag deltas.
                handlePointerDown(event);
                invalidate();
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                // Returning true on ACTION_DOWN makes this listener receive the rest of the
                // gesture.
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                handlePointerDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // With two or more fingers, the sticker turns by the change in pointer angle since
                // the last event; going from 30° to 42° rotates it by 12°.
                if (event.getPointerCount() >= 2) {
                    if (selectedIndex != -1) {
                        // Rotate the selected sticker
                        float angle = angleBetweenPointers(event);
                        float deltaAngle = angle - rotationAngle;
                        stickers.get(selectedIndex).rotate(deltaAngle);
                        rotationAngle = angle; // Update the current rotation angle
                    }
                } else {
                    // One finger drags the sticker by the distance moved since the previous event;
                    // selectedIndex must still fall inside the list.
                    if (selectedIndex != -1 && selectedIndex < stickers.size()) {
                        // Move the selected sticker
                        float deltaX = event.getX() - lastTouchX;
                        float deltaY = event.getY() - lastTouchY;
                        stickers.get(selectedIndex).move(deltaX, deltaY);
                    }
                }

                invalidate();
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // Lifting the finger releases the sticker; activeItemIndex is kept, so the face
                // outline stays.
                selectedIndex = -1;
                invalidate();
                break;
        }

        // Events other than the initial down return whatever the view's own touch handling
        // returns.
        return super.onTouchEvent(event);
    }

    /**
     * New stickers are centred on the screen width and the view height, and land on top of the
     * others.
     */
    void addSticker(Bitmap stickerBitmap) {
        Sticker newSticker = new Sticker(stickerBitmap, CaricatureActivity.screenWidth*0.5f, this.getHeight()*0.5f); // Set initial position
        stickers.add(newSticker);
        invalidate(); // Redraw to show the new sticker
    }

    /**
     * With one finger, the topmost sticker under the touch is picked and its scale becomes
     * zoomLevel. With two or more fingers, only the starting rotation angle is recorded.
     */
    private void handlePointerDown(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            // Loop through stickers in reverse to handle overlapping stickers
            for (int i = stickers.size() - 1; i >= 0; i--) {
                Sticker sticker = stickers.get(i);
                if (sticker.hitTest(event.getX(), event.getY())) {
                    // Move the touched sticker to the last position to draw it on top
                    stickers.add(stickers.get(i));
                    stickers.remove(i);
                    // Update the selectedIndex to be the last position; a pinch goes on from its scale
                    selectedIndex = stickers.size() - 1;
                    zoomLevel = sticker.getScale();
                    break;
                }
            }
        } else {
            // Calculate the initial rotation angle for two or more fingers
            rotationAngle = angleBetweenPointers(event);
        }
    }

    /**
     * Maps each face area to screen coordinates the same way onDraw's canvas does: X scales around
     * the screen centre c as c − (c − x)·scale, and Y scales from the top. Returns the first area
     * whose padded box holds the touch, or -1 if none does. Example: c 540, scale 2 and x 440 give
     * 340.
     */
    public int findItemAt(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // feature areas of the current caricature
        ArrayList<CaricatureFeature> items = caricatureItem.getItems();

        float itemX1;
        float itemY1;
        float itemX2;
        float itemY2;

        for (int index=0;index<items.size();index++){
            itemX1 = CaricatureActivity.screenWidth*0.5f - (CaricatureActivity.screenWidth*0.5f - (items.get(index).getRightEyeX()+ offsetX - touchPadding /scale))*scale;
            itemY1 = (offsetY + items.get(index).getRightEyeY())*scale;
            itemX2 = CaricatureActivity.screenWidth*0.5f - (CaricatureActivity.screenWidth*0.5f - (items.get(index).getLeftEyeX()+ offsetX + touchPadding /scale))*scale;
            itemY2 = itemY1 + (items.get(index).getNoseY()-items.get(index).getRightEyeY())*2.0f*scale;

            if ( x >= itemX1 &&
                    x <= itemX2 &&
                    y >= itemY1-touchPadding &&
                    y <= itemY2+touchPadding) {
                return index; // Return the index of the found item
            }
        }


        return -1; // Return -1 if no item was found
    }

    /**
     * The cache is copied so the returned bitmap stays valid after the drawing cache is disabled.
     */
    public Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Action 's' removes the sticker at index, shifting later stickers down; any other action only
     * redraws.
     */
    void showDeleteDialog(final int index, final Character action) {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                context);

// set title
        alertDialogBuilder.setTitle("Erase");

// set dialog message
        alertDialogBuilder
                .setMessage("Do you want to delete this image ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (action == 's') {
                            stickers.remove(index);
                        }

                        invalidate();
                        dialog.dismiss();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

// create alert dialog
        android.support.v7.app.AlertDialog deleteImageAlertDialog = alertDialogBuilder.create();

// show it
        deleteImageAlertDialog.show();
    }

    /**
     * The paint is set up as a dashed 7-pixel stroke with a black shadow for the face outlines. A
     * long press on a held sticker offers to delete it.
     */
    void init(Context context) {
        this.context = context;
        setOnTouchListener(this);
        paint.setColor(Color.parseColor("#f1f1f1"));
        paint.setStrokeWidth(7.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        paint.setShadowLayer(10.0f, 0.0f, 1.0f, Color.parseColor("#000000"));
        popupButtonBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.popup_btn);

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        longPressListener = new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                // selectedIndex was set by the down event that started the press, so the dialog
                // targets the sticker under the finger.
                if (selectedIndex != -1) {
                    showDeleteDialog(selectedIndex, 's');
                }
            }
        };
        gestureDetector = new GestureDetector(context, longPressListener);

    }

    /**
     * Resets the active area and reports not busy before loading the base image; setCallback must
     * have been called first.
     */
    public void loadItem(Context context, CaricatureCategory caricatureItem, CaricatureListener caricatureListener) {
        this.caricatureItem = caricatureItem;
        this.context = context;
        activeItemIndex =-1;
        callback.onBusyChanged(false);
        setCaricatureImage(loadCaricatureBitmap(caricatureItem, context));
    }

    /**
     * Drawing starts only after this receives a non-null bitmap.
     */
    public void setOutputBmp(Bitmap outputBmp) {
        this.outputBitmap = outputBmp;
        invalidate();
    }
}
