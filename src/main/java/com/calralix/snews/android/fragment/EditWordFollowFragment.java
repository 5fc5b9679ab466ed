/*
 * Lets the user follow and unfollow up to five search keywords. Hot words from the server appear
 * as a tag cloud, and the followed words appear as a list the user can reorder. The followed words
 * live in five SharedPreferences slots, key_word_search_follow1 to 5, in the "snews" file, and the
 * helper methods at the end read and write them. Tag clicks and list deletes change those slots,
 * rebuild the tags, and resize the list, empty notice and search bar for the new count. Hot words
 * are fetched through NewsHotwordListProvider on first display or pull-to-refresh, and the parsed
 * list survives recreation through the saved instance state.
 */
package com.calralix.snews.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.commonsware.cwac.tv.Tag;
import com.commonsware.cwac.tv.TagView;
import com.calralix.snews.android.R;
import com.calralix.snews.android.activity.NewsSearchActivity;
import com.calralix.snews.android.adapter.HotwordListAdapter;
import com.calralix.snews.android.adapter.KeywordFollowAdapter;
import com.calralix.snews.android.data.ArrayListJSONHotwordItemsListItem;
import com.calralix.snews.android.data.JSONHotwordGroupsItem;
import com.calralix.snews.android.data.JSONHotwordItemsListItem;
import com.calralix.snews.android.fragment.interfaces.OnStartDragListener;
import com.calralix.snews.android.fragment.interfaces.OnWordFollowListChangedListener;
import com.calralix.snews.android.fragment.interfaces.SimpleItemTouchHelperCallback;
import com.calralix.snews.android.model.NewsHotwordListModel;
import com.calralix.snews.android.net.NetworkCommon;
import com.calralix.snews.android.provider.NewsHotwordListProvider;
import com.calralix.snews.android.util.CommonUtil;
import com.calralix.snews.android.util.ConfirmDialog;
import com.calralix.snews.android.util.DebugLog;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;
import com.calralix.snews.android.util.SNewsAppli;
import com.calralix.snews.android.util.SerializableHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as both the drag listener and the list-change listener handed to
 * KeywordFollowAdapter, so a drag request from the list reaches the ItemTouchHelper built in
 * onCreateView.
 */
public class EditWordFollowFragment extends BaseFragment implements OnWordFollowListChangedListener,OnStartDragListener {

	/** デバッグ用: クラス名 */
	public static final String TAG = "EditWordFollowFragment";

	/** シリアライズデータ保存時のキー: ニュースリストデータ */
	public static final String STATE_KEY_NEWSLIST_DATA = "newslist_data";
	/** シリアライズデータ保存時のキー: ニュースグループデータ */
	public static final String STATE_KEY_NEWSGROUPS_DATA = "newsgroups_data";
	/** シリアライズデータ保存時のキー: ニュースリスト取得先 */
	public static final String STATE_KEY_NEWSLIST_API_URL = "newslist_api_url";
	/** ニュースリストを更新する必要があるかどうか */
	public static final String STATE_KEY_NEWSLIST_NEED_LOAD = "newslist_need_load";

	/** プリファレンスファイル名 */
	public static final String PREFERENCE_FILE = "preference_file";

	/**
	 * Followed words read from preferences when the view is built and passed to
	 * KeywordFollowAdapter as its data, in slot order 1 to 5 with empty slots dropped.
	 */
	private List<String> listKeyWordFollow = new ArrayList<>();

	/** このフラグメントが所属する親アクティビティ */
	protected Activity activityParent;

	/**
	 * Root view inflated in onCreateView and cleared in onDestroyView.
	 */
	protected View viewCurrent;

	/** 表示データ */
	protected JSONHotwordItemsListItem item;

	/** Resourcesのショートカット */
	protected Resources resources;


	/**
	 * Group info from the last hot-word response or from saved state; setNewsListAdapter reads its
	 * topics flag.
	 */
	JSONHotwordGroupsItem receivedNewsGroupsData;

	/** ニュースリスト表示用アダプター */
	HotwordListAdapter adapterNewsList;

	protected MenuItem menuItemRefresh;

	/** ニュースリスト表示用View: 記事なしViewのルートView */
	protected View viewNewsListViewEmpty;

	/** 記事リストのスワイプ更新レイアウト */
	private SwipeRefreshLayout mSwipeRefreshLayout;

	/** ニュースリスト取得先 */
	String selectedGetNewsListApi;

	/** ニュースリスト受信データ */
	ArrayListJSONHotwordItemsListItem receivedNewsListData;

	/** ニュースリスト取得用クラス */
	private NewsHotwordListProvider mNewsHotWordListProvider;
	/**
	 * Application object; used here only for isTablet(), which picks tablet or phone sizes for the
	 * search-and-add bar.
	 */
	private SNewsAppli mAppGlobal;
	/**
	 * Tag cloud of hot words; each tag carries its item and is drawn as followed or not.
	 */
	TagView tagView;

	private RecyclerView mRecyclerView;
	private SharedPreferences mSharedPreferences;
	private KeywordFollowAdapter adapter;
	/**
	 * Original recycler params, captured in onCreateView before any zero-height params replace
	 * them, so the list can get its size back when shown again.
	 */
	private LinearLayout.LayoutParams layoutParamsRecyclerView;
	private RecyclerView.LayoutManager layoutManager;
	private LinearLayout linearLayoutSearchAndAdd;
	private ImageView imageViewSearchAndAdd;
	private TextView textViewSearchAndAdd;
	private TextView textViewNotificationNoWordFollow;
	/**
	 * Original params of the empty notice, kept for the same reason as the recycler params.
	 */
	private LinearLayout.LayoutParams layoutParamsTextViewNotificationNoWordFollow;
	private FirebaseAnalyticsUtil mFirebaseAnalytics;
	private OnStartDragListener onStartDragListener;
	private OnWordFollowListChangedListener onWordFollowListChangedListener;
	private ItemTouchHelper.Callback callback;
	/**
	 * Handles drag-and-drop in the followed list; attached to the recycler view in onCreateView
	 * and used by onStartDrag.
	 */
	private ItemTouchHelper mItemTouchHelper;

