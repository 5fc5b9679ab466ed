/*
 * Loads one article picture through NewsListImageLoader with resizing on and a maximum of 30,
 * waits until it is in the memory cache, and checks the cached bitmap's size. The cache is written
 * into a Bundle with saveImageCacheToBundle and read back into a second loader with
 * restoreImageCacheFromBundle. That second loader must then set the picture on an ImageView from
 * the restored cache.
 */
package com.calralix.snews.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.calralix.snews.android.jobs.JobDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list images: decoded reduced when resizing is on, and a saved cache that restores. */
@RunWith(RobolectricTestRunner.class)
public class NewsListImageLoaderTest {

    // the stand-in's article pictures are 160 x 100
    private static final String URL = "https://news.example/img/news/1001.png";

    @Test
    public void imagesAreReducedAndTheSavedCacheRestores() throws Exception {
        JobDriver.standIn();
        Context context = RuntimeEnvironment.getApplication();
        NewsListImageLoader loader = new NewsListImageLoader(context);
        loader.setEnableResizing(true);
        loader.setMaxScale(30);
        // Starts the load; the picture arrives later.
        loader.getImageData(URL);
        Bundle state = new Bundle();
        // The cache can only be seen through a Bundle, so each poll saves it again into the same
        // Bundle and checks for the URL.
        JobDriver.waitFor("the image", () -> {
            loader.saveImageCacheToBundle(state);
            return cache(state).containsKey(URL);
        });
        // halved until both sides are under 30 (20 x 12), one step short of that
        Bitmap bitmap = cache(state).get(URL);
        // 160 x 100 halved once gives 80 x 50 and twice gives 40 x 25; one more halving would give
        // 20 x 12, so the loader keeps 40 x 25.
        assertEquals(40, bitmap.getWidth());
        assertEquals(25, bitmap.getHeight());

        NewsListImageLoader restored = new NewsListImageLoader(context);
        restored.restoreImageCacheFromBundle(state);
        ImageView view = new ImageView(context);
        // The drawable is checked right after setImageUrl, so a cached URL must be set without
        // waiting for a network load.
        restored.setImageUrl(view, URL);
        assertNotNull("the restored cache has no image", view.getDrawable());
    }

    /**
     * The cache is stored as a Parcelable under BUNDLE_KEY_IMAGE_CACHE_DATA and read back as
     * BitmapMemoryCache.
     */
    private static NewsListImageLoader.BitmapMemoryCache cache(Bundle state) {
        return state.getParcelable(NewsListImageLoader.BUNDLE_KEY_IMAGE_CACHE_DATA);
    }
}
