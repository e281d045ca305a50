/*
 * Stand-in for Google Play services' FaceDetector (com.google.android.gms.vision.face.FaceDetector),
 * which on a device runs inside Google Play services. This one computes from the bitmap it is
 * given: the pixels that differ clearly from the background (the colour of the top-left corner;
 * transparent pixels count as background) make up the face, and their bounding box is its box. A
 * uniform picture has no face. The landmarks are placed in the box where a frontal face has them:
 * 0 the right eye (on the viewer's left), 1 the left eye, 2 the nose base. As with the real
 * detector, each face found is keyed by its own id, counted up from 0 across a detector's calls.
 * The builder's settings do not change this; the constant values are those of the real class.
 */
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.util.Arrays;

public class FaceDetector {
    public static final int ALL_LANDMARKS = 1;
    public static final int ACCURATE_MODE = 1;

    /** A colour channel must differ by more than this from the background's. */
    private static final int THRESHOLD = 40;

    private int nextId;

    public SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> faces = new SparseArray<>();
        Bitmap bitmap = frame.getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int background = pixels[0];
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (differs(pixels[y * w + x], background)) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return faces;
        }
        float width = right - left + 1;
        float height = bottom - top + 1;
        faces.put(nextId++, new Face(new PointF(left, top), width, height, Arrays.asList(
                new Landmark(new PointF(left + 0.3f * width, top + 0.4f * height), Landmark.RIGHT_EYE),
                new Landmark(new PointF(left + 0.7f * width, top + 0.4f * height), Landmark.LEFT_EYE),
                new Landmark(new PointF(left + 0.5f * width, top + 0.6f * height), Landmark.NOSE_BASE))));
        return faces;
    }

    private static boolean differs(int pixel, int background) {
        if ((pixel >>> 24) < 128) {
            return false;
        }
        if ((background >>> 24) < 128) {
            return true;
        }
        return Math.abs(((pixel >> 16) & 0xff) - ((background >> 16) & 0xff)) > THRESHOLD
                || Math.abs(((pixel >> 8) & 0xff) - ((background >> 8) & 0xff)) > THRESHOLD
                || Math.abs((pixel & 0xff) - (background & 0xff)) > THRESHOLD;
    }

    public boolean isOperational() {
        return true;
    }

    public void release() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setTrackingEnabled(boolean trackingEnabled) {
            return this;
        }

        public Builder setLandmarkType(int landmarkType) {
            return this;
        }

        public Builder setProminentFaceOnly(boolean prominentFaceOnly) {
            return this;
        }

        public Builder setMode(int mode) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
