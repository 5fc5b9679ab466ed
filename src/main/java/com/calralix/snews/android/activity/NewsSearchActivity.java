/*
 * Search screen that shows up to five past keywords kept in shared preferences and opens
 * NewsListResultSearchActivity for a typed or tapped keyword. onCreate reads the intent extras,
 * sizes the views for tablet or phone, loads history through readKeywordSearch into
 * KeywordSearchAdapter, and wires the listeners. Both the keyboard search action and a history tap
 * first call saveKeywordNew and then start the result screen. The isSearchResult flag switches
 * between a history view and a no-result view, and back and up use it together with
 * flagFinishIntent to choose between switching views and starting another activity.
 */
package com.calralix.snews.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.calralix.snews.android.R;
import com.calralix.snews.android.adapter.KeywordSearchAdapter;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;
import com.calralix.snews.android.util.SNewsAppli;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NewsSearchActivity extends AppCompatActivity {
    /**
     * Intent extra keys read in onCreate and written again when starting the result screen, so
     * callers and this class share the same names.
     */
    public static final String KEY_WORD_SEARCH = "KEY_WORD_SEARCH";
    public static final String FLAG_FINISH_INTENT = "FLAG_FINISH_INTENT";
    public static final String IS_SEARCH_RESULT = "IS_SEARCH_RESULT";
    EditText mSeachText;
    TextView textViewHistorySearch;
    View viewDefaut;
    String keyWordSearch;
    /**
     * Where back or up leads once the history view is shown: 1 starts WordFollowListActivity, 2
     * starts EditWordFollowActivity, and any other value, including the default 0 when the extra
     * is absent, starts MainActivity.
     */
    int flagFinishIntent;
    /**
     * True while the history list is shown and false while the no-result message is shown; in the
     * false state the first back or up press only switches to the history view.
     */
    Boolean isSearchResult;
    InputMethodManager keyboard;
    List<String> listData = new ArrayList<>();
    Button buttonDeleteEditText;
    private Context mContext = this;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private KeywordSearchAdapter adapter;
    private SNewsAppli mAppGlobal;
    /**
     * Pools of detached ad views keyed by ad size; recycleAdView1 fills the first map.
     */
    private Map<AdSize, List<AdView>> mManagedAdViews1 = new HashMap<>();
    private Map<AdSize, List<AdView>> mManagedAdViews2 = new HashMap<>();
    private FirebaseAnalyticsUtil mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the application object is an SNewsAppli; its
        // isTablet() drives the sizing below and the adapter.
        mAppGlobal = (SNewsAppli) getApplication();
        setContentView(R.layout.activity_news_search);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must run before restoreActionBar, which reads getSupportActionBar() and only then gets
        // the toolbar's action bar.
        setSupportActionBar(toolbar);

        restoreActionBar();

        mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(mContext);
        keyWordSearch = getIntent().getStringExtra(KEY_WORD_SEARCH);
        // Missing extras fall back to 0 and false, which means the no-result view with
        // MainActivity as the exit target.
        flagFinishIntent = getIntent().getIntExtra(FLAG_FINISH_INTENT, 0);
        isSearchResult = getIntent().getBooleanExtra(IS_SEARCH_RESULT, false);
        textViewHistorySearch = (TextView) findViewById(R.id.textViewHistorySearch);

        // The search box and the clear button sit inside the toolbar, so they are looked up on it.
        mSeachText = (EditText) toolbar.findViewById(R.id.text_search_news);
        mSeachText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_search);
        viewDefaut = findViewById(R.id.view_Defaut);
        buttonDeleteEditText = (Button) toolbar.findViewById(R.id.img_delete_edittext);

        // setTextSize values are in sp, while setMargins and setPadding take raw pixels, so the
        // spacing here does not scale with screen density.
        if (mAppGlobal.isTablet()) {
            mSeachText.setTextSize(16);
            textViewHistorySearch.setTextSize(17);
            buttonDeleteEditText.setTextSize(25);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(40, 50, 10, 40);
            textViewHistorySearch.setLayoutParams(params);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.setMargins(60, 50, 60, 0);
            mRecyclerView.setLayoutParams(params1);
        } else {
            mSeachText.setTextSize(14);
            textViewHistorySearch.setTextSize(16);
            buttonDeleteEditText.setTextSize(20);
            // On phones the list keeps its layout params and gets horizontal padding instead of
            // margins.
            mRecyclerView.setPadding(60, 10, 60, 0);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(40, 50, 10, 30);
            textViewHistorySearch.setLayoutParams(params);
        }

        // Tells RecyclerView that changes in adapter content do not change the view's own size.
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // Replaces the field's initial empty list; this same list instance is handed to the
        // adapter.
        listData = readKeywordSearch();
        // specify an adapter
        adapter = new KeywordSearchAdapter(listData, mContext, mAppGlobal.isTablet());

        adapter.setOnItemDeleteClickListener(new KeywordSearchAdapter.OnItemDeleteClickListener() {
            @Override
            public void onDeleteItem(int pos) {

            }
        });

        // A tap moves the entry to the top of stored history before results open; this screen does
        // not reload its own list afterward.
        adapter.setOnItemClickListener(new KeywordSearchAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos, String keyWord) {
                saveKeywordNew(keyWord);

                mFirebaseAnalytics.sendFAEventFirst("view_item",
                        "Search",
                        keyWord.toString());

                // Same extras as callIntentListResult: the result screen gets FLAG_FINISH_INTENT 0
                // and this screen's own flag under FLAG_SEARCH_ACTIVITY.
                Intent intent = new Intent(mContext, NewsListResultSearchActivity.class);
                intent.putExtra(KEY_WORD_SEARCH, keyWord);
                intent.putExtra(FLAG_FINISH_INTENT, 0);
                intent.putExtra("FLAG_SEARCH_ACTIVITY", flagFinishIntent);
                mContext.startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(adapter);

        keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Prefills the box with the incoming keyword; setSelection at its length puts the cursor
        // after the last character, for example position 5 for "tokyo".
        mSeachText.setText(keyWordSearch);
        //カーソルを末尾に移す
        mSeachText.setSelection(keyWordSearch.length());

        // True shows the history list and asks for the keyboard; false shows the keyword in quotes
        // followed by the no-result text, hides the list and the placeholder view, and hides the
        // keyboard if a view has focus.
        if (isSearchResult) {
            mRecyclerView.setVisibility(View.VISIBLE);
            textViewHistorySearch.setText(R.string.title_history_search);
            keyboard.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            keyboard.showSoftInput(mSeachText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            textViewHistorySearch.setText("\u201c" + keyWordSearch + "\u201d" + getString(R.string.no_result_search));
            viewDefaut.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
            // ソフトキーボードを非表示にする
            View view = this.getCurrentFocus();
            if (view != null) {
                keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        // Tapping the box in the no-result view switches to the history view, the same change that
        // back and up make.
        mSeachText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewHistorySearch.setText(R.string.title_history_search);
                mRecyclerView.setVisibility(View.VISIBLE);
                viewDefaut.setVisibility(View.VISIBLE);
                isSearchResult = true;
            }
        });

        // Only IME_ACTION_SEARCH is consumed: with an empty box nothing is saved or started, but
        // true is still returned, while other actions return false for default handling.
        mSeachText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH: {
                        if (!mSeachText.getText().toString().equals("")) {
                            saveKeywordNew(mSeachText.getText().toString());
                            callIntentListResult(mSeachText.getText().toString());
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // Clears the search box when the button is tapped.
        if (buttonDeleteEditText != null) {
            buttonDeleteEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mSeachText.getText().equals("")) {
                        mSeachText.setText("");
                    }
                }

            });
        }
    }

    /**
     * Hides the title so only the search box sits beside the up arrow, whose press reaches
     * onSupportNavigateUp.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Hides the keyboard through the focused view's window token before leaving the foreground;
     * nothing is done if no view has focus.
     */
    @Override
    protected void onPause() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // ソフトキーボードを非表示にする
        View view = this.getCurrentFocus();
        if (view != null) {
            // Uses the input manager stored in onCreate.
            keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Detaches an ad view from its parent, clears its listener and adds it to the list for its
     * size in mManagedAdViews1, creating that list on first use; synchronized, so two callers
     * cannot each create a list for the same size.
     */
    public synchronized void recycleAdView1(AdView adView) {
        AdSize adSize = adView.getAdSize();
        List<AdView> adViewList = mManagedAdViews1.get(adSize);
        if (adViewList == null) {
            adViewList = new LinkedList<>();
            mManagedAdViews1.put(adSize, adViewList);
        }

        ViewParent parent = adView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adView);
        }
        adView.setAdListener(null);
        adViewList.add(adView);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // In the no-result view the first press restores the history view and keyboard and stays
        // here; a later press starts the activity chosen by flagFinishIntent, and this screen is
        // not finished here; returning true marks the up press as handled.
        if (!isSearchResult) {
            keyboard.showSoftInput(mSeachText, InputMethodManager.SHOW_IMPLICIT);
            mSeachText.requestFocus();
            textViewHistorySearch.setText(R.string.title_history_search);
            mRecyclerView.setVisibility(View.VISIBLE);
            viewDefaut.setVisibility(View.VISIBLE);
            isSearchResult = true;
        } else {
            if (flagFinishIntent == 1) {
                Intent intent = new Intent(mContext,
                        WordFollowListActivity.class);
                startActivity(intent);
            } else if (flagFinishIntent == 2) {
                Intent intent = new Intent(mContext,
                        EditWordFollowActivity.class);
                startActivity(intent);
            } else {
                // Notification Dialog対応↓
                Intent mainIntent = new Intent(this, MainActivity.class);
                // MainActivity is told not to show its dialog.
                mainIntent.putExtra("IS_SHOW_DIALOG", false);
                startActivity(mainIntent);
                // ソフトキーボードを非表示にする
                View view = this.getCurrentFocus();
                if (view != null) {
                    keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        View v = getCurrentFocus();

        return true;
    }

    @Override
    public void onBackPressed() {
        // Same two-step logic as onSupportNavigateUp; super.onBackPressed() is never called, so
        // the default back handling does not run.
        if (!isSearchResult) {
            keyboard.showSoftInput(mSeachText, InputMethodManager.SHOW_IMPLICIT);
            mSeachText.requestFocus();
            textViewHistorySearch.setText(R.string.title_history_search);
            mRecyclerView.setVisibility(View.VISIBLE);
            viewDefaut.setVisibility(View.VISIBLE);
            isSearchResult = true;
        } else {
            if (flagFinishIntent == 1) {
                Intent intent = new Intent(mContext,
                        WordFollowListActivity.class);
                startActivity(intent);
            } else if (flagFinishIntent == 2) {
                Intent intent = new Intent(mContext,
                        EditWordFollowActivity.class);
                startActivity(intent);
            } else {
                // Notification Dialog対応↓
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.putExtra("IS_SHOW_DIALOG", false);
                startActivity(mainIntent);
                // ソフトキーボードを非表示にする
                View view = this.getCurrentFocus();
                if (view != null) {
                    keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Builds the history from slots key_word_search1 to 5 in that order, most recent first,
     * skipping empty slots; slots 2 to 5 are added only when slot 1 is non-empty too, because each
     * check tests keyWord1's length, so slots ["", "b", "c"] give an empty list.
     */
    public List<String> readKeywordSearch() {
        List<String> listData = new ArrayList<>();
        SharedPreferences dataPref = getSharedPreferences("snews", MODE_PRIVATE);
        String keyWord1 = dataPref.getString("key_word_search1", "");
        String keyWord2 = dataPref.getString("key_word_search2", "");
        String keyWord3 = dataPref.getString("key_word_search3", "");
        String keyWord4 = dataPref.getString("key_word_search4", "");
        String keyWord5 = dataPref.getString("key_word_search5", "");

        if (!keyWord1.equals("") && keyWord1.length() > 0) {
            listData.add(keyWord1);
        }
        if (!keyWord2.equals("") && keyWord1.length() > 0) {
            listData.add(keyWord2);
        }
        if (!keyWord3.equals("") && keyWord1.length() > 0) {
            listData.add(keyWord3);
        }
        if (!keyWord4.equals("") && keyWord1.length() > 0) {
            listData.add(keyWord4);
        }
        if (!keyWord5.equals("") && keyWord1.length() > 0) {
            listData.add(keyWord5);
        }

        return listData;
    }

    /**
     * Logs the search to analytics, then starts the result screen with the same extras as a
     * history tap.
     */
    private void callIntentListResult(String word) {

        mFirebaseAnalytics.sendFAEventFirst("view_item",
                "Search",
                word.toString());

        final Intent intent = new Intent(NewsSearchActivity.this, NewsListResultSearchActivity.class);
        intent.putExtra(KEY_WORD_SEARCH, word);
        intent.putExtra(FLAG_FINISH_INTENT, 0);
        intent.putExtra("FLAG_SEARCH_ACTIVITY", flagFinishIntent);
        startActivity(intent);
    }

    /**
     * Keeps a five-slot, most-recent-first history: a keyword already in slot m moves to slot 1
     * and slots 1 to m-1 shift down one, so [a,b,c,d,e] with "c" becomes [c,a,b,d,e]; a new
     * keyword shifts every slot down and drops slot 5, so "x" gives [x,a,b,c,d].
     */
    public void saveKeywordNew(String keyword) {
        SharedPreferences dataPref = getSharedPreferences("snews", MODE_PRIVATE);
        SharedPreferences.Editor editor = dataPref.edit();
        boolean sameCheck = false;
        int m = 0;

        String keyWord1 = dataPref.getString("key_word_search1", "");
        String keyWord2 = dataPref.getString("key_word_search2", "");
        String keyWord3 = dataPref.getString("key_word_search3", "");
        String keyWord4 = dataPref.getString("key_word_search4", "");
        String keyWord5 = dataPref.getString("key_word_search5", "");

        // Only the first matching slot counts because sameCheck blocks later matches;
        // String.format with no arguments just yields the key names key_word_search1 to 5.
        for (int j = 1; j < 6; j++) {
            if (keyword.equals(dataPref.getString(String.format("key_word_search" + j), "")) && !sameCheck) {
                sameCheck = true;
                m = j;
            }
        }

        if (sameCheck) {
            // A match in slot 1 has no case, so no writes are queued and the order stays as it is.
            switch (m) {
                case 2: //2と同じ場合1>>2
                    editor.putString("key_word_search2", keyWord1);
                    editor.putString("key_word_search1", keyWord2);
                    break;
                case 3://3と同じ場合2>>3,1>>2
                    editor.putString("key_word_search3", keyWord2);
                    editor.putString("key_word_search2", keyWord1);
                    editor.putString("key_word_search1", keyWord3);
                    break;
                case 4: //4と同じ場合3>>4,2>>3,1>>2
                    editor.putString("key_word_search4", keyWord3);
                    editor.putString("key_word_search3", keyWord2);
                    editor.putString("key_word_search2", keyWord1);
                    editor.putString("key_word_search1", keyWord4);
                    break;
                case 5: //5と同じ場合4>>5,3>>4,2>>3,1>>2
                    editor.putString("key_word_search5", keyWord4);
                    editor.putString("key_word_search4", keyWord3);
                    editor.putString("key_word_search3", keyWord2);
                    editor.putString("key_word_search2", keyWord1);
                    editor.putString("key_word_search1", keyWord5);
                    break;
            }
        } else {
            editor.putString("key_word_search5", keyWord4);
            editor.putString("key_word_search4", keyWord3);
            editor.putString("key_word_search3", keyWord2);
            editor.putString("key_word_search2", keyWord1);
            editor.putString("key_word_search1", keyword);
        }

        // commit writes synchronously, so the new order is stored before the next screen starts.
        editor.commit();
    }
}
