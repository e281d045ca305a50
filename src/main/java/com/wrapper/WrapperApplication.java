package com.wrapper;

import android.app.Application;

/**
 * Base application of apps built on this ad wrapper. It adds nothing to Application; the app's
 * own application class extends it.
 */
public class WrapperApplication extends Application {
}
