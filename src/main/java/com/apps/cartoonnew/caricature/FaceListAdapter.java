/*
 * Shows stored face images as a list of thumbnails and loads a face's layout when one is tapped.
 * Each bind loads the path with Glide, stores the position on the image view for the click
 * handler, and shows the tick only on the row at CaricatureActivity.pickedPosition when the filter
 * copied at the last tap equals the current pending one. A tap records the position, copies the
 * pending filter, rebinds every row and runs FaceFileLoadTask, which reports to the same
 * FaceCallback.
 */
package com.apps.cartoonnew.caricature;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FaceListAdapter extends RecyclerView.Adapter {
    Context context;
    FaceCallback callback;
    ArrayList<String> items;
    /**
     * Each thumbnail and tick is one fifth of this, in pixels.
     */
    int thumbSize;

    public FaceListAdapter(ArrayList<String> items, Context context,FaceCallback callback,int thumbSize) {
        this.items = items;
        this.context = context;
        this.callback = callback;
        this.thumbSize = thumbSize;
    }


    @Override
    public int getItemCount() {
        Log.d("FaceListAdapter","count "+items.size());
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((FaceViewHolder) viewHolder,i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    public  FaceViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.caricature_item, parent, false);
        return new FaceViewHolder(v);
    }
    /**
     * Set on every bind, so it holds the path of the last bound row, not of the tapped one.
     */
    String currentPath;
    /**
     * The two filters start out different, so no tick shows until the first tap copies the pending
     * filter here.
     */
    private String appliedFilter = "Unknown";
    private String pendingFilter = "  ";

    public void bindHolder(final FaceViewHolder holder, final int position) {

        Log.d("FaceListAdapter", "pos: " + position);


        currentPath = items.get(position);
        Log.d("FaceListAdapter", "path: " + currentPath);

        // The image carries its position under the tick id and its progress bar under the
        // downloadView id; progress then points to smallProgress, and that to downloadView.
        holder.image.setTag(R.id.tick, position);
        holder.image.setTag(R.id.downloadView, holder.progress);
        holder.progress.setTag(holder.smallProgress);
        holder.smallProgress.setTag(holder.downloadView);


        // All three are hidden on each bind, since a recycled holder may still show another row's
        // state.
        holder.progress.setVisibility(View.GONE);
        holder.smallProgress.setVisibility(View.GONE);
        holder.downloadView.setVisibility(View.GONE);
        Glide.with(context).load(currentPath).placeholder(R.drawable.imgpreview).centerCrop().into(holder.image);


        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read back from the tag and range-checked, because the list can
                // be replaced through setItems.
                int position = (int) view.getTag(R.id.tick);
                String imagePath = null;
                if (position >= 0 && position < items.size())
                    imagePath = items.get(position);
                CaricatureActivity.pickedPosition = position;
                // Copying the pending filter makes the tick condition true for the tapped row on
                // the rebind that follows.
                appliedFilter = pendingFilter;
                notifyDataSetChanged();
                callback.onLoadStarted();
                if (imagePath != null) {
                    // Clears the shared batchMode flag that HorizontalAdapter sets when a style is
                    // picked.
                    CaricatureActivity.batchMode = false;
                    new FaceFileLoadTask(context, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagePath);
                }

            }
        });

        // Once setPendingFilter changes the pending filter, the filters differ and the tick hides
        // until the next tap.
        if (position == CaricatureActivity.pickedPosition && appliedFilter.equalsIgnoreCase(pendingFilter)) {
            holder.tickView.setVisibility(View.VISIBLE);
        } else {
            holder.tickView.setVisibility(View.GONE);
        }
    }

    public void setPendingFilter(String filter) {
        this.pendingFilter = filter;
    }


    /**
     * Only swaps the list; rows refresh after notifyDataSetChanged is called.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    public class FaceViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ProgressBar progress,smallProgress;
        ImageView downloadView;
        ImageView tickView;

        public FaceViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.imgView);
            this.downloadView = (ImageView) itemView.findViewById(R.id.downloadView);
            this.progress = (ProgressBar) itemView.findViewById(R.id.progress);
            // Example: thumbSize 1000 gives 200 for the width and height of both the image and the
            // tick.
            int  size = thumbSize/5;
            this.smallProgress = (ProgressBar) itemView.findViewById(R.id.progress_small);
            image.getLayoutParams().width = size;
            image.getLayoutParams().height = size;
            tickView = (ImageView) itemView.findViewById(R.id.tick);
            tickView.getLayoutParams().width = size;
            tickView.getLayoutParams().height = size;
            tickView.setBackgroundResource(R.drawable.select1);


        }
    }



}
