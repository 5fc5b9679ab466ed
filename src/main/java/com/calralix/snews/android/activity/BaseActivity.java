/*
 * Provides the shared screen shell for the app's activities. onCreate picks a tablet or phone
 * layout, and subclasses are expected to call initActionBar or initActionBarWithBackButton and
 * initNavigationView on that layout. Drawer taps are routed to other activities, and most routes
 * first check network connectivity. Fragment swaps run through the replace and bulk-pop methods,
 * and back presses go to the current fragment before the default handling. A badge alarm cycle
 * runs across the lifecycle: onStop schedules a broadcast seven days ahead and records it in
 * SharedPreferences, and onResume cancels that recorded alarm and clears the launcher badge count.
 */
package com.calralix.snews.android.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.calralix.snews.android.R;
import com.calralix.snews.android.data.NewsCategory;
import com.calralix.snews.android.fragment.BaseFragment;
import com.calralix.snews.android.fragment.interfaces.IFragmentBackPressedListener;
import com.calralix.snews.android.fragment.interfaces.IReplaceFragmentListener;
import com.calralix.snews.android.net.NetworkCommon;
import com.calralix.snews.android.service.BadgeSettingReceiver;
import com.calralix.snews.android.util.ConfirmDialog;
import com.calralix.snews.android.util.DebugLog;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;
import com.calralix.snews.android.util.SNewsAppli;
import com.calralix.snews.android.util.SNewsData;

import java.util.Calendar;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Subclasses get the drawer, toolbar and fragment plumbing from this class. The drawer and toolbar
 * fields stay null until the init methods run, so any method that touches them must come after
 * those calls.
 */
public abstract class BaseActivity extends AppCompatActivity implements IReplaceFragmentListener {

    public static final String TAG = "BaseActivity";
    /**
     * This field holds the activity as a Context, which the anonymous listeners below use when
     * they build intents and check connectivity.
     */
    private Context mContext = this;

    /**
     * setActionBarTitle stores the requested title here even on phones, where the toolbar title is
     * left blank.
     */
    protected CharSequence mTitle;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private NavigationView mNavigationView;
    /**
     * This is the Application cast to SNewsAppli. Its isTablet result picks both the layout and
     * whether a title is shown.
     */
    private SNewsAppli mAppGlobal;

    private FirebaseAnalyticsUtil mFirebaseAnalytics;

    //アプリアイコンバッジ（数字）のアラーム設定期限
    public static final int SET_ALARM_DAY = 7;
    //初期値
    public static final int INITIAL_SET_CALENDAR = 0;
    //同日判定の比較値
    public static final int SAME_DATE_NUMBER = 0;
    public static final int PEAK_LEAVE_DAY = 90;
    /**
     * This flag is true only between onResume and onPause, and isActivityResumed exposes it to
     * callers.
     */
    private boolean mResumed = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the manifest's application class to be SNewsAppli; any other class
        // throws ClassCastException here.
        mAppGlobal = (SNewsAppli) getApplication();

        // initNavigationView and initActionBar later look up drawer_layout, navigation_view and
        // tool_bar in whichever layout is chosen here. A layout without those ids makes those
        // calls fail with a NullPointerException.
        if (mAppGlobal.isTablet()) {
            setContentView(R.layout.activity_main);
        } else {
            setContentView(R.layout.activity_main_phone);
        }

        // Firebase Analytics 初期化
        mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set after super.onResume, so isActivityResumed reports true only once the
        // framework has resumed the activity.
        mResumed = true;

        SharedPreferences pref = getSharedPreferences(getString(R.string.pref_key), MODE_PRIVATE);
        //バッジの表示時刻
        badgeAlarmCancel(pref);

