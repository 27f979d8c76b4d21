// Stand-in for Google Mobile Ads' media view: the slot for an ad's main media, shown only when the ad
// has some.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaContent(MediaContent mediaContent) {
        setVisibility(mediaContent == null ? GONE : VISIBLE);
    }
}
