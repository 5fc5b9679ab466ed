/*
 * Shows the publishers of one news category, fetched from the list URL passed in the arguments,
 * and lets the user star favorites or open one publisher's news list. The fragment reads its
 * arguments in onAttach, then loads favorites, the tutorial flag and any saved lists in onCreate.
 * onCreateView either rebinds the restored lists through setPubLisherAdapter or starts a request
 * through callPublisherAPI, whose listener stores the lists and rebinds. Swipe refresh and the
 * update menu item both run callPublisherAPI again. A tutorial overlay fades in until the first
 * tap on it or the first star toggle, and a stored flag then keeps it hidden.
 */
package com.calralix.snews.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.calralix.snews.android.R;
import com.calralix.snews.android.activity.NewsCategoryPublishersActivity;
import com.calralix.snews.android.adapter.PublisherListAdapter;
import com.calralix.snews.android.data.NewsCategory;
import com.calralix.snews.android.data.PublisherListGroupData;
import com.calralix.snews.android.data.PublisherListItemData;
import com.calralix.snews.android.model.PublisherListModel;
import com.calralix.snews.android.net.NetworkCommon;
import com.calralix.snews.android.provider.PublisherListProvider;
import com.calralix.snews.android.util.ConfirmDialog;
import com.calralix.snews.android.util.DebugLog;
import com.calralix.snews.android.util.FavoritePublisherListDataHelper;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;
import com.calralix.snews.android.util.SNewsData;
import com.calralix.snews.android.util.SerializableHolder;

import java.io.Serializable;
import java.util.List;

/**
 * 配信社リストを表示するためのフラグメント
 *
 */
public class PublisherListFragment extends BaseFragment {

	public static final String TAG = "PublisherListFragment";

	/**
	 * Argument keys that createInstance writes and onAttach reads back.
	 */
	public static final String ARGUMENT_KEY_PUBLISHERLIST_API_URL = "publisherlist_api_url";
	public static final String ARGUMENT_KEY_PUBLISHER_CATEGORY = "publisher_category";
	public static final String ARGUMENT_KEY_PUBLISHER_NAME = "publisher_name";

	/**
	 * Keys for the state that onSaveInstanceState writes and onCreate restores after the activity
	 * is recreated.
	 */
	public static final String STATE_KEY_PUBLISHERLIST_NEED_LOAD = "publisherlist_need_load";
	public static final String STATE_KEY_PUBLISHERGROUPS_DATA = "publishergroups_data";
	public static final String STATE_KEY_PUBLISHERLIST_DATA = "publisherlist_data";

	/**
	 * Set in onAttach and used as the Context for favorites, the tutorial flag and animations, so
	 * onCreate depends on onAttach having run first.
	 */
	protected Activity mActivityParent;
	protected String mJsonUrlPublisherList;
	private NewsCategory mPublisherCategory;
	private String mPublisherName;
	private PublisherListProvider mPublisherListProvider;

	// 配信社リスト（アイテム）
	private List<PublisherListItemData> mPublisherListItem;
	// 配信社リスト（グループ）
	private PublisherListGroupData mPublisherListGroup;
	// アイコンの星のついた配信リスト
	private List<PublisherListItemData> mItemsFavoritePublisher;

	/**
	 * Mirrors the stored flag. Once it is true, the overlay is hidden when the view is created and
	 * star toggles no longer try to dismiss it.
	 */
	private boolean mTutorialShowed;

	// UI部品
	protected View mViewRoot;
	protected ListView mListViewPublisherList;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	protected PublisherListAdapter mAdapterPublisherList;
	private TextView mTextViewPublisherEmpty;
	/**
	 * Stays null until onCreateOptionsMenu runs, which is why setEnableMenuItemUpdate checks it
	 * before use.
	 */
	private MenuItem mMenuItemUpdate;
	protected ImageView mImageViewTutorial;

