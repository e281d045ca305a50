/*
 * Feeds a grid with one cell per album. Each cell shows the album's cover, loaded asynchronously
 * with Glide, and then either the album's name and photo count or, in selection mode, a check box
 * driven by the selected array. Cells are inflated once and then recycled through an
 * AlbumViewHolder kept in the view's tag. Each newly inflated cell is sized to a square one column
 * wide. The album list is swapped through setAlbums, and the grid redraws only after the caller
 * calls notifyDataSetChanged.
 */
package com.jallafen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.apps.cartoonnew.caricature.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class AlbumAdapter extends BaseAdapter {

    ArrayList<Album> albums;
    ArrayList<String>paths;
    Context context;
    int thumbWidth, thumbSize;
    int sampleSize = 2;
    /*
     * This Id field can be used to get original image path using a
     * content resolver
     */
    String[] projection = { "_data", "image_id" };

    WindowManager windowManager;
    Display display;
    int screenWidth;
    Boolean selectionMode;
    float density;

    AlphaAnimation fadeIn;

    // Placeholder color for normal images
    Drawable placeholder;

    /**
     * Sample size 2 makes a decode with these options return a bitmap at half the width and half
     * the height, a quarter of the pixels.
     */
    BitmapFactory.Options decodeOptions;

    @SuppressLint("NewApi")
	public AlbumAdapter(Context context, ArrayList<String> images, Boolean selectionMode, ArrayList<Album> _albums ,GalleryFragment listener) {
        this.paths = images;
        this.albums = _albums;
        this.selectionMode = selectionMode;
        this.context = context;
        density = this.context.getResources().getDisplayMetrics().density;
        placeholder = context.getResources().getDrawable(
                R.drawable.color_drawable);

        windowManager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);

        display = windowManager.getDefaultDisplay();
        // Display.getWidth is the full display width in pixels, and getView derives the thumbnail
        // size from it.
        screenWidth = display.getWidth();
     
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;

        // Fades from fully transparent to opaque over 1000 ms.
        fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1000);
        
        this.listener = listener;
        
    }

    /**
     * Only the reference is replaced; the grid shows the new list after notifyDataSetChanged, as
     * GalleryFragment.onAlbumsLoaded does.
     */
    public void setAlbums(ArrayList<Album> albums) {
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    /**
     * Returns the position itself rather than the Album, so callers such as GalleryFragment look
     * albums up by index in their own list.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

	@Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One flag per album position, read in getView only when selectionMode is true; in that mode
     * it must be at least as long as albums.
     */
    boolean[] selected;

    @Override
    @SuppressLint("NewApi")
    public View getView(final int pos, View v, ViewGroup parent) {
        AlbumViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(
                    R.layout.jallafen_gallery_image_thumb, null);
            holder = new AlbumViewHolder();
            holder.thumbnail = (ImageView) v.findViewById(R.id.image_thumbil);
            
            holder.albumName = (TextView) v.findViewById(R.id.album_name);
            holder.itemCount = (TextView) v.findViewById(R.id.no_of_item);
            ViewGroup.LayoutParams lp = holder.thumbnail
                    .getLayoutParams();
                    int no_of_columns=    context.getResources().getInteger(R.integer.no_of_columns);
                    // Each cell is a square one column wide: a 1080 px screen with 3 columns gives
                    // 1080 / 3 = 360 px for both sides.
                    lp.height=(screenWidth/no_of_columns);
           lp.width=(screenWidth/no_of_columns);

            thumbWidth = (int) (screenWidth/no_of_columns);
           
            thumbSize = (int) (screenWidth/no_of_columns);
           
            holder.thumbnail.setLayoutParams(lp);
            v.setTag(holder);
        } else {
            holder = (AlbumViewHolder) v.getTag();
        }

        v.findViewById(R.id.text).setVisibility(View.VISIBLE);
        // A recycled cell first gets the preview drawable so it does not show the previous album's
        // cover while Glide loads the new one.
        holder.thumbnail.setImageResource(R.drawable.imgpreview);
        // Positions past the end of albums keep only the preview image and get no text.
        if (pos < albums.size()) {
           
            // Glide loads the cover off the UI thread and shows imgpreview both while it loads and
            // if the load fails.
            Glide.with(context).load(albums.get(pos).getCoverPath()).asBitmap().placeholder(R.drawable.imgpreview).error(R.drawable.imgpreview).into(holder.thumbnail);

            String albumName = albums.get(pos).getName();
            // In selection mode the count is blanked, the name is hidden and the check box follows
            // the album's selected flag; otherwise the name and photo count are shown.
            if (selectionMode) {
                holder.itemCount.setText("");
                CheckBox cb = (CheckBox) v
                        .findViewById(R.id.image_selection_check);
                if (selected[pos]) {
                    cb.setVisibility(View.VISIBLE);
                    
                } else {
                    cb.setVisibility(View.INVISIBLE);
                }
                holder.albumName.setVisibility(View.GONE);
            } else {
                holder.itemCount.setText(albums.get(pos).getPhotos().size()
                        + "");

                holder.albumName.setVisibility(View.VISIBLE);
                holder.albumName.setText(albumName);
            }

        }

        return v;
    }

    /**
     * Caches the three child views so recycled cells skip findViewById; it is stored in the root
     * view's tag.
     */
    public static class AlbumViewHolder {
        public ImageView thumbnail;
        public TextView albumName;
        public TextView itemCount;

    }
    GalleryFragment listener;


  };
