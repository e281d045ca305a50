package com.apps.cartoonnew.caricature;

/**
 * The styleables of the app's own views, declared in res/values/attrs.xml, under the names the
 * views read them by.
 */
public final class StyleAttrs {

    public static final class LayoutStyleable {
        /** Index 0 is cornerRadius. */
        public static final int[] RoundedRelativeLayout = R.styleable.RoundedRelativeLayout;
    }
}
