/*
 * Shows a detail page for the URL passed in the launching intent by placing an OtherDetailFragment
 * in the R.id.viewpager_other container, under a toolbar and above a banner ad anchored at the
 * bottom. On tablets the banner size and frame height follow the orientation, and the content
 * container gets bottom padding equal to the banner height. The banner follows the activity
 * lifecycle: it loads in onCreate, pauses and resumes with the activity, and reloads on every
 * resume after the first. Two pools of ad views, keyed by AdSize, let callers borrow views with
 * getAdView1/getAdView2 and hand them back with recycleAdView1/recycleAdView2. onDestroy destroys
 * every pooled view.
 */
package com.calralix.snews.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.calralix.snews.android.R;
import com.calralix.snews.android.fragment.BaseFragment;
import com.calralix.snews.android.fragment.OtherDetailFragment;
import com.calralix.snews.android.util.CommonUtil;
import com.calralix.snews.android.util.DebugLog;
import com.calralix.snews.android.util.NewsUtil;
import com.calralix.snews.android.util.SNewsAppli;
import com.calralix.snews.android.util.SNewsData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OtherDetailActivity extends AppCompatActivity {
	/**
	 * Intent extra keys: onCreate reads ARG_URL as the page to show, and ARG_IS_PUSH decides what
	 * up-navigation does.
	 */
	public static final String ARG_URL = "ARG_URL";
	public static final String ARG_IS_BACK = "ARG_IS_BACK";
	public final static String ARG_IS_PUSH = "ARG_IS_PUSH";
	private static final String TAG = "NewsDetailActivity";
	/**
	 * Heights are in dp and pass through CommonUtil.convertDpToPixel before use, both for the
	 * banner frame and for the content padding.
	 */
	private int ANCHOR_AD_HEIGHT_TAB_PORTRAIT = 70;
	private int ANCHOR_AD_HEIGHT_TAB_LANDSCAPE = 100;
	private int ANCHOR_AD_HEIGHT_PHONE = 60;
	private Context mContext = this;

	protected ImageView mImageViewTutorialSwipe;
	private LinearLayout mViewPager;
	private NewsUtil newsUtil;

	private boolean isNative = true;
	/**
	 * Stays true from onCreate until the first onResume, so that resume does not load a second ad
	 * on top of the one onCreate already requested.
	 */
	private boolean isCreateActivity = true;
	protected View frameLayoutAdView;
	private boolean mIsResumed = false;

	private boolean mIsPush = false;
	private String strUrl;
	/**
	 * Idle ad views grouped by AdSize, one list per size. Pool 1 and pool 2 differ only in the ad
	 * unit id their new views get (detail01 or detail02), and every access goes through
	 * synchronized methods.
	 */
	private Map<AdSize, List<AdManagerAdView>> mManagedAdViews1 = new HashMap<AdSize, List<AdManagerAdView>>();
	private Map<AdSize, List<AdManagerAdView>> mManagedAdViews2 = new HashMap<AdSize, List<AdManagerAdView>>();
	private SNewsAppli mAppGlobal;
	/**
	 * Built in onCreate and rebuilt on later resumes; onConfigurationChanged reuses whichever
	 * request was built last.
	 */
	AdManagerAdRequest adRequest;
	AdManagerAdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.layout_slide_in_right,
				R.anim.layout_no_move);
		mAppGlobal = (SNewsAppli) getApplication();
		if (mAppGlobal.isTablet()) {
			this.setContentView(R.layout.activity_other_detail_tablet);
		} else {
			this.setContentView(R.layout.activity_other_detail_phone);

		}

		mAdView = findViewById(R.id.publisherAdView);

		frameLayoutAdView = findViewById(R.id.frameLayoutAdView);

		LayoutParams adParams = frameLayoutAdView.getLayoutParams();

		// Only tablets resize here. Phones keep the size and height from the layout, and a tablet
		// whose orientation is neither portrait nor landscape is left unchanged.
		if (mAppGlobal.isTablet()) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mAdView.setAdSizes(AdSize.FULL_BANNER);
				adParams.height = CommonUtil.convertDpToPixel(mContext,
						ANCHOR_AD_HEIGHT_TAB_PORTRAIT);
				frameLayoutAdView.setLayoutParams(adParams);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mAdView.setAdSizes(AdSize.LEADERBOARD);
				adParams.height = CommonUtil.convertDpToPixel(mContext,
						ANCHOR_AD_HEIGHT_TAB_LANDSCAPE);
				frameLayoutAdView.setLayoutParams(adParams);
			}
		}

		isCreateActivity = true;
		adRequest = new AdManagerAdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		SNewsData.getNewsDetailTotorialShowed(this);
		// A missing extra leaves strUrl null, and that null is passed straight to the fragment.
		this.strUrl = getIntent().getStringExtra(ARG_URL);
		this.mIsPush = getIntent().getBooleanExtra(ARG_IS_PUSH, false);

		setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));

		mImageViewTutorialSwipe = (ImageView) findViewById(R.id.imageViewTutorialSwipe);
		mViewPager = (LinearLayout) findViewById(R.id.viewpager_other);

		restoreActionBar();
		newsUtil = new NewsUtil(this, mImageViewTutorialSwipe, true);
		newsUtil.setImageViewTutorialEvents();
		mAppGlobal.setActivityOrientaion(this);

		// Must run after mViewPager is looked up, because it sets that view's padding.
		setAnchorAdViewMargin();

		// 詳細フラグメントの作成
		if (savedInstanceState == null) {
			BaseFragment fragment = new BaseFragment();
			// Runs only on a fresh start; after recreation the fragment manager restores the
			// existing fragment itself. The false argument here contrasts with the true passed
			// from onSupportNavigateUp.
			OtherDetailFragment children = OtherDetailFragment.createInstance(
					strUrl, false);
			FragmentTransaction tx = getSupportFragmentManager()
					.beginTransaction();
			tx.replace(getContainerResourceId(), children, children.getClass()
					.getSimpleName());
			tx.commit();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsResumed = true;
		mAdView.resume();
		// Trace: right after onCreate the flag is true, so nothing loads and the flag turns false;
		// every later resume, for example returning from another screen, builds a new request and
		// reloads.
		if (!isCreateActivity) {
			adRequest = new AdManagerAdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
		isCreateActivity = false;
		// The listener is set again on every resume, and each call replaces the previous one.
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				onAdLoadedGoogle();
			}
		});

	}

	@Override
	protected void onPause() {
		mIsResumed = false;
		mAdView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mAdView.destroy();
		super.onDestroy();
		// Pooled views are not attached to the activity's banner, so they are destroyed separately
		// here.
		destroyPooledAdViews(mManagedAdViews1);
		destroyPooledAdViews(mManagedAdViews2);
		// Resets a static list that all instances share, so the next detail screen starts empty.
		// A screen that is only recreated keeps it.
		if (isFinishing()) {
			OtherDetailFragment.listStrUrl = new ArrayList<String>();
		}
	}

	/**
	 * Destroys each view in every list and empties the lists, while the map keys stay in place.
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
	 * Depends on setSupportActionBar having run first; onCreate calls it before this method.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);

		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	// ADMobの広告読み込み完了イベント
	private void onAdLoadedGoogle() {
		DebugLog.d("", "onAdLoadedGoogle");
	}

	/**
	 * Unlike the sizing in onCreate, any tablet orientation other than portrait takes the
	 * landscape height. For example, a tablet in portrait gets 70 dp of bottom padding and a phone
	 * gets 60 dp, both converted to pixels.
	 */
	private void setAnchorAdViewMargin() {
		int height;
		if (mAppGlobal.isTablet()) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				height = CommonUtil.convertDpToPixel(mContext,
						ANCHOR_AD_HEIGHT_TAB_PORTRAIT);
			} else {
				height = CommonUtil.convertDpToPixel(mContext,
						ANCHOR_AD_HEIGHT_TAB_LANDSCAPE);
			}
		} else {
			height = CommonUtil.convertDpToPixel(mContext, ANCHOR_AD_HEIGHT_PHONE);
		}
		mViewPager.setPadding(0, 0, 0, height);
	}

	/**
	 * 広告表示用viewを新規作成する代わりに
	 * 表示済みのviewを再利用します
	 *
	 * @param listSize 広告サイズ
	 * @return 広告ビュー
	 */
	public synchronized AdManagerAdView getAdView1(AdSize listSize) {
		// Creates the list for a size the first time that size is asked for. Reuses the oldest
		// returned view, since recycling appends at the end; otherwise it builds a view with the
		// tablet or phone detail01 unit id. Either way the view comes back invisible, and the
		// caller must show it.
		List<AdManagerAdView> freeAdViews = mManagedAdViews1.get(listSize);
		if (freeAdViews == null) {
			freeAdViews = new LinkedList<AdManagerAdView>();
			mManagedAdViews1.put(listSize, freeAdViews);
		}
		AdManagerAdView adView;
		if (freeAdViews.size() > 0) {
			// ゴミ箱にAdViewがあった場合はそれを再利用
			DebugLog.v(TAG, "AdView作成：回収されたビューを再利用しました");
			adView = freeAdViews.remove(0);
		} else {
			// 広告を表示する新しい「枠」を作成
			DebugLog.v(TAG, "AdView作成：新しくビューを作成しました");
			adView = new AdManagerAdView(this);
			adView.setAdUnitId((mAppGlobal.isTablet()) ? this
					.getString(R.string.admob_detail01_unit_id_tablet) : this
					.getString(R.string.admob_detail01_unit_id));
			adView.setAdSizes(listSize);
		}
		adView.setVisibility(View.INVISIBLE);
		return adView;
	}

	/**
	 * Same as getAdView1, but draws on pool 2 and gives new views the detail02 unit ids.
	 */
	public synchronized AdManagerAdView getAdView2(AdSize listSize) {
		List<AdManagerAdView> freeAdViews = mManagedAdViews2.get(listSize);
		if (freeAdViews == null) {
			freeAdViews = new LinkedList<AdManagerAdView>();
			mManagedAdViews2.put(listSize, freeAdViews);
		}
		AdManagerAdView adView;
		if (freeAdViews.size() > 0) {
			// ゴミ箱にAdViewがあった場合はそれを再利用
			DebugLog.v(TAG, "AdView作成：回収されたビューを再利用しました");
			adView = freeAdViews.remove(0);
		} else {
			// 広告を表示する新しい「枠」を作成
			DebugLog.v(TAG, "AdView作成：新しくビューを作成しました");
			adView = new AdManagerAdView(this);
			adView.setAdUnitId((mAppGlobal.isTablet()) ? this
					.getString(R.string.admob_detail02_unit_id_tablet) : this
					.getString(R.string.admob_detail02_unit_id));
			adView.setAdSizes(listSize);
		}
		adView.setVisibility(View.INVISIBLE);
		return adView;
	}

	/**
	 * 広告表示用viewをゴミ箱に入れます.
	 *
	 * @param view 広告ビュー
	 */
	public synchronized void recycleAdView1(AdManagerAdView view) {
		// The pool is chosen by the view's current ad size, so the view is found again by a
		// getAdView1 call with that same size.
		AdSize listSize = view.getAdSize();
		List<AdManagerAdView> freeAdViews = mManagedAdViews1.get(listSize);
		if (freeAdViews == null) {
			freeAdViews = new LinkedList<AdManagerAdView>();
			mManagedAdViews1.put(listSize, freeAdViews);
		}

		// 親Viewから連結を解除
		ViewParent parent = view.getParent();
		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}

		// Clears the callback so the previous user is no longer notified while the view sits idle.
		view.setAdListener(null);
		freeAdViews.add(view);
		DebugLog.v(TAG, "AdView回収:ビューを回収しました");
	}

	public synchronized void recycleAdView2(AdManagerAdView view) {
		// Same as recycleAdView1, but returns the view to pool 2.
		AdSize listSize = view.getAdSize();
		List<AdManagerAdView> freeAdViews = mManagedAdViews2.get(listSize);
		if (freeAdViews == null) {
			freeAdViews = new LinkedList<AdManagerAdView>();
			mManagedAdViews2.put(listSize, freeAdViews);
		}

		// 親Viewから連結を解除
		ViewParent parent = view.getParent();
		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}

		view.setAdListener(null);
		freeAdViews.add(view);
		DebugLog.v(TAG, "AdView回収:ビューを回収しました");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Runs only for configuration changes the activity handles itself. On tablets it
		// recomputes the banner size, frame height and padding; on every device it reloads the
		// banner with the last request.
		LayoutParams adParams = frameLayoutAdView.getLayoutParams();

		if (mAppGlobal.isTablet()) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mAdView.setAdSizes(AdSize.FULL_BANNER);
				adParams.height = CommonUtil.convertDpToPixel(mContext,
						ANCHOR_AD_HEIGHT_TAB_PORTRAIT);
				frameLayoutAdView.setLayoutParams(adParams);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mAdView.setAdSizes(AdSize.LEADERBOARD);
				adParams.height = CommonUtil.convertDpToPixel(mContext,
						ANCHOR_AD_HEIGHT_TAB_LANDSCAPE);
				frameLayoutAdView.setLayoutParams(adParams);
			}

			setAnchorAdViewMargin();
		}

		mAdView.loadAd(adRequest);

	}

	@Override
	public boolean onSupportNavigateUp() {

		// For a push launch, opens MainActivity with IS_SHOW_DIALOG set; otherwise it replaces the
		// fragment with one created with true. It returns true in both cases without finishing,
		// and the slide-out animation is applied in both.
		if (mIsPush) {
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.putExtra("IS_SHOW_DIALOG", true);
			this.startActivity(intent);
		} else {
			BaseFragment fragment = new BaseFragment();
			OtherDetailFragment children = OtherDetailFragment.createInstance(
					strUrl, true);

			FragmentTransaction tx = getSupportFragmentManager()
					.beginTransaction();
			tx.replace(getContainerResourceId(), children, children.getClass()
					.getSimpleName());
			tx.commit();

		}
		overridePendingTransition(R.anim.layout_no_move,
				R.anim.layout_slide_out_right);
		return true;
	}

	/**
	 * This one id serves as the fragment container and as the view that receives the banner
	 * padding.
	 */
	public int getContainerResourceId() {
		return R.id.viewpager_other;
	}
}
