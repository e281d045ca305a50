/*
 * Builds the device's image albums from MediaStore on a background thread and hands the result to
 * the registered AlbumsCallback. One shared instance is kept, so the activity given on first use
 * is the one whose content resolver is queried. Each call to start spawns a new thread that runs
 * run(), and the synchronized block lets only one scan proceed at a time. Images are grouped by
 * bucket name, and each album keeps a photo item and the path of every existing image file.
 */
package com.jallafen;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class AlbumLoader implements Runnable {
	AlbumsCallback callback;
	ArrayList<Album> albums;
	Activity activity;
	Cursor cursor;

	/**
	 * Linear scan that returns the first album whose name equals name, or null when none matches.
	 */
	public Album findAlbum(ArrayList<Album> albums, String name) {
		Iterator<Album> iterator = albums.iterator();
		while (iterator.hasNext()) {
			Album album = iterator.next();
			if (album.getName().equals(name)) {
				return album;
			}
		}
		return null;
	}

	private static AlbumLoader instance;

	private AlbumLoader(Activity activity) {
		this.activity = activity;
		albums = new ArrayList<Album>();
	}

	/**
	 * Later calls return the first instance and ignore their activity argument.
	 */
	public static AlbumLoader getInstance(Activity activity) {
		if (instance == null) {
			instance = new AlbumLoader(activity);
		}
		return instance;
	}

	public void setCallback(AlbumsCallback callback) {
		this.callback = callback;
	}

	/**
	 * Set true at the start of run and false just before the callback, so a caller that sees true
	 * can still attach a callback and receive the result.
	 */
	private boolean running;

	public boolean isRunning() {
		return running;
	}

	public void start() {
		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		// Lowers this thread's priority so the scan competes less with the UI thread.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		running = true;
		if (!Thread.interrupted()) {
			synchronized (this) {
				// query MediaStore to retrieve all the images
				// Retrieve the image's ID, name, its path(full path on device)
				// and the foldername in which the image resides.
				String projection[] = { MediaStore.Images.Media._ID,
						MediaStore.Images.Media.DISPLAY_NAME,
						MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
						MediaStore.Images.Media.BUCKET_ID };

				cursor = activity
						.getContentResolver()
						.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								projection,
								"1) GROUP BY 4,(2",
								null,
								MediaStore.Images.Media.DATE_ADDED);
				ArrayList<Album> _albums = new ArrayList<Album>();

				// The cursor is walked from the last row back, so images are visited newest first
				// and each album is created from its newest image.
				// A missing provider or permission gives no cursor, and no albums.
				if (cursor != null && cursor.moveToLast()) {

					do {
						if (Thread.interrupted()) {
							break;
						}
						long id = cursor.getLong(cursor
								.getColumnIndex(projection[0]));

						String name = cursor.getString(cursor
								.getColumnIndex(projection[1]));

						String path = cursor.getString(cursor
								.getColumnIndex(projection[2]));

						String bucket = cursor.getString(cursor
								.getColumnIndex(projection[3]));

						// Rows whose file no longer exists on disk are skipped, so no album or
						// photo is created from them.
						File image = new File(path);
						Album album;
						if (image.exists()) {
							if (findAlbum(_albums, bucket) == null) {
								// A new album is built from this row's id, bucket and path;
								// because rows are walked newest first, that row is the bucket's
								// newest image.
								album = new Album(id, id, bucket, null, path,
										0, name, null);

								_albums.add(album);
							} else {
								album = findAlbum(_albums, bucket);
							}

							album.getPhotos().add(
									new ImageItem(0, 0, name, null, path, 0,
											null, null));
							album.getPaths().add(path);

						}

					} while (cursor.moveToPrevious());
				}
				if (cursor != null) {
					cursor.close();
				}
				running = false;
			    // The callback runs on this loader thread, not the UI thread; an interrupted scan
			    // still delivers the albums built so far.
			    if(callback!=null){
				callback.onAlbumsLoaded(_albums);
			    }
			}
		}
	}
}
