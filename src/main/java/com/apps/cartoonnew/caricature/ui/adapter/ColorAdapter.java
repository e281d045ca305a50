/*
 * Builds one plain square view per colour string and gives it that colour's background and a click
 * handler. The colour is parsed once per bind and captured by the listener, so a tap applies
 * exactly the shown colour to the shared target view.
 */
package com.apps.cartoonnew.caricature.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the "#rrggbb" colours as filled squares; a tap sets the target text view's text colour.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {
    /**
     * Each entry must be a string Color.parseColor accepts, or binding that row throws
     * IllegalArgumentException.
     */
    String[] colorNames;
    Context context;
    TextView target;

    public ColorAdapter(String[] colorNames, Context context, TextView target) {
        this.colorNames = colorNames;
        this.context = context;
        this.target = target;
    }

    @Override
    public int getItemCount() {
        return colorNames.length;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes are in dp: with density 2.0, each square is 72 px wide and tall with an 8 px
        // margin on every side.
        float density = context.getResources().getDisplayMetrics().density;
        View view = new View(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams((int) (36 * density), (int) (36 * density));
        int margin = (int) (4 * density);
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        return new ColorHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        final int color = Color.parseColor(colorNames[position]);
        holder.itemView.setBackgroundColor(color);
        // The listener is replaced on every bind, because a recycled holder may have shown another
        // colour before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.setTextColor(color);
            }
        });
    }

    static class ColorHolder extends RecyclerView.ViewHolder {
        ColorHolder(View view) {
            super(view);
        }
    }
}
