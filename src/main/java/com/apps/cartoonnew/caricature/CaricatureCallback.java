/*
 * Receives the outcome of loading a style category: its selection, its download, and a load
 * starting or failing.
 */
package com.apps.cartoonnew.caricature;

public interface CaricatureCallback {
    public void onItemSelected(CaricatureCategory item);
    public void onItemDownloaded(CaricatureCategory item);
    public void onLoadStarted();
    public void onLoadFailed();
}
