/*
 * Shows a swipeable news detail screen. It takes an item list from the intent (or from a clone of
 * the controller's list), turns entries of type "subImage" into extra pages, and feeds the list to
 * a pager adapter whose tabs follow the ViewPager. When a page is selected, and on each resume,
 * the current item is sent as a publisher page-view event and marked read. A bottom anchor banner
 * is sized by device and orientation, and the pager gets matching bottom padding; when the first
 * item has empty detail HTML, the padding is cleared instead. Two per-size pools of inline ad
 * views let callers borrow and return views, and onDestroy destroys every pooled view.
 */
package com.calralix.snews.android.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.tabs.TabLayout;
import com.calralix.snews.android.R;
import com.calralix.snews.android.adapter.NewsDetailFragmentPagerAdapter;
import com.calralix.snews.android.data.JSONNewsListItem;
import com.calralix.snews.android.data.controller.AppController;
import com.calralix.snews.android.provider.NewsReadListDataProvider;
import com.calralix.snews.android.util.CommonUtil;
import com.calralix.snews.android.util.DebugLog;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;
import com.calralix.snews.android.util.NewsUtil;
import com.calralix.snews.android.util.SNewsAppli;
import com.calralix.snews.android.util.SNewsData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.co.imobile.sdkads.android.ImobileSdkAd;

public class NewsDetailActivity extends AppCompatActivity {
	/**
	 * Intent extra keys read in onCreate and restoreActionBar. ARG_NEWS_LIST carries a
	 * Serializable list of JSONNewsListItem.
	 */
	public static final String ARG_ITEM_ID = "ARG_ITEM_ID";
	public static final String ARG_TITLE = "ARG_TITLE";
	public static final String ARG_CATEGORY = "ARG_CATEGORY";
	public static final String ARG_UPDATE_TIME = "ARG_UPDATE_TIME";
	public static final String ARG_NEWS_LIST = "ARG_NEWS_LIST";

	private static final String TAG = "NewsDetailActivity";
	/**
	 * Compared with the ARG_TITLE extra in restoreActionBar. When they are equal, the update time
	 * is appended to the action bar title.
	 */
	public static final String RANKING_TITLE = "ランキング";

	private List<JSONNewsListItem> mNewsList;
	private NewsDetailFragmentPagerAdapter mNewsDetailFragmentPagerAdapter;
	private FirebaseAnalyticsUtil mFirebaseAnalytics;

	private ViewPager mViewPager;
	private TabLayout mTabLayout;

	/**
	 * ランキング用：更新時間
	 */
	private String mUpdateTime;

	private SNewsAppli mAppGlobal;

	protected View frameLayoutAdView;
	/**
	 * Anchor ad heights in dp, turned into pixels by CommonUtil.convertDpToPixel. The same values
	 * set both the ad frame height and the pager's bottom padding, so the pager content ends where
	 * the banner begins.
	 */
	private int ANCHOR_AD_HEIGHT_TAB_PORTRAIT = 70;
	private int ANCHOR_AD_HEIGHT_TAB_LANDSCAPE = 100;
	private int ANCHOR_AD_HEIGHT_PHONE = 60;

	private Context mContext = this;

	/**
	 * Set in onCreate from the first list item's detail HTML. It decides whether the anchor area
	 * is sized and padded, and whether the ad is reloaded on resume, or whether the pager padding
	 * is cleared.
	 */
	private boolean isNative = true;

	//インライン広告
	AdManagerAdView mAdView;
	AdManagerAdRequest adRequest;
	/**
	 * True only between onCreate and the first onResume. That lets the first resume skip a second
	 * load right after the one onCreate already started; later resumes build and load a fresh
	 * request.
	 */
	private boolean isCreateActivity = true;

	protected ImageView mImageViewTutorialSwipe;

    private NewsUtil newsUtil;

	/**
	 * True between onResume and onPause; read through isActivityResumed.
	 */
	private boolean mIsResumed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppGlobal = (SNewsAppli) getApplication();
		// The tablet flag picks both the layout here and the ad size and anchor height below.
		if (mAppGlobal.isTablet()) {
			setContentView(R.layout.activity_news_detail_tablet);
		} else {
			setContentView(R.layout.activity_news_detail_phone);
		}

		//インライン広告
		mAdView = (AdManagerAdView) findViewById(R.id.publisherAdView);