	public EditWordFollowFragment() {
		DebugLog.d(TAG, "EditWordFollowFragment() コンストラクターが呼ばれました.");
	}


	/**
	 * ニュース記事リストを表示するフラグメントを作成します.
	 *
	 * @param newsListApiUrl ニュースリストのAPI
	 * @return ニュースリストを表示するフラグメント
	 */
	public static EditWordFollowFragment createInstance(String newsListApiUrl) {

		// The API URL travels in the arguments bundle so it survives fragment recreation; onAttach
		// reads it back into selectedGetNewsListApi.
		EditWordFollowFragment instance = new EditWordFollowFragment();
		Bundle args = new Bundle();
		args.putString(STATE_KEY_NEWSLIST_API_URL, newsListApiUrl);
		instance.setArguments(args);
		return instance;
	}

	/**
	 * Clears the tag cloud first so the response can add a fresh set of tags.
	 */
	public void updateNewsList() {
		tagView.removeAllTag();
		getHotWordList(selectedGetNewsListApi);
	}

	private void getHotWordList(String getNewsListApi) {
		// Offline, the request is skipped, the spinner is stopped and an error dialog is shown.
		// Online but detached, the method returns without doing anything.
		if (NetworkCommon.isConnected(getActivity())) {
			DebugLog.d(TAG, "記事リスト取得処理を開始します");

			if (activityParent == null) {
				return;
			}

			// The refresh state is posted to the layout's queue, so it runs on the UI thread after
			// the current call returns.
			mSwipeRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					mSwipeRefreshLayout.setRefreshing(true);
				}
			});

			// A new provider is made per request and kept in the field, because the response
			// listener reads the parsed model from this field, not from its argument.
			mNewsHotWordListProvider = new NewsHotwordListProvider(getActivity());
			mNewsHotWordListProvider.setParams(getNewsListApi);
			mNewsHotWordListProvider.requestNewsCategoryInformation(mNewsHotwordListResponceListener);

		} else {
			mSwipeRefreshLayout.setRefreshing(false);
			showDialogErrorNetwork();
		}
	}
	/**
	 * Shows a single-button dialog whose result is ignored, so it only informs the user.
	 */
	private void showDialogErrorNetwork() {
		String title = getString(R.string.dialog_error_network_not_connected_title);
		String message = getString(R.string.dialog_error_network_not_connected_message);
		String buttonName = getString(R.string.dialog_error_network_not_connected_button);

		ConfirmDialog.showAlertDialog(getActivity(),
				title,
				message,
				buttonName,
				new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void resultConfirm(int resultCode) {
						if (resultCode == ConfirmDialog.RESULT_YES) {

						}
					}
				}
		);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		DebugLog.d(TAG, "onAttach() が呼ばれました.");
		// Kept so the network callbacks can tell whether the fragment is still attached before
		// touching views.
		activityParent = activity;

		// 表示すべきコンテンツの取得
		Bundle args = this.getArguments();
		if (null != args) {
			// Null when the fragment was built without arguments; the value is passed on unchanged
			// to the provider.
			selectedGetNewsListApi = args.getString(STATE_KEY_NEWSLIST_API_URL);
			DebugLog.d(TAG, "記事リスト取得先:" + selectedGetNewsListApi);
		} else {
			selectedGetNewsListApi = null;
			DebugLog.d(TAG, "記事リスト取得先を設定できません");
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.d(TAG, "onCreate() が呼ばれました.");

		// Resourcesのショートカット
		resources = activityParent.getResources();
		mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(getActivity());
		setHasOptionsMenu(true);

		resources.getDimensionPixelSize(R.dimen.config_maximum_newslist_image_size);

		// The list was saved inside a SerializableHolder and the group data was saved directly, so
		// each is read back under its own key. A missing holder leaves the list null, which makes
		// onCreateView fetch again.
		if (null != savedInstanceState) {
			SerializableHolder serializableHolder = (SerializableHolder)savedInstanceState.getSerializable(STATE_KEY_NEWSLIST_DATA);
			if (serializableHolder != null) {
				receivedNewsListData = (ArrayListJSONHotwordItemsListItem)serializableHolder.get();
			} else {
				receivedNewsListData = null;
			}
			receivedNewsGroupsData = (JSONHotwordGroupsItem)savedInstanceState.getSerializable(STATE_KEY_NEWSGROUPS_DATA);
		} else {
			receivedNewsListData = null;
			receivedNewsGroupsData = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DebugLog.d(TAG, "onCreateView() が呼ばれました.");

		mAppGlobal = ((SNewsAppli) getActivity().getApplication());

		viewCurrent = inflater.inflate(R.layout.fragment_edit_word_follow, container, false);
		// 記事リストの表示
		mSwipeRefreshLayout =  viewCurrent.findViewById(R.id.swipe_refresh_layout);

		// ニュースリスト
		adapterNewsList = new HotwordListAdapter(activityParent);
		tagView = viewCurrent.findViewById(R.id.tagview);


		// ニュースリスト取得
		if (null == receivedNewsListData) {
			// No saved list, so pull-to-refresh is wired and a fetch starts; the tags are filled
			// in when the response arrives.
			setNewsListListViewEvent();
			updateNewsList();
		} else {
			// Restored list, so the adapter and tags are rebuilt from saved data with no network
			// request; setNewsListAdapter also wires pull-to-refresh.
			setNewsListAdapter();
			addHotWordTags();
		}
		onStartDragListener = this;
		onWordFollowListChangedListener = this;
		mRecyclerView = viewCurrent.findViewById(R.id.recycler_view_word_follow);
		textViewNotificationNoWordFollow = viewCurrent.findViewById(R.id.text_view_notification_no_word_follow);
		// These params are read before any branch below swaps in zero-height ones.
		layoutParamsRecyclerView = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
		layoutParamsTextViewNotificationNoWordFollow = (LinearLayout.LayoutParams) textViewNotificationNoWordFollow.getLayoutParams();
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// The order matches slot order, which keeps adapter positions equal to slot number minus
		// one.
		listKeyWordFollow = getListWordFollow();
		adapter = new KeywordFollowAdapter(listKeyWordFollow,getContext(),mAppGlobal.isTablet(),onWordFollowListChangedListener,onStartDragListener);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				CommonUtil.convertDpToPixel(getContext(), 0));

		// On a delete from the list, the slots are shifted at the same position and the tags are
		// rebuilt so the word shows as unfollowed. The surrounding views are then resized for the
		// new count.
		adapter.setOnItemDeleteClickListener(new KeywordFollowAdapter.OnItemDeleteClickListener() {

			@Override
			public void onDeleteItem(int position,String value) {
				deleteItemList(position,getContext());

				mFirebaseAnalytics.sendFAEventFirst("view_item", "Search", "FollowEdit _ UnFollowFromList");

				// Tags are re-added only when a hot-word list is held, so a delete before the
				// first response leaves the cloud empty.
				tagView.removeAllTag();
				if (receivedNewsListData != null) {
					addHotWordTags();
				}
				// A count of exactly four after a delete means the list has just dropped below the
				// five-word limit, so the search-and-add bar, collapsed at five, gets its full
				// size again. Tablets get a 50dp bar with a 25dp icon and 18sp text; phones get
				// 40dp, 24dp and 16sp.
				if(getListWordFollow().size()==4){
					if(mAppGlobal.isTablet())
					{
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								CommonUtil.convertDpToPixel(getContext(), 50));
						// LinearLayoutParams をセット
						layoutParams.setMargins(CommonUtil.convertDpToPixel(getContext(), 20), 0, CommonUtil.convertDpToPixel(getContext(), 20), CommonUtil.convertDpToPixel(getContext(), 30));
						linearLayoutSearchAndAdd.setLayoutParams(layoutParams);

						LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
								CommonUtil.convertDpToPixel(getContext(), 25),CommonUtil.convertDpToPixel(getContext(), 25)
						);
						// LinearLayoutParams をセット
						layoutParams1.setMargins(CommonUtil.convertDpToPixel(getContext(), 12), CommonUtil.convertDpToPixel(getContext(), 8), 0, 0);
						imageViewSearchAndAdd.setLayoutParams(layoutParams1);

						LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutParams2.setMargins(0, CommonUtil.convertDpToPixel(getContext(), 8), 0, 0);
						textViewSearchAndAdd.setTextSize(18);
					}else{
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								CommonUtil.convertDpToPixel(getContext(), 40));
						// LinearLayoutParams をセット
						layoutParams.setMargins(CommonUtil.convertDpToPixel(getContext(), 15), 0, CommonUtil.convertDpToPixel(getContext(), 15), CommonUtil.convertDpToPixel(getContext(), 20));
						linearLayoutSearchAndAdd.setLayoutParams(layoutParams);

						LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
								CommonUtil.convertDpToPixel(getContext(), 24),CommonUtil.convertDpToPixel(getContext(), 24)
						);
						// LinearLayoutParams をセット
						layoutParams1.setMargins(CommonUtil.convertDpToPixel(getContext(), 10), CommonUtil.convertDpToPixel(getContext(), 5), 0, 0);
						imageViewSearchAndAdd.setLayoutParams(layoutParams1);

						LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutParams2.setMargins(0, CommonUtil.convertDpToPixel(getContext(), 5), 0, 0);
						textViewSearchAndAdd.setTextSize(16);
					}

					linearLayoutSearchAndAdd.setVisibility(View.VISIBLE);
				}
				// INVISIBLE alone still keeps a view's space, so the hidden view also gets
				// zero-height params, and the shown view gets back the params captured earlier.
				if(getListWordFollow().size()==0)
				{
					LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							CommonUtil.convertDpToPixel(getContext(), 0));
					mRecyclerView.setLayoutParams(layoutParams1);
					mRecyclerView.setVisibility(View.INVISIBLE);
					textViewNotificationNoWordFollow.setLayoutParams(layoutParamsTextViewNotificationNoWordFollow);
					textViewNotificationNoWordFollow.setVisibility(View.VISIBLE);
				}else{
					LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							CommonUtil.convertDpToPixel(getContext(), 0));
					textViewNotificationNoWordFollow.setLayoutParams(layoutParams1);
					textViewNotificationNoWordFollow.setVisibility(View.INVISIBLE);
					mRecyclerView.setLayoutParams(layoutParamsRecyclerView);
					mRecyclerView.setVisibility(View.VISIBLE);

				}

			}
		});
		adapter.setOnEditPositionItemListener(new KeywordFollowAdapter.OnEditPositionItemListener() {
			@Override
			public void onEditItem(List<String> listWord) {
			}
		});

		// The callback wraps the adapter, and the helper must be attached here before any drag
		// started through onStartDrag can work.
		callback =  new SimpleItemTouchHelperCallback(adapter);
		mItemTouchHelper =  new ItemTouchHelper(callback);
		mItemTouchHelper.attachToRecyclerView(mRecyclerView);
		mRecyclerView.setAdapter(adapter);


		// A tag click toggles the hot word. It unfollows the word if a slot holds it, follows it
		// if a slot is free, and otherwise shows the limit dialog.
		tagView.setOnTagClickListener((position, m_tag) -> {

			if(checkWordFollow(m_tag.item.getTitle()))
			{
				// getLocationWordOfList returns a 1-based slot number, while the adapter and
				// deleteItemList take 0-based positions; a word in slot 3 is removed at position
				// 2. This holds only while followed words stay packed from slot 1, which
				// saveKeywordFollow and deleteItemList both keep.
				int localtion = getLocationWordOfList(m_tag.item.getTitle());
				// The row is removed from the adapter and the slots are shifted at the same
				// position, so the two orders stay matched.
				adapter.removeItem(localtion-1);
				deleteItemList(localtion - 1,getContext());

				mFirebaseAnalytics.sendFAEventFirst("view_item", "Search", "FollowEdit _ Unfollow - " + m_tag.item.getTitle());

				// The whole cloud is rebuilt so the clicked tag is redrawn with its new followed
				// state.
				tagView.removeAllTag();
				addHotWordTags();
				if(getListWordFollow().size()==4){
					if(mAppGlobal.isTablet())
					{
						LinearLayout.LayoutParams layoutParamsTag = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								CommonUtil.convertDpToPixel(getContext(), 50));
						// LinearLayoutParams をセット
						layoutParamsTag.setMargins(CommonUtil.convertDpToPixel(getContext(), 20), 0, CommonUtil.convertDpToPixel(getContext(), 20), CommonUtil.convertDpToPixel(getContext(), 30));
						linearLayoutSearchAndAdd.setLayoutParams(layoutParamsTag);

						LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
								CommonUtil.convertDpToPixel(getContext(), 25),CommonUtil.convertDpToPixel(getContext(), 25)
						);
						// LinearLayoutParams をセット
						layoutParams1.setMargins(CommonUtil.convertDpToPixel(getContext(), 12), CommonUtil.convertDpToPixel(getContext(), 8), 0, 0);
						imageViewSearchAndAdd.setLayoutParams(layoutParams1);

						LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutParams2.setMargins(0, CommonUtil.convertDpToPixel(getContext(), 8), 0, 0);
						textViewSearchAndAdd.setTextSize(18);
					}else{
						LinearLayout.LayoutParams layoutParamsTag = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								CommonUtil.convertDpToPixel(getContext(), 40));
						// LinearLayoutParams をセット
						layoutParamsTag.setMargins(CommonUtil.convertDpToPixel(getContext(), 15), 0, CommonUtil.convertDpToPixel(getContext(), 15), CommonUtil.convertDpToPixel(getContext(), 20));
						linearLayoutSearchAndAdd.setLayoutParams(layoutParamsTag);

						LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
								CommonUtil.convertDpToPixel(getContext(), 24),CommonUtil.convertDpToPixel(getContext(), 24)
						);
						// LinearLayoutParams をセット
						layoutParams1.setMargins(CommonUtil.convertDpToPixel(getContext(), 10), CommonUtil.convertDpToPixel(getContext(), 5), 0, 0);
						imageViewSearchAndAdd.setLayoutParams(layoutParams1);

						LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutParams2.setMargins(0, CommonUtil.convertDpToPixel(getContext(), 5), 0, 0);
						textViewSearchAndAdd.setTextSize(16);
					}

					linearLayoutSearchAndAdd.setVisibility(View.VISIBLE);
				}
				if(getListWordFollow().size()==0)
				{
					LinearLayout.LayoutParams layoutParamsTag = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							CommonUtil.convertDpToPixel(getContext(), 0));
					mRecyclerView.setLayoutParams(layoutParamsTag);
					mRecyclerView.setVisibility(View.INVISIBLE);
					textViewNotificationNoWordFollow.setLayoutParams(layoutParamsTextViewNotificationNoWordFollow);
					textViewNotificationNoWordFollow.setVisibility(View.VISIBLE);
				}else{
						LinearLayout.LayoutParams layoutParamsTag = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								CommonUtil.convertDpToPixel(getContext(), 0));
						textViewNotificationNoWordFollow.setLayoutParams(layoutParamsTag);
						textViewNotificationNoWordFollow.setVisibility(View.INVISIBLE);
						mRecyclerView.setLayoutParams(layoutParamsRecyclerView);
						mRecyclerView.setVisibility(View.VISIBLE);

				}
			}
			else if(saveKeywordFollow(m_tag.item.getTitle())){
				mFirebaseAnalytics.sendFAEventFirst("view_item", "Search", "FollowEdit _ Follow" + m_tag.item.getTitle());

				// saveKeywordFollow has written the word into the first empty slot, which is the
				// slot after the last followed word when slots are packed. Appending at the
				// adapter's end therefore keeps the list in slot order.
				int itemCount = adapter.getItemCount();
				adapter.addItem(itemCount, m_tag.item.getTitle());


				tagView.removeAllTag();
				addHotWordTags();
				// A count of five means every slot is filled, so the bar is collapsed to zero
				// height; any lower count shows it with device-specific sizes.
				if(getListWordFollow().size()==5) {
					LinearLayout.LayoutParams layoutParamsTag = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							CommonUtil.convertDpToPixel(getContext(), 0));
					linearLayoutSearchAndAdd.setLayoutParams(layoutParamsTag);
					linearLayoutSearchAndAdd.setVisibility(View.INVISIBLE);
				}
				else {
					if(mAppGlobal.isTablet())
					{
						LinearLayout.LayoutParams layoutParamsTag = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								CommonUtil.convertDpToPixel(getContext(), 50));
						// LinearLayoutParams をセット
						layoutParamsTag.setMargins(CommonUtil.convertDpToPixel(getContext(), 20), 0, CommonUtil.convertDpToPixel(getContext(), 20), CommonUtil.convertDpToPixel(getContext(), 30));
						linearLayoutSearchAndAdd.setLayoutParams(layoutParamsTag);

						LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
								CommonUtil.convertDpToPixel(getContext(), 25),CommonUtil.convertDpToPixel(getContext(), 25)
						);
						// LinearLayoutParams をセット
						layoutParams1.setMargins(CommonUtil.convertDpToPixel(getContext(), 12), CommonUtil.convertDpToPixel(getContext(), 8), 0, 0);
						imageViewSearchAndAdd.setLayoutParams(layoutParams1);

						LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutParams2.setMargins(0, CommonUtil.convertDpToPixel(getContext(), 8), 0, 0);
						textViewSearchAndAdd.setTextSize(18);
					}else{
						LinearLayout.LayoutParams layoutParamsTag = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								CommonUtil.convertDpToPixel(getContext(), 40));
						// LinearLayoutParams をセット
						layoutParamsTag.setMargins(CommonUtil.convertDpToPixel(getContext(), 15), 0, CommonUtil.convertDpToPixel(getContext(), 15), CommonUtil.convertDpToPixel(getContext(), 20));
						linearLayoutSearchAndAdd.setLayoutParams(layoutParamsTag);

						LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
								CommonUtil.convertDpToPixel(getContext(), 24),CommonUtil.convertDpToPixel(getContext(), 24)
						);
						// LinearLayoutParams をセット
						layoutParams1.setMargins(CommonUtil.convertDpToPixel(getContext(), 10), CommonUtil.convertDpToPixel(getContext(), 5), 0, 0);
						imageViewSearchAndAdd.setLayoutParams(layoutParams1);

						LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutParams2.setMargins(0, CommonUtil.convertDpToPixel(getContext(), 5), 0, 0);
						textViewSearchAndAdd.setTextSize(16);
					}

					linearLayoutSearchAndAdd.setVisibility(View.VISIBLE);

				}
				// Applies the same rule as the other paths: the empty notice or the list,
				// whichever is hidden gets zero height.
				if(getListWordFollow().size()==0)
				{
					LinearLayout.LayoutParams layoutParamsTag = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							CommonUtil.convertDpToPixel(getContext(), 0));
					mRecyclerView.setLayoutParams(layoutParamsTag);
					mRecyclerView.setVisibility(View.INVISIBLE);
					textViewNotificationNoWordFollow.setLayoutParams(layoutParamsTextViewNotificationNoWordFollow);
					textViewNotificationNoWordFollow.setVisibility(View.VISIBLE);
				}else{
					LinearLayout.LayoutParams layoutParamsTag = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							CommonUtil.convertDpToPixel(getContext(), 0));
					textViewNotificationNoWordFollow.setLayoutParams(layoutParamsTag);
					textViewNotificationNoWordFollow.setVisibility(View.INVISIBLE);
					mRecyclerView.setLayoutParams(layoutParamsRecyclerView);
					mRecyclerView.setVisibility(View.VISIBLE);

				}

			}
			else {
				// Reached only when all five slots are full; both buttons have empty handlers, so
				// either one just dismisses the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("これ以上フォローできません");
				builder.setMessage("フォローページから現在のフォローを削除してください。").setCancelable(false).setPositiveButton("編集", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setNegativeButton("閉じる", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		// These views are looked up after the listeners above are registered. That works because
		// the listeners run only on later user actions, but any code in onCreateView that uses
		// these views must come after this point.
		linearLayoutSearchAndAdd = viewCurrent.findViewById(R.id.LinearLayout_search_and_add);
		imageViewSearchAndAdd = viewCurrent.findViewById(R.id.ImageView_search_and_add);
		textViewSearchAndAdd = viewCurrent.findViewById(R.id.TextView_search_and_add);

		// Initial layout: at the five-word limit the bar is collapsed; otherwise it is sized for
		// tablet or phone as in the click handlers.
		if(listKeyWordFollow.size()==5)
		{
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					CommonUtil.convertDpToPixel(getContext(), 0));
			linearLayoutSearchAndAdd.setLayoutParams(layoutParams1);
			linearLayoutSearchAndAdd.setVisibility(View.INVISIBLE);
		}else{
			if(mAppGlobal.isTablet())
			{
				layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						CommonUtil.convertDpToPixel(getContext(), 50));
				// LinearLayoutParams をセット
				layoutParams.setMargins(CommonUtil.convertDpToPixel(getContext(), 20), 0, CommonUtil.convertDpToPixel(getContext(), 20), CommonUtil.convertDpToPixel(getContext(), 30));
				linearLayoutSearchAndAdd.setLayoutParams(layoutParams);

				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						CommonUtil.convertDpToPixel(getContext(), 25),CommonUtil.convertDpToPixel(getContext(), 25)
				);
				// LinearLayoutParams をセット
				layoutParams1.setMargins(CommonUtil.convertDpToPixel(getContext(), 12), CommonUtil.convertDpToPixel(getContext(), 8), 0, 0);
				imageViewSearchAndAdd.setLayoutParams(layoutParams1);

				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams2.setMargins(0, CommonUtil.convertDpToPixel(getContext(), 8), 0, 0);
				textViewSearchAndAdd.setTextSize(18);
			}else{
				layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						CommonUtil.convertDpToPixel(getContext(), 40));
				// LinearLayoutParams をセット
				layoutParams.setMargins(CommonUtil.convertDpToPixel(getContext(), 15), 0, CommonUtil.convertDpToPixel(getContext(), 15), CommonUtil.convertDpToPixel(getContext(), 20));
				linearLayoutSearchAndAdd.setLayoutParams(layoutParams);

				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						CommonUtil.convertDpToPixel(getContext(), 24),CommonUtil.convertDpToPixel(getContext(), 24)
				);
				// LinearLayoutParams をセット
				layoutParams1.setMargins(CommonUtil.convertDpToPixel(getContext(), 10), CommonUtil.convertDpToPixel(getContext(), 5), 0, 0);
				imageViewSearchAndAdd.setLayoutParams(layoutParams1);

				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams2.setMargins(0, CommonUtil.convertDpToPixel(getContext(), 5), 0, 0);
				textViewSearchAndAdd.setTextSize(16);
			}

			linearLayoutSearchAndAdd.setVisibility(View.VISIBLE);
		}
		// When nothing is followed, the empty notice is shown in place of the list, using the same
		// zero-height rule for the hidden view.
		if(getListWordFollow().size()==0)
		{
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					CommonUtil.convertDpToPixel(getContext(), 0));
			mRecyclerView.setLayoutParams(layoutParams1);
			mRecyclerView.setVisibility(View.INVISIBLE);
			textViewNotificationNoWordFollow.setLayoutParams(layoutParamsTextViewNotificationNoWordFollow);
			textViewNotificationNoWordFollow.setVisibility(View.VISIBLE);
		}else{
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					CommonUtil.convertDpToPixel(getContext(), 0));
			textViewNotificationNoWordFollow.setLayoutParams(layoutParams1);
			textViewNotificationNoWordFollow.setVisibility(View.INVISIBLE);
			mRecyclerView.setLayoutParams(layoutParamsRecyclerView);
			mRecyclerView.setVisibility(View.VISIBLE);
		}

		// Logs an event and opens NewsSearchActivity with an empty keyword and the extras below.
		linearLayoutSearchAndAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mFirebaseAnalytics.sendFAEventFirst("view_item", "Search", "FollowEdit _ TapSearch");
				Intent intent = new Intent(getContext(), NewsSearchActivity.class);
				intent.putExtra("KEY_WORD_SEARCH", "");
				intent.putExtra("IS_SEARCH_RESULT",true);
				intent.putExtra("FLAG_FINISH_INTENT",2);
				startActivity(intent);
			}
		});

		return viewCurrent;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DebugLog.d(TAG, "onActivityCreated() が呼ばれました.");
	}
	@Override
	public void onStart() {
		super.onStart();
		DebugLog.d(TAG, "onStart() が呼ばれました.");
	}
	@Override
	public void onResume() {
		super.onResume();
		DebugLog.d(TAG, "onResume() が呼ばれました.");
	}
	@Override
	public void onPause() {
		super.onPause();
		DebugLog.d(TAG, "onPause() が呼ばれました.");
	}
	@Override
	public void onStop() {
		super.onStop();
		DebugLog.d(TAG, "onStop() が呼ばれました.");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		DebugLog.d(TAG, "onDestroyView() が呼ばれました.");

		// ニュースリスト
		adapterNewsList = null;
		// Releases references into the destroyed view tree; the other view fields are not cleared
		// here and are reassigned by the next onCreateView.
		viewNewsListViewEmpty = null;

		viewCurrent = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.d(TAG, "onDestroy() が呼ばれました.");


		receivedNewsListData=null;

		receivedNewsGroupsData=null;

		// Resourcesのショートカット
		resources = null;
	}


	@Override
	public void onDetach() {
		super.onDetach();
		DebugLog.d(TAG, "onDetach() が呼ばれました.");
		// Cleared so that responses arriving after detach find a null parent and return without
		// touching views.
		activityParent = null;

	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		DebugLog.d(TAG, "onSaveInstanceState() が呼ばれました.");

		// Only non-null data is saved; onCreate treats a missing key as null, and the new view
		// then fetches again.
		if (null != receivedNewsListData) {
			// The holder here must match the cast and unwrap in onCreate under the same key.
			outState.putSerializable(STATE_KEY_NEWSLIST_DATA, new SerializableHolder(receivedNewsListData));
		}

		if (null != receivedNewsGroupsData) {
			outState.putSerializable(STATE_KEY_NEWSGROUPS_DATA, receivedNewsGroupsData);
		}
	}

	private void setNewsListListViewEvent() {

		// Pull-to-refresh logs an event, then clears and refetches the tags the same way the
		// initial load does.
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mFirebaseAnalytics.sendFAEventFirst("view_item", "List","PullToReflesh - Hotword follow");
				updateNewsList();
			}
		});
	}

	/**
	 * Adds a tag for each hot word with a title, in list order, marked when the word is followed.
	 */
	private void addHotWordTags() {
		// checkWordFollow reads all five slots for each title, so drawing the cloud costs up to
		// five preference lookups per hot word.
		for (int i = 0; i < receivedNewsListData.size(); i++) {
			if (!receivedNewsListData.get(i).getTitle().equals("") && receivedNewsListData.get(i).getTitle().length() > 0) {
				Tag tag = new Tag(receivedNewsListData.get(i), i);
				tagView.addTag(getContext(), tag, checkWordFollow(receivedNewsListData.get(i).getTitle()));
			}
		}
	}

	/**
	 * Fills the list adapter with the held data and its topics flag, and also wires
	 * pull-to-refresh so a restored view can be refreshed.
	 */
	private void setNewsListAdapter() {
		setNewsListListViewEvent();

		adapterNewsList.setNewsListItems(receivedNewsListData);
		adapterNewsList.setIsTopicsNews(receivedNewsGroupsData.isTopics());
		adapterNewsList.notifyDataSetChanged();
	}


	NewsHotwordListProvider.ResponseListener mNewsHotwordListResponceListener = new NewsHotwordListProvider.ResponseListener() {
		@Override
		public void onResponse(NewsHotwordListProvider provider) {
			// The spinner is stopped first, even when the fragment has since been detached.
			mSwipeRefreshLayout.setRefreshing(false);

			if (null == activityParent) {
				return;
			}

			// Reads from the provider kept in the field; if a newer request replaced it, this
			// reads that newer provider's model.
			NewsHotwordListModel model = mNewsHotWordListProvider.getNewsHotwordList();
			receivedNewsListData = model.getListNewsListItems();
			receivedNewsGroupsData = model.getNewsGroupsItem();
			// Clears the cloud's child views before this response's tags are added.
			tagView.removeAllViewsInLayout();
			addHotWordTags();



			// The adapter is refreshed when either part of the response is present.
			if(null != receivedNewsListData || null != receivedNewsGroupsData) {


				setNewsListAdapter();
			}
		}

		@Override
		public void onErrorResponse(NewsHotwordListProvider provider, VolleyError error, String errorResponseMessage) {
			// The error path follows the same order: stop the spinner, then return if detached.
			mSwipeRefreshLayout.setRefreshing(false);

			if (null == activityParent) {
				return;
			}


			// The tags cleared by updateNewsList are not restored on failure; only the error
			// dialog is shown.
			showDialogErrorRequestNewsList();
		}
	};

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);


	}

	@Override
	public void onDestroyOptionsMenu() {
		super.onDestroyOptionsMenu();
		DebugLog.d("MenuStateCheck", "EditWordFollowFragment.onDestroyOptionsMenu: メニュー破棄");

		// このフラグメント自身はメニュー項目を設定しないため未設定の場合がある
		if (menuItemRefresh != null) {
			menuItemRefresh.setOnMenuItemClickListener(null);
		}
		menuItemRefresh = null;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		DebugLog.d(TAG, "setMenuVisibility() が呼ばれました.");
		DebugLog.d("MenuStateCheck", "EditWordFollowFragment.setMenuVisibility: メニュー表示フラグ変更: " + menuVisible);

	}

	@Override
	public void onStartDrag(KeywordFollowAdapter.RecyclerViewHolder viewHolder) {
		// Passed to KeywordFollowAdapter as its OnStartDragListener. It hands the row to the
		// ItemTouchHelper, which onCreateView must have created before any call.
		mItemTouchHelper.startDrag(viewHolder);
	}

	@Override
	public void setHasOptionsMenu(boolean hasMenu) {
		super.setHasOptionsMenu(hasMenu);
		DebugLog.d(TAG, "setHasOptionsMenu() が呼ばれました.");
		DebugLog.d("MenuStateCheck", "EditWordFollowFragment.setHasOptionsMenu: メニュー存在フラグ変更: " + hasMenu);

	}


	private void showDialogErrorRequestNewsList() {
		String title = getString(R.string.dialog_title_error_request_newslist);
		String message = getString(R.string.dialog_message_error_request_newslist);
		String buttonName = getString(R.string.dialog_button_ok);

		ConfirmDialog.showAlertDialog(getActivity(),
				title,
				message,
				buttonName,
				new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void resultConfirm(int resultCode) {
						if (resultCode == ConfirmDialog.RESULT_YES) {

						}
					}
				}
		);

	}

	/**
	 * Reads slots 1 to 5 in order and skips empty ones; slots [A, "", C, "", ""] give [A, C]. It
	 * also stores the preferences object in the field.
	 */
	public List<String> getListWordFollow() {
		List<String> listStringWordFollow= new ArrayList<>();
		mSharedPreferences = getContext().getSharedPreferences("snews", getContext().MODE_PRIVATE);
		for (int i = 1; i < 6; i++) {
			// With no format arguments, String.format returns the concatenated key unchanged, for
			// example key_word_search_follow3 when i is 3.
			String keyWordSearchFollow =mSharedPreferences.getString(String.format("key_word_search_follow"+i), "");
			if(!keyWordSearchFollow.equals("") && keyWordSearchFollow.length()>0)
			{
				listStringWordFollow.add(keyWordSearchFollow);
			}
		}
		return  listStringWordFollow;
	}
	/**
	 * Removes the word at a 0-based position by moving each later slot one place toward slot 1 and
	 * clearing slot 5. Slots [A, B, C, D, ""] at position 1 become [A, C, D, "", ""]. A position
	 * outside 0 to 4 matches no case, and the commit then changes nothing.
	 */
	public static void deleteItemList(int position,Context context)
	{
		SharedPreferences mSharedPreferences = context.getSharedPreferences("snews", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		String keyWordSearchFollow1 =mSharedPreferences.getString("key_word_search_follow1", "");
		String keyWordSearchFollow2 =mSharedPreferences.getString("key_word_search_follow2", "");
		String keyWordSearchFollow3 =mSharedPreferences.getString("key_word_search_follow3", "");
		String keyWordSearchFollow4 =mSharedPreferences.getString("key_word_search_follow4", "");
		String keyWordSearchFollow5 =mSharedPreferences.getString("key_word_search_follow5", "");
		// 削除位置より後ろのキーワードを1つずつ前に詰める
		switch (position){
			// Position 0 is the only case that rewrites slot 1.
			case 0:
				editor.putString("key_word_search_follow5", "");
				editor.putString("key_word_search_follow4", keyWordSearchFollow5);
				editor.putString("key_word_search_follow3", keyWordSearchFollow4);
				editor.putString("key_word_search_follow2", keyWordSearchFollow3);
				editor.putString("key_word_search_follow1", keyWordSearchFollow2);
				break;
			case 1:
				editor.putString("key_word_search_follow5", "");
				editor.putString("key_word_search_follow4", keyWordSearchFollow5);
				editor.putString("key_word_search_follow3", keyWordSearchFollow4);
				editor.putString("key_word_search_follow2", keyWordSearchFollow3);
				break;
			case 2:
				editor.putString("key_word_search_follow5", "");
				editor.putString("key_word_search_follow4", keyWordSearchFollow5);
				editor.putString("key_word_search_follow3", keyWordSearchFollow4);
				break;
			case 3:
				editor.putString("key_word_search_follow5", "");
				editor.putString("key_word_search_follow4", keyWordSearchFollow5);
				break;
			case 4:
				editor.putString("key_word_search_follow5", "");
				break;
		}

		// commit writes synchronously; its boolean result is ignored.
		editor.commit();

	}
	/**
	 * Returns true when any non-empty slot equals the word exactly, using case-sensitive
	 * String.equals. The loop checks every slot even after a match.
	 */
	private Boolean checkWordFollow(String wordSearchCheck)
	{
		Boolean result = false;
			SharedPreferences mSharedPreferences = getContext().getSharedPreferences("snews", getContext().MODE_PRIVATE);

			for (int i = 1; i < 6; i++) {
				String keyWordSearchFollow =mSharedPreferences.getString(String.format("key_word_search_follow"+i), "");
				if(!keyWordSearchFollow.equals("") && keyWordSearchFollow.length()>0)
				{
					if(keyWordSearchFollow.equals(wordSearchCheck)){
						result = true;
					}
				}
			}
		return  result;
	}


	/**
	 * Writes the word into the first empty slot, checking slots 1 to 5 in order, and returns true.
	 * When all five are filled it writes nothing and returns false. It does not check for
	 * duplicates itself; the tag handler calls checkWordFollow first.
	 */
	private boolean saveKeywordFollow(String keywordSearch) {
		boolean result = false;
		SharedPreferences mSharedPreferences = getContext().getSharedPreferences("snews", getContext().MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		String keyWordSearchFollow1 =mSharedPreferences.getString("key_word_search_follow1", "");
		String keyWordSearchFollow2 =mSharedPreferences.getString("key_word_search_follow2", "");
		String keyWordSearchFollow3 =mSharedPreferences.getString("key_word_search_follow3", "");
		String keyWordSearchFollow4 =mSharedPreferences.getString("key_word_search_follow4", "");
		String keyWordSearchFollow5 =mSharedPreferences.getString("key_word_search_follow5", "");
		// All five slots non-empty means the follow limit is reached.
		if(!keyWordSearchFollow1.equals("") && keyWordSearchFollow1.length()>0 &&!keyWordSearchFollow2.equals("") && keyWordSearchFollow2.length()>0 &&!keyWordSearchFollow3.equals("") && keyWordSearchFollow3.length()>0 &&!keyWordSearchFollow4.equals("") && keyWordSearchFollow4.length()>0 &&!keyWordSearchFollow5.equals("") && keyWordSearchFollow5.length()>0)
		{
			result = false;
		}
		else
		{
			// The nested checks find the first empty slot, so a gap is filled before a later slot:
			// slots [A, B, "", D, ""] put the word in slot 3.
			if(!keyWordSearchFollow1.equals("") && keyWordSearchFollow1.length()>0)
			{
				if(!keyWordSearchFollow2.equals("") && keyWordSearchFollow2.length()>0)
				{
					if(!keyWordSearchFollow3.equals("") && keyWordSearchFollow3.length()>0)
					{
						if(!keyWordSearchFollow4.equals("") && keyWordSearchFollow4.length()>0)
						{
							editor.putString("key_word_search_follow5", keywordSearch);
						}else{
							editor.putString("key_word_search_follow4", keywordSearch);
						}
					}else{
						editor.putString("key_word_search_follow3", keywordSearch);
					}
				}else{
					editor.putString("key_word_search_follow2", keywordSearch);
				}
			}else{
				editor.putString("key_word_search_follow1", keywordSearch);
			}
			// Reached only after one slot was written, so a true result always means the word was
			// stored.
			editor.commit();
			result =true;
		}
		return result;
	}
	/**
	 * Returns the 1-based slot number that holds the keyword, or -1 when no slot matches. The loop
	 * keeps going after a match, so if the word sat in several slots the last one would win.
	 */
	private int getLocationWordOfList(String keyword)
	{
		int location= -1;
		SharedPreferences mSharedPreferences = getContext().getSharedPreferences("snews", getContext().MODE_PRIVATE);
		for (int i = 1; i < 6; i++) {
			String keyWordSearchFollow =mSharedPreferences.getString(String.format("key_word_search_follow"+i), "");
			if(!keyWordSearchFollow.equals("") && keyWordSearchFollow.length()>0)
			{
				if(keyWordSearchFollow.equals(keyword))
				{
					location = i;
				}
			}
		}

		return location;
	}


	/**
	 * Required by OnWordFollowListChangedListener; the body is empty.
	 */
	@Override
	public void onNoteListChanged(List<String> listKeyWordFollow) {

	}
}
