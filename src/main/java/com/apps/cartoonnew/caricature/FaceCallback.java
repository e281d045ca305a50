/*
 * Receives a face parsed from a stored file and notice that its loading started.
 */
package com.apps.cartoonnew.caricature;

public interface FaceCallback {
    public void onFaceLoaded(CaricatureFeature face);
    public void onLoadStarted();
}
