package com.apps.cartoonnew.caricature;

import java.util.ArrayList;

/**
 * One caricature style. jsonUrl is the asset path or downloaded folder of the style (or, for a
 * style not yet downloaded, its remote thumb), and items are its face areas. imageWidth and
 * imageHeight are the style image's size.
 */
public class CaricatureCategory {
    String imageName;
    String style;
    String jsonUrl;
    boolean locked;
    boolean ready;
    ArrayList<CaricatureFeature> items = new ArrayList<CaricatureFeature>();
    int imageWidth;
    int imageHeight;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public ArrayList<CaricatureFeature> getItems() {
        return items;
    }

    public void setItems(ArrayList<CaricatureFeature> items) {
        this.items = items;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }
}
