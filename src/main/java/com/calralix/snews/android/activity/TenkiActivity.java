/*
 * Weather screen: a toolbar, a TabLayout and a ViewPager filled by TenkiActivityPagerAdapter,
 * where each tab position is folded into the range 0 to 10 and stored with
 * SNewsData.setPositionTap as the chosen area. On a fresh start the pager opens 330 pages in, at
 * the stored area. The first tab selection after creation only stores the area, and later
 * selections or reselections open MainActivity. mIsTrackedScreen is cleared on each resume and set
 * once the current page's fragment is resumed, which is checked in onPostResume and again whenever
 * the adapter reports a finished update.
 */
package com.calralix.snews.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.tabs.TabLayout;
import com.calralix.snews.android.R;
import com.calralix.snews.android.adapter.TenkiActivityPagerAdapter;
import com.calralix.snews.android.util.SNewsData;

/**
 * 天気画面のアクティビティ.(イベントハンドリングクラス).
 */
public class TenkiActivity extends AppCompatActivity implements
        TenkiActivityPagerAdapter.OnFinishUpdatePagerListener {

    private static final int loopCount = 60;

    /**
     * The field initializer runs during construction, so mContext is this activity and is used for
     * the adapter and the MainActivity intents.
     */
    private Context mContext = this;

    private boolean mIsTrackedScreen = false;
    private boolean mCheckTapBackMain = false;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.layout_slide_in_right, R.anim.layout_slide_out_left);

        setContentView(R.layout.activity_tenki);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // 天気画面のビューページャの設定
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // タブの設定
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab);

        TenkiActivityPagerAdapter adapter = new TenkiActivityPagerAdapter(
                getSupportFragmentManager(), mContext, viewPager);
        adapter.setOnFinishUpdatePagerListener(this);
        viewPager.setAdapter(adapter);
        // ビューページャとタブを連携する
        tabLayout.setupWithViewPager(viewPager);
        // tabを選択したときの動作
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Pages repeat every 11 areas, so a position is reduced modulo 11; for example,
                // page 335 is stored as area 335 % 11 = 5.
                int id = tab.getPosition();
                if(id >= 11){
                    //0~10の値に変更
                    id = id % 11;
                }
                SNewsData.setPositionTap(id);

                // mCheckTapBackMain is false only until the first selection since creation, which
                // therefore stores the area without leaving. Later selections close this screen
                // and bring up MainActivity.
                if(mCheckTapBackMain) {
                    finish();
                    // メイン画面に遷移
                    Intent newActivity = new Intent(mContext, MainActivity.class);
                    newActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(newActivity);
                }
                mCheckTapBackMain = true;
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int id = tab.getPosition();
                if(id >= 11){
                    //0~10の値に変更
                    id = id % 11;
                }
                SNewsData.setPositionTap(id);
                // Unlike onTabSelected, a reselection opens MainActivity without calling finish().
                if(mCheckTapBackMain) {
                    // メイン画面に遷移
                    Intent newActivity = new Intent(mContext, MainActivity.class);
                    newActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(newActivity);
                }

                mCheckTapBackMain = true;
            }
        });
        restoreActionBar();
        if (savedInstanceState == null) {
            // The Play services check runs only on a fresh creation; on failure, an error dialog
            // is shown with request code 4096.
            int checkAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (checkAvailable != ConnectionResult.SUCCESS) {
                GooglePlayServicesUtil.showErrorDialogFragment(checkAvailable, this, 4096);
            }
            // 選択されたタブの位置に移動(11エリア×30周分ずらす)
            viewPager.setCurrentItem(SNewsData.getPositionTap() + 330);
        }
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        // Cleared before every resume so that each return to the screen is tracked again.
        mIsTrackedScreen = false;
        super.onResume();
    }

    /** {@inheritDoc} */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        screenTrackingCurrentPage();
    }

    /**
     * 表示中のページが再開済みであればトラッキング済みとする.
     */
    private void screenTrackingCurrentPage() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        if (viewPager == null) {
            return;
        }
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter == null) {
            return;
        }
        int position = viewPager.getCurrentItem();
        // The adapter is asked for the object at the current position, and only a Fragment that is
        // already resumed counts as tracked; otherwise the flag stays false for
        // onFinishUpdatePager to retry.
        Object object = pagerAdapter.instantiateItem(viewPager, position);
        if (object == null || !(object instanceof Fragment)) {
            return;
        }
        Fragment fragment = (Fragment) object;
        if (!fragment.isResumed()) {
            return;
        }
        mIsTrackedScreen = true;
    }

    /** アクションバーの表示. */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // setSupportActionBar ran earlier in onCreate, so the toolbar serves as the action bar
        // here.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.title_activity_tenki));
    }

    /** ページ更新が終了した際の処理 */
    @Override
    public void onFinishUpdatePager(TenkiActivityPagerAdapter adapter, ViewGroup container) {
        if (!mIsTrackedScreen) {
            screenTrackingCurrentPage();
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see androidx.appcompat.app.AppCompatActivity#onSupportNavigateUp()
     */
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back key.
        onBackPressed();
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public int getContainerResourceId() {
        // Reports the ViewPager as the container, as the adapter's listener interface requires.
        return R.id.viewpager;
    }

}
