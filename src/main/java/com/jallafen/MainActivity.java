/*
 * Launch screen that shows its layout and immediately opens the image picker.
 */
package com.jallafen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.apps.cartoonnew.caricature.R;

public class MainActivity extends Activity {
        String singleSelect="single_select",multipleSelect="multiple_select";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_main);
                // No extras are passed, so the picker runs with its defaults: single pick, local
                // tab only, camera shown.
                startActivity(new Intent(this,JallaFenGalleryActivity.class));


        }
}
