// Stand-in for Google Mobile Ads (com.google.android.gms.ads.nativead.MediaView): an empty view
// that layouts can hold; no media is ever shown.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
