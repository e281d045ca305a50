/*
 * Lets the user pick images either from device albums or from a single folder named by the "path"
 * intent extra, and returns the picks to the hosting activity. In album mode, AlbumLoader fills
 * the album grid through onAlbumsLoaded, and tapping an album replaces that grid with an image
 * grid. In folder mode, loadImages queries MediaStore directly. Each image tap toggles its check
 * box, records the path in selectedMap and forwards it to JallaFenGalleryActivity, whose list is
 * checked against maxCount. The done button joins the selected paths and finishes the activity
 * with them.
 */
package com.jallafen;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.cartoonnew.caricature.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings({ "rawtypes", "unchecked", "unused" })
public class GalleryFragment extends Fragment implements AlbumsCallback {

	// Static, so the last loaded album list outlives this fragment and a new album adapter starts
	// with it.
	private static ArrayList<Album> albums = new ArrayList<Album>();

	public static String CAMERA_KEY = "camera";
	public static String GALLERY_KEY = "gallery";
	public static String NO_OF_IMAGES_KEY = "no_of_images";
	public static String SHOW_CAMERA_KEY = "show_camera";
	HorizontalScrollView scrollView;
	LinearLayout parentLayout;
	TextView countView;
	float density;
	GridView albumGrid, imageGrid;
	AlbumAdapter albumAdapter;
	ImageGridAdapter imageAdapter;
	ProgressBar progressBar;
	// Paths shown in the folder-mode image grid, in grid order; loadImages clears and refills it,
	// and that grid's click handler indexes into it.
	ArrayList<String> selectedPaths;
	String selectedId;
	boolean showingImages = false;

	View rootView;

	LinearLayout doneButton;

	Context appContext;

	boolean showCamera = false;

	// Number of images to pick: -1 means no limit, and any other value must be met exactly before
	// done is accepted.
	int maxCount;

	// True when the intent named a folder; goBack then finishes instead of returning to the album
	// grid.
	boolean fromPath = false;

	// Picked paths in pick order, since LinkedHashMap keeps insertion order. Each value is the map
	// size at insertion, so the first pick gets 0.
	Map<String, Integer> selectedMap;

	int screenWidth;

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();

