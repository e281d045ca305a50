/*
 * RecyclerView adapter that shows each GalleryItem's preview in an FGImageView cell, given the
 * item's pixel width and height as its aspect ratio. Glide loads the preview URL, and while it
 * loads, a custom drawable fills the cell with a color from the material_colors string array,
 * chosen by position. Tapping a cell calls the SearchFragment's showImage with that position.
 * Holder creation and binding are split into helper methods that the RecyclerView overrides call.
 */
package com.jallafen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.apps.cartoonnew.caricature.R;

import java.util.ArrayList;

public class ThumbnailAdapter extends RecyclerView.Adapter {

	ArrayList<GalleryItem> items;
	Context context;
	String[] materialColors;
	/**
	 * Starts at -1 and is incremented on each bind, but the placeholder's draw overwrites it with
	 * position modulo the color count before using it.
	 */
	int lastColorIndex = -1;
	SearchFragment listener;
	int screenWidth, imageWidth, imageHeight;

	public ThumbnailAdapter(Context context, ArrayList<GalleryItem> paths,SearchFragment listener) {
		this.items = paths;
		this.context = context;

		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Each entry is a color string that Color.parseColor must accept, or drawing the
		// placeholder throws IllegalArgumentException.
		this.materialColors = context.getResources().getStringArray(
				R.array.material_colors);
		this.listener = listener;
	}

	public ThumbnailViewHolder createThumbnailViewHolder(ViewGroup parent, int viewType) {
		View rootView = LayoutInflater
				.from(parent.getContext())
				.inflate(
						R.layout.jallafen_gallery_thumb_layout_download,
						parent, false);
		ThumbnailViewHolder vh = new ThumbnailViewHolder(rootView);
		return vh;
	}

	public void bindViewHolder(ThumbnailViewHolder holder, final int position) {
		if (holder == null)
			return;

		GalleryItem item = items.get(position);

			imageWidth = (int) item.getWidth();
			imageHeight = (int) item.getHeight();
			// Height over width in float, so 800x600 gives 0.75. A zero width gives Infinity, or
			// NaN for 0/0, instead of an exception.
			float ratio = imageHeight * 1.0f / imageWidth;

			Log.d("ImageAdapter", "w/h " + imageWidth + "/" + imageHeight);

		lastColorIndex++;
		// Placeholder that fills the cell with a material color while the image loads
		Glide.with(context).load(item.getPreviewUrl()).placeholder(new Drawable() {
			@Override
			public void setAlpha(int i) {
			}

			@Override
			public void setColorFilter(ColorFilter colorFilter) {
			}

			@Override
			public int getOpacity() {
				// Reporting OPAQUE matches draw, which always fills the whole canvas with a solid
				// color.
				return PixelFormat.OPAQUE;
			}

			@Override
			public void draw(Canvas canvas) {
				// The color depends only on position, so with 5 colors position 7 always gets
				// index 2, whatever order the cells are bound in.
				lastColorIndex = position % materialColors.length;

				// SRC_IN with a transparent source clears the canvas before the solid fill.
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN);
				canvas.drawColor(Color
						.parseColor(materialColors[(lastColorIndex)]));
			}
		})
				.into(holder.imageView);

		holder.imageView.setAspectRatioWidth(imageWidth);
		holder.imageView.setAspectRatioHeight(imageHeight);

		// The listener captures the final position from bind time and passes it to showImage.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.showImage(position);
			}
		});
	}

	public void setItems(ArrayList<GalleryItem> paths) {
		this.items = paths;
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Returning the position makes every row its own view type, so RecyclerView only reuses a
		// holder for the same position.
		return position;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only ever creates ThumbnailViewHolder
		// instances.
		bindViewHolder((ThumbnailViewHolder) holder, position);
	}

	@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createThumbnailViewHolder(parent, viewType);
	}

	public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
		FGImageView imageView;

		public ThumbnailViewHolder(View itemView) {
			super(itemView);
			// The finalImageView in the layout must be an FGImageView, or this cast throws
			// ClassCastException.
			this.imageView = (FGImageView) itemView
					.findViewById(R.id.finalImageView);
		}
	}
}
