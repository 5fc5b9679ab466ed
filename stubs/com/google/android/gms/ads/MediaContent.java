// Stand-in for Google Mobile Ads (com.google.android.gms.ads.MediaContent): the media of a
// native ad. No native ad is ever loaded by the stand-ins.
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();
}
