package com.apps.cartoonnew.caricature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils2 {
    /**
     * Decodes the picture at uri with the largest power-of-two sample size that keeps it at least
     * width x height, then scales it to exactly width x height. Null when it can't be read.
     */
    public static Bitmap decodeSampled(Context context, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap sampled = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (sampled == null) {
                return null;
            }
            return Bitmap.createScaledBitmap(sampled, width, height, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
