/*
 * Builds the intent that opens JallaFenGalleryActivity, adds option extras through chained setters
 * and starts that activity for a result.
 */
package com.jallafen;

import android.app.Activity;
import android.content.Intent;

 public  class GalleryIntentBuilder {
    private Intent intent;
	Activity activity;
    private GalleryIntentBuilder(Activity activity){
    	this.activity=activity;
    }
    public static GalleryIntentBuilder from(Activity activity) {
        // Each builder has its own intent, so its setters and start use only that one.
        GalleryIntentBuilder builder = new GalleryIntentBuilder(activity);
        builder.intent =  new Intent(activity, JallaFenGalleryActivity.class);
       
        return builder;
    }

    public enum PickerSource {
        LOCAL, WEB_SEARCH,
    }

    public GalleryIntentBuilder setSource(PickerSource value) {
        // Stores the ordinal, so LOCAL is 0 and WEB_SEARCH is 1; reordering the enum changes the
        // stored values.
        intent.putExtra("CURRENT_ITEM", value.ordinal());
        return this;
    }

    public GalleryIntentBuilder setTitle(String value) {
        intent.putExtra("title",value);
        return this;
    }

    public GalleryIntentBuilder setShowCamera(boolean value) {
        intent.putExtra("showCamera",value);
        return this;
    }

    /**
     * value is the request code that the calling activity gets back with the result.
     */
    public void start(int value) {
      activity.startActivityForResult(intent, value);
    }

    /**
     * GalleryFragment shows its header only when this extra is false or absent.
     */
    public GalleryIntentBuilder setGoogleSearch(boolean value) {
        intent.putExtra("GoogleSearch", value);
        return this;
    }
}
