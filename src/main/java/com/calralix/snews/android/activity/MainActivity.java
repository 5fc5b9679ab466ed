/*
 * Shows the news tabs in a looping ViewPager linked to a TabLayout, with a toolbar, navigation
 * drawer, release-note dialog, tutorial launch and consent form. onCreate compares the stored
 * version name with the current one before saving the new one, so release-note counters are reset
 * only on an actual update and the dialog check sees the reset values. The page listener maps the
 * pager position onto eleven tab titles and stores that index, which onCreate later adds 330 to
 * when choosing the start page. mIsTrackedScreen is cleared in onResume and set by
 * screenTrackingCurrentPage once the current page's fragment is resumed. onFinishUpdatePager
 * retries that check only while the flag is still false.
 */
package com.calralix.snews.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.calralix.snews.android.R;
import com.calralix.snews.android.adapter.MainActivityPagerAdapter;
import com.calralix.snews.android.fragment.ReleaseNoteDialogFragment;
import com.calralix.snews.android.util.DeployUtil;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;
import com.calralix.snews.android.util.NewsUtil;
import com.calralix.snews.android.util.PreferencesDataHelper;
import com.calralix.snews.android.util.SNewsAppli;
import com.calralix.snews.android.util.SNewsData;
import com.calralix.weather.android.NiftyWeather;
import com.calralix.weather.android.data.AppPreferences;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * トップページ、カテゴリ別ページ等をタブで表示するActivityクラスです。<br/>
 */
public class MainActivity extends BaseActivity implements MainActivityPagerAdapter.OnFinishUpdatePagerListener {
	public static final String BUNDLE_KEY_INITIAL_TAB = "com.calralix.snews.android.activity.MainActivity.BUNDLE_KEY_INITIAL_TAB";
	/**
	 * Checked in onPostResume and set back to false there, so each true value hides the drawer and
	 * saves the tutorial flag only once.
	 */
	public static Boolean flagTutorial = false;

	public static final String ARG_API_URL = "ARG_API_URL";

	public static final int DEFAULT_SHOW_NEXT_REVIEW_CONFIRM_COUNT = 10;

	/**
	 * Intent extra read in onCreate with a default of true, so the release-note dialog is
	 * suppressed only when a caller passes false explicitly.
	 */
	public static final String IS_SHOW_DIALOG = "IS_SHOW_DIALOG";

	/**
	 * 通知センターのインテントのキー
	 */
	public static final String BUNDLE_KEY_FROM_NOTIFICATION = "com.calralix.snews.android.activity.SplashActivity.BUNDLE_KEY_FROM_NOTIFICATION";
	/**
	 * MainTabType.
	 */
	public enum MainTabType {
		TAB_TOP,
		TAB_RANKING,
		TAB_CATEGORY_ENTAME,
		TAB_CATEGORY_DOMESTIC,
		TAB_CATEGORY_WORLD,
		TAB_CATEGORY_SPORTS,
		TAB_CATEGORY_ECONOMY,
		TAB_CATEGORY_ITEM,
		TAB_IT,
		TAB_CATEGORY_MAGAZINE,
		TAB_HEADLINE
	}

	private Context mContext = this;
	private FirebaseAnalyticsUtil mFirebaseAnalytics;
	private SNewsAppli mAppGlobal;
	private ImageView mImageViewTutorialSwipe;
	private NewsUtil newsUtil;

	private int adType;

	private ConsentForm mConsentForm;
	private static final String LM_CAMPAIGN_URL = "https://links.example/lmcampaign";
	private static final int loopCount = 60;
	private MainActivityPagerAdapter adapter;
	public MainActivityPagerAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent();
		// A missing extra counts as true, keeping the dialog enabled by default.
		mIsShowDialog = getIntent().getBooleanExtra(IS_SHOW_DIALOG, true);

		mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(mContext);

		String appVersion = DeployUtil.getVersionName(this);
		String saveAppVersion = PreferencesDataHelper.loadVersionName(this);

