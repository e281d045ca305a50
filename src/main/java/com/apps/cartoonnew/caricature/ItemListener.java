package com.apps.cartoonnew.caricature;

/**
 * Called on the main thread for each loaded item.
 */
public interface ItemListener {
    /**
     * Items arrive one per call: assets first, then downloaded, then remote.
     */
    void onItemLoaded(CaricatureCategory item);

}