		//タブレットの場合
		if (mAppGlobal.isTablet()) {
			// On tablets, the ad size follows orientation: FULL_BANNER in portrait and LEADERBOARD
			// in landscape. On phones no size is set here.
			int currentOrientation = getResources().getConfiguration().orientation;
			if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				mAdView.setAdSizes(AdSize.FULL_BANNER);
			} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				mAdView.setAdSizes(AdSize.LEADERBOARD);
			}
		}

		//インライン広告
		isCreateActivity = true;
        adRequest = new AdManagerAdRequest.Builder().build();
		mAdView.loadAd(adRequest);

        String itemId = getIntent().getStringExtra(ARG_ITEM_ID);

        SNewsData.getNewsDetailTotorialShowed(NewsDetailActivity.this);

		String title = getIntent().getStringExtra(ARG_TITLE);
		mUpdateTime = getIntent().getStringExtra(ARG_UPDATE_TIME);

		// When the intent has no list, a clone of the controller's list is used. The sub-image
		// insertions below then change the clone rather than the object the controller returns.
		mNewsList = (List<JSONNewsListItem>) getIntent().getSerializableExtra(ARG_NEWS_LIST);
		if(null == mNewsList){
			mNewsList = (List<JSONNewsListItem>)AppController.getInstance().getNewsList().clone();
		}
		// newListの要素数.
		DebugLog.d(TAG, "newList size = [" + mNewsList.size() + "]");

		// スライダーショーで使用するためだけにnewListを加工
		// newListから"subImage"の要素を持つListを抽出
		// mode に"subImage"が存在する場合はnewListに"subImage"の要素を追加
		List<Integer> integers = new ArrayList<>();
		// This first pass only records the indexes of "subImage" items. Inserting while scanning
		// would shift the indexes still to be visited.
		boolean subImageExists = false;
		for (int i = 0; i < mNewsList.size(); i++) {
			JSONNewsListItem j = mNewsList.get(i);
			if ("subImage".equals(j.getType())) {
				subImageExists = true;
				integers.add(i);
			}
		}

		if (subImageExists) {
			// mode に"subImage"が存在する場合の処理
			int t = 0;
			for (int i = 0; i < integers.size(); i++) {
				int ii = t + integers.get(i);
				// The scan collects every match, and the offset t shifts each later entry by the
				// sub-images already inserted. For an item with n > 1 sub-images, the
				// first n-1 are inserted in front of it and it moves to the end of the run. With
				// the item at index 2 and 3 sub-images, sub[0] lands at 2, sub[1] at 3 and the
				// item itself at 4. With 0 or 1 sub-images nothing is inserted.
				JSONNewsListItem j = mNewsList.get(ii);
				if (j.getSubImageList().size() > 1) {
					for (int k = 0; k < j.getSubImageList().size() - 1; k++) {
						mNewsList.add(ii + k, j.getSubImageList().get(k));
						t++;
					}
				}
			}
		}

		Toolbar toolbar = (Toolbar)findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);

        mImageViewTutorialSwipe = (ImageView) findViewById(R.id.imageViewTutorialSwipe);
        mTabLayout = (TabLayout) findViewById(R.id.tab);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

		mNewsDetailFragmentPagerAdapter = new NewsDetailFragmentPagerAdapter(getSupportFragmentManager(), this,
            title, mNewsList, mViewPager);
        // The starting page is looked up after the insertions, so it matches the expanded list
        // that the adapter pages over.
        int nowPage = mNewsDetailFragmentPagerAdapter.getPage(itemId);

        mTabLayout.setTabsFromPagerAdapter(mNewsDetailFragmentPagerAdapter);
        mViewPager.setAdapter(mNewsDetailFragmentPagerAdapter);
        mViewPager.setCurrentItem(nowPage);
        mTabLayout.setupWithViewPager(mViewPager);
        // When scrolling settles to idle, a swipe event is sent with the intent title. Dragging or
        // settling while the tutorial swipe image is visible and clickable hides it through
        // newsUtil.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout) {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if(ViewPager.SCROLL_STATE_IDLE == state){
                    String title = getIntent().getStringExtra(ARG_TITLE);
                    mFirebaseAnalytics.sendFAEventFirst("view_item", "NewsDetail", "MoveSwipe - " + title);
                }

                if ((ViewPager.SCROLL_STATE_DRAGGING ==  state || ViewPager.SCROLL_STATE_SETTLING == state) && mImageViewTutorialSwipe.getVisibility() == View.VISIBLE
                        && mImageViewTutorialSwipe.isClickable()) {
                    // ImageView表示中にViewPagerをスワイプすると表示しない様にする.
                    newsUtil.hideTutorialAnimationAndSave();
                }
            }
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
				// Each page selection runs publisher page-view tracking and the read flag for the
				// new current item.
				checkCurrentFragmentPage();
            }
        });

		// A tab tap moves the pager to the same position, so the tab and the page stay in step.
		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				mViewPager.setCurrentItem(tab.getPosition());
			}
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}
			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		// ActionBarを設定する.
		restoreActionBar();

        // NewsUtil gets the tutorial image view, and its events are wired up here.
        newsUtil = new NewsUtil(NewsDetailActivity.this, mImageViewTutorialSwipe, true);
		newsUtil.setImageViewTutorialEvents();

		mAppGlobal.setActivityOrientaion(this);

		//nativeかendRollか
		if(!mNewsList.get(0).getDetailHtml().equals("")){
			isNative =true;
		}else{
			isNative = false;
		}

		if(isNative){

			frameLayoutAdView = findViewById(R.id.frameLayoutAdView);
			ViewGroup.LayoutParams params = frameLayoutAdView.getLayoutParams();
			if (mAppGlobal.isTablet()) {
				int currentOrientation = getResources().getConfiguration().orientation;
				if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
					params.height = CommonUtil.convertDpToPixel(mContext, ANCHOR_AD_HEIGHT_TAB_PORTRAIT);
					frameLayoutAdView.setLayoutParams(params);
				} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					params.height = CommonUtil.convertDpToPixel(mContext, ANCHOR_AD_HEIGHT_TAB_LANDSCAPE);
					frameLayoutAdView.setLayoutParams(params);
				}
			}

			setAnchorAdViewMargin();
		}else{
			// With no anchor ad, the padding is cleared so the pager reaches the bottom edge.
			mViewPager.setPadding(0, 0, 0, 0);
		}

		/*
		 * アナリティクス
		 */
		mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(this);

	}

	@Override
	protected void onResume() {
		// The ImobileSdkAd ads are started here and stopped in onPause, so they run only while the
		// activity is in the foreground.
		ImobileSdkAd.startAll();
		super.onResume();
		mIsResumed = true;

		// A resume counts as a view of the current page, so coming back to the screen tracks it
		// and marks it read again.
		checkCurrentFragmentPage();

		if(isNative){
			if(isCreateActivity == false){
				adRequest = new AdManagerAdRequest.Builder().build();
				mAdView.loadAd(adRequest);
			}
			isCreateActivity = false;
			// The listener is set again on each resume and only logs a successful load.
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					onAdLoadedGoogle();
				}
			});
		}
	}

	@Override
	protected void onPause() {
		ImobileSdkAd.stopAll();
		mIsResumed = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdView != null) {
			mAdView.destroy();
		}
		// The pooled views are destroyed here because they are held only in the two maps and not
		// by any layout.
		destroyPooledAdViews(mManagedAdViews1);
		destroyPooledAdViews(mManagedAdViews2);
	}

	/**
	 * Destroys every view in each size's list and empties that list. The size keys stay in the
	 * map.
	 */
	private synchronized void destroyPooledAdViews(Map<AdSize, List<AdManagerAdView>> pool) {
		for (List<AdManagerAdView> list : pool.values()) {
			for (AdManagerAdView v : list) {
				v.destroy();
			}
			list.clear();
		}
	}

	/**
	 * ActionBarを設定する.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// タイトル設定.
		String title = getIntent().getStringExtra(ARG_TITLE);
		String category = getIntent().getStringExtra(ARG_CATEGORY);
		// Title priority: a category extra wins. Otherwise the ranking title gets the update time,
		// as in "ランキング（<time>更新）". Otherwise the technology category string is shown as the IT
		// string, and any other title is shown as given.
		if(category != null) {
			actionBar.setTitle(category);
		}else if (title.equals(RANKING_TITLE)) {
			actionBar.setTitle(title + "（" + mUpdateTime + "更新）");
		} else {
			//「技術」は「IT」と表示する
			if(title.equals(getString(R.string.newscategory_technology))) {
				actionBar.setTitle(getString(R.string.newscategory_it));
			}else{
				actionBar.setTitle(title);
			}
		}
	}

	/*
	 *
	 * インライン広告
	 *
	 * */
	private void onAdLoadedGoogle() {
		// 広告の読込完了
		DebugLog.d("","onAdLoadedGoogle");
	}

	/*
	 * ViewPagerのmarginを設定します。
	 */
	private void setAnchorAdViewMargin() {
		// Only the native case gets padding, which keeps the padding cleared in onCreate for the
		// end-roll case.
		if(isNative == false){
			//endRollの場合はNOP
			return;
		}
		// On tablets, any orientation that is not portrait uses the landscape height, unlike
		// onCreate, which checks both orientations explicitly.
		int AnchorAdViewMargin = 0;
		if (mAppGlobal.isTablet()) {
			int currentOrientation = getResources().getConfiguration().orientation;
			if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				AnchorAdViewMargin = CommonUtil.convertDpToPixel(mContext, ANCHOR_AD_HEIGHT_TAB_PORTRAIT);
			} else {
				AnchorAdViewMargin = CommonUtil.convertDpToPixel(mContext, ANCHOR_AD_HEIGHT_TAB_LANDSCAPE);
			}
		} else {
			AnchorAdViewMargin = CommonUtil.convertDpToPixel(mContext, ANCHOR_AD_HEIGHT_PHONE);
		}
		mViewPager.setPadding(0, 0, 0, AnchorAdViewMargin);
	}

	//=====================================
	/**
	 * インライン広告:Parallel広告用
	 */
	private Map<AdSize, List<AdManagerAdView>> mManagedAdViews1 = new HashMap<AdSize, List<AdManagerAdView>>();
	private Map<AdSize, List<AdManagerAdView>> mManagedAdViews2 = new HashMap<AdSize, List<AdManagerAdView>>();
	/**
	 * Returns a view for the given size from the first pool. It reuses the oldest recycled view
	 * when one exists; otherwise it creates a new view with the detail01 unit id (tablet or phone
	 * variant) and that size. The view comes back INVISIBLE, so the caller decides when to show
	 * it.
	 */
	public synchronized AdManagerAdView getAdView1(AdSize adSize) {
		// この広告サイズ用のリストを取得
		List<AdManagerAdView> adList = mManagedAdViews1.get(adSize);
		if(adList == null) {
			adList = new LinkedList<AdManagerAdView>();
			mManagedAdViews1.put(adSize, adList);
		}

		AdManagerAdView adView = null;
		if(adList.size() > 0) {
			DebugLog.v(TAG, "AdView作成：回収されたビューを再利用しました");
			adView = adList.remove(0);
		}
		else {
			DebugLog.v(TAG, "AdView作成：新しくビューを作成しました");
			adView = new AdManagerAdView(NewsDetailActivity.this);//現在のactivity
			String unitId = getString(mAppGlobal.isTablet() ? R.string.admob_detail01_unit_id_tablet:R.string.admob_detail01_unit_id);
			adView.setAdUnitId(unitId);
			adView.setAdSizes(adSize);
		}
		adView.setVisibility(View.INVISIBLE);
		return adView;
	}
	/**
	 * Mirror of getAdView1 that uses the second pool and the detail02 unit ids. Views from the two
	 * pools carry different unit ids and must not be mixed.
	 */
	public synchronized AdManagerAdView getAdView2(AdSize adSize) {
		// この広告サイズ用のリストを取得
		List<AdManagerAdView> adList = mManagedAdViews2.get(adSize);
		if(adList == null) {
			adList = new LinkedList<AdManagerAdView>();
			mManagedAdViews2.put(adSize, adList);
		}

		AdManagerAdView adView = null;
		if(adList.size() > 0) {
			DebugLog.v(TAG, "AdView作成：回収されたビューを再利用しました");
			adView = adList.remove(0);
		}
		else {
			DebugLog.v(TAG, "AdView作成：新しくビューを作成しました");
			adView = new AdManagerAdView(NewsDetailActivity.this);
			String unitId = getString(mAppGlobal.isTablet() ? R.string.admob_detail02_unit_id_tablet:R.string.admob_detail02_unit_id);
			adView.setAdUnitId(unitId);
			adView.setAdSizes(adSize);
		}
		adView.setVisibility(View.INVISIBLE);
		return adView;

	}
	/**
	 * Returns a view to the first pool under its current ad size. It detaches the view from any
	 * parent so it can be added to a new layout later, and clears its listener. New views are
	 * appended at the end and taken from the front, so reuse is first in, first out.
	 */
	public synchronized void recycleAdView1(AdManagerAdView adView) {
		// この広告サイズ用のリストを取得
		AdSize adSize = adView.getAdSize();
		List<AdManagerAdView> adViews = mManagedAdViews1.get(adSize);
		if(adViews == null) {
			adViews = new LinkedList<AdManagerAdView>();
			mManagedAdViews1.put(adSize, adViews);
		}
		// 親レイアウトから外す
		ViewParent parent = adView.getParent();
		if(parent != null && parent instanceof ViewGroup) {
			((ViewGroup)parent).removeView(adView);
		}

		adView.setAdListener(null);
		// 回収
		adViews.add(adView);
		DebugLog.v(TAG, "AdView回収:ビューを回収しました");
	}
	/**
	 * Same as recycleAdView1 for the second pool. A view should go back to the pool that gave it
	 * out, because its unit id follows the pool.
	 */
	public synchronized void recycleAdView2(AdManagerAdView adView) {
		// この広告サイズ用のリストを取得
		AdSize adSize = adView.getAdSize();
		List<AdManagerAdView> adViews = mManagedAdViews2.get(adSize);
		if(adViews == null) {
			adViews = new LinkedList<AdManagerAdView>();
			mManagedAdViews2.put(adSize, adViews);
		}
		// 親レイアウトから外す
		ViewParent parent = adView.getParent();
		if(parent != null && parent instanceof ViewGroup) {
			((ViewGroup)parent).removeView(adView);
		}

		adView.setAdListener(null);
		// 回収
		adViews.add(adView);
		DebugLog.v(TAG, "AdView回収:ビューを回収しました");
	}
	//=====================================

