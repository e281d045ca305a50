package com.apps.cartoonnew.caricature;

/**
 * Receives the stored faces of a gender one path at a time, then that gender as done, and changes
 * in the busy state.
 */
public interface SelectionListener {
    void onPathSelected(String gender);
    void onPathAndNameSelected(String path, String gender);
    void onBusyChanged(boolean busyFlag);
}
