/*
 * Loads the face layout stored next to an image file. The image path's extension is replaced by
 * .json, the file is read off the main thread, and its single JSON object becomes a
 * CaricatureFeature passed to onFaceLoaded. A failed read or parse delivers nothing, so the
 * callback then gets no result at all. onPreExecute does not call onLoadStarted.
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

import org.json.JSONObject;

public class FaceFileLoadTask extends AsyncTask<String, Void, CaricatureFeature> {

    Context context;
    FaceCallback callback;
    String json;
    ArrayList<Float> scales = new ArrayList<Float>();

    public FaceFileLoadTask(Context context, FaceCallback callback) {
        this.context = context;
        this.callback = callback;
    }


    /**
     * Builds one feature from a flat JSON object; absent keys leave the feature's defaults, and
     * any error, such as a gender with no matching constant, returns null.
     */
    private CaricatureFeature parseFace(String json) {

        CaricatureFeature feature = null;
        try {
            JSONObject faceObj = new JSONObject(json);

                // mask becomes the feature name.
                feature = new CaricatureFeature();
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
                    feature.setGender(CaricatureFeature.Gender.valueOf(genderStr.toUpperCase()));
                }
                if(faceObj.has("mask")){
                    feature.setName(faceObj.getString("mask"));
                }

        } catch (Exception ex) {
            ex.printStackTrace();
            feature = null;
        }


        return feature;


    }


    protected CaricatureFeature loadFace(String... params) {
        String path = params[0];

        // Cuts from the last dot, so /a/b/face.jpg becomes /a/b/face.json; the path must contain a
        // dot, or substring throws.
        path = path.substring(0, path.lastIndexOf("."));
        path += ".json";
        Log.d("LoadCaricatureAsync", "doInBackground  " + path);
        if (path == null) {
            throw new IllegalArgumentException("Model data name_no_ext not specified");
        }
        byte buffer[];
        InputStream is = null;
        CaricatureFeature face = null;
        try {
            is = new FileInputStream(new File(path));

            int size = is.available();
            buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            face = parseFace(this.json);

        } catch (IOException ex) {

        }
        return face;
    }

    /**
     * A null face is dropped without telling the callback.
     */
    protected void deliverFace(CaricatureFeature face) {
        super.onPostExecute(face);
        if (face != null) {
            callback.onFaceLoaded(face);
        }
    }

    @Override
    protected CaricatureFeature doInBackground(String... params) {
        return loadFace(params);
    }

    @Override
    protected void onPostExecute(CaricatureFeature face) {
        deliverFace(face);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
