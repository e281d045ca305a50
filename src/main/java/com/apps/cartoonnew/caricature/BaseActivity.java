package com.apps.cartoonnew.caricature;

import android.app.Activity;

/**
 * Base of ResultScreenActivity. A plain Activity, so setContentView may run before
 * super.onCreate.
 */
public class BaseActivity extends Activity {
}