/**
     * 配信社別PV取得
*/
    private void checkCurrentFragmentPage() {
    	// Returns early if the pager has not been set up, since the current page comes from it.
    	if (mViewPager == null) {
      		return;
    	}
    	// 現在のページを取得
		int vpPageNo = mViewPager.getCurrentItem();
	
		// The bounds check skips tracking when the pager position is past the end of the list.
		if (mNewsList != null && mNewsList.size() > vpPageNo) {
			JSONNewsListItem n = mNewsList.get(vpPageNo);		
			// PVトラッキング
			sendPVEventTracking(n);
			// 既読フラグ
			updateNewsIsRead(n);
		} 
    }

	/**
	 * PV(ページビュー)トラッキングを実行します
	 * @param n ニュースアイテム
	 */
	public void sendPVEventTracking(JSONNewsListItem n) {
		// 配信社ID
		String publisherId = n.getPublisherId();
		// An empty publisher id skips tracking; as the log says, web-view content is tracked on
		// the web side instead.
		if (TextUtils.isEmpty(publisherId)) {
			DebugLog.d(TAG, "PVトラッキング：配信社IDが無効値のため、トラッキングしません（WebViewコンテンツの場合は、Web側でトラッキングを実施します）");
			return;
		}
		mFirebaseAnalytics.sendFAEventFirst("view_item", "配信社別PV", publisherId);
	}

	/**
	 * 既読フラグを更新します
	 * @param n ニュースアイテム
	 */
	private void updateNewsIsRead(JSONNewsListItem n) {
		// 既読フラグ
		NewsReadListDataProvider.getSharedInstance(this).addReadUrl(n.getId());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    // On tablets, a rotation re-picks the ad size, the frame height and the pager padding,
	    // using the same values as onCreate. On every device, the ad is then reloaded with the
	    // stored request.
	    super.onConfigurationChanged(newConfig);

	    //タブレットの場合
	    if (mAppGlobal.isTablet()) {
	    	// 方向の変更
			ViewGroup.LayoutParams params = frameLayoutAdView.getLayoutParams();
			int currentOrientation = getResources().getConfiguration().orientation;
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            	mAdView.setAdSizes(AdSize.FULL_BANNER);
            	params.height = CommonUtil.convertDpToPixel(mContext, ANCHOR_AD_HEIGHT_TAB_PORTRAIT);
				frameLayoutAdView.setLayoutParams(params);
            } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            	mAdView.setAdSizes(AdSize.LEADERBOARD);
            	params.height = CommonUtil.convertDpToPixel(mContext, ANCHOR_AD_HEIGHT_TAB_LANDSCAPE);
				frameLayoutAdView.setLayoutParams(params);
            }
            setAnchorAdViewMargin();
	    }


        //インライン広告　広告再表示
        mAdView.loadAd(adRequest);

	}

	/**
	 * Lets other code check whether the activity is currently between onResume and onPause.
	 */
	public boolean isActivityResumed() {
		return mIsResumed;
	}
}
