/*
 * Start screen: it sets up the mobile ads SDK with the app id and makes the start button open the
 * category list. It then ensures a hidden faces folder exists on external storage and copies the
 * bundled "male" and "female" asset folders into it on two background tasks. As a subclass of
 * AdActivity, its onCreate first runs the ad setup there.
 */
package com.apps.cartoonnew.caricature;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StartActivity extends AdActivity {
    private File facesFolder;

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is closed here; the caller
     * closes both.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buf = new byte[1024];
        int len;
        while ((len = input.read(buf)) != -1) {
            output.write(buf, 0, len);
        }
    }

    /**
     * Copies the files under assets "test/<path>" into a hidden ".<path>" folder inside
     * facesFolder. A failed listing copies nothing; a failed file is logged and the rest still
     * copy. Files already there are skipped; each is written under a ".part" name and renamed
     * once whole, so a copy cut short is finished on a later start.
     */
    private void copyAssetFolder(String path) {
        AssetManager assetManager = StartActivity.this.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("test/" + path);
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        if (files != null)
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open("test/" + path + "/" + filename);
                    // For example, path "male" lands in <facesFolder>/.male, so the folder is
                    // hidden.
                    File destFolder = new File(facesFolder, "." + path);
                    if (!destFolder.exists()) {
                        destFolder.mkdirs();
                    }
                    File outFile = new File(destFolder, filename);
                    if (outFile.exists()) {
                        // The continue still runs the finally block, which closes the asset
                        // stream; out is still null there.
                        continue;
                    }
                    File partFile = new File(destFolder, filename + ".part");
                    out = new FileOutputStream(partFile);
                    copyStream(in, out);
                    out.close();
                    partFile.renameTo(outFile);
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + filename, e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);
        // The ad SDK is initialized with the app id from resources before any ad request made by
        // this screen's flow.
        MobileAds.initialize(getApplicationContext(), getString(R.string.appid));
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, CategoryListActivity.class));
            }
        });
        // The folder is created before the copy tasks start, since both write into it.
        facesFolder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_folder) + "/.faces");
        if (!facesFolder.exists()) {
            facesFolder.mkdirs();
        }
        // The thread pool lets the two folders copy in parallel instead of one after the other on
        // the default serial executor.
        new CopyAssetsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "male");
        new CopyAssetsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "female");
    }

    class CopyAssetsTask extends AsyncTask<String, String, Void> {

        @Override
        protected Void doInBackground(String... params) {
            // Files already copied are skipped, so a folder left by an interrupted copy is filled
            // in.
            copyAssetFolder(params[0]);
            return null;
        }
    }
}
