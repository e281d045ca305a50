package com.apps.cartoonnew.caricature.sticker.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A bitmap placed on the caricature, centred on (x, y), with its own rotation and scale.
 */
public class Sticker {
    private Bitmap bitmap;
    private float x;
    private float y;
    private float rotation = 0;
    private float scale = 1;

    public Sticker(Bitmap bitmap, float x, float y) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
    }

    // Centres the bitmap on the origin, scales, rotates, then moves it to (x, y).
    private Matrix getMatrix() {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        matrix.postTranslate(x, y);
        return matrix;
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, getMatrix(), null);
    }

    public boolean hitTest(float touchX, float touchY) {
        Matrix inverse = new Matrix();
        getMatrix().invert(inverse);
        float[] point = {touchX, touchY};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= bitmap.getWidth()
                && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }

    public void move(float dx, float dy) {
        x += dx;
        y += dy;
    }

    public void rotate(float degrees) {
        rotation += degrees;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
