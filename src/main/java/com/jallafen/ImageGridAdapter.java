/*
 * Grid adapter that shows one square thumbnail per ImageItem in photos. The cell size comes from
 * the screen width divided by the no_of_columns integer resource. Glide loads each photo's URL,
 * with a preview drawable shown while loading and on error. A checkbox overlay appears on cells
 * that are flagged in checked and whose entry in paths is also a key of the GalleryFragment's
 * selectedMap. initChecked must run before the first getView, because getView reads
 * checked.length.
 */
package com.jallafen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.apps.cartoonnew.caricature.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ImageGridAdapter extends BaseAdapter {
	@SuppressLint("NewApi")
	public static class GridViewHolder {
		public TextView title;
		public TextView count;
		public ImageView thumbnail;
	}

	ArrayList<String> paths;
	Context context;
	BitmapFactory.Options decodeOptions;
	Display display;
	WindowManager windowManager;
	int screenWidth, thumbWidth, thumbHeight;
	/**
	 * An inSampleSize of 2 makes BitmapFactory decode one pixel per 2x2 block, so a 1000x800 image
	 * decodes to 500x400.
	 */
	int sampleSize = 2;
	Bitmap placeholder = null;
	float density = 1.0f;
	LinearLayout textLayout;
	String[] columns = { "_data", "image_id" };
	float thumbSize = 1f;
	AlphaAnimation fadeIn;
	Cursor cursor;
	GalleryFragment listener;
	/**
	 * One flag per entry of the list given to initChecked; it stays null until initChecked runs.
	 */
	boolean[] checked;
	Boolean selectable;
	ArrayList<ImageItem> photos;

	@SuppressLint("NewApi")
	public ImageGridAdapter(Context context, ArrayList<String> paths,
			Boolean selectable, ArrayList<ImageItem> photos, Cursor cursor,
			GalleryFragment listener) {
		this.paths = paths;
		this.photos = photos;
		this.selectable = selectable;

		this.context = context;
		density = context.getResources().getDisplayMetrics().density;
		// Falls back to 1 so the stored density is never zero.
		if (density == 0)
			density = 1;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		// Width of the default display in pixels; getView divides it by the column count to get
		// the thumbnail edge.
		screenWidth = display.getWidth();
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inSampleSize = sampleSize;

		// Fades from fully transparent to fully opaque over 1000 ms.
		fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(1000);
		this.cursor = cursor;
		this.listener = listener;
	}

	/**
	 * Requires initChecked to have run first and position to be below checked.length; otherwise
	 * the array access throws.
	 */
	public void setChecked(int position, boolean isCheck) {
		checked[position] = isCheck;
	}

	/**
	 * Rebuilds checked to the size of the given list and sets each index to whether that path is a
	 * key in the listener's selectedMap. Call it again whenever the list or the selection map
	 * changes.
	 */
	public void initChecked(ArrayList<String> paths) {
		this.checked = new boolean[paths.size()];
		int i = 0;
		while (i < checked.length) {
			if (listener.selectedMap.containsKey(paths.get(i)))
				this.checked[i] = true;
			else
				checked[i] = false;
			i++;
		}
	}

	@Override
	public int getCount() {

		// The row count comes from photos, while checked and paths are read at the same position
		// in getView.
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than a data object.
		return position;
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		// Layout inflation, holder setup and sizing happen only for new views; recycled views
		// reuse the holder stored in their tag.
		if (view == null) {
			LayoutInflater inflator = (LayoutInflater) LayoutInflater
					.from(context);
			view = inflator.inflate(
					R.layout.jallafen_gallery_image_thumb, null);
			 textLayout = (LinearLayout) view
			 .findViewById(R.id.text);
			 textLayout.setVisibility(View.GONE);
			GridViewHolder holder = new GridViewHolder();
			holder.thumbnail = (ImageView) view
					.findViewById(R.id.image_thumbil);
			holder.title = (TextView) view.findViewById(R.id.album_name);
			holder.count = (TextView) view.findViewById(R.id.no_of_item);
			holder.count.setVisibility(View.GONE);
			view.findViewById(R.id.countlayout)
					.setVisibility(View.GONE);
			ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();

			// Square thumbnails sized to fit the configured number of columns
			thumbSize = screenWidth
					/ context.getResources().getInteger(
							R.integer.no_of_columns);
			// The division is done in int before the float assignment, so a 1080-pixel screen with
			// 3 columns gives 360x360, and 1000 pixels with 3 columns gives 333, dropping the
			// remainder.
			params.height = (int) thumbSize;
			params.width = (int) thumbSize;
			thumbWidth = (int) (thumbSize);
			thumbHeight = (int) thumbSize;
			Log.d("ImageGridAdapter", "h/w: " + params.height + "/"
					+ params.width);

			holder.thumbnail.setLayoutParams(params);
			holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setTag(holder);
		}

		GridViewHolder holder = (GridViewHolder) view.getTag();
		// Reset to the preview drawable first, so a recycled cell does not keep showing its
		// previous photo.
		holder.thumbnail.setImageResource(R.drawable.imgpreview);
		// The photo URL is loaded as a bitmap, and imgpreview is used both as the placeholder and
		// on error.
		Glide.with(context).load(photos.get(position).getUrl()).asBitmap()
				.placeholder(R.drawable.imgpreview)
				.error(R.drawable.imgpreview).into(holder.thumbnail);

		holder.count.setText("");
		CheckBox image_selection = (CheckBox) view
				.findViewById(R.id.image_selection_check);
		// The checkbox takes the thumbnail's layout params, so it covers the same square.
		image_selection.setLayoutParams(holder.thumbnail.getLayoutParams());
		// Positions at or beyond checked.length leave the checkbox visibility unchanged.
		if ( position < this.checked.length) {
			// Both the local flag and membership in selectedMap are required before the checkbox
			// is shown.
			if ( this.checked[position] &&  this.listener.selectedMap.containsKey(paths
					.get(position))) {
				image_selection.setVisibility(View.VISIBLE);
			} else {
				image_selection.setVisibility(View.GONE);
			}
		} 
		
		holder.title.setVisibility(View.GONE);
		return view;
	}

}