	/**
	 * Stops the spinner and re-enables the update item on both success and error, since
	 * callPublisherAPI disabled it before the request. The result is read from the provider
	 * that delivered the response.
	 */
	PublisherListProvider.ResponseListener mPublisherListResponceListener = new PublisherListProvider.ResponseListener() {

		@Override
		public void onResponse(PublisherListProvider provider) {
			// Both lists are assigned before the null check, so an incomplete response also
			// replaces any lists held earlier.
			mSwipeRefreshLayout.setRefreshing(false);
			PublisherListModel response = provider.getPublisherList();
			mPublisherListItem = response.getmPublisherListItem();
			mPublisherListGroup = response.getmPublisherListGroup();

			// An empty but non-null item list passes this check, and setPubLisherAdapter then
			// shows the empty message.
			if (mPublisherListItem != null && mPublisherListGroup != null) {
				setPubLisherAdapter();
			} else {
				showDialogGetPublisherAPIFail();
			}
			setEnableMenuItemUpdate(true);
		}

		@Override
		public void onErrorResponse(PublisherListProvider provider, VolleyError error,
				String errorMessage) {
			// The stored lists are left untouched here, so whatever is already displayed stays on
			// screen.
			mSwipeRefreshLayout.setRefreshing(false);
			showDialogGetPublisherAPIFail();
			setEnableMenuItemUpdate(true);
		}

	};

	//フラグ
	private boolean mNeedFirstList;

	/**
	 * Set in onCreate and used to log pull-to-refresh and favorite add/remove events.
	 */
	private FirebaseAnalyticsUtil mFirebaseAnalytics;

	/**
	 * 配信社リストフラグメントクラスのコンストラクター
	 */
	public PublisherListFragment() {
		super();

		DebugLog.d(TAG, "PublisherListFragment() コンストラクターが呼ばれました.");

		// A fresh instance starts with true. onCreate overwrites it from saved state after
		// recreation, and onSaveInstanceState writes it back.
		mNeedFirstList = true;
	}

