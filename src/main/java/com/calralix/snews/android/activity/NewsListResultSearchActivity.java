/*
 * Shows search results for one keyword, taken from the launching Intent, in a ViewPager, and lets
 * the user follow or unfollow that keyword from a toolbar button. Followed keywords are kept in
 * the "snews" shared preferences under five slot keys, key_word_search_follow1 to
 * key_word_search_follow5. checkFollowKeywordSearch, saveKeywordFollow and
 * getPositionKeywordOfList each read those slots, and removal goes through
 * EditWordFollowFragment.deleteItemList with a zero-based slot index. The button's look is set in
 * onCreate from the stored state, then flipped by the click handler after each save or removal. A
 * tracking flag is cleared in onResume and set once the current pager fragment is found resumed,
 * checked in onPostResume and again when the adapter reports a finished pager update.
 */
package com.calralix.snews.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calralix.snews.android.R;
import com.calralix.snews.android.adapter.MainActivitySearchPagerAdapter;
import com.calralix.snews.android.fragment.EditWordFollowFragment;
import com.calralix.snews.android.util.CommonUtil;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;
import com.calralix.snews.android.util.NewsUtil;
import com.calralix.snews.android.util.SNewsAppli;

import java.util.ArrayList;

public class NewsListResultSearchActivity extends AppCompatActivity
        implements MainActivitySearchPagerAdapter.OnFinishUpdatePagerListener {
    /**
     * Int extra that picks the up-navigation target in onSupportNavigateUp; a missing extra reads
     * as 0, which goes back to the search screen.
     */
    public static final String FLAG_FINISH_INTENT = "FLAG_FINISH_INTENT";
    /**
     * Int extra passed to the pager adapter and sent back to the search screen on up navigation; a
     * missing extra reads as 0.
     */
    public static final String FLAG_SEARCH_ACTIVITY = "FLAG_SEARCH_ACTIVITY";
    public static final String KEY_WORD_SEARCH = "KEY_WORD_SEARCH";
    public static final int IMOBILE = 3;

    private SNewsAppli mAppGlobal;
    private Context mContext = this;
    /**
     * True once the current page's fragment has been seen resumed; onResume clears it so each
     * resume checks again.
     */
    private boolean mIsTrackedScreen = false;
    private ImageView mImageViewTutorialSwipe;
    private NewsUtil newsUtil;
    String keywordSearch;
    LinearLayout btnAddKeyWordSearch;
    TextView textViewDefaut;
    TextView textViewFollow;
    int flagKeywordRelated;
    int flagSearchActivity;
    /**
     * Label spans sized per device class in onCreate and reused by the click handler, so text size
     * stays the same across follow and unfollow.
     */
    private Spannable span_defaut;
    private Spannable span_follow;
    private Spannable span_done_follow;

    private FirebaseAnalyticsUtil mFirebaseAnalytics;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // If the extra is missing, keywordSearch is null; checkFollowKeywordSearch then finds no
        // match, because String.equals(null) is false.
        keywordSearch = intent.getStringExtra(KEY_WORD_SEARCH);
        flagKeywordRelated = intent.getIntExtra(FLAG_FINISH_INTENT, 0);
        flagSearchActivity = intent.getIntExtra(FLAG_SEARCH_ACTIVITY, 0);

        mAppGlobal = (SNewsAppli) getApplication();
        // Slide-in-from-right transition for this screen opening.
        overridePendingTransition(R.anim.layout_slide_in_right, R.anim.layout_slide_out_left);
        setContentView(R.layout.activity_news_list_result_search);
        mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(mContext);
        // Set up the action bar.
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpagerNewsListResultSearch);
        LinearLayout frameContent = (LinearLayout) findViewById(R.id.layoutNewsListResultSearch);
        viewPager.setVisibility(View.VISIBLE);
        // Results appear in the pager; the frame whose id getContainerResourceId returns is kept
        // invisible.
        frameContent.setVisibility(View.INVISIBLE);

        MainActivitySearchPagerAdapter mainPagerAdapter = new MainActivitySearchPagerAdapter(getSupportFragmentManager(), mContext, viewPager, keywordSearch, flagSearchActivity);
        // Registering this activity lets the adapter call onFinishUpdatePager, where screen
        // tracking is retried.
        mainPagerAdapter.setOnFinishUpdatePagerListener(this);
        viewPager.setAdapter(mainPagerAdapter);

        // Must run after setSupportActionBar, otherwise getSupportActionBar returns null and
        // restoreActionBar fails.
        restoreActionBar();

        mImageViewTutorialSwipe = (ImageView) findViewById(R.id.imageViewTutorialSwipe);
        newsUtil = new NewsUtil(this, mImageViewTutorialSwipe);

        mAppGlobal.setActivityOrientaion(this);

        btnAddKeyWordSearch = toolbar.findViewById(R.id.add_key_word_search);
        textViewDefaut = toolbar.findViewById(R.id.textview_defaut);
        textViewFollow = toolbar.findViewById(R.id.textView_text_follow);
        span_defaut = new SpannableString("+");
        span_follow = new SpannableString("フォローする");
        span_done_follow = new SpannableString("フォロー済");

        // Tablets get a 45dp button with spans of 30 and 15, phones 35dp with 24 and 14;
        // AbsoluteSizeSpan with true reads sizes as device-independent pixels.
        int height = 0;
        if (mAppGlobal.isTablet()) {
            height = CommonUtil.convertDpToPixel(mContext, 45);
            span_defaut.setSpan(new AbsoluteSizeSpan(30, true), 0, span_defaut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span_follow.setSpan(new AbsoluteSizeSpan(15, true), 0, span_follow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span_done_follow.setSpan(new AbsoluteSizeSpan(15, true), 0, span_done_follow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            height = CommonUtil.convertDpToPixel(mContext, 35);
            span_defaut.setSpan(new AbsoluteSizeSpan(24, true), 0, span_defaut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span_follow.setSpan(new AbsoluteSizeSpan(14, true), 0, span_follow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span_done_follow.setSpan(new AbsoluteSizeSpan(14, true), 0, span_done_follow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Followed keyword: "done" background with white text; otherwise the plain background with
        // dark grey text. The click handler repeats both looks, so a change to one must be made in
        // both places.
        if (checkFollowKeywordSearch(keywordSearch)) {
            Drawable drawable = getResources().getDrawable(R.drawable.background_category_item_button_add_key_search_done);
            btnAddKeyWordSearch.setBackground(drawable);
            textViewDefaut.setText(span_defaut);
            textViewDefaut.setTextColor(getResources().getColor(R.color.white));
            textViewFollow.setText(span_done_follow);
            textViewFollow.setTextColor(getResources().getColor(R.color.white));
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.background_category_item_button_add_key_search);
            btnAddKeyWordSearch.setBackground(drawable);
            textViewDefaut.setText(span_defaut);
            textViewDefaut.setTextColor(Color.parseColor("#3A3A3A"));
            textViewFollow.setText(span_follow);
            textViewFollow.setTextColor(Color.parseColor("#3A3A3A"));
        }
        // Height is set through the button's existing layout params, so the parent's layout type
        // is kept.
        android.view.ViewGroup.LayoutParams params = btnAddKeyWordSearch.getLayoutParams();
        params.height = height;
        btnAddKeyWordSearch.setLayoutParams(params);

        btnAddKeyWordSearch.setGravity(Gravity.CENTER);

        btnAddKeyWordSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follow state is read again from preferences on every click rather than cached,
                // so changes made on other screens are seen.
                if (!checkFollowKeywordSearch(keywordSearch)) {
                    // saveKeywordFollow returns false only when all five slots are full; the
                    // dialog then offers the edit screen.
                    if (saveKeywordFollow(keywordSearch)) {
                        Drawable drawable = getResources().getDrawable(R.drawable.background_category_item_button_add_key_search_done);
                        btnAddKeyWordSearch.setBackground(drawable);
                        textViewDefaut.setText(span_defaut);
                        textViewDefaut.setTextColor(getResources().getColor(R.color.white));
                        textViewFollow.setText(span_done_follow);
                        textViewFollow.setTextColor(getResources().getColor(R.color.white));
                        mFirebaseAnalytics.sendFAEventFirst("view_item", "Search", "SearchResult _ Follow");
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                mContext);
                        builder.setTitle(getResources().getString(R.string.title_can_not_follow_further));
                        builder.setMessage(getString(R.string.content_can_not_follow_further))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.button_edit_can_not_follow_further),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                // Opens the follow-edit screen with the
                                                // key_flag_finish extra set to 1; this activity
                                                // stays on the back stack.
                                                Intent intent = new Intent(mContext, EditWordFollowActivity.class);
                                                intent.putExtra("key_flag_finish", 1);
                                                startActivity(intent);

                                            }
                                        })
                                .setNegativeButton(getString(R.string.button_close_can_not_follow_further),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                        builder.create().show();
                    }
                } else {
                    // Unfollow path: the button is reset to the plain look, then the keyword is
                    // removed and the analytics event sent.
                    Drawable drawable = getResources().getDrawable(R.drawable.background_category_item_button_add_key_search);
                    btnAddKeyWordSearch.setBackground(drawable);
                    textViewDefaut.setText(span_defaut);
                    textViewDefaut.setTextColor(Color.parseColor("#3A3A3A"));
                    textViewFollow.setText(span_follow);
                    textViewFollow.setTextColor(Color.parseColor("#3A3A3A"));
                    removeKeywordFollow(keywordSearch);
                    mFirebaseAnalytics.sendFAEventFirst("view_item", "Search", "SearchResult _ Unfollow");
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Cleared before super.onResume so that onPostResume and onFinishUpdatePager check the
        // current page again.
        mIsTrackedScreen = false;
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        screenTrackingCurrentPage();
    }

    /**
     * Each guard returns early and leaves mIsTrackedScreen false, so a later onFinishUpdatePager
     * can retry once the pager has a resumed fragment in place.
     */
    private void screenTrackingCurrentPage() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpagerNewsListResultSearch);
        if (viewPager == null) return;

        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) return;

        // Asks the adapter for the object at the current position; anything that is not a resumed
        // Fragment stops the check.
        Object fragment = adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        if (fragment == null || !(fragment instanceof Fragment)) return;
        if (!((Fragment) fragment).isResumed()) return;

        mIsTrackedScreen = true;
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(keywordSearch);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onFinishUpdatePager(MainActivitySearchPagerAdapter pagerAdapter, ViewGroup container) {
        // Retries only until one check succeeds; after that, pager updates do nothing until the
        // next resume.
        if (!mIsTrackedScreen) screenTrackingCurrentPage();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // 0 starts the search screen with the keyword, IS_SEARCH_RESULT and flagSearchActivity
        // forwarded under FLAG_FINISH_INTENT; 1 starts the followed-word list; 2 only finishes;
        // other values do nothing. Cases 0 and 1 start a new activity without finishing this one.
        // True is returned in every case.
        switch (flagKeywordRelated) {
            case 0:
                Intent intent1 = new Intent(mContext, NewsSearchActivity.class);
                intent1.putExtra(KEY_WORD_SEARCH, keywordSearch);
                intent1.putExtra("IS_SEARCH_RESULT", true);
                intent1.putExtra(FLAG_FINISH_INTENT, flagSearchActivity);
                startActivity(intent1);
                break;
            case 1:
                Intent intent = new Intent(mContext, WordFollowListActivity.class);
                startActivity(intent);
                break;
            case 2:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Scans slots 1 to 5 and skips empty ones. Given no arguments, String.format returns the
     * joined key as is. Example: slots "a", "", "b" and keyword "b" give true.
     */
    public boolean checkFollowKeywordSearch(String keyword) {
        boolean check = false;
        ArrayList<String> keyWordList = new ArrayList<String>();
        SharedPreferences sharedPref = this.getSharedPreferences("snews",
                Context.MODE_PRIVATE);
        for (int i = 1; i < 6; i++) {
            String value = sharedPref.getString(String.format("key_word_search_follow" + i), "");
            if (!value.equals("") && value.length() > 0) {
                if (value.equals(keyword)) {
                    check = true;
                }
            }
        }
        return check;
    }

    /**
     * Reads all five slots; if every one is non-empty it returns false and writes nothing.
     * Otherwise it stores the keyword in the first free slot found by the chain below and returns
     * true. It does not check for duplicates, so the click handler calls it only after
     * checkFollowKeywordSearch returns false.
     */
    public boolean saveKeywordFollow(String keyword) {
        boolean result = false;
        SharedPreferences sharedPref = this.getSharedPreferences("snews",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String value1 = sharedPref.getString("key_word_search_follow1", "");
        String value2 = sharedPref.getString("key_word_search_follow2", "");
        String value3 = sharedPref.getString("key_word_search_follow3", "");
        String value4 = sharedPref.getString("key_word_search_follow4", "");
        String value5 = sharedPref.getString("key_word_search_follow5", "");
        if ((!value1.equals("") && value1.length() > 0)
                && (!value2.equals("") && value2.length() > 0)
                && (!value3.equals("") && value3.length() > 0)
                && (!value4.equals("") && value4.length() > 0)
                && (!value5.equals("") && value5.length() > 0)) {
            result = false;
        } else {
            result = true;
            // Example: slot 1 "x" and slot 2 empty put the keyword into key_word_search_follow2.
            if (value1.equals("") || value1.length() <= 0) {
                editor.putString("key_word_search_follow1", keyword);
            } else if (value2.equals("") || value2.length() <= 0) {
                editor.putString("key_word_search_follow2", keyword);
            } else if (value3.equals("") || value2.length() <= 0) {
                editor.putString("key_word_search_follow3", keyword);
            } else if (value4.equals("") || value2.length() <= 0) {
                editor.putString("key_word_search_follow4", keyword);
            } else {
                editor.putString("key_word_search_follow5", keyword);
            }
            // commit writes synchronously, so the next click's checkFollowKeywordSearch already
            // sees the new slot value.
            editor.commit();
        }
        return result;
    }

    public void removeKeywordFollow(String keyword) {
        // The slot position is computed before deletion, and deleteItemList receives this
        // activity's context along with that zero-based index.
        EditWordFollowFragment.deleteItemList(getPositionKeywordOfList(keyword), mContext);
    }

    /**
     * Returns the zero-based index of the last slot matching the keyword, or -1 when none matches.
     * Example: a match in key_word_search_follow3 gives 2.
     */
    private int getPositionKeywordOfList(String keyword) {
        int result = -1;
        SharedPreferences sharedPref = this.getSharedPreferences("snews",
                Context.MODE_PRIVATE);
        for (int i = 1; i < 6; i++) {
            String value = sharedPref.getString(String.format("key_word_search_follow" + i), "");
            if (!value.equals("") && value.length() > 0) {
                if (value.equals(keyword)) {
                    result = i - 1;
                }
            }
        }
        return result;
    }

    /**
     * Returns the id of the frame that onCreate hides behind the pager.
     */
    public int getContainerResourceId() {
        return R.id.layoutNewsListResultSearch;
    }
}
