package com.apps.cartoonnew.caricature;

import android.graphics.Bitmap;

/**
 * Receives the results of CaricatureRenderTask on the main thread: the placement first, then the
 * rendered bitmap.
 */
public interface CaricatureListener {
    void onCaricatureRendered(Bitmap caricatureImage, CaricatureCategory item);
    void onPlacementUpdated(ImageTransform transform);
}
