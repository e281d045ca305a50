/*
 * Shows a list screen: it reads the categories string-array resource, wraps it in a
 * CategoryAdapter and binds that adapter to the layout's ListView.
 */
package com.apps.cartoonnew.caricature;

import android.os.Bundle;
import android.widget.ListView;

public class CategoryListActivity extends android.support.v4.app.FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_list_activity);
        CategoryAdapter adapter = new CategoryAdapter(this, getResources().getStringArray(R.array.categories));

        ListView listView = (ListView) findViewById(R.id.listView);

        listView.setAdapter(adapter);
    }

}