	/**
	 * 配信社リストフラグメントのインスタンスを生成します.
	 *
	 * @param jsonUrlPublisherList
	 * @param publisherCategory
	 * @param publisherName
	 * @return 配信社リストフラグメントのインスタンス
	 */
	public static PublisherListFragment createInstance(String jsonUrlPublisherList, NewsCategory publisherCategory, String publisherName) {
		// Values go through the arguments bundle because the framework keeps it across recreation,
		// while plain fields are lost.
		PublisherListFragment fragment = new PublisherListFragment();
		Bundle args = new Bundle();
		args.putString(ARGUMENT_KEY_PUBLISHERLIST_API_URL, jsonUrlPublisherList);
		args.putSerializable(ARGUMENT_KEY_PUBLISHER_CATEGORY, publisherCategory);
		args.putString(ARGUMENT_KEY_PUBLISHER_NAME, publisherName);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		DebugLog.d(TAG, "onAttach() が呼ばれました.");

		mActivityParent = activity;

		Bundle args	= getArguments();
		// Without arguments, the URL becomes null, the category UNKONWN and the name empty, and a
		// later request passes that null URL to setParams.
		if (args != null) {
			mJsonUrlPublisherList = args.getString(ARGUMENT_KEY_PUBLISHERLIST_API_URL);
			mPublisherCategory = (NewsCategory)args.getSerializable(ARGUMENT_KEY_PUBLISHER_CATEGORY);
			mPublisherName = args.getString(ARGUMENT_KEY_PUBLISHER_NAME);

			DebugLog.d(TAG, "配信社リスト取得先：" + mJsonUrlPublisherList );

		} else {
			mJsonUrlPublisherList = null;
			mPublisherCategory = NewsCategory.UNKONWN;
			mPublisherName = "";
			DebugLog.d(TAG, "配信社リスト取得先を設定できません");

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DebugLog.d(TAG, "onCreate() が呼ばれました.");

		mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(getActivity());

		// Loaded once per creation. The same list object is handed to the adapter, changed in
		// place by star clicks and saved after each change.
		mItemsFavoritePublisher = FavoritePublisherListDataHelper.load(mActivityParent);
		mTutorialShowed = SNewsData.getPublisherListTotorialShowed(mActivityParent);

		// 端末回転発生時に、配信社リスト、配信社リストグループを復旧する
		// savedInstanceState != null の場合は、端末回転などによるOS側でのActivityのリブートが発生しています.
		if (savedInstanceState != null) {
			// The item list is stored wrapped in a SerializableHolder. A missing holder leaves the
			// list null, and onCreateView then requests it again.
			SerializableHolder holder = (SerializableHolder) savedInstanceState.getSerializable(STATE_KEY_PUBLISHERLIST_DATA);
			if (holder != null) {
				// 保存した配信社リスト（アイテム）を取得する

				mPublisherListItem = (List<PublisherListItemData>) holder.get();
			} else {
				mPublisherListItem = null;
			}

			// 保存した配信社リスト（グループ）を取得する
			mPublisherListGroup = (PublisherListGroupData) savedInstanceState.getSerializable(STATE_KEY_PUBLISHERGROUPS_DATA);

			// 配信リストの配信ｘ社API呼び出しを実行するかどうかのフラグを取得する
			mNeedFirstList = savedInstanceState.getBoolean(STATE_KEY_PUBLISHERLIST_NEED_LOAD);

		} else {
			// 今のところ、できることはなし.
			mPublisherListItem = null;
			mPublisherListGroup = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		DebugLog.d(TAG, "onCreateView() が呼ばれました.");

		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		mViewRoot = inflater.inflate(R.layout.fragment_publisherlist, container, false);

		// オプションメニューが呼び出されるのを仕様するのに必要な設定
		setHasOptionsMenu(true);

		mListViewPublisherList = (ListView) mViewRoot.findViewById(R.id.listViewPublisherList);
		mTextViewPublisherEmpty = (TextView) mViewRoot.findViewById(R.id.textViewEmptyPublisherMessage);
		mSwipeRefreshLayout = (SwipeRefreshLayout) mViewRoot.findViewById(R.id.swipe_publisher_refresh_layout);
		mImageViewTutorial = (ImageView) mViewRoot.findViewById(R.id.imageViewTutorial);
		// A new adapter is built for every view, so restored lists must be bound to it again
		// instead of reusing an old one.
		mAdapterPublisherList = new PublisherListAdapter(getActivity());

		// Only the item list decides this. For example, after a rotation with 12 saved items, no
		// request is made and the saved items are rebound.
		if ( mPublisherListItem == null ) {
			callPublisherAPI();
		} else {
			setPubLisherAdapter();
		}

		setImageViewTutorialEvents();
		if (!mTutorialShowed) {
			showTutorialAnimation();
		} else {
			mImageViewTutorial.setVisibility(View.GONE);
		}

		return mViewRoot;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		DebugLog.d(TAG, "onDestroyView が呼ばれました.");

		// Cancelling the running fade stops its listener from acting on a view that is gone, and
		// the fade handlers also return early once the field is null.
		Animation animation = mImageViewTutorial.getAnimation();
		if (animation != null) {
			animation.cancel();
			mImageViewTutorial.setAnimation(null);
		}
		mImageViewTutorial = null;
	}

	protected void setImageViewTutorialEvents() {
		mImageViewTutorial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageViewTutorial_onClick(v);
			}

		});
	}

	protected void imageViewTutorial_onClick(View v) {
		saveAndHideTutorialShowed();
	}

	/**
	 * The flag is stored immediately while the fade-out is still playing, so the overlay will not
	 * return even if the view is destroyed before the fade ends.
	 */
	private void saveAndHideTutorialShowed() {
		hideTutorialAnimation();
		SNewsData.setPublisherListTotorialShowed(mActivityParent, true);
		mTutorialShowed = true;
	}

	/**
	 * Returns early when the view has already been released by onDestroyView.
	 */
	private void showTutorialAnimation() {
		if (mImageViewTutorial == null) {
			return;
		}

		Animation anim = AnimationUtils.loadAnimation(mActivityParent, R.anim.layout_fade_in);
		anim.setAnimationListener(new Animation.AnimationListener() {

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

		mImageViewTutorial.startAnimation(anim);
	}

	protected void imageViewTutorialFadeIn_onAnimationStart(Animation animation) {
		if (mImageViewTutorial == null) {
			return;
		}

		// The overlay cannot be clicked during the fade-in, so a tap cannot start a fade-out
		// halfway through.
		mImageViewTutorial.setClickable(false);
		mImageViewTutorial.setVisibility(View.VISIBLE);
	}

	protected void imageViewTutorialFadeIn_onAnimationEnd(Animation animation) {
		if (mImageViewTutorial == null) {
			return;
		}

		// Clearing the finished animation keeps the overlay at its final state and lets
		// onDestroyView find nothing left to cancel.
		mImageViewTutorial.setClickable(true);
		mImageViewTutorial.setAnimation(null);
	}

	private void hideTutorialAnimation() {
		if (mImageViewTutorial == null) {
			return;
		}

		Animation anim = AnimationUtils.loadAnimation(mActivityParent, R.anim.layout_fade_out);
		anim.setAnimationListener(new Animation.AnimationListener() {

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

		mImageViewTutorial.startAnimation(anim);
	}

	protected void imageViewTutorialFadeOut_onAnimationStart(Animation animation) {
		if (mImageViewTutorial == null) {
			return;
		}

		// Making it unclickable stops repeated taps from restarting the fade-out while it runs.
		mImageViewTutorial.setClickable(false);
	}

	protected void imageViewTutorialFadeOut_onAnimationEnd(Animation animation) {
		if (mImageViewTutorial == null) {
			return;
		}

		// The overlay is removed from the layout only once the fade has finished playing.
		mImageViewTutorial.setVisibility(View.GONE);
		mImageViewTutorial.setAnimation(null);
	}

	@Override
	public void onResume() {
		// The title is reset to the category's publisher name here because an item click changes
		// it to the selected publisher, and returning to this list should restore it.
		super.onResume();

		((NewsCategoryPublishersActivity)getActivity()).setActionBarTitle(mPublisherName);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		DebugLog.d(TAG, "onSaveInstanceState() was called.");

		// 配信社リスト（アイテム）を保存する
		if (mPublisherListItem != null) {
			// The list is cast to Serializable, so it must be a Serializable implementation for
			// this to succeed.
			outState.putSerializable(STATE_KEY_PUBLISHERLIST_DATA, new SerializableHolder((Serializable)mPublisherListItem));
		}

		// 配信社リスト（グループ）を保存する
		if (mPublisherListGroup != null)
			outState.putSerializable(STATE_KEY_PUBLISHERGROUPS_DATA, mPublisherListGroup);

		// 配信リストの配信社API呼び出しを実行するかのフラグを保存する
		outState.putBoolean(STATE_KEY_PUBLISHERLIST_NEED_LOAD, mNeedFirstList);
	}

	/**
	 * 配信社リストのイベントをセットする
	 */
	private void setPublisherListListViewEvent() {
		// This runs on every setPubLisherAdapter call, and each call replaces the previous
		// listeners rather than adding new ones.
		mListViewPublisherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listViewPublisherList_onItemClick(parent, view, position, id);
			}

		});

		mAdapterPublisherList.setOnImageStarClickedListener(new PublisherListAdapter.ImageStarClickedListener() {

			@Override
			public void onClick(View v, int position, boolean starred) {
				listViewPublisherList_onImageStarClick(v, position, starred);
			}
		});

		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				mFirebaseAnalytics.sendFAEventFirst( "view_item", "List", "PullToReflesh - Hotword follow" );

				callPublisherAPI();
			}

		});
	}

	public void listViewPublisherList_onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mPublisherListItem == null) {
			return;
		}

		//		position が何らかの理由で登録されている配信社の数より、リストビューの先頭のインデックスを超えていたときの対策
		if (position < 0 || position >= mPublisherListItem.size()) {
			return;
		}

		PublisherListItemData itemData = mPublisherListItem.get(position);

		((NewsCategoryPublishersActivity)getActivity()).setActionBarTitle(itemData.getPublisherName());

		// The selected item and this fragment's category are passed to a new NewsListFragment.
		replaceFragment(NewsListFragment.createInstance(itemData, mPublisherCategory));
	}

	/**
	 * starred is the new state reported by the adapter, and v must be an ImageView or the cast
	 * throws.
	 */
	public void listViewPublisherList_onImageStarClick(View v, int position, boolean starred) {
		final ImageView imageView = (ImageView) v;
		if (starred) {

			final PublisherListItemData cur_item = mPublisherListItem.get(position);

			// A publisher is added only when its id is not already a favorite. For example,
			// starring id 7 twice stores one entry.
			if (cur_item != null && !FavoritePublisherListDataHelper.isContainsPublisherFavourite(cur_item.getId(), mItemsFavoritePublisher)) {
				mItemsFavoritePublisher.add(cur_item);
				FavoritePublisherListDataHelper.save(mActivityParent, mItemsFavoritePublisher);
				mAdapterPublisherList.notifyDataSetChanged();


				mFirebaseAnalytics.sendFAEventFirst( "view_item", "SETTINGS", "Favorite _ addFavorite - " + cur_item.getId() );
			}

		} else {

			final PublisherListItemData cur_item = mPublisherListItem.get(position);

			if (cur_item != null) {
				// The entry is removed by id, then the list is saved and the adapter refreshed so
				// the row redraws its star.
				FavoritePublisherListDataHelper.removePublisherFavoriteById(cur_item.getId(), mItemsFavoritePublisher);
				FavoritePublisherListDataHelper.save(mActivityParent, mItemsFavoritePublisher);
				mAdapterPublisherList.notifyDataSetChanged();

				mFirebaseAnalytics.sendFAEventFirst( "view_item", "SETTINGS", "Favorite _ deleteFavorite - " + cur_item.getId() );
			}
		}

		// The first star toggle also dismisses the tutorial and stores the flag.
		if (!mTutorialShowed) {
			saveAndHideTutorialShowed();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_publisherlist, menu);
		// The reference is kept so callPublisherAPI and the listener can disable and re-enable the
		// item around a request.
		mMenuItemUpdate = menu.findItem(R.id.menuItemUpdatePublisherList);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menuItemUpdatePublisherList:
			return menuItemUpdatePublisherList_onMenuItemClick(item);
		}

		return super.onOptionsItemSelected(item);
	}

	public boolean menuItemUpdatePublisherList_onMenuItemClick(MenuItem item) {
		// 配信社を再取得する
		callPublisherAPI();

		// Returning true marks the selection as handled.
		return true;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		DebugLog.d(TAG, "setMenuVisibility() が呼ばれました.");
	}

	@Override
	public void setHasOptionsMenu(boolean hasMenu) {
		super.setHasOptionsMenu(hasMenu);
		DebugLog.d(TAG, "setHasOptionsMenu() が呼ばれました.");
	}

	/**
	 * 配信社リストをアダプターにセットして表示する
	 */
	private void setPubLisherAdapter() {
		// Favorites are set before the items so the rows are drawn with their star state, and
		// listeners are attached before the adapter is set.
		mAdapterPublisherList.setFavoritePublisherListItems(mItemsFavoritePublisher);
		setPublisherListListViewEvent();
		mListViewPublisherList.setAdapter(mAdapterPublisherList);

		mAdapterPublisherList.setPublisherListItems(mPublisherListItem);
		mAdapterPublisherList.notifyDataSetChanged();

		// For example, zero items hides the list and shows the empty message, while three items
		// shows the list and hides the message.
		if (mPublisherListItem != null && mPublisherListItem.size() > 0) {
			mListViewPublisherList.setVisibility(View.VISIBLE);
			mTextViewPublisherEmpty.setVisibility(View.GONE);
		} else {
			mListViewPublisherList.setVisibility(View.GONE);
			mTextViewPublisherEmpty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 配信社取得が失敗を知らせるダイアログ表示
	 */
	private void showDialogGetPublisherAPIFail() {
		String title = getString(R.string.dialog_title_error_request_publisherlist);
		String message = getString(R.string.dialog_message_error_request_publisherlist);
		String buttonLabel = getString(R.string.dialog_button_ok);
		// The dialog only informs the user, and its button does nothing further.
		ConfirmDialog.showAlertDialog(getActivity(), title, message, buttonLabel, new ConfirmDialog.ConfirmDialogListener() {

			@Override
			public void resultConfirm(int buttonID) {
			}

		});
	}

	private void setEnableMenuItemUpdate(boolean enable) {
		if (mMenuItemUpdate != null) mMenuItemUpdate.setEnabled(enable);
	}

	private void callPublisherAPI() {
		// When offline, no request is sent and a network alert is shown instead.
		if (NetworkCommon.isConnected(getActivity())) {
			// Posted so it runs after pending layout, since this can be called from onCreateView
			// before the layout has been measured.
			mSwipeRefreshLayout.post(new Runnable(){

				@Override
				public void run() {
					mSwipeRefreshLayout.setRefreshing(true);
				}

			});
			// The item stays disabled until one of the listener callbacks re-enables it.
			setEnableMenuItemUpdate(false);
			// A new provider is made for each request, and the listener reads the result from the
			// provider that responded.
			mPublisherListProvider = new PublisherListProvider(getActivity());
			mPublisherListProvider.setParams(mJsonUrlPublisherList);
			mPublisherListProvider.requestPublisherList(mPublisherListResponceListener);
		} else {
			// Stops a spinner that a swipe may have started, because no request will end it.
			mSwipeRefreshLayout.setRefreshing(false);
			ConfirmDialog.showAlertDialogNetwork(getActivity(), new ConfirmDialog.ConfirmDialogListener() {

				@Override
				public void resultConfirm(int buttonID) {
					// do nothing.
				}

			});
		}
	}

}
