/*
 * Shows the picked images as a RecyclerView strip in which each cell is an image with a cross
 * button. The list of path strings belongs to the caller. For each position the activity is asked
 * whether to treat the entry as a URI or as a file path, and the cross button asks the activity to
 * remove that position.
 */
package com.jallafen;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.apps.cartoonnew.caricature.R;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter
{
ArrayList<String> imagePaths;
Context context;

	/**
	 * context must be a JallaFenGalleryActivity; bindImage and the remove handler cast it without
	 * checking.
	 */
	public GalleryAdapter(Context context,ArrayList<String>imagePaths)
{
		
	    this.imagePaths = imagePaths;
	     this.context=context;
		
}
	

	
	  public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType)
	  {
	        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.jallafen_gallery_addimagelayout, parent, false);
	        return new ImageViewHolder(v);
	    }

	    public void bindImage(ImageViewHolder imageHolder,final int position)
	   {
if(imageHolder!=null)
{
	
	// Entries the activity reports as selected are parsed as URIs; the rest are loaded as plain
	// file paths.
	if(((JallaFenGalleryActivity)context).isSelected(position))
	{
		Glide.with(context).load(Uri.parse(imagePaths.get(position))).into( imageHolder.imageView);
	}
	else
	{
		
		Glide.with(context).load(new File(imagePaths.get(position))).into( imageHolder.imageView);
		
	}
	
	
	
	 // The listener keeps the position given at bind time and passes it to removeImage with a null
	 // path.
	 imageHolder.crossButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		
			((JallaFenGalleryActivity)context).removeImage(position,null);
			
		}
	});

}
	   }
	
public int getItemCount()
{
	return imagePaths.size();
}

 public class ImageViewHolder extends RecyclerView.ViewHolder
 {
     public ImageView imageView;
     public ImageButton crossButton;
     public ImageViewHolder(View itemView)
     {
         super(itemView);
         imageView = (ImageView)itemView.findViewById(R.id.imageView);
         crossButton = (ImageButton)itemView.findViewById(R.id.cross);
     }
 }



@Override
public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	
// The cast holds because onCreateViewHolder only creates ImageViewHolder instances.
bindImage((ImageViewHolder)holder, position);	
}



@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	return createImageViewHolder(parent, viewType);
}




}