			if (id == R.id.back) {
				goBack();
			} else if (id == R.id.done) {
				// With maxCount 3 and two picks, 2 != 3 shows the toast; with -1, any count
				// passes.
				if (selectedMap.size() != maxCount && maxCount != -1) {
					Toast.makeText(appContext,
							"Please select " + maxCount + " images.",
							Toast.LENGTH_SHORT).show();
				} else {
					// Each path is followed by '|', so picks a and b give "a|b|" with a trailing
					// separator.
					String selectedPaths = "";
					Iterator iterator = selectedMap.keySet().iterator();
					while (iterator.hasNext()) {
						selectedPaths += (String) iterator.next() + "|";
					}
					Intent data = new Intent();
					data.putExtra("idValue", selectedId);
					data.putExtra("data", selectedPaths);
					getActivity().setResult(Activity.RESULT_OK, data);
					getActivity().finish();
				}
			} else if (id == R.id.camera) {
				openCamera();
			}

		}
	};

	// mkdir creates only the last level, here .temp under the storage root; createTempFile then
	// adds a generated unique part between prefix and extension.
	private File createTempFile(String prefix, String extension)
			throws IOException {

		String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/.temp/";
		File outFile = new File(dir);
		if (!outFile.exists()) {
			outFile.mkdir();
		}
		return File.createTempFile(prefix, extension, outFile);

	}

	String externalDir;

	public static GalleryFragment newInstance(String param1) {
		GalleryFragment fragment = new GalleryFragment();
		
		return fragment;
	}

	// Fields set here survive recreation, since the framework rebuilds fragments through this
	// no-argument constructor. externalDir is read once here and later compared in loadImages to
	// spot the storage root.
	public GalleryFragment() {
		selectedPaths = new ArrayList<String>();
		selectedId = "";

		externalDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		selectedMap = new LinkedHashMap<String, Integer>();
	}

	String projection[] = { MediaStore.Images.Media.DATA,
			MediaStore.Images.Thumbnails.IMAGE_ID };

	// Looks up the thumbnail table row for image_id and returns its DATA column, the thumbnail's
	// file path, or null when no row exists. loadInBackground runs the query synchronously on the
	// calling thread.
	public String getImagePath(int image_id) {
		String path = null;

		CursorLoader cursorLoader = new CursorLoader(appContext,
				MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
				MediaStore.Images.Thumbnails.IMAGE_ID + "=" + image_id, null,
				null);

		Cursor cursor = cursorLoader.loadInBackground();

		if (cursor.moveToFirst()) {
			path = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
		}

		if (cursor != null) {
			cursor.close();
		}

		return path;
	}

	// Needs rootView already inflated, so onCreateView calls it after inflation and before any
	// view field is used.
	void bindViews() {
		albumGrid = (GridView) rootView.findViewById(R.id.listView);
		imageGrid = (GridView) rootView.findViewById(R.id.grid);
		progressBar = (ProgressBar) rootView.findViewById(R.id.horizontal_bar);
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		parentLayout = (LinearLayout) rootView.findViewById(R.id.parent_linear);
		scrollView = (HorizontalScrollView) rootView.findViewById(R.id.hsv);
		rootView.findViewById(R.id.done).setOnClickListener(clickListener);
		rootView.findViewById(R.id.back).setOnClickListener(clickListener);
	}

	// Builds the image grid from the album's own paths and photos. The grid becomes visible only
	// once showingImages is set, which the album click handler does before calling this.
	public void showAlbum(Album album) {
		albumGrid.setVisibility(View.GONE);
		final ArrayList<String> paths = album.getPaths();

		imageAdapter = new ImageGridAdapter(appContext, paths, false,
				album.getPhotos(), null, this);
		imageGrid.setAdapter(imageAdapter);
		imageAdapter.initChecked(paths);
		if (showingImages) {
			imageGrid.setVisibility(View.VISIBLE);

		}

		imageGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 2 is AbsListView.SCROLL_STATE_FLING. The static isScrolling flag is raised
				// during a fling and cleared on any other state, and each change redraws the grid.
				if (scrollState == 2) {
					isScrolling = true;
					imageAdapter.notifyDataSetChanged();
				} else {

					isScrolling = false;
					imageAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
		
				CheckBox cb = (CheckBox) view
						.findViewById(R.id.image_selection_check);
				// The check box's visibility is the selection state shown in the cell, so a
				// visible box means this tap deselects.
				if (cb.getVisibility() == View.VISIBLE) {
					if (position < paths.size()) {

						cb.setVisibility(View.INVISIBLE);

						// Since the view is re-used, need
						// to take care of the state
						imageAdapter.setChecked(position, false);

						((JallaFenGalleryActivity) getActivity()).removeImage(0,
								paths.get(position));

					}
				} else {
					// Adding is allowed while the activity holds fewer than maxCount paths; with
					// maxCount 2 and two paths already held, the toast is shown instead.
					if (maxCount == -1 || ((JallaFenGalleryActivity) getActivity()).imagePaths.size() < maxCount) {

						cb.setVisibility(View.VISIBLE);
						scrollView.setVisibility(View.VISIBLE);
						imageAdapter.setChecked(position, true);
						selectedMap.put(paths.get(position),
								selectedMap.size());

						((JallaFenGalleryActivity) getActivity()).addImage(
								paths.get(position), false);

					} else {
						Toast.makeText(
								appContext,
								"Selected images should not be greater then "
										+ maxCount, Toast.LENGTH_SHORT).show();
					}
				}

			}

		});

	}

	// Lists images whose DATA path contains path. The cursor is opened on the UI thread in
	// onPreExecute, read in the background into the task's lists, which the grid's adapter gets
	// in onPostExecute; there the cursor is closed.
	void loadImages(final String path) {

		new AsyncTask() {

			Cursor cursor;
			ArrayList<ImageItem> images = new ArrayList<ImageItem>();

			protected Void collectImages(String... args) {

				// LIKE '%path%' on the storage root matches every image on it, so camera mode
				// narrows the rows in the loop below.
				boolean camera = false;
				if (path.equals(externalDir)) {
					
					camera = true;
				}

				if (cursor != null) {

					try {

						// The query passes a null projection, so indexes 0 to 4 refer to the
						// table's own column order.
						cursor.moveToFirst();

						Uri uris[] = new Uri[cursor.getCount()];

						String[] bucket = new String[cursor.getCount()];
						String[] idArray = new String[cursor.getCount()];

						final ArrayList<Integer> selects = new ArrayList<Integer>();

						// getImagePath builds a CursorLoader, whose content observer needs a
						// Handler and therefore a Looper on this worker thread.
						if (Looper.myLooper() == null) {
							Looper.prepare();
						}

						for (int i = 0; i < cursor.getCount(); i++) {
							cursor.moveToPosition(i);

							final File file = new File(cursor.getString(1));

							if (!camera) {
								// args holds the single path passed to execute, so it is non-null
								// here and each kept row's path goes into selectedPaths in the
								// same order as images.
								if (args[0] != null) {
									bucket[i] = cursor.getString(1);
									selectedPaths.add(bucket[i]);
								}
								// The thumbnail lookup costs one extra query per image, run on
								// this background thread.
								String thumbPath = getImagePath((int) cursor.getLong(0));

								images.add(new ImageItem(cursor.getLong(0),
										cursor.getLong(2), cursor.getString(3),
										cursor.getString(4), cursor
												.getString(1), 0, thumbPath, cursor
												.getString(1)));
								
								
							} else {

								// in the storage root only direct children are listed
								if (externalDir.equals(file.getParent())) {
									if (args[0] != null) {
										bucket[i] = cursor.getString(1);
										selectedPaths.add(bucket[i]);
									}
									String thumbPath = getImagePath((int) cursor
											.getLong(0));
									images.add(new ImageItem(
											cursor.getLong(0), cursor
													.getLong(2), cursor
													.getString(3), cursor
													.getString(4), cursor
													.getString(1), 0, thumbPath,
											cursor.getString(1)));

								}

							}

						}

					} catch (final Exception e) {

					}

				}
				return null;
			}

			protected void handleProgress(ArrayList<Album>... value) {
				super.onProgressUpdate(value);

			}

			@Override
			protected Object doInBackground(Object[] params) {

				return collectImages((String[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {

				populateGrid((Void) result);
			}

			protected void populateGrid(Void v) {

				// Runs on the UI thread once collection ends; the new adapter gets the lists that
				// were filled in the background.
				progressBar.setVisibility(View.GONE);
				imageAdapter = new ImageGridAdapter(appContext, selectedPaths,
						false, images, cursor, GalleryFragment.this);
				imageGrid.setAdapter(imageAdapter);
				imageAdapter.initChecked(selectedPaths);

				if (imageAdapter != null && cursor != null) {

					cursor.close();
					cursor = null;

					System.gc();

				}

				// Same fling handling and pick rules as in showAlbum, but indexed into
				// selectedPaths instead of an album's paths.
				imageGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						if (scrollState == 2) {
							isScrolling = true;
							imageAdapter.notifyDataSetChanged();
						} else {

							isScrolling = false;
							imageAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}
				});

				imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						
						CheckBox cb = (CheckBox) view
								.findViewById(R.id.image_selection_check);
						if (cb.getVisibility() == View.VISIBLE) {
							if (position < selectedPaths.size()) {

								cb.setVisibility(View.INVISIBLE);

								// Since the view is re-used, need
								// to take care of the state
								imageAdapter.setChecked(position, false);

								((JallaFenGalleryActivity) getActivity())
										.removeImage(0,
												selectedPaths.get(position));

							}
						} else {
							if (maxCount == -1 || ((JallaFenGalleryActivity) getActivity()).imagePaths.size() < maxCount) {

								cb.setVisibility(View.VISIBLE);
								scrollView.setVisibility(View.VISIBLE);
								imageAdapter.setChecked(position, true);
								selectedMap.put(
										selectedPaths.get(position),
										selectedMap.size());

								((JallaFenGalleryActivity) getActivity())
										.addImage(selectedPaths.get(position),
												false);

							} else {
								Toast.makeText(
										appContext,
										"Selected images should not be greater then "
												+ maxCount, Toast.LENGTH_SHORT)
										.show();
							}
						}

					}

				});

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				progressBar.setVisibility(View.VISIBLE);
				// Both lists are cleared before the new query so a reload does not append to old
				// results; the new adapter gets these same lists once they are filled.
				images.clear();
				if (imageAdapter != null) {
					imageAdapter.notifyDataSetChanged();
				}
				selectedPaths.clear();

				// DATA LIKE '%path%' matches any image whose path contains path, including images
				// in its subfolders, newest first by DATE_ADDED.
				cursor = getActivity()
						.getContentResolver()
						.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								null, MediaStore.Images.Media.DATA + " like ? ",
								new String[] { "%" + path + "%" },
								MediaStore.Images.Media.DATE_ADDED + " DESC");

				if (showingImages) {
					imageGrid.setVisibility(View.VISIBLE);

				}

			}

			@Override
			protected void onProgressUpdate(Object[] values) {

				this.handleProgress((ArrayList<Album>[]) values);
			}

		}.execute(new String[] { path });

	};

	@Override
	public void onAlbumsLoaded(final ArrayList<Album> albums) {

		// Called on the loader thread. The static list is replaced here and the adapter is updated
		// on the UI thread. Without an attached activity nothing is posted, but the list is still
		// kept.
		this.albums = albums;
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {

					albumAdapter.setAlbums(albums);
					albumAdapter.notifyDataSetChanged();

				}
			});
		}

	}

	public void goBack() {
		// From an album's images this returns to the album grid; in folder mode, or from the album
		// grid, it finishes with result code 0, Activity.RESULT_CANCELED.
		if (imageGrid.getVisibility() == View.VISIBLE && !fromPath) {
			imageGrid.setVisibility(View.GONE);
			albumGrid.setVisibility(View.VISIBLE);
		} else {
			getActivity().setResult(0);
			getActivity().finish();
		}
	}

	// Static, so the capture target URI is shared across instances of this fragment.
	static Uri cameraUri;

	void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		try {
			// The temp file only reserves a unique name under .temp; it is deleted so the camera
			// app can write the photo to that URI. Any exception is only printed.
			File f = createTempFile("picture", ".jpg");
			cameraUri = Uri.fromFile(f);
			f.delete();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			startActivityForResult(intent, 10);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	

	// Static flags written by the grids' scroll listeners: isScrolling follows the image grid and
	// isFastScrolling the album grid.
	static boolean isScrolling = false;
	static boolean isFastScrolling = false;

	public void setupListeners() {

		albumGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The album grid is redrawn only when it leaves the fling state.
				if (scrollState == 2) {
					isFastScrolling = true;
				} else {

					isFastScrolling = false;

					albumAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				
				showingImages = true;
				// showingImages is set first so that showAlbum makes the image grid visible.
				if (position < albums.size()) {
					showAlbum(albums.get(position));
					if (albumGrid != null) {
						albumGrid.setVisibility(View.GONE);
					}

				}

			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
	    appContext =getActivity().getApplicationContext();
		rootView = inflater
				.inflate(R.layout.jallafen_gallery_gallery_activity, container, false);

		// Without the extras, one image must be picked and the camera is shown.
		maxCount = intent.getIntExtra(NO_OF_IMAGES_KEY, 1);
		showCamera = intent.getBooleanExtra(SHOW_CAMERA_KEY, true);
		bindViews();

		countView = (TextView) rootView.findViewById(R.id.showcount);
		doneButton =  (LinearLayout) rootView.findViewById(R.id.done);
		doneButton.setOnClickListener(clickListener);

		if (maxCount == -1) {
			doneButton.setVisibility(View.VISIBLE);
		}

		density = getResources().getDisplayMetrics().density;

		String title = intent.getStringExtra("title");
		if (title != null) {
			TextView titleText = ((TextView) rootView.findViewById(R.id.title));
			titleText.setText(title);
		}

		boolean google_search = intent.getBooleanExtra("GoogleSearch", false);

		if (!google_search) {
			rootView.findViewById(R.id.header).setVisibility(View.VISIBLE);
		}

		// A "path" extra selects folder mode: a missing path, or one that lists no entries, shows
		// the empty view; otherwise its images are loaded.
		String path = intent.getStringExtra("path");
		if (path != null) {
			fromPath = true;
			showingImages = true;
			File file = new File(path);
			if (!file.exists()) {
				rootView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
				Log.e("GalleryFragment", "File Not Found path: " + path);
			} else {
				// list() is null when the path is not a readable directory, and empty for an empty
				// folder.
				if (file.list() == null || file.list().length == 0) {
					rootView.findViewById(R.id.empty)
							.setVisibility(View.VISIBLE);
				} else {
					loadImages(file.getPath());
				}
			}
			imageGrid.setVisibility(View.VISIBLE);
			albumGrid.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		} else {

			albumGrid.setVisibility(View.VISIBLE);
			// The adapter starts with the static list from any earlier load and is refreshed by
			// onAlbumsLoaded.
			albumAdapter = new AlbumAdapter(appContext, null, false, albums,
					this);
			albumGrid.setAdapter(albumAdapter);

			setupListeners();

			// A scan already running keeps going and reports to this fragment; otherwise a new
			// scan starts. Either way, this fragment replaces any earlier callback.
			if (AlbumLoader.getInstance(getActivity()).isRunning()) {
				AlbumLoader.getInstance(getActivity()).setCallback(this);
			} else {
				AlbumLoader.getInstance(getActivity()).setCallback(this);
				AlbumLoader.getInstance(getActivity()).start();
			}
		}

		return rootView;
	}

	

}
