/*
 * Loads an image from a Uri at a bounded size and turns it upright. loadScaledBitmap reads the
 * stored pixel bounds, fits the longer side to the requested size, and decodes with decodeSampled.
 * It then rotates by the degrees getExifRotation reports or, when that is zero, by the EXIF tag
 * that applyExifRotation reads from the Uri's path. rotateBitmap does the turning on both paths,
 * and every method is static with no shared state.
 */
package com.apps.cartoonnew.caricature;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Maps an EXIF orientation code to clockwise degrees; every code other than the three plain
     * rotations, mirrored ones included, gives 0.
     */
    private static float orientationToDegrees(int orientation) {
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Returns degrees for content and thumbfile Uris and 0 for any other scheme or when nothing
     * can be read. A content Uri's MediaStore orientation column is returned as stored, since it
     * already holds degrees, while a thumbfile path is converted through orientationToDegrees.
     */
    public static float getExifRotation(Context context, Uri imgUri) {

        // Check for rotation
        if (imgUri.getScheme().equals("content")) {
            String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};

            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(imgUri, projection, null, null, null);
            try {
                // An empty cursor falls through to the final return of 0, and the finally block
                // closes the cursor on both paths.
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        } else if (imgUri.getScheme().equals("thumbfile")) {
            try {
                ExifInterface exif = new ExifInterface(imgUri.getPath());
                return orientationToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            } catch (IOException ex) {
                // A failed EXIF read is only logged, and the method then reports no rotation.
                Log.e("Image", "Error checking exif", ex);
            }
        }
        return 0;

    }


    public static Bitmap loadScaledBitmap(Context context, Uri imgUri, int size) {

        InputStream imgReader = null;
        try {
            imgReader = context.getContentResolver().openInputStream(imgUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel memory
        // is allocated.
        BitmapFactory.decodeStream(imgReader, null, newOpts);

        int width = newOpts.outWidth;
        int height = newOpts.outHeight;
        int orientation = (int) getExifRotation(context, imgUri);

        try {
            InputStream instream = context.getContentResolver().openInputStream(imgUri);
            instream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        float scale = 1.0F;
        // The longer side is fitted to size and the aspect ratio is kept; a square takes the width
        // branch. Example: 4000x3000 with size 1000 gives scale 0.25 and 1000x750, while an image
        // already within size keeps scale 1.
        if (width < height) {
            if (height > size)
                scale = (float) size / height;
        } else {
            if (width > size) {
                scale = (float) size / width;
            }
        }

        // The casts drop any fraction rather than rounding; if the bounds could not be read,
        // decodeSampled checks them again and returns null.
        int scaledWidth = (int) (width * scale);
        int scaledHeight = (int) (scale * height);


        // Decoding happens before rotation, so for 90 and 270 degrees the returned bitmap has
        // width and height swapped. A content URI's MediaStore orientation turns it; other URIs
        // read EXIF from their path.
        Bitmap decoded = decodeSampled(context, imgUri, scaledWidth, scaledHeight);
        // A nonzero MediaStore or thumbfile rotation wins; otherwise the EXIF tag is read from the
        // Uri's path. A null decode stays null, because applyExifRotation catches every exception
        // and returns its input.
        Bitmap rotated = orientation != 0 && decoded != null ? rotateBitmap(decoded, orientation) : applyExifRotation(imgUri, decoded);

        // imgReader stays open through decoding and is closed only here, after its bounds read.
        if (imgReader != null) {
            try {
                imgReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return rotated;
    }

    /*
        Rotates the bitmap by the specified degree.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        // createBitmap sizes the new bitmap to the rotated bounds, so 90 and 270 degrees swap
        // width and height, and the filter flag smooths the result.
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    /**
     * Rotates by the EXIF orientation stored at the Uri's path; undefined, normal or mirrored
     * tags, or a file that can't be read, return bitmap unchanged because every exception is
     * caught.
     */
    static Bitmap applyExifRotation(Uri imageUri, Bitmap bitmap) {
        try {
            ExifInterface exif = new ExifInterface(imageUri.getPath());
            int exifOrientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateBitmap(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateBitmap(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateBitmap(bitmap, 270);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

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
            // Non-positive bounds mean the stream could not be decoded as an image.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sampleSize = 1;
            // Doubles the sample size while one more halving still leaves both sides at or above
            // the target. Example: 4000x3000 aimed at 1000x750 stops at 4, because 8 would give
            // 500x375.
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
            // The sampled bitmap is stretched to exactly width x height, so both requested sides
            // must be above zero.
            return Bitmap.createScaledBitmap(sampled, width, height, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
