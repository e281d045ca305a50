/*
 * Lists the styles of one category and loads or downloads a style when tapped. A row's look
 * depends on two flags: unlocked items are bundled assets whose thumb.png comes from the asset
 * folder, locked and ready items are downloaded folders whose thumb.png comes from storage, and
 * locked items not yet ready show a download marker and load jsonUrl itself as the thumbnail. A
 * tap on a usable style marks it selected and runs CoordinateLoadTask, while a tap on one not yet
 * downloaded starts ResourceDownloadTask. Both report to the context, which must implement
 * CaricatureCallback.
 */
package com.apps.cartoonnew.caricature;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class HorizontalAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<CaricatureCategory> items;
    /**
     * Together with CaricatureActivity.selectedStylePosition, this decides which row shows the
     * tick.
     */
    public String selectedName = "";
    /**
     * Set on each bind to that row's item and read by the tick check at the end of bindHolder.
     */
    CaricatureCategory current;
    /**
     * Passed to ResourceDownloadTask when a download starts; null until setFilter is called.
     */
    private String filter;
    int size;

    public HorizontalAdapter(ArrayList<CaricatureCategory> items, Context context, int size) {
        this.items = items;
        this.context = context;
        this.size = size;

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((HorizontalViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public HorizontalViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.caricature_item, parent, false);
        return new HorizontalViewHolder(v);
    }

    public void bindHolder(HorizontalViewHolder holder, final int position) {
        Log.d("HorizontalAdapter", "pos: " + position);
        current = items.get(position);
        // The image's tags hold the position and the progress bar that the click handler reads
        // back, and the two progress views chain on to the download marker.
        holder.image.setTag(R.id.tick, position);
        holder.image.setTag(R.id.downloadView, holder.progress);
        holder.progress.setTag(holder.smallProgress);
        holder.smallProgress.setTag(holder.downloadView);
        holder.progress.setVisibility(View.GONE);
        holder.smallProgress.setVisibility(View.GONE);
        if (!current.locked) {
            holder.downloadView.setVisibility(View.GONE);
            Log.d("LiveCameraActivity", "asset : file:///android_asset/" + current.jsonUrl + "/thumb.png");

            Glide.with(context).load(Uri.parse("file:///android_asset/" + current.jsonUrl + "/thumb.png")).placeholder(R.drawable.imgpreview).into(holder.image);
        } else {
            if (current.ready) {
                holder.downloadView.setVisibility(View.GONE);
                File file =new File(current.jsonUrl+"/thumb.png");
                Log.d("HorizontalAdapter","downloaded  path  "+ current.jsonUrl+"/thumb.png" );
                if(file.exists())
                {
                    Glide.with(context).load(file).placeholder(R.drawable.imgpreview).into(holder.image);
                }
            } else {
                holder.downloadView.setVisibility(View.VISIBLE);
                Log.d("HorizontalAdapter","device   path  : " + current.jsonUrl);
                // For server entries jsonUrl holds the thumb address from the server list, so it
                // is loaded as the thumbnail itself.
                Glide.with(context).load(current.jsonUrl).placeholder(R.drawable.imgpreview).into(holder.image);
            }
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position comes from the tag and is range-checked before the item is looked
                // up.
                int position = (int) v.getTag(R.id.tick);
                CaricatureCategory item = null;
                if (position >= 0 && position < items.size()) {
                    item = items.get(position);
                }
                if (item != null) {


                    // Both usable branches set the same shared position and selectedName and run
                    // the same coordinate load; on rebind the tick needs both values to match the
                    // row.
                    if (!item.locked) {
                        CaricatureActivity.batchMode = true;
                        CaricatureActivity.selectedStylePosition =position;
                        selectedName = item.getStyle();
                        new CoordinateLoadTask(context, (CaricatureCallback)context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
                        notifyDataSetChanged();
                    } else if (item.ready) {
                        CaricatureActivity.batchMode = true;
                        CaricatureActivity.selectedStylePosition = position;
                        notifyDataSetChanged();
                        selectedName = item.getStyle();
                        new CoordinateLoadTask(context, (CaricatureCallback)context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
                    } else {
                        // The progress bar arrives through the image's tag; a download starts only
                        // while it reads 0, so taps after it has moved start nothing.
                        ProgressBar progress = (ProgressBar) v.getTag(R.id.downloadView);
                        if(progress.getProgress() == 0){
                            new ResourceDownloadTask(context, filter, (CaricatureCallback) context, progress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
                        }



                    }
                }

            }
        });

        // Both the shared position and a style match are needed, so a selection made at the same
        // position in a list of another style shows no tick here.
        if (CaricatureActivity.selectedStylePosition == position && selectedName.equalsIgnoreCase(current.style)) {
            holder.tickView.setVisibility(View.VISIBLE);
        } else {
            holder.tickView.setVisibility(View.GONE);
        }

    }

    /**
     * Only stores the value for later downloads; rows are not rebound.
     */
    public void setFilter(String filter){
        this.filter = filter;
    }

    public class HorizontalViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ProgressBar progress, smallProgress;
        ImageView downloadView;
        ImageView tickView;

        public HorizontalViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.imgView);
            this.downloadView = (ImageView) itemView.findViewById(R.id.downloadView);
            this.progress = (ProgressBar) itemView.findViewById(R.id.progress);
            this.smallProgress = (ProgressBar) itemView.findViewById(R.id.progress_small);
            tickView = (ImageView) itemView.findViewById(R.id.tick);
        }
    }


}