		//アップデートするタイミングリセットする
		if (saveAppVersion != null && !appVersion.equals(saveAppVersion)) {
			// Runs only when a version was stored before and differs from the current one, so a
			// first launch with nothing saved keeps the counters. Zeroing the count and clearing
			// the showed flag lets the release-note condition below pass again after an update.
			SNewsData.setShowReleaseNoteCount(this, 0);
			SNewsData.setReleaseNotePageShowed(this, false);
		}

		mAppGlobal = (SNewsAppli) getApplication();

		// アクティビティの呼び出しアニメーション処理
		overridePendingTransition(R.anim.layout_slide_in_right, R.anim.layout_slide_out_left);

		mAppGlobal = (SNewsAppli) getApplication();
		// tabletとphoneでレイアウトを切り替える
		if (mAppGlobal.isTablet()) {
			setContentView(R.layout.activity_main);
		} else {
			setContentView(R.layout.activity_main_phone);
		}
		NiftyWeather.initialize(this);
		//リリースノートを表示
		int showNextReviewConfirmCount = SNewsData.getShowReleaseNoteCount(mContext);
		// All three must hold: the page is not marked as shown, the count is 0 and the extra did
		// not disable dialogs. For example, right after an update the block above sets the count
		// to 0 and the flag to false, so the dialog appears unless IS_SHOW_DIALOG was false.
		if (!SNewsData.getReleaseNotePageShowed(this) && showNextReviewConfirmCount == 0 && mIsShowDialog == true) {
			ReleaseNoteDialogFragment dialogFragment = ReleaseNoteDialogFragment.newInstance();
			dialogFragment.show(getSupportFragmentManager(), "RELEASE_NOTE_DIALOG");
		}

