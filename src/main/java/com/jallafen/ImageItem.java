/*
 * Holds one image's metadata (date taken, id, name, display name, url, rotation, folder path and
 * description), all set by the constructor through its setters. Only url can be read back;
 * ImageGridAdapter passes it to Glide as the image to load for each grid cell.
 */
package com.jallafen;

public class ImageItem {
	private long dateTaken;
	private long id;
	private String name, displayName, url, description, folderPath;
	private int rotation;

	/**
	 * Arguments are stored exactly as given, with no validation or defaults.
	 */
	public ImageItem(long dateTaken, long id, String name, String displayName,
					 String url, int rotation, String folderPath, String description) {
		setId(id);
		setDateTaken(dateTaken);
		setName(name);
		setDisplayName(displayName);
		setUrl(url);
		setRotation(rotation);
		setFolderPath(folderPath);
		setDescription(description);
	}

	public String getUrl() {
		return url;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDateTaken(long dateTaken) {
		this.dateTaken = dateTaken;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
