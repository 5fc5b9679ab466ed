/*
 * Combines two concerns. Static helpers turn a publish time into an age, a new-arrival check and a
 * relative label, and rewrite a URL. Instances run fade animations on a tutorial overlay
 * ImageView, holding the Activity used to load them. A tap on the overlay fades it out and then
 * hides it, while fading in keeps it unclickable until the animation ends. Only instances built
 * with isDetail true record through SNewsData that the detail tutorial was seen.
 */
package com.calralix.snews.android.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.calralix.snews.android.R;

import java.util.Calendar;
import java.util.Date;

/**
 * My新聞チュートリアル等のユーティリティクラス
 *
 */

public class NewsUtil {

    /**
     * Used in changeUrl as a plain substring replace, so every occurrence anywhere in the URL is
     * swapped, not only the host.
     */
    private static final String BEFORE_DMAIN = "s.news.example/";
    private static final String AFTER_DMAIN = "news.example/cs/";

    //親アクティビティ
    private Activity activityParent;

    //My新聞チュートリアルImageView
    private ImageView mImageView;

    //My新聞詳細チュートリアルフラグ
    private boolean isDetail;

    public NewsUtil(Activity activity, ImageView imageView) {
        activityParent = activity;
        mImageView = imageView;
        isDetail = false;
    }

    public NewsUtil(Activity activity, ImageView imageView, boolean isDetail) {

        activityParent = activity;
        mImageView = imageView;
        this.isDetail = isDetail;
    }

    public static long getNewsPublishedDiff(Date publishedDate) {

        Calendar calStartPublished = Calendar.getInstance();
        calStartPublished.setTime(publishedDate);
        Calendar calNow = Calendar.getInstance();
        // Positive for a past date and negative for a future publishedDate, in milliseconds.
        return calNow.getTimeInMillis() - calStartPublished.getTimeInMillis();
    }

    public static boolean isNewArrivals(long milliSecond) {

        final long passedMinutes = milliSecond / (1000 * 60);
        // Integer division truncates, so 29 minutes 59 seconds (1,799,000 ms) gives 29 and counts
        // as new.
        if (passedMinutes < 30) return true;
        return (passedMinutes == 30) && (milliSecond / 1000 == 0);
    }

    public static String getNewsPublishedPassedTime(long milliSecond) {

        final long minutes = milliSecond / (1000 * 60);
        // Minutes, hours and days are each truncated: 5,400,000 ms is 90 minutes, so the hours
        // branch gives "1時間前"; 1,500,000 ms gives "25分前"; a negative diff falls into the first
        // branch.
        if (minutes < 60) return minutes + "分前";
        else if (60 <= minutes && minutes < 24 * 60) return milliSecond / (1000 * 60 * 60) + "時間前";
        else return milliSecond / (1000 * 60 * 60 * 24) + "日前";
    }

    public void setImageViewTutorialEvents() {

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewTutorial_onClick(v);
            }
        });
    }

    private void imageViewTutorial_onClick(View sender) {

        hideTutorialAnimationAndSave();
    }

    public void hideTutorialAnimationAndSave() {
        hideTutorialAnimation();

        // The seen flag is written even when mImageView is null and no animation runs.
        if (isDetail)
            SNewsData.setNewsDetailTotorialShowed(activityParent, true);
    }

    private void hideTutorialAnimation() {

        if (mImageView == null)
            return;

        // The overlay is made unclickable in onAnimationStart and removed in onAnimationEnd, so a
        // second tap during the fade cannot restart it.
        Animation fadeOut = AnimationUtils.loadAnimation(activityParent, R.anim.layout_fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                imageViewTutorialFadeOut_onAnimationStart(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageViewTutorialFadeOut_onAnimationEnd(animation);
            }
        });

        mImageView.startAnimation(fadeOut);
    }

    private void imageViewTutorialFadeOut_onAnimationStart(Animation animation) {

        if (mImageView == null)
            return;

        mImageView.setClickable(false);
    }

    private void imageViewTutorialFadeOut_onAnimationEnd(Animation animation) {

        if (mImageView == null)
            return;

        mImageView.setVisibility(View.GONE);
        // Clears the finished animation so it is not kept attached to the view.
        mImageView.setAnimation(null);
    }

    public void showTutorialAnimation() {

        if (mImageView == null)
            return;

        Animation fadeIn = AnimationUtils.loadAnimation(activityParent, R.anim.layout_fade_in);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                imageViewTutorialFadeIn_onAnimationStart(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageViewTutorialFadeIn_onAnimationEnd(animation);
            }
        });

        mImageView.startAnimation(fadeIn);
    }

    private void imageViewTutorialFadeIn_onAnimationStart(Animation animation) {

        if (mImageView == null)
            return;

        mImageView.setClickable(false);
        // Made visible but not clickable at the start, so a tap cannot trigger the fade-out while
        // the fade-in is still running.
        mImageView.setVisibility(View.VISIBLE);
    }

    private void imageViewTutorialFadeIn_onAnimationEnd(Animation animation) {
        if (mImageView == null)
            return;

        mImageView.setClickable(true);
        mImageView.setAnimation(null);
    }

    //urlのドメインを置き換え、最後の要素の"_"を"/"に変換
    public static String changeUrl(String url) {

        url = url.replace(BEFORE_DMAIN, AFTER_DMAIN);
        // String.split drops trailing empty strings, so a URL ending in "/" loses that slash and
        // its last non-empty segment is the one converted; an empty URL yields [""] and returns
        // "".
        String[] param = url.split("/");
        int last = param.length - 1;

        String lastParam = param[last];
        lastParam = (lastParam.replace("_", "/"));

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < last; i++) {
            builder.append(param[i]).append("/");
        }
        builder.append(lastParam);
        return builder.toString();
    }

}
