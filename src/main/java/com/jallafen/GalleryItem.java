/*
 * Plain data holder for one gallery entry: name, path, full-image and preview URLs, and pixel
 * width and height, each exposed through a getter and setter pair.
 */
package com.jallafen;

public class GalleryItem {
	String name, path, imageUrl, previewUrl;
	/**
	 * Kept as long; ThumbnailAdapter casts both to int and passes them to the cell view as its
	 * aspect ratio.
	 */
	long width, height;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setWidth(long width) {
		this.width = width;
	}

	public String getPath() {
		return path;
	}

	public void setHeight(long height) {
		this.height = height;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public long getWidth() {
		return width;
	}

	public long getHeight() {
		return height;
	}
}