        // ShortcutBadger removes the numeric badge from the launcher icon on each resume.
        ShortcutBadger.removeCount(getApplicationContext());
    }


    @Override
    protected void onPause() {
        // The flag is cleared before super.onPause, so nothing called during the pause sees the
        // activity as resumed.
        mResumed = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        //アラーム設定
        setBadgeAlarm();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // mDrawerToggle stays null until initNavigationView runs, so the sync here has effect only
        // if a subclass creates the toggle during onCreate. syncState matches the toolbar
        // indicator to the drawer's open or closed state.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The toggle is forwarded configuration changes so its indicator is rebuilt for the new
        // configuration.
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    private void showDialogErrorNetwork() {
        // The listener ignores the result, so the dialog only informs the user and the navigation
        // that triggered it is dropped.
        ConfirmDialog.showAlertDialogNetwork(this, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void resultConfirm(int result) {
                // ダイアログを閉じるだけで何もしない
            }
        });
    }

    /**
     * If no support action bar exists yet, because initActionBar has not run, the method returns
     * without storing the title. Otherwise the title is always cleared first and set again only on
     * tablets. For example, passing a title on a phone records it in mTitle but leaves the toolbar
     * text empty.
     */
    public void setActionBarTitle(CharSequence title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        mTitle = title;
        actionBar.setTitle(null);
        if (mAppGlobal.isTablet()) {
            actionBar.setTitle(title);
        }
    }

    /**
     * A displayed section title is mapped to the drawer item that should appear checked. A null or
     * unknown title leaves the current check unchanged. Because mNavigationView is dereferenced,
     * initNavigationView must run first.
     */
    public void initNavigationViewSetCheckedItem(String _Title) {
        if (_Title == null)
            return;
        switch (_Title) {
            //記事一覧
            case "ランキング":
            // These labels have no statements of their own and fall through to the headline case,
            // so all four titles check the same drawer item.
            case "速報":
            case "カテゴリ":
                //トップ
            case "トップ":
                mNavigationView.setCheckedItem(R.id.menu_headline);
                break;
            case "天気":
                mNavigationView.setCheckedItem(R.id.menu_weather);
                break;

            case "国内":
                mNavigationView.setCheckedItem(R.id.newscategory_domestic);
                break;

            case "海外":
                mNavigationView.setCheckedItem(R.id.newscategory_world);
                break;

            case "経済":
                mNavigationView.setCheckedItem(R.id.newscategory_economy);
                break;

            case "スポーツ":
                mNavigationView.setCheckedItem(R.id.newscategory_sports);
                break;

            case "エンタメ":
                mNavigationView.setCheckedItem(R.id.newscategory_entame);
                break;

            case "雑誌":
                mNavigationView.setCheckedItem(R.id.newscategory_magazine);
                break;

            case "テクノロジー":
                mNavigationView.setCheckedItem(R.id.newscategory_technology);
                break;

            case "ネタ":
                mNavigationView.setCheckedItem(R.id.newscategory_neta);
                break;

            case "新聞 • 通信社":
                mNavigationView.setCheckedItem(R.id.newscategory_publisher_newspaper);
                break;

            case "雑誌 • スポーツ新聞":
                mNavigationView.setCheckedItem(R.id.newscategory_publisher_magazine);
                break;


            case "ネットニュース":
                mNavigationView.setCheckedItem(R.id.newscategory_publisher_netnews);
                break;
            case "お気に入りニュース":
                mNavigationView.setCheckedItem(R.id.newscategory_publisher_favorite);
                break;
            // Unlisted titles break out silently without touching the selection.
            default:
                //それ以外
        }

    }

    /**
     * This must be called after setContentView, since it looks up the drawer and navigation view
     * in the inflated layout. It installs the item listener and then creates the toggle that
     * onPostCreate, onConfigurationChanged and onOptionsItemSelected depend on.
     */
    public void initNavigationView() {


        mDrawerLayout = findViewById(R.id.drawer_layout);

        mNavigationView = findViewById(R.id.navigation_view);
        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(final MenuItem menuItem) {
                        // The tapped item is unchecked and the drawer closed before routing, so
                        // both happen even when the connectivity check stops the navigation.
                        menuItem.setChecked(false);
                        mDrawerLayout.closeDrawers();
                        Intent intent;
                        // Most routes check NetworkCommon.isConnected and show the error dialog
                        // instead of starting an activity. The weather, headline and settings
                        // routes start without that check.
                        switch (menuItem.getItemId()) {
                            case R.id.newscategory_publisher_favorite:

                                if (!NetworkCommon.isConnected(mContext)) {
                                    //ネットに接続できない場合はエラーメッセージを出す
                                    showDialogErrorNetwork();
                                } else {
                                    // The publisher list screen receives two extras, a list source
                                    // and a NewsCategory constant. The favorite route passes a
                                    // non-HTTP source string, while the newspaper, magazine and
                                    // net-news routes pass fixed list URLs.
                                    intent = new Intent(mContext, NewsCategoryPublishersActivity.class);//開くActivityを指定
                                    // With FLAG_ACTIVITY_CLEAR_TOP, an instance of the target
                                    // already in the task is reused and the activities above it
                                    // are finished.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("com.calralix.news.android.activity.NewsCategoryPublishersActivity.apiURL", "favorite:///");
                                    intent.putExtra("com.calralix.news.android.activity.NewsCategoryPublishersActivity.newsCategory", NewsCategory.PUBLISHER_FAVORITE);
                                    startActivity(intent);
                                }
                                break;
                            case R.id.menu_word_follow_list:
                                if (!NetworkCommon.isConnected(mContext)) {
                                    //ネットに接続できない場合はエラーメッセージを出す
                                    showDialogErrorNetwork();
                                } else {
                                    intent = new Intent(mContext, WordFollowListActivity.class);
                                    startActivity(intent);
                                }
                                break;
                            case R.id.menu_weather:
                                intent = new Intent(mContext, TenkiActivity.class);
                                startActivity(intent);
                                break;

                            case R.id.menu_headline:
                                // The value stored in SNewsData is set before startActivity. Since
                                // every category route starts the same MainActivity with the same
                                // flags, this value is the only thing that differs between them.
                                SNewsData.setPositionTap(0);
                                intent = new Intent(mContext, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                break;

                            // This case and the category cases after it follow one pattern: check
                            // connectivity, then set a different position value and start
                            // MainActivity with NEW_TASK and CLEAR_TOP.
                            case R.id.newscategory_domestic: {
                                if (!NetworkCommon.isConnected(mContext)) {
                                    //ネットに接続できない場合はエラーメッセージを出す
                                    showDialogErrorNetwork();
                                } else {
                                    intent = new Intent(mContext, MainActivity.class);//開くActivityを指定
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    SNewsData.setPositionTap(3);
                                    startActivity(intent);
                                }
                            }
                            break;
                            case R.id.newscategory_world: {
                                if (!NetworkCommon.isConnected(mContext)) {
                                    //ネットに接続できない場合はエラーメッセージを出す
                                    showDialogErrorNetwork();
                                } else {
                                    intent = new Intent(mContext, MainActivity.class);//開くActivityを指定
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    SNewsData.setPositionTap(4);
                                    startActivity(intent);
                                }
                            }
                            break;
                            case R.id.newscategory_economy: {
                                if (!NetworkCommon.isConnected(mContext)) {
                                    //ネットに接続できない場合はエラーメッセージを出す
                                    showDialogErrorNetwork();
                                } else {
                                    intent = new Intent(mContext, MainActivity.class);//開くActivityを指定
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    SNewsData.setPositionTap(6);
                                    startActivity(intent);
                                }
                            }
                            break;
                            case R.id.newscategory_sports: {
                                if (!NetworkCommon.isConnected(mContext)) {
                                    //ネットに接続できない場合はエラーメッセージを出す
                                    showDialogErrorNetwork();
                                } else {
                                    intent = new Intent(mContext, MainActivity.class);//開くActivityを指定
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    SNewsData.setPositionTap(5);
                                    startActivity(intent);
                                }
                            }
                            break;
                            case R.id.newscategory_entame: {
                                if (!NetworkCommon.isConnected(mContext)) {
                                    //ネットに接続できない場合はエラーメッセージを出す
                                    showDialogErrorNetwork();
                                } else {
                                    intent = new Intent(mContext, MainActivity.class);//開くActivityを指定
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    SNewsData.setPositionTap(2);
                                    startActivity(intent);
                                }
                            }
                            break;
                            case R.id.newscategory_magazine: {
                                if (!NetworkCommon.isConnected(mContext)) {
                                    //ネットに接続できない場合はエラーメッセージを出す
                                    showDialogErrorNetwork();
                                } else {
                                    intent = new Intent(mContext, MainActivity.class);//開くActivityを指定
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    SNewsData.setPositionTap(9);
                                    startActivity(intent);
                                }
                            }
                            break;
                            case R.id.newscategory_technology: {
                                if (!NetworkCommon.isConnected(mContext)) {
                                    //ネットに接続できない場合はエラーメッセージを出す
                                    showDialogErrorNetwork();
                                } else {
                                    intent = new Intent(mContext, MainActivity.class);//開くActivityを指定
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    SNewsData.setPositionTap(8);
                                    startActivity(intent);
                                }
                            }
                            break;
                            case R.id.newscategory_neta: {
                                if (!NetworkCommon.isConnected(mContext)) {
                                    //ネットに接続できない場合はエラーメッセージを出す
                                    showDialogErrorNetwork();
                                } else {
                                    intent = new Intent(mContext, MainActivity.class);//開くActivityを指定
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    SNewsData.setPositionTap(7);
                                    startActivity(intent);
                                }
                            }
                            break;

                            // The newspaper, magazine and net-news routes differ only in the list
                            // URL extra and the NewsCategory constant they pass.
                            case R.id.newscategory_publisher_newspaper:
                                if (!NetworkCommon.isConnected(mContext)) {
                                    //ネットに接続できない場合はエラーメッセージを出す
                                    showDialogErrorNetwork();
                                } else {
                                    intent = new Intent(mContext, NewsCategoryPublishersActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("com.calralix.news.android.activity.NewsCategoryPublishersActivity.apiURL", "https://news.example/json/venderList/news.json");
                                    intent.putExtra("com.calralix.news.android.activity.NewsCategoryPublishersActivity.newsCategory", NewsCategory.PUBLISHER_NEWSPAPER);
                                    startActivity(intent);
                                }
                                break;
                            case R.id.newscategory_publisher_magazine:
                                if (!NetworkCommon.isConnected(mContext)) {
                                    //ネットに接続できない場合はエラーメッセージを出す
                                    showDialogErrorNetwork();
                                } else {
                                    intent = new Intent(mContext, NewsCategoryPublishersActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("com.calralix.news.android.activity.NewsCategoryPublishersActivity.apiURL", "https://news.example/json/venderList/magazine.json");
                                    intent.putExtra("com.calralix.news.android.activity.NewsCategoryPublishersActivity.newsCategory", NewsCategory.PUBLISHER_MAGAZINE);
                                    startActivity(intent);
                                }
                                break;

                            case R.id.newscategory_publisher_netnews:
                                if (!NetworkCommon.isConnected(mContext)) {
                                    //ネットに接続できない場合はエラーメッセージを出す
                                    showDialogErrorNetwork();
                                } else {
                                    intent = new Intent(mContext, NewsCategoryPublishersActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("com.calralix.news.android.activity.NewsCategoryPublishersActivity.apiURL", "https://news.example/json/venderList/webnews.json");
                                    intent.putExtra("com.calralix.news.android.activity.NewsCategoryPublishersActivity.newsCategory", NewsCategory.PUBLISHER_NETNEWS);
                                    startActivity(intent);
                                }
                                break;


                            case R.id.navigation_config_item_setting:
                                // Settings opens without a connectivity check, unlike the help,
                                // about and campaign pages that follow.
                                AppPreferenceActivity.newActivity(BaseActivity.this);
                                break;
                            case R.id.navigation_config_item_help:
                                if (!NetworkCommon.isConnected(mContext)) {
                                    //ネットに接続できない場合はエラーメッセージを出す
                                    showDialogErrorNetwork();
                                } else {
                                    HelpWebViewActivity.newActivity(BaseActivity.this);
                                }
                                break;
                            case R.id.navigation_config_item_about:
                                if (!NetworkCommon.isConnected(mContext)) {
                                    //ネットに接続できない場合はエラーメッセージを出す
                                    showDialogErrorNetwork();
                                } else {
                                    AboutWebViewActivity.newActivity(BaseActivity.this);
                                }
                                break;
                            case R.id.navigation_config_item_campaign:
                                if (!NetworkCommon.isConnected(mContext)) {
                                    //ネットに接続できない場合はエラーメッセージを出す
                                    showDialogErrorNetwork();
                                } else {
                                    CampaignWebViewActivity.newActivity(BaseActivity.this);
                                }
                                break;
                            // Any other item id starts MainActivity without calling
                            // setPositionTap, so whatever position an earlier tap stored is left
                            // in SNewsData.
                            default:
                                if (!NetworkCommon.isConnected(mContext)) {
                                    //ネットに接続できない場合はエラーメッセージを出す
                                    showDialogErrorNetwork();
                                } else {
                                    intent = new Intent(mContext, MainActivity.class);//開くActivityを指定
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                        }
                        // Firebase Analytics インスタンス取得
                        mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(mContext);
                        // Returning false tells NavigationView not to show the tapped item as
                        // selected, which matches the setChecked(false) at the top of the handler.
                        return false;
                    }
                }
        );

        // The toggle links the drawer to the toolbar's home indicator and is registered as a
        // drawer listener so the indicator follows drawer slides.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close);

        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    /**
     * The toolbar becomes the support action bar with the home button enabled and the activity
     * title shown, and the toolbar is returned to the caller. If the layout lacks tool_bar,
     * getSupportActionBar returns null and the setters throw.
     */
    public Toolbar initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getTitle());
        return toolbar;
    }

    /**
     * Sets up a toolbar whose navigation icon is a back arrow instead of the drawer indicator. The
     * indicator is disabled only if initNavigationView already created the toggle. Tapping the
     * arrow finishes this activity.
     */
    public Toolbar initActionBarWithBackButton() {
        // actionBar を設定(アクションバーをカスタマイズする)
        if (mDrawerToggle != null) {
            mDrawerToggle.setDrawerIndicatorEnabled(false);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The arrow is tinted with the theme's textColorPrimary resolved from the toolbar's own
        // context, so it follows the toolbar theme rather than the activity theme.
        Drawable actionBarRightButtonDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // テーマに定義されている色の取得
        actionBarRightButtonDrawable.setColorFilter(getThemeColor(toolbar.getContext(), android.R.attr.textColorPrimary), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(actionBarRightButtonDrawable);

        // 戻るボタンが押された時の処理を追加
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finish does not end the click handler, so the MainActivity start below still
                // runs after it. When SplashActivity.mPushUrl is non-null, the back arrow
                // therefore leads to MainActivity instead of just closing the screen.
                finish();
                if (SplashActivity.mPushUrl != null) {
                    //プッシュ通知の場合
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);//開くActivityを指定
                    intent.putExtra("com.calralix.snews.android.activity.SplashActivity.BUNDLE_KEY_FROM_NOTIFICATION", false);
                    startActivity(intent);
                }
            }
        });
        return toolbar;
    }

    @Override
    public void replaceFragment(int destContainerId, BaseFragment dest) {
        this.replaceFragment(destContainerId, dest, null);
    }

    @Override
    public void replaceFragment(int destContainerId, BaseFragment dest, String tag) {
        // The replacement is added to the back stack under the tag, so Back restores the previous
        // fragment. commitAllowingStateLoss lets the commit proceed after onSaveInstanceState
        // instead of throwing, at the cost that the change may be lost on restore.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(destContainerId, dest, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void replaceFragmentWithoutBackStack(int destContainerId, BaseFragment dest) {
        this.replaceFragmentWithoutBackStack(destContainerId, dest, null);
    }

    @Override
    public void replaceFragmentWithoutBackStack(int destContainerId, BaseFragment dest, String tag) {
        // Swaps the container's fragment without recording a back-stack entry. commit throws
        // IllegalStateException if called after the activity has saved its state.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(destContainerId, dest, tag);
        fragmentTransaction.commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle == null) {
            return super.onOptionsItemSelected(item);
        }

        if (item.getItemId() == android.R.id.home) {
            mDrawerLayout.openDrawer(GravityCompat.START);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Fragment に対する onBackPressed の通知処理
        FragmentManager fm = this.getSupportFragmentManager();
        if (fm != null) {
            Fragment fragment = fm.findFragmentById(getContainerResourceId());
            if (fragment != null && fragment instanceof IFragmentBackPressedListener) {
                if (((IFragmentBackPressedListener) fragment).onFragmentBackPressed()) {
                    // Fragment で戻る処理が行われた場合、 default の処理は実施しない
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void bulkPopAndReplaceFragment(int containerId,
                                          BaseFragment dest,
                                          String tag) {
        FragmentManager fm = getSupportFragmentManager();
        boolean containsTag = false;
        int entryCount = fm.getBackStackEntryCount();
        if (tag != null) {
            for (int i = 0; i < entryCount; i++) {
                String entryName = fm.getBackStackEntryAt(i).getName();
                if (tag.equals(entryName)) {
                    containsTag = true;
                    break;
                }
            }
        }
        if (containsTag) {
            fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            replaceFragmentWithoutBackStack(
                    containerId,
                    dest,
                    tag
            );
        } else {
            // With an empty stack there is no entry 0, so the pop is skipped and only the replace
            // happens.
            if (entryCount > 0) {
                fm.popBackStack(
                        fm.getBackStackEntryAt(0).getId(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE
                );
            }
            replaceFragmentWithoutBackStack(
                    containerId,
                    dest,
                    tag
            );
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * N日後に実行されるバッジ設定のアラームを登録する
     */
    private void setBadgeAlarm() {

        // The request code, flags and BadgeSettingReceiver target must match those in
        // badgeAlarmCancel, so that both calls produce equal PendingIntents and the cancel hits
        // this alarm.
        Intent intent = new Intent(getApplicationContext(), BadgeSettingReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(
                this,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE
        );

        Calendar calendarSetTime = Calendar.getInstance();
        calendarSetTime.setTimeInMillis(System.currentTimeMillis());
        //N日後
        calendarSetTime.add(Calendar.DATE, SET_ALARM_DAY);


        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and can wake the device. On newer platforms set is
        // inexact, so delivery may be somewhat later than the stored time.
        manager.set(
                AlarmManager.RTC_WAKEUP,
                calendarSetTime.getTimeInMillis(),
                sender
        );

        SharedPreferences pref = this.getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        //アプリアイコンバッジ（数字）のアラーム設定状態
        editor.putBoolean(getString(R.string.setup_alarm), true);
        //アラーム時刻
        editor.putLong(getString(R.string.set_calendar), calendarSetTime.getTimeInMillis());
        // commit writes synchronously, so the flag and time are persisted before onStop returns.
        editor.commit();


        // Calendar.MONTH is zero-based, hence the plus one in the logged month.
        DebugLog.d(TAG, "バッジ表示時刻アラーム設定：" + calendarSetTime.get(Calendar.YEAR) + "年" + (calendarSetTime.get(Calendar.MONTH) + 1) + "月" + calendarSetTime.get(Calendar.DATE) + "日" + " " + calendarSetTime.get(Calendar.HOUR_OF_DAY) + "時" + calendarSetTime.get(Calendar.MINUTE) + "分" + calendarSetTime.get(Calendar.SECOND) + "秒");
    }

    /**
     * 設定済みのバッジ用アラームを解除する
     */
    private void badgeAlarmCancel(SharedPreferences pref) {

        // A stored alarm is cancelled if the flag saved by setBadgeAlarm is set, and then both the
        // flag and the saved time are cleared. A missing time reads as INITIAL_SET_CALENDAR, so
        // zero means no alarm was ever recorded.
        Calendar nowCalendar = Calendar.getInstance();

        //初期値は@see INITIAL_SET_CALENDAR で指定
        long setCalendarTime = pref.getLong(getString(R.string.set_calendar), INITIAL_SET_CALENDAR);
        Calendar setCalendar = Calendar.getInstance();
        setCalendar.setTimeInMillis(setCalendarTime);

        // compareTo is zero for equal milliseconds and positive when now is later, so the
        // condition below means the recorded alarm time has been reached.
        int compare = nowCalendar.compareTo(setCalendar);
        //アラーム時刻が登録済みで、その時刻を過ぎている場合
        if (setCalendarTime != INITIAL_SET_CALENDAR && (compare == SAME_DATE_NUMBER || compare > SAME_DATE_NUMBER)) {
            // Here this is the whole number of days from the recorded alarm time to now, which is
            // zero or more because now is not earlier.
            long leaveDate = leaveDate(setCalendar, nowCalendar);

            String model = Build.MODEL;
            String release = Build.VERSION.RELEASE;
            String date_indication = getString(R.string.date_indication);
            String date = getString(R.string.date);
        }


        //既にアラーム設定されていたら 設定終了
        if (pref.getBoolean(getString(R.string.setup_alarm), false)) {
            Intent cancelIntent = new Intent(getApplicationContext(), BadgeSettingReceiver.class);
            PendingIntent cancelSender = PendingIntent.getBroadcast(
                    this,
                    0,
                    cancelIntent,
                    PendingIntent.FLAG_IMMUTABLE
            );
            AlarmManager cancelManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            cancelManager.cancel(cancelSender);

            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(getString(R.string.setup_alarm), false);
            // Removing the time as well as resetting the flag makes the next resume read zero and
            // skip the elapsed-time branch until onStop records a new alarm.
            editor.remove(getString(R.string.set_calendar)).commit();
            editor.commit();

        }

    }

    /**
     * 日の経過を得る
     *
     */
    private long leaveDate(Calendar fitstCalendar, Calendar secondCalendar) {
        long diffMoseconds = secondCalendar.getTimeInMillis() - fitstCalendar.getTimeInMillis();
        long diffDays = diffMoseconds / (1000 * 60 * 60 * 24);

        return diffDays;
    }


    /***
     * テーマに定義されている色を取得する
     * @param context テーマを取得するコンテキスト
     * @param colorAttr 色のAttributeの値
     * @return 見つかった色。見つからない場合は Resources.NotFoundException。
     */
    public static int getThemeColor(Context context, int colorAttr) throws Resources.NotFoundException {
        // テーマを取得する。
        Resources.Theme theme = context.getTheme();

        // 指定されたAttributeのリソースIDを取得する。
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, references are followed to the final value. If the attribute is
        // missing or holds a literal color rather than a resource reference, resourceId stays 0
        // and getColor then throws Resources.NotFoundException.
        theme.resolveAttribute(colorAttr, typedValue, true);
        int resId = typedValue.resourceId;

        // リソースIDの色を取得し返却する。
        return context.getResources().getColor(resId);
    }

    public boolean isActivityResumed() {
        // This is true only between onResume and onPause.
        return mResumed;
    }

    public void setHideDrawer() {
        // Despite the method's name, this opens the drawer from the start edge. mDrawerLayout must
        // already be set by initNavigationView.
        mDrawerLayout.openDrawer(GravityCompat.START);
    }
}