		// This is also true when nothing was stored (null), so the first launch records its
		// version. The save must come after the comparison above, which needs the old value.
		if (!appVersion.equals(saveAppVersion)) {
			//バージョンを保存する
			PreferencesDataHelper.saveVersionName(this, appVersion);
		}
		Toolbar toolbar = findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);

		ViewPager viewPager = findViewById(R.id.viewpager);
		TabLayout tabLayout = findViewById(R.id.tab);

		// The adapter gets the pager itself, and this activity is registered as its listener so
		// onFinishUpdatePager can retry screen tracking after pager updates.
		adapter = new MainActivityPagerAdapter(getSupportFragmentManager(), (SNewsAppli) getApplication(), mContext, viewPager);
		adapter.setOnFinishUpdatePagerListener(this);
		viewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);

		// Nifty天気設定情報を取得
		AppPreferences.getInstance(mContext);
		// Extends TabLayoutOnPageChangeListener and calls super in each override, so the tab
		// indicator stays in sync while the extra behaviour is added.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
			@Override
			public void onPageScrollStateChanged(int state) {
				super.onPageScrollStateChanged(state);
				switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                    case ViewPager.SCROLL_STATE_SETTLING:
                        // Dragging or settling hides the swipe hint, but only while it is visible
                        // and clickable. mImageViewTutorialSwipe and newsUtil are assigned later
                        // in onCreate, so this body relies on them being set by then.
                        if (View.VISIBLE == mImageViewTutorialSwipe.getVisibility()
                                && mImageViewTutorialSwipe.isClickable()) {
                            newsUtil.hideTutorialAnimationAndSave();
                        }
                        break;
				}
			}

			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);

				// ページはループするため、タブ数(11)で割った余りで判定する
				position = position % 11;
				// For example, position 335 gives 335 % 11 = 5, which selects the sports title.
				if (position == 0) {
					setActionBarTitle(getString(R.string.default_title_drawer_layout));
				} else if (position == 1) {
					setActionBarTitle(getString(R.string.newscategory_ranking_daily));
				} else if (position == 2) {
					setActionBarTitle(getString(R.string.newscategory_entame));
				} else if (position == 3) {
					setActionBarTitle(getString(R.string.newscategory_domestic));
				} else if (position == 4) {
					setActionBarTitle(getString(R.string.newscategory_world));
				} else if (position == 5) {
					setActionBarTitle(getString(R.string.newscategory_sports));
				} else if (position == 6) {
					setActionBarTitle(getString(R.string.newscategory_economy));
				} else if (position == 7) {
					setActionBarTitle(getString(R.string.newscategory_neta));
				} else if (position == 8) {
					setActionBarTitle(getString(R.string.newscategory_it));
				} else if (position == 9) {
					setActionBarTitle(getString(R.string.newscategory_magazine));
				} else if (position == 10) {
					setActionBarTitle(getString(R.string.newscategory_headline));
				}
				// Stores the reduced index 0–10, not the raw pager position. onCreate adds 330 to
				// it on the next fresh start.
				SNewsData.setPositionTap(position);
				screenTrackingCurrentPage();
			}
		});

		initNavigationView();
		// The drawer's checked item is chosen by this literal label, not by the current tab.
		initNavigationViewSetCheckedItem("トップ");

		restoreActionBar();

		mImageViewTutorialSwipe = findViewById(R.id.imageViewTutorialSwipe);
		newsUtil = new NewsUtil(this, mImageViewTutorialSwipe);

		DeployUtil.preVersionCode(this);
		if (DeployUtil.checkShowTutrial(this))
		{
			Intent intenttutrial=new Intent(this,TutorialActivity.class);
			startActivity(intenttutrial);
		}


		mAppGlobal.setActivityOrientaion(this);

		// Only on a fresh creation. On recreation the pager keeps its restored position and the
		// Play services check is skipped.
		if (savedInstanceState == null) {
			int isGooglePlusAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
			if (isGooglePlusAvailable != ConnectionResult.SUCCESS) {
				// 4096 is the request code passed with the Play services error dialog.
				GoogleApiAvailability.getInstance().showErrorDialogFragment(this, isGooglePlusAvailable, 4096);
			}
			// 330 is 30 × 11, so (saved index + 330) % 11 gives back the saved tab. For example, a
			// saved 3 opens page 333, which shows the domestic title. It also keeps the start
			// position well above zero so the looping pager can be swiped backwards.
			viewPager.setCurrentItem(SNewsData.getPositionTap() + 330);
		}

		showGdprDialog(this);
		FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
				.addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
					@Override
					public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
						Uri deepLink = null;
						if (pendingDynamicLinkData != null) {
							deepLink = pendingDynamicLinkData.getLink();
							}
					}
				})
				.addOnFailureListener(this, new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						Log.w("BaseActivity", "getDynamicLink:onFailure", e);
					}
				});
	}

	@Override
	protected void onResume() {
		// Cleared before super.onResume so that this resume's page can be tracked again, by
		// onPostResume or later by onFinishUpdatePager.
		mIsTrackedScreen = false;
		super.onResume();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		if(flagTutorial) {
			setHideDrawer();
			PreferencesDataHelper.saveShowTutrial(mContext,true);
			flagTutorial = false;
		}

		screenTrackingCurrentPage();
    }

	/**
	 * Returns early if the activity is not resumed, the pager or its adapter is missing, the item
	 * for the current position is not a Fragment, or that fragment is not resumed. Any early
	 * return leaves mIsTrackedScreen false, so a later onFinishUpdatePager call tries again.
	 */
	private void screenTrackingCurrentPage() {
		if (!isActivityResumed()) {
			return;
		}

		ViewPager viewPager = findViewById(R.id.viewpager);
		if (viewPager == null) {
			return;
		}

		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null) {
			return;
		}

		Object item = adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
		if (item == null || !(item instanceof Fragment)) {
			return;
		}
		Fragment currentFragment = (Fragment) item;
		if (!currentFragment.isResumed()) {
			return;
		}

		// Once set, onFinishUpdatePager stops calling this method until onResume clears the flag.
		mIsTrackedScreen = true;
	}


	//onResume()でfalseにして、onFinishUpdatePager()の方でもscreenTrackingCurrentPage()をコールした時に、すでに実行済みの場合はコールしないようにする
	private boolean mIsTrackedScreen = false;
	/**
	 * Filled from the IS_SHOW_DIALOG extra in onCreate and used only for the release-note check.
	 */
	private boolean mIsShowDialog = true;

	@SuppressLint("NewApi")
	public void restoreActionBar() {
		// Relies on setSupportActionBar having run first, as it does in onCreate; otherwise
		// getSupportActionBar could return null here.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getString(R.string.default_title_drawer_layout));
		actionBar.setDisplayHomeAsUpEnabled(true);

	}

	@Override
	public void onFinishUpdatePager(MainActivityPagerAdapter pagerAdapter, ViewGroup container) {
		if (!mIsTrackedScreen) {
			screenTrackingCurrentPage();
		}

	}

	// GDPR Change
	private void showGdprDialog(final Context context) {
		if (context == null) {
			return;
		}
		String[] publisherIds = {context.getResources().getString(R.string.publisher_ids)};
		ConsentInformation consentInformation = ConsentInformation.getInstance(context);
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				// User's consent status successfully updated.
				if (ConsentInformation.getInstance(getApplicationContext())
						.isRequestLocationInEeaOrUnknown()) {

					if (null != mFirebaseAnalytics) {
						mFirebaseAnalytics.sendFAEventFirst("view_item", "Other", "GdprDialog _ EU圏内");
					}

					// 同意ステータスがまだ無い場合、同意ダイアログを表示する
					switch (consentStatus) {
					case PERSONALIZED:
					case NON_PERSONALIZED:
						break;
					default:
						if (null != mFirebaseAnalytics) {
							mFirebaseAnalytics.sendFAEventFirst("view_item", "Other", "GdprDialog _ 同意ダイアログを表示する");
						}
						// Stored in the field before load() is called, because the loaded callback
						// reads mConsentForm to show it.
						mConsentForm = makeConsentForm(context);
						mConsentForm.load();
						break;
					}
				}
			}

			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {
				// User's consent status failed to update.
				if (null != mFirebaseAnalytics) {
					mFirebaseAnalytics.sendFAEventFirst("view_item", "Other", "GdprDialog _ 同意ステータス取得失敗");
				}
			}
		});
	}


	/**
	 * Builds a form that offers both personalized and non-personalized ads. If the privacy string
	 * is not a valid URL, the exception is printed and the builder receives null.
	 */
	private ConsentForm makeConsentForm(final Context context) {
		URL privacyUrl = null;
		try {
			privacyUrl = new URL(context.getResources().getString(R.string.url_privacy));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return new ConsentForm.Builder(context, privacyUrl)
				.withListener(new ConsentFormListener() {
					@Override
					public void onConsentFormLoaded() {
						// load() in showGdprDialog leads to this callback; showing is deferred
						// until the form has loaded.
						if (mConsentForm != null) {
							mConsentForm.show();
						}
					}

					@Override
					public void onConsentFormOpened() {
					}

					@Override
					public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
						if (null != mFirebaseAnalytics) {
							mFirebaseAnalytics.sendFAEventFirst("view_item", "Other", "GdprDialog _ 同意ボタンを押した");
						}
					}

					@Override
					public void onConsentFormError(String errorDescription) {
						if (null != mFirebaseAnalytics) {
							mFirebaseAnalytics.sendFAEventFirst("view_item", "Other", "GdprDialog _ 同意ダイアログ表示失敗");
						}
					}
				})
				.withPersonalizedAdsOption()
				.withNonPersonalizedAdsOption()
				.build();
	}

	@Override
	public int getContainerResourceId() {
		return R.id.viewpager;
	}

}
