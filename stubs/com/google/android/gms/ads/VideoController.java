// Stand-in for Google Mobile Ads (com.google.android.gms.ads.VideoController). No native ad is
// ever loaded by the stand-ins, so no caller gets one; it has no video.
package com.google.android.gms.ads;

public final class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
