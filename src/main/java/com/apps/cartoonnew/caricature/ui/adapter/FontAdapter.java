package com.apps.cartoonnew.caricature.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the fonts under assets fonts/, each row a sample "Abc" in that font; a tap sets the font
 * on the target text view.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    String[] fontNames;
    Context context;
    TextView target;

    public FontAdapter(String[] fontNames, Context context, TextView target) {
        this.fontNames = fontNames;
        this.context = context;
        this.target = target;
    }

    @Override
    public int getItemCount() {
        // fontNames is null when the assets could not be listed
        return fontNames == null ? 0 : fontNames.length;
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText("Abc");
        return new FontHolder(view);
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {
        final Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNames[position]);
        holder.text.setTypeface(typeface);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.setTypeface(typeface);
            }
        });
    }

    static class FontHolder extends RecyclerView.ViewHolder {
        TextView text;

        FontHolder(TextView view) {
            super(view);
            text = view;
        }
    }
}
