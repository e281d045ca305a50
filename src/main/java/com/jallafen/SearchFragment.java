/*
 * Lets the user search for celebrity images by name, shows the hits in a three-column staggered
 * thumbnail grid, and downloads a chosen full-size image to external storage for the hosting
 * activity. A typed query or a tapped word chip goes to search. Search appends a fixed suffix,
 * records the typed text in shared preferences and runs SearchTask. That task's background step
 * scrapes a result page into the shared results list, and its completion step hands the list to
 * the adapter and hides the recommendations panel. showImage records selectedIndex and shows a
 * preview; tapping the download panel then starts a DownloadTask, whose target path lives in
 * saveDir and fileName and whose outcome is tracked by fileSaved. handleBack unwinds these views
 * in a fixed order and deletes an unsaved download.
 */
package com.jallafen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.apps.cartoonnew.caricature.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {

    /**
     * Position in results of the image opened by showImage; the download click reads it later, so
     * results must still hold that item when the panel is tapped.
     */
    private int selectedIndex;

    RelativeLayout searchContainer;
    DownloadTask downloadTask;
    ArrayList<String> wordList;
    /**
     * Receives the source URL of each download that completes, not the local file path.
     */
    ArrayList<String> savedPaths;
    RelativeLayout addImageLayout;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String tag = "SearchFragment";
    String suffix = " Face HD";
    /**
     * Joins recent search words in the stored preference string; String.split takes a regex, so
     * populateWords escapes it with a backslash.
     */
    String separator = "|";
    /**
     * False from the moment a download names its file until onPostExecute succeeds; while it is
     * false, closing the image deletes the file.
     */
    boolean fileSaved = false;
    String fileName,searchedWords = "";
    /**
     * Always ends with a slash, so saveDir + fileName forms the full path used by the download,
     * the delete and the media scan.
     */
    String saveDir;
    Bitmap bitmap;
    Context context;
    float density;
    ProgressBar searchProgress;
    RelativeLayout progressLayout;
    FlowLayout recentLayout;
    LinearLayout recommendedLayout;

    /**
     * Converts density-independent pixels to pixels using the current display metrics; on a
     * display with density 2.0, 26dp gives 52 px.
     */
    private float dpToPx(float dp) {
        Resources r = getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    // key 0 shows the recent searches, any other value the celebrity names
    private void populateWords(final FlowLayout layout, int key) {

        String[] celebNames;
        if(key == 0){
            // A stored value such as "a|b|" splits into "a" and "b" because trailing empty strings
            // are dropped; an empty preference yields a single empty string, which the blank check
            // below skips.
            celebNames =  prefs.getString("searched_words", "").split("\\"+separator);
            Log.d(tag, "Pref "+prefs.getString("searched_words", "") + "   celebnames "+celebNames.length);
        }
        else
            celebNames = getResources().getStringArray(R.array.celebrity_names);

        // Clearing first lets search call this again to rebuild the recent chips without appending
        // a second copy of each.
        layout.removeAllViews();

        for (String word : celebNames) {
            // Blank entries, including the empty string from an unset preference, produce no chip.
            if(word.trim().length() > 0) {
                TextView textView = createWordView(word);
                textView.setOnClickListener(tagClickListener);
                layout.addView(textView);
            }
        }

    }

    /**
     * Registers the file at saveDir + fileName with the media scanner so it shows up in the
     * gallery. The anonymous client connects in its instance initializer, scans once the
     * connection is up, disconnects when the scan completes, and posts the toast through a
     * main-looper Handler so it is shown from the UI thread.
     */
    private void scanSavedImage() {
        new MediaScannerConnection.MediaScannerConnectionClient() {
            // The connection is given this client as its callback, so the connected and completed
            // events come back to the same object.
            private MediaScannerConnection msc = new MediaScannerConnection(context, this);

            {
                msc.connect();
            }

            public void onMediaScannerConnected() {

                // The path is read when the connection comes up, so it reflects whichever download
                // last set saveDir and fileName.
                msc.scanFile(saveDir + fileName, "image/png");
            }

            public void onScanCompleted(final String path, final Uri uri) {
                msc.disconnect();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Image saved to Gallery", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
    }


    /**
     * Reports online only when there is an active network that says it is connected; no active
     * network counts as offline.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getApplicationContext().getSystemService(getActivity().getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Builds one word chip with 16sp text and 26dp horizontal by 18dp vertical padding; the tag
     * holds the word so tagClickListener can search for it.
     */
    private TextView createWordView(String word) {
        TextView textView = new TextView(getActivity());
        textView.setText(word);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding((int) dpToPx(26), (int) dpToPx(18), (int) dpToPx(26), (int) dpToPx(18));
        textView.setBackgroundResource(R.drawable.textview_bg);
        textView.setTextColor(Color.parseColor("#545454"));
        textView.setTag(word);
        return textView;
    }

    public static SearchFragment newInstance(String tag) {
        return new SearchFragment();
    }

    /**
     * Called by the back button and by the orientation icon whenever the recommendations panel is
     * not showing.
     */
    public void handleBack() {
        Log.d(tag, "OnBackPressed recommended"+recommendedLayout.getVisibility());
        // Both panels are hidden while the result grid is showing, so Back first restores the
        // recommendations; a full image, even one whose download started, is closed first. Only
        // after that does Back leave the activity.
        if(downloadLayout.getVisibility() == View.GONE && recommendedLayout.getVisibility() == View.GONE
                && orgImage.getVisibility() != View.VISIBLE){
            // Restores the recommendations over the grid; the 720-degree spin returns the icon to
            // its upright resting angle.
            recommendedLayout.setVisibility(View.VISIBLE);
            spinFull(orientationIcon);
            Log.d(tag, "OnBackPressed recommended");
        }
        else {
            // A cancelled AsyncTask does not reach onPostExecute, so fileSaved stays false and the
            // partial file is deleted below.
            if (downloadTask != null && !downloadTask.isCancelled())
                downloadTask.cancel(true);
            if (orgImage.getVisibility() == View.VISIBLE) {
                searchContainer.setVisibility(View.VISIBLE);
                orgImage.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.GONE);
                downloadBar.setVisibility(View.GONE);
                downloadText.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                // fileSaved is still false if the download failed, was cancelled or never
                // finished, so the file written for it is removed.
                if (!fileSaved) {
                    File file = new File(saveDir + fileName);
                    if (file.exists())
                        file.delete();
                }

                // Clearing the field after recycling keeps a later Back from recycling the same
                // bitmap twice.
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            } else {
                // At the top level Back ends the hosting activity with RESULT_CANCELED, so no
                // image is returned.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }

        }


    }


    ThumbnailAdapter adapter;
    ArrayList<GalleryItem> results;
    /**
     * Shared by every word chip; the chip's tag holds its word.
     */
    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            search(view.getTag().toString());
        }
    };


    ImageView orgImage;

    /**
     * Shows the thumbnail's preview URL through Glide in place of the search container; the full
     * image URL is fetched only when the download panel is tapped.
     */
    public void showImage(int position) {
        selectedIndex = position;
        searchContainer.setVisibility(View.GONE);
        orgImage.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        Glide.with(context).load(results.get(position).getPreviewUrl()).into(orgImage);
    }

    RecyclerView recyclerView;
    ImageView orientationIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Toasts, preferences, Glide, the media scanner and the adapter all use this application
        // context.
        context = getActivity().getApplicationContext();
        // The private preference file holds the recent searches under the key searched_words.
        prefs = context.getSharedPreferences("JALLAFEN_SEARCH", Context.MODE_PRIVATE);
        editor = prefs.edit();




        View view = inflater.inflate(R.layout.jallafen_gallery_activity_search,
                container, false);

        recommendedLayout = (LinearLayout)view.findViewById(R.id.recommended);
        recentLayout = (FlowLayout)view.findViewById(R.id.flowlayoutRecent);
        FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.flowlayout);

        // Key 0 fills the recent chips; the next call passes a resource id, which is nonzero, so
        // it gets the celebrity names.
        populateWords(recentLayout, 0);
        populateWords(flowLayout, R.array.celebrity_names);
        wordList = new ArrayList<>();
        savedPaths = new ArrayList<>();

        // The adapter receives this same list, which fetchImages later fills.
        results = new ArrayList<GalleryItem>();
        density = context.getResources().getDisplayMetrics().density;
        progressLayout = (RelativeLayout) view.findViewById(R.id.progresslayout);

        adapter = new ThumbnailAdapter(context, results, this);
        orgImage = (ImageView) view.findViewById(R.id.org_img);
        addImageLayout = (RelativeLayout) view.findViewById(R.id.addimageLayout);
        downloadText = (TextView) view.findViewById(R.id.download_text);
        searchContainer = (RelativeLayout) view.findViewById(R.id.container_search);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        orientationIcon = (ImageView) view.findViewById(R.id.orientation_icon);
        // Toggles the recommendations: when they are visible, the icon hides them and spins a half
        // turn; otherwise handleBack restores them or closes the current view.
        orientationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(recommendedLayout.getVisibility() == View.VISIBLE){
                    recommendedLayout.setVisibility(View.GONE);
                    spinHalf(orientationIcon);
                } else {
                    handleBack();
                }
            }
        });

        recyclerView.setHasFixedSize(true);
        // Three columns stacked vertically, so thumbnails of different heights pack without gaps.
        StaggeredGridLayoutManager glm = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(adapter);

        downloadLayout = (LinearLayout) view.findViewById(R.id.download);
        downloadBar = (ProgressBar) view.findViewById(R.id.download_bar);
        backButton = (LinearLayout) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               handleBack();
            }
        });

        searchEditText = (EditText) view.findViewById(R.id.search);

        // The launching intent may supply an extra named hint; otherwise a default prompt is
        // shown.
        String hint = getActivity().getIntent().getStringExtra("hint");
        if (hint == null) {
            hint = "Enter Celebrity Name here";
        }
        searchEditText.setHint(hint);
        searchProgress = (ProgressBar) view.findViewById(R.id.progressBar);

        searchEditText.setOnKeyListener(new android.view.View.OnKeyListener() {


            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                boolean status = false;
                Log.d(tag, "Key " + keyEvent.getAction());

                // Acting only on the key-up of ENTER gives one search per press; other keys return
                // false so typing works normally.
                if (keyCode == android.view.KeyEvent.KEYCODE_ENTER
                        && keyEvent.getAction() == android.view.KeyEvent.ACTION_UP) {
                    search(searchEditText.getText().toString());
                    status = true;
                }

                return status;
            }
        });

        view.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchEditText.getText().toString());
            }
        });

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viwe) {
                // Each download is unsaved from the moment it names its file, so closing the view
                // deletes that file unless the flag is set in between.
                GalleryItem item = results.get(selectedIndex);
                // An AsyncTask instance can run only once, so each tap makes a new task; the field
                // keeps the latest one so handleBack can cancel it.
                downloadTask = new DownloadTask();
                downloadTask.execute(item.getImageUrl());
            }
        });


        return view;
    }

    EditText searchEditText;
    TextView downloadText;
    LinearLayout downloadLayout, backButton;
    ProgressBar downloadBar;

    /**
     * Rotates 540 degrees about the centre over 900 ms and keeps the end state, so the icon rests
     * turned 180 degrees; clearAnimation first means each spin starts from the unrotated view.
     */
    void spinHalf(View v){
        v.clearAnimation();
        RotateAnimation anim = new RotateAnimation (0, 540, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(900);
        anim.setFillAfter(true);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        v.startAnimation(anim);
    }

    /**
     * Two full turns end at the unrotated angle, undoing the resting angle left by spinHalf.
     */
    void spinFull(View v){
        v.clearAnimation();
        RotateAnimation anim = new RotateAnimation (0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(900);
        anim.setFillAfter(true);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        v.startAnimation(anim);
    }

    /**
     * Records and runs a search when a network is available. Only the edit box text is recorded,
     * even when the query came from a chip, and it is appended on every search, so repeated words
     * are stored again.
     */
    void search(String query) {
        if(isOnline()){
            // Emptying the shared list before the task starts means the grid is rebuilt only from
            // the new hits.
            results.clear();
            String fullQuery = query + suffix;
            String typed = searchEditText.getText().toString();
            if(typed.length() > 0) {
                searchedWords = (prefs.getString("searched_words", "") + typed+separator);
                editor.putString("searched_words", searchedWords).commit();
                populateWords(recentLayout, 0);
            }

            Log.d(tag, "EditText "+fullQuery);
            // An empty query leaves fullQuery equal to the suffix alone ("" + " Face HD"); a query
            // of spaces does not match and is searched.
            if(fullQuery.equals(suffix))
                Toast.makeText(context, "Please enter some text to search image", Toast.LENGTH_SHORT).show();
            else {
                // Trims, then replaces spaces with underscores, so "Tom Hanks" becomes
                // "Tom_Hanks_Face_HD"; fetchImages then URI-encodes it.
                SearchTask sTask = new SearchTask(fullQuery.trim().replace(" ", "_"));
                sTask.execute();
            }
        }
        else
            Toast.makeText(context, "No Internet Connection",Toast.LENGTH_SHORT).show();

    }


    /**
     * Shows the progress spinner before the search, runs fetchImages off the UI thread, then
     * refreshes the grid; the overridden callbacks only delegate to the named helpers.
     */
    public class SearchTask extends AsyncTask<Void, Void, Void> {

        String query;

        public SearchTask(String query) {
            this.query = query;
        }

        protected Void doSearchInBackground(Void... params) {

            fetchImages(query);

            Log.d(tag, "Do in Background");

            return null;
        }

        protected void onSearchFinished(Void result) {
            super.onPostExecute(result);
            searchProgress.setVisibility(View.GONE);
            // The adapter receives the same list fetchImages filled, so notifyDataSetChanged
            // redraws every new hit.
            adapter.setItems(results);
            adapter.notifyDataSetChanged();
            // Hiding the recommendations and spinning a half turn puts the icon in the state where
            // a tap calls handleBack.
            recommendedLayout.setVisibility(View.GONE);
            spinHalf(orientationIcon);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return doSearchInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onSearchFinished(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            searchProgress.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Downloads one image URL to a timestamped PNG under external storage, reporting percent
     * progress as strings and handing the saved path to the activity on success.
     */
    class DownloadTask extends AsyncTask<String, String, String> {
        /**
         * Shows the download progress before starting the background thread
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            downloadBar.setProgress(0);
            downloadBar.setVisibility(View.VISIBLE);
            // The download panel is hidden while the task runs, so it cannot be tapped to start a
            // second download for the same image.
            downloadLayout.setVisibility(View.GONE);
            downloadText.setVisibility(View.VISIBLE);
            downloadText.setText("0%");

        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // saveDir and fileName are set on the background thread and later read by
                // onPostExecute, handleBack and the media scan.
                saveDir = Environment.getExternalStorageDirectory()
                        + "/"
                        + getResources().getString(R.string.app_folder)
                        + "/downloadimages/";
                // The name is the current time in milliseconds, for example 1500000000000.png, so
                // each download gets its own file.
                fileName = System.currentTimeMillis() + ".png";
                fileSaved = false;
                Log.d("Path", "Url " + f_url[0]);
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                File saveFolder = new File(saveDir);
                if (!saveFolder.exists())
                    saveFolder.mkdirs();
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);

                // Output stream to write file
                OutputStream output = new FileOutputStream(new File(saveDir
                        + fileName));
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress, only when the length is known....
                    // After this onProgressUpdate will be called
                    if (lenghtOfFile > 0) {
                        // For 51200 of 204800 bytes this gives 25; total is a long, so multiplying
                        // by 100 does not overflow for large files.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                // Any failure, from the URL to the file write, ends the task with null, which
                // onPostExecute reports as Failed.
                Log.e("Error: ", "" + e.getMessage());
                return null;
            }

            // The source URL is returned rather than the local path, and it is what onPostExecute
            // stores in savedPaths. A failure returns null.
            return f_url[0];
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            downloadBar.setProgress(Integer.parseInt(progress[0]));

            downloadText.setText(downloadBar.getProgress() + "%");
            Log.d("Tag", "Progress " + downloadBar.getProgress());
        }

        /**
         * After completing background task hands the saved image to the activity
         **/
        @Override
        protected void onPostExecute(String file_url) {

            downloadBar.setVisibility(View.VISIBLE);

            Log.d("Tag", "Path " + file_url);
            // A failed download is not picked; its file stays unsaved, so closing the image
            // removes it.
            if (file_url == null) {
                downloadText.setText("Failed");
                return;
            }
            downloadText.setText("Done");
            ((JallaFenGalleryActivity) getActivity()).addImage(saveDir + fileName, false);
            // Marking the file saved here keeps handleBack from deleting it when the image is
            // closed.
            fileSaved = true;
            savedPaths.add(file_url);
            scanSavedImage();

        }

    }


    // Scrapes the Yahoo image search result page and fills results
    void fetchImages(String url) {
        String google = "https://www.google.com/search?site=imghp&tbm=isch&source=hp&q=" + url + "&gws_rd=cr";

        // The query is URI-encoded into the image search URL that is actually requested below.
        String yahoo = "https://in.images.search.yahoo.com/search/images;_ylt=A2oKmKo4kdhZ3xgAuxK7HAx.;_ylu=X3oDMTE0dTVhZnQ0BGNvbG8Dc2czBHBvcwMxBHZ0aWQDQjEzOThfMQRzZWMDcGl2cw--?p=" + Uri.encode(url) + "&fr=yfp-t-s&fr2=piv-web";
        ArrayList<GalleryItem> galleryItems = new ArrayList<GalleryItem>();
        Log.d(tag, yahoo);
        try {
            // Fetches the page with a desktop browser user agent and walks each li of class ld
            // inside the ul whose id is sres.
            for (org.jsoup.nodes.Element element : Jsoup.connect(yahoo)
                    .userAgent("Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.116 Safari/537.36")
                    .get().select("ul[id=sres]").select("li[class=ld]")) {


                // Each hit's data attribute holds JSON: iurl is the full image, ith the thumbnail,
                // and tw and th the thumbnail size.
                if (element.attributes().size() > 0) {
                    try {
                        JSONObject obj = new JSONObject(element.attr("data"));
                        GalleryItem item = new GalleryItem();

                        item.setImageUrl((String) obj.get("iurl"));
                        item.setPreviewUrl((String) obj.get("ith"));

                        long tw, th;
                        // Converting through toString lets this parse the size whether the JSON
                        // holds it as a number or a string.
                        tw = Long.parseLong(obj.get("tw").toString());
                        th = Long.parseLong(obj.get("th").toString());

                        Log.d(tag, "json tw/th " + tw + "/" + th+item.getPreviewUrl());
                        item.setHeight(th);
                        item.setWidth(tw);
                        // Items go straight into the shared results list that the adapter
                        // displays.
                        results.add(item);

                    } catch (JSONException e) {
                    }
                }

            }


        } catch (IOException e) {
            // A network or parse failure keeps whatever hits were already added, possibly none,
            // and the task still completes and refreshes the grid.
            e.printStackTrace();
        }

        System.gc();
    }

}
