package com.apps.cartoonnew.caricature;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the stored faces (.png) of one gender folder, oldest first, handing each path to
 * onPathAndNameSelected on the main thread, then reports the gender done through onPathSelected.
 * A missing folder lists nothing.
 */
public class LoadFacesTask extends AsyncTask<Void, String, Void> {
    Context context;
    SelectionListener listener;
    String folder;
    String gender;

    public LoadFacesTask(Context context, SelectionListener listener, String folder, String gender) {
        this.context = context;
        this.listener = listener;
        this.folder = folder;
        this.gender = gender;
    }

    @Override
    protected Void doInBackground(Void... params) {
        File[] files = new File(folder).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().toLowerCase().endsWith(".png");
            }
        });
        if (files != null) {
            // Oldest first by modification time (then by name), so the newest face ends last.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.lastModified() != b.lastModified()) {
                        return a.lastModified() < b.lastModified() ? -1 : 1;
                    }
                    return a.getName().compareTo(b.getName());
                }
            });
            for (File f : files) {
                publishProgress(f.getAbsolutePath());
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... paths) {
        super.onProgressUpdate(paths);
        listener.onPathAndNameSelected(paths[0], gender);
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        listener.onPathSelected(gender);
    }
}
