package com.apps.cartoonnew.caricature;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Rows of the category list. A tap on a row opens CaricatureActivity on that category.
 */
public class CategoryAdapter extends ArrayAdapter<String> {

    public CategoryAdapter(Context context, String[] categories) {
        super(context, android.R.layout.simple_list_item_1, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // The list sets no item listener, so the row itself takes the click.
        final String category = getItem(position);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CaricatureActivity.class);
                intent.putExtra("selectedCategory", category);
                getContext().startActivity(intent);
            }
        });
        return row;
    }
}
