/*
 * Gathers the styles of one category in the background and hands each to the listener as soon as
 * it is found. loadAll reads three sources in order: bundled asset folders under
 * caricature/<category>, folders already downloaded into the app folder on external storage, and
 * the server list for that category, of which only entries not yet stored are published. Each item
 * goes through publishProgress, so onProgressUpdate delivers them one at a time on the main
 * thread. The constructor creates the app folder and isCached creates the category folder as side
 * effects.
 */
package com.apps.cartoonnew.caricature;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAssetTask extends AsyncTask<Void, CaricatureCategory, Void> {

    /**
     * Raw server responses per category, static so that each category is fetched once per process.
     * A null response, or one that isn't JSON, is fetched again next time.
     */
    static String sportsCache , funnyCache , sketchCache,cartoonCache;

    Context context;
    ItemListener listener;
    String category;
    /**
     * External storage path of the app folder; downloaded styles live under
     * folder/.caricature/.<category>.
     */
    String folder;

    /**
     * Holds the last server list and is used only by loadRemoteCategory.
     */
    JSONArray categories;

    /**
     * Appended to a style name to form the image file that isCached looks for.
     */
    String extension = ".png";


    boolean loaded = false;

    public LoadAssetTask(Context context, ItemListener listener, String category) {
        this.listener = listener;
        this.context = context;
        this.category = category;
        folder = Environment.getExternalStorageDirectory()+ "/" + context.getResources().getString(R.string.app_folder);
        // The .caricature subfolder is created here only along with a new app folder; isCached's
        // mkdirs creates it later otherwise.
        File jDir = new File(folder);
        if (!jDir.exists()){
            jDir.mkdir();
            jDir = new File(folder+"/.caricature");
            jDir.mkdir();
        }

    }
    /**
     * Publishes one locked, ready item for each entry of folder/.caricature/.<category>, with
     * jsonUrl set to the entry's absolute path, which contains the app folder name, so
     * CoordinateLoadTask reads its coordinate.json from storage.
     */
    private void loadDownloaded(String category){
        File jDir = new File(folder+"/."+"caricature"+"/."+category.toLowerCase());
        if (jDir.exists()){
            for (File f : jDir.listFiles()){
                CaricatureCategory item = new CaricatureCategory();
                item.setImageName(f.getName());
                item.setLocked(true);
                item.setReady(true);
                item.setStyle(category.toLowerCase());
                item.setJsonUrl(f.getAbsolutePath());
                publishProgress(item);
            }
        }
    }
    /**
     * Publishes the category's server entries that are not yet stored; stored ones have already
     * come from loadDownloaded, which lists the same folder that isCached checks.
     */
    private void loadRemoteCategory(String category){
        String response = null;
        // Only funny, cartoon, sports and sketch are fetched. Any other category leaves response
        // null and adds no remote items.
        if(category.equalsIgnoreCase("funny"))
        {
            if(funnyCache == null){
                funnyCache = HttpUtils.postRequest(context.getApplicationContext(), context.getResources().getString(R.string.category_url)+"?category_type="+category);
            }

            Log.d("LoadAssetAsync" , " "+context.getResources().getString(R.string.category_url)+"  type  "+category);
            response = funnyCache;

        }else if(category.equalsIgnoreCase("cartoon"))
        {
            if(cartoonCache == null){
                cartoonCache = HttpUtils.postRequest(context.getApplicationContext(), context.getResources().getString(R.string.category_url)+"?category_type="+category);
            }
            response = cartoonCache;

        }
        else if(category.equalsIgnoreCase("sports"))
        {
            if(sportsCache == null){
                sportsCache = HttpUtils.postRequest(context.getApplicationContext(), context.getResources().getString(R.string.category_url)+"?category_type="+category);
            }
            response = sportsCache;
        }
        else if(category.equalsIgnoreCase("sketch"))
        {
            if(sketchCache == null){
                sketchCache = HttpUtils.postRequest(context.getApplicationContext(), context.getResources().getString(R.string.category_url)+"?category_type="+category);
            }
            response = sketchCache;
        }
        JSONObject jsonObject ;
        if(response != null){
            try {
                jsonObject = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                // == compares references, which picks out the exact cache string the response came
                // from, so only that cache is cleared.
                if (response == funnyCache) funnyCache = null;
                if (response == cartoonCache) cartoonCache = null;
                if (response == sportsCache) sportsCache = null;
                if (response == sketchCache) sketchCache = null;
                return;
            }
            try {
                // Each entry must have id, name, source, thumb and coordinates; a missing key ends
                // the loop, and items already published stay delivered.
                categories = jsonObject.getJSONArray("category");
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject categoryObject = (JSONObject) categories.get(i);

                    String id = categoryObject.getString("id");
                    String name = categoryObject.getString("name");
                    String source = categoryObject.getString("source");
                    String thumb = categoryObject.getString("thumb");
                    String coordinates = categoryObject.getString("coordinates");
                    CaricatureCategory item = new CaricatureCategory();
                    // jsonUrl holds the thumbnail address here, which HorizontalAdapter loads
                    // directly for items that aren't ready.
                    item.setJsonUrl(thumb);
                    item.setLocked(true);
                    item.setStyle(category.toLowerCase());
                    item.setImageName(name);
                    if(isCached(category,name,context.getApplicationContext())){
                        item.setReady(true);
                    }else{
                        item.setReady(false);
                        Log.d("LoadAssetAsync","assetType: " + category + "path : "+item.getJsonUrl());
                        publishProgress(item);
                    }

                }
            } catch (JSONException e) {

            }


        }

    }

    @Override
    protected Void doInBackground(Void... v) {
        return loadAll(v);
    }

    /**
     * This order sets the order items reach the listener: assets first, then downloads, then
     * server entries.
     */
    protected Void loadAll(Void... v) {

        loadAssets(category);
        loadDownloaded(category);
        loadRemoteCategory(category);
        return null;
    }

    void loadAssets(String assetType) {
        String[] fileList = null;
        try {
            fileList = context.getApplicationContext().getAssets().list("caricature/" +assetType.toLowerCase());
            for (String name : fileList) {
                CaricatureCategory item = new CaricatureCategory();
                item.setImageName(name);
                item.setLocked(false);
                item.setReady(false);
                item.setStyle(assetType.toLowerCase());
                item.setJsonUrl("caricature/" + assetType.toLowerCase()+"/"+name);
                publishProgress(item);
            }
        } catch (final IOException ex) {
            Log.d("LoadAssetAsync", " Exception"+ex.getMessage());
            // This runs in the background, so the toast is shown from the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(),ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });


        }
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
    }


    @Override
    protected void onProgressUpdate(CaricatureCategory... items) {
        super.onProgressUpdate(items);
        Log.d("LoadAssetAsync", "RowItem:==> " + items[0].imageName);
        listener.onItemLoaded(items[0]);
    }


    /**
     * True only when both coordinate.json and the name plus extension exist in the style's stored
     * folder, creating that style folder first if missing. Example: style Funny and name joker
     * check .caricature/.funny/joker/coordinate.json and .caricature/.funny/joker/joker.png under
     * the app folder.
     */
    boolean isCached(String style,String imageName, Context context) {
        File jDir = new File(folder+"/."+"caricature"+"/."+style.toLowerCase());
        if (!jDir.exists()){
            jDir.mkdirs();
        }
        String path1 = null;
        String path2 = null;

                path1 = jDir.getPath() + "/" + imageName + "/coordinate.json";
                path2 = jDir.getPath() + "/" + imageName + "/" + imageName + extension;

        Log.d("LoadAssetAsync", "path1: " + path1+"\n"+"  path2: "+path2);
        return (new File(path1).exists() && new File(path2).exists());
    }


}
