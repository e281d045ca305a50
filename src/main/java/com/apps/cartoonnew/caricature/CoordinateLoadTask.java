/*
 * Loads a style's face layout in the background for the selection lists. On the main thread the
 * callback first hears that loading began; doInBackground then reads the style folder's
 * coordinate.json from storage or from the assets and parses it into the same CaricatureCategory
 * it was given. onPostExecute passes the result or the failure on. The fields item and json hold
 * this run's input and raw text.
 */
package com.apps.cartoonnew.caricature;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads coordinate.json for a style, attaches its face features and hands the result to
 * onItemSelected, or calls onLoadFailed when it can't be read. onLoadStarted fires first.
 */
public class CoordinateLoadTask extends AsyncTask<CaricatureCategory, Void, CaricatureCategory> {
    CaricatureCategory item;
    Context context;
    CaricatureCallback callback;
    String json;
    ArrayList<Float> scales = new ArrayList<Float>();

    public CoordinateLoadTask(Context context, CaricatureCallback callback) {
        this.context = context;
        this.callback = callback;
    }


    /**
     * Copies the image size and every face entry onto item and returns that same object; any
     * error, such as a missing img_width or img_height or a gender with no matching constant,
     * returns null instead.
     */
    private CaricatureCategory parseCoordinates(String json, CaricatureCategory item) {

        try {
            JSONObject root = new JSONObject(json);
            int imgWidth = root.getInt("img_width");
            int imgHeight = root.getInt("img_height");
            item.setImageWidth(imgWidth);
            item.setImageHeight(imgHeight);
            ArrayList<CaricatureFeature> list = new ArrayList<CaricatureFeature>();
            if (root.has("face")) {
                JSONArray faceArray = root.getJSONArray("face");
                for (int i = 0; i < faceArray.length(); i++) {
                    JSONObject faceObj = faceArray.getJSONObject(i);
                    CaricatureFeature feature = new CaricatureFeature();
                    if (faceObj.has("left_eye_x")) {
                        feature.setLeftEyeX(faceObj.getInt("left_eye_x"));
                    }
                    if (faceObj.has("left_eye_y")) {
                        feature.setLeftEyeY(faceObj.getInt("left_eye_y"));
                    }
                    if (faceObj.has("right_eye_x")) {
                        feature.setRightEyeX(faceObj.getInt("right_eye_x"));
                    }
                    if (faceObj.has("right_eye_y")) {
                        feature.setRightEyeY(faceObj.getInt("right_eye_y"));
                    }
                    if (faceObj.has("nose_x")) {
                        feature.setNoseX(faceObj.getInt("nose_x"));
                    }
                    if (faceObj.has("nose_y")) {
                        feature.setNoseY(faceObj.getInt("nose_y"));
                    }
                    if (faceObj.has("blend_color")) {
                        feature.setColor(faceObj.getString("blend_color"));
                    }
                    if (faceObj.has("gender")) {
                        String genderStr = faceObj.getString("gender");

                        // The gender text is upper-cased before lookup, so its case in the JSON
                        // doesn't matter; an unknown value throws and fails the whole parse.
                        feature.setGender(CaricatureFeature.Gender.valueOf(genderStr.toUpperCase()));
                    }
                    list.add(feature);
                }

                // The list is set only when a face array exists, even an empty one; without it the
                // item's earlier list is left as it was.
                item.setItems(list);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            item = null;
        }



        return item;


    }


    /**
     * Returns null for a null item, a missing or empty jsonUrl, or a read error; the item is
     * stored in the field before any of these checks.
     */
    protected CaricatureCategory loadCoordinates(CaricatureCategory... params) {
        CaricatureCategory item = params[0];
        this.item = item;

        CaricatureCategory loaded = null;

        if(item != null && item.jsonUrl != null && !item.jsonUrl.equals("")){
            String fileName = item.jsonUrl;
            fileName += "/coordinate.json";
            Log.d("LoadCaricatureAsync", "doInBackground  " + fileName);
            if (fileName == null) {
                throw new IllegalArgumentException("Model data name_no_ext not specified");
            }
            byte buffer[];
            InputStream is = null;
            try {
                // A jsonUrl that contains the app folder name is read as a downloaded folder on
                // storage; anything else is opened as an asset path such as
                // caricature/<style>/<name>.
                if (item.jsonUrl.contains(context.getResources().getString(R.string.app_folder))) {
                    is = new FileInputStream(new File(fileName));
                } else {
                    is = context.getAssets().open(fileName);
                }
                // available() sizes the buffer for a single read of the whole file.
                int size = is.available();
                buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
                loaded = parseCoordinates(this.json, item);

            } catch (IOException ex) {

            }
        }

        return loaded;
    }

    /**
     * Runs on the main thread: a parsed item goes to onItemSelected and null goes to onLoadFailed,
     * so each run ends with exactly one of the two.
     */
    protected void deliverItem(CaricatureCategory item) {
        super.onPostExecute(item);
        if (item != null) {
            callback.onItemSelected(item);
        } else {
            callback.onLoadFailed();
        }
    }

    @Override
    protected CaricatureCategory doInBackground(CaricatureCategory... params) {
        return loadCoordinates(params);
    }

    @Override
    protected void onPostExecute(CaricatureCategory item) {
        deliverItem(item);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground, so onLoadStarted comes before the result
        // callback.
        super.onPreExecute();
        callback.onLoadStarted();
    }
}
