/*
 * Stand-in for Google Mobile Ads' MediaView (the SDK is not served here): an empty frame where
 * the native ad's media would show.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
