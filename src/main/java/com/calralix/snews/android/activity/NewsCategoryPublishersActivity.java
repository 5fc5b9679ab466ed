package com.calralix.snews.android.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.calralix.snews.android.R;
import com.calralix.snews.android.data.NewsCategory;
import com.calralix.snews.android.fragment.BaseFragment;
import com.calralix.snews.android.fragment.FavoritePublisherListFragment;
import com.calralix.snews.android.fragment.PublisherListFragment;
import com.calralix.snews.android.util.PreferencesDataHelper;
import com.calralix.snews.android.util.SNewsAppli;

/**
 * ジャンル別メディア一覧のフラグメントを表示するActivityクラスです。<br/>
 * お気に入り、新聞、雑誌、ネットニュースのメディア一覧を表示します。
 */
public class NewsCategoryPublishersActivity extends BaseActivity {

	/**
	 * onCreate needs both extras: it calls equals on the URL and switches on the category, so a
	 * missing value fails there with a NullPointerException.
	 */
	public static final String ARG_KEY_API_URL = "com.calralix.news.android.activity.NewsCategoryPublishersActivity.apiURL";
	public static final String ARG_KEY_API_NEWS_CATEGORY = "com.calralix.news.android.activity.NewsCategoryPublishersActivity.newsCategory";

	/**
	 * メディア一覧API
	 */
	private String mApiURL;

	/**
	 * SNews固有クラス
	 */
	private SNewsAppli mAppGlobal;
	/**
	 * Null until restoreActionBar sets it from the category.
	 */
	private String mPublisherName;
	private NewsCategory mNewsCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.layout_slide_in_right, R.anim.layout_slide_out_left);

		setContentView(R.layout.activity_news_category_publishers);

		Bundle args = getIntent().getExtras();
		mApiURL = args.getString(NewsCategoryPublishersActivity.ARG_KEY_API_URL);
		mNewsCategory = (NewsCategory) args.getSerializable(NewsCategoryPublishersActivity.ARG_KEY_API_NEWS_CATEGORY);

		Toolbar toolbar = findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		initNavigationView();
		// Must precede the next line and the fragment creation below, both of which read
		// mPublisherName.
		restoreActionBar();
		initNavigationViewSetCheckedItem(mPublisherName);
		getSupportLoaderManager();

		mAppGlobal = (SNewsAppli) getApplication();

		// 画面の縦横表示設定
		mAppGlobal.setActivityOrientaion(this);
		boolean mIsFavorite = false;
		// The favorites list is chosen by this exact URL string, whatever the category extra says.
		if (mApiURL.equals("favorite:///")) {
			mIsFavorite = true;
		}
		// Only on first creation, because on recreation the fragment manager restores the fragment
		// already in the container.
		if (savedInstanceState == null) {
			BaseFragment fragment = new BaseFragment();
			if (mIsFavorite) {
				fragment = FavoritePublisherListFragment.createInstance();
			} else {
				fragment = PublisherListFragment.createInstance(mApiURL, mNewsCategory, mPublisherName);
			}
			// No back stack entry is added, so back leaves the activity. The tag is the fragment's
			// simple class name.
			this.replaceFragmentWithoutBackStack(getContainerResourceId(), fragment, fragment.getClass().getSimpleName());
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressLint("NewApi")
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		// For example, PUBLISHER_MAGAZINE gives the magazine title. Any value without its own case
		// falls back to the favorites title.
		switch (mNewsCategory) {
		case PUBLISHER_FAVORITE:
			mPublisherName = getString(R.string.newscategory_publisher_favorite);
			break;
		case PUBLISHER_NEWSPAPER:
			mPublisherName = getString(R.string.newscategory_publisher_newspaper);
			break;
		case PUBLISHER_MAGAZINE:
			mPublisherName = getString(R.string.newscategory_publisher_magazine);
			break;
		case PUBLISHER_NETNEWS:
			mPublisherName = getString(R.string.newscategory_publisher_netnews);
			break;

		default:
			mPublisherName = getString(R.string.newscategory_publisher_favorite);
			break;
		}
		actionBar.setTitle(mPublisherName);
		actionBar.setDisplayHomeAsUpEnabled(true);
		PreferencesDataHelper.savePublisherName(this, mPublisherName);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Fragment fragment = getSupportFragmentManager().findFragmentById(getContainerResourceId());
		// メディア一覧以外のフラグメントを表示している場合、ActionBarの戻るを消す
		if (fragment != null && !(fragment instanceof PublisherListFragment || fragment instanceof FavoritePublisherListFragment)) {
			// Reached only when the container holds a fragment that is neither publisher list
			// type. Such fragments lose the up button on every configuration change.
			ActionBar actionBar = this.getSupportActionBar();

			if (actionBar == null) {
				return;
			}

			actionBar.setHomeActionContentDescription(null);
			actionBar.setHomeAsUpIndicator(null);
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
	}

	@Override
	public int getContainerResourceId() {
		return R.id.layoutCategoryPublishers;
	}
}
