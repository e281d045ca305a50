package com.apps.cartoonnew.caricature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

/**
 * The face picture a feature names, read from <app_folder>/.faces/.<gender> on external storage.
 * The stored .png is already cut to the face, so it is used as it is, transparency included. The
 * file is decoded on first use, which CaricatureRenderTask does off the main thread.
 */
public class MaskImage {
    Context context;
    CaricatureFeature face;
    Bitmap bitmap;

    public MaskImage(Context context, CaricatureFeature face) {
        this.context = context;
        this.face = face;
    }

    public CaricatureFeature getFace() {
        return face;
    }

    /**
     * Null when the face has no name or gender, or its file can't be read.
     */
    public Bitmap getBitmap() {
        if (bitmap == null && face.getName() != null && face.getGender() != null) {
            File file = new File(Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_folder)
                    + "/.faces/." + face.getGender().toString().toLowerCase() + "/" + face.getName());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }
        return bitmap;
    }
}
