package com.apps.cartoonnew.caricature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;

/**
 * Draws a face into the style's face area at index, over a copy of base. The face is placed by
 * its eyes: scaled so its eye distance matches the area's, turned so its eye line matches, and
 * moved so its eye midpoint lands on the area's. Where the area has a blend colour, the face is
 * toned half way toward it. Without a base or a face picture, the base is handed back unchanged.
 */
public class CaricatureRenderTask extends AsyncTask<MaskImage, Void, Bitmap> {
    Context context;
    int index;
    CaricatureListener listener;
    Bitmap base;
    CaricatureCategory style;
    ImageTransform transform = new ImageTransform();

    public CaricatureRenderTask(Context context, int index, CaricatureListener listener, Bitmap base, CaricatureCategory style) {
        this.context = context;
        this.index = index;
        this.listener = listener;
        this.base = base;
        this.style = style;
    }

    @Override
    protected Bitmap doInBackground(MaskImage... params) {
        MaskImage maskImage = params[0];
        Bitmap faceBitmap = maskImage.getBitmap();
        if (base == null || faceBitmap == null) {
            return base;
        }
        CaricatureFeature face = maskImage.getFace();
        CaricatureFeature area = style.getItems().get(index);

        float faceDx = face.getLeftEyeX() - face.getRightEyeX();
        float faceDy = face.getLeftEyeY() - face.getRightEyeY();
        float areaDx = area.getLeftEyeX() - area.getRightEyeX();
        float areaDy = area.getLeftEyeY() - area.getRightEyeY();
        float scale = (float) (Math.hypot(areaDx, areaDy) / Math.hypot(faceDx, faceDy));
        float rotation = (float) Math.toDegrees(Math.atan2(areaDy, areaDx) - Math.atan2(faceDy, faceDx));
        float faceMidX = (face.getRightEyeX() + face.getLeftEyeX()) * 0.5f;
        float faceMidY = (face.getRightEyeY() + face.getLeftEyeY()) * 0.5f;
        float areaMidX = (area.getRightEyeX() + area.getLeftEyeX()) * 0.5f;
        float areaMidY = (area.getRightEyeY() + area.getLeftEyeY()) * 0.5f;

        // The pivot is the face's eye midpoint; x, y is where it lands on the base, and the
        // offsets are the shift between the two.
        transform.setPivotX(faceMidX);
        transform.setPivotY(faceMidY);
        transform.setScale(scale);
        transform.setRotation(rotation);
        transform.setX(areaMidX);
        transform.setY(areaMidY);
        transform.setOffsetX(areaMidX - faceMidX);
        transform.setOffsetY(areaMidY - faceMidY);

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale, faceMidX, faceMidY);
        matrix.postRotate(rotation, faceMidX, faceMidY);
        matrix.postTranslate(areaMidX - faceMidX, areaMidY - faceMidY);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (area.getColor() != null) {
            // Each colour channel becomes half the face's plus half the blend colour's; alpha is kept.
            int color = Color.parseColor(area.getColor());
            paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                    0.5f, 0, 0, 0, 0.5f * Color.red(color),
                    0, 0.5f, 0, 0, 0.5f * Color.green(color),
                    0, 0, 0.5f, 0, 0.5f * Color.blue(color),
                    0, 0, 0, 1, 0})));
        }

        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(faceBitmap, matrix, paint);
        return result;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        listener.onPlacementUpdated(transform);
        listener.onCaricatureRendered(bitmap, style);
    }
}
