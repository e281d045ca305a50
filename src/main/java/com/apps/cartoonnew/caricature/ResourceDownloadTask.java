package com.apps.cartoonnew.caricature;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads one remote style (coordinate.json, <name>.png, thumb.png) into
 * <app folder>/.caricature/.<category>/<name>/, the folder LoadAssetTask.isCached checks. The
 * progress bar passed in is the row's big bar; its tag is the small bar, whose tag is the
 * download icon.
 */
public class ResourceDownloadTask extends AsyncTask<CaricatureCategory, Integer, CaricatureCategory> {

    static final int TIMEOUT = 15000;

    Context context;
    String filter;
    CaricatureCallback callback;
    ProgressBar progress;
    ProgressBar smallProgress;
    ImageView downloadView;
    CaricatureCategory item;
    File dir;

    public ResourceDownloadTask(Context context, String filter, CaricatureCallback callback, ProgressBar progress) {
        this.context = context;
        this.filter = filter;
        this.callback = callback;
        this.progress = progress;
        this.smallProgress = (ProgressBar) progress.getTag();
        this.downloadView = (ImageView) smallProgress.getTag();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress.setVisibility(View.VISIBLE);
        smallProgress.setVisibility(View.VISIBLE);
        downloadView.setVisibility(View.GONE);
        // Non-zero while it runs, so HorizontalAdapter starts no second download for this row.
        progress.setProgress(1);
    }

    /**
     * Returns the item when all three files are saved, or null when the download failed.
     */
    @Override
    protected CaricatureCategory doInBackground(CaricatureCategory... items) {
        item = items[0];
        // filter is the category HorizontalAdapter shows; the item's own style when it is unset.
        String category = filter != null ? filter : item.getStyle();
        String name = item.getImageName();
        dir = new File(Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_folder)
                + "/.caricature/." + category.toLowerCase() + "/" + name);
        try {
            JSONObject entry = findEntry(category, name);
            if (entry == null) {
                return null;
            }
            dir.mkdirs();
            String[] urls = {entry.getString("coordinates"), entry.getString("source"), entry.getString("thumb")};
            String[] files = {"coordinate.json", name + ".png", "thumb.png"};
            for (int i = 0; i < urls.length; i++) {
                download(urls[i], new File(dir, files[i]), i, urls.length);
            }
            return item;
        } catch (Exception e) {
            Log.d("ResourceDownloadTask", "download failed: " + e.getMessage());
            // LoadAssetTask lists every folder here as a ready style, so the partial one goes.
            deleteDir(dir);
            return null;
        }
    }

    /**
     * The catalogue entry named name in the category's response that LoadAssetTask keeps; the
     * response is fetched again, the same way, when it is absent.
     */
    JSONObject findEntry(String category, String name) throws Exception {
        String response = null;
        String url = context.getResources().getString(R.string.category_url) + "?category_type=" + category;
        if (category.equalsIgnoreCase("funny")) {
            if (LoadAssetTask.funnyCache == null) {
                LoadAssetTask.funnyCache = HttpUtils.postRequest(context.getApplicationContext(), url);
            }
            response = LoadAssetTask.funnyCache;
        } else if (category.equalsIgnoreCase("cartoon")) {
            if (LoadAssetTask.cartoonCache == null) {
                LoadAssetTask.cartoonCache = HttpUtils.postRequest(context.getApplicationContext(), url);
            }
            response = LoadAssetTask.cartoonCache;
        } else if (category.equalsIgnoreCase("sports")) {
            if (LoadAssetTask.sportsCache == null) {
                LoadAssetTask.sportsCache = HttpUtils.postRequest(context.getApplicationContext(), url);
            }
            response = LoadAssetTask.sportsCache;
        } else if (category.equalsIgnoreCase("sketch")) {
            if (LoadAssetTask.sketchCache == null) {
                LoadAssetTask.sketchCache = HttpUtils.postRequest(context.getApplicationContext(), url);
            }
            response = LoadAssetTask.sketchCache;
        }
        if (response == null) {
            return null;
        }
        JSONArray entries = new JSONObject(response).getJSONArray("category");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            if (name.equals(entry.getString("name"))) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Saves url to file. This file is part index of count parts of the 0..100 progress.
     */
    void download(String url, File file, int index, int count) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            // An error status makes getInputStream throw.
            long length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (length > 0) {
                        publishProgress((int) ((index + (double) done / length) * 100 / count));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            publishProgress((index + 1) * 100 / count);
        } finally {
            connection.disconnect();
        }
    }

    void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        dir.delete();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Stays at 1 or more while the download runs.
        progress.setProgress(Math.max(1, values[0]));
        smallProgress.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(CaricatureCategory result) {
        super.onPostExecute(result);
        progress.setVisibility(View.GONE);
        smallProgress.setVisibility(View.GONE);
        // Reset in both outcomes: the row is reused for other styles, and a ready one takes the
        // tap's ready branch.
        progress.setProgress(0);
        smallProgress.setProgress(0);
        if (result != null) {
            item.setReady(true);
            item.setJsonUrl(dir.getAbsolutePath());
        } else {
            downloadView.setVisibility(View.VISIBLE);
        }
        callback.onItemDownloaded(item);
    }
}
