package com.apps.cartoonnew.caricature;

/**
 * Receives a chosen path, optionally with a name, and changes in the busy state.
 */
public interface SelectionListener {
    void onPathSelected(String path);
    void onPathAndNameSelected(String path, String name);
    void onBusyChanged(boolean busyFlag);
}
