// Stand-in for Google Mobile Ads (com.google.android.gms.ads.VideoOptions): options for native
// ad video. Kept only so that the app's builders compile; no ad is ever shown.
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
