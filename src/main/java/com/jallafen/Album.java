/*
 * Holds the metadata of one album (id, modification time, names, cover path, item count, folder
 * path and description), all stored by the constructor through its setters. It also carries two
 * lists, paths and photos, that start empty. getPaths and getPhotos return those same list
 * objects, so callers fill them by adding to what the getters return.
 */
package com.jallafen;

import java.util.ArrayList;

public class Album {
	private long dateModified;
	private long id;
	private String name, displayName, description, coverPath, folderPath;
	private int count;
	/**
	 * Package-visible and never replaced, so code in this package and callers of the getters all
	 * share one list instance per album.
	 */
	ArrayList<String> paths = new ArrayList<String>();
	ArrayList<ImageItem> photos = new ArrayList<ImageItem>();

	/**
	 * Arguments are stored as given with no checks; count is not tied to the size of paths or
	 * photos.
	 */
	public Album(long dateModified, long id, String name, String displayName,
				 String coverPath, int count, String folderPath, String description) {
		setId(id);
		setDateModified(dateModified);
		setName(name);
		setDisplayName(displayName);
		setCoverPath(coverPath);
		setCount(count);
		setFolderPath(folderPath);
		setDescription(description);
	}

	public ArrayList<String> getPaths() {
		return paths;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<ImageItem> getPhotos() {
		return photos;
	}

	public void setDateModified(long dateModified) {
		this.dateModified = dateModified;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public String getName() {
		return name;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
