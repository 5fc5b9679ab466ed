/*
 * Shows the user's favourite publishers in a drag-reorderable list. The user can open one as a
 * news list, remove one after confirming, and toggle an edit mode from the options menu. The list
 * is loaded once in onCreate and handed to the adapter; each reorder or delete edits this
 * fragment's list, saves it through FavoritePublisherListDataHelper and then calls
 * notifyDataSetChanged. Edit mode is held in mEditListModeEnabled, survives recreation through the
 * saved state, and is pushed to both the menu check mark and the adapter. onResume and row clicks
 * cast the host to NewsCategoryPublishersActivity.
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
import android.widget.AdapterView;
import android.widget.TextView;

import com.commonsware.cwac.tlv.TouchListView;
import com.calralix.snews.android.R;
import com.calralix.snews.android.activity.NewsCategoryPublishersActivity;
import com.calralix.snews.android.adapter.FavoritePublisherListAdapter;
import com.calralix.snews.android.data.NewsCategory;
import com.calralix.snews.android.data.PublisherListItemData;
import com.calralix.snews.android.util.ConfirmDialog;
import com.calralix.snews.android.util.DebugLog;
import com.calralix.snews.android.util.FavoritePublisherListDataHelper;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;

import java.util.List;

public class FavoritePublisherListFragment extends BaseFragment {

    public static final String TAG = "FavoritePublisherListFragment";
    /**
     * Bundle key under which edit mode is written in onSaveInstanceState and read back in
     * onCreate.
     */
    public static final String STATE_KEY_LIST_EDITMODE_ENABLED = "favorite_edit_mode";
    /**
     * Set in onAttach and used as the context for loading, saving and the adapter. It is separate
     * from BaseFragment's activityParent, although both hold the same activity.
     */
    protected Activity mActivityParent = null;
    protected View mViewRoot = null;
    protected TouchListView mListViewPublisher = null;
    private TextView mTextViewFavouriteEmpty;

    protected FavoritePublisherListAdapter mAdapterPublisher = null;
    /**
     * Favourites in display order. onCreateView treats a null list like an empty one when choosing
     * which view to show.
     */
    List<PublisherListItemData> mListPublishers = null;
    private FirebaseAnalyticsUtil mFirebaseAnalytics;

    protected MenuItem mMenuItemSortEnabled = null;
    /**
     * While true, row taps do not navigate, the list view is not clickable and the adapter is in
     * edit state.
     */
    protected boolean mEditListModeEnabled = false;

    public static FavoritePublisherListFragment createInstance() {
        FavoritePublisherListFragment fragment = new FavoritePublisherListFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        DebugLog.d(TAG, "onAttach() \u304c\u547c\u3070\u308c\u307e\u3057\u305f.");
        // onAttach runs before onCreate, so this field is ready when the list is loaded there.
        mActivityParent = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.d(TAG, "onCreate() \u304c\u547c\u3070\u308c\u307e\u3057\u305f.");

        mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(this.getActivity());
        // Depends on mActivityParent already being set by onAttach.
        mListPublishers = FavoritePublisherListDataHelper.load(mActivityParent);

        // Restores edit mode after recreation; a fresh fragment starts outside edit mode.
        if (savedInstanceState != null) {
            mEditListModeEnabled = savedInstanceState.getBoolean(STATE_KEY_LIST_EDITMODE_ENABLED);
        } else {
            mEditListModeEnabled = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.d(TAG, "onCreateView() \u304c\u547c\u3070\u308c\u307e\u3057\u305f.");
        mViewRoot = inflater.inflate(R.layout.fragment_favorite_publisherlist, container, false);
        mListViewPublisher = (TouchListView) mViewRoot.findViewById(R.id.listViewFavoritePublisherList);
        mTextViewFavouriteEmpty = (TextView) mViewRoot.findViewById(R.id.textViewEmptyFavouriteMessage);

        mAdapterPublisher = new FavoritePublisherListAdapter(mActivityParent, mListPublishers);
        // The adapter gets edit mode before it is attached, so a restored edit mode shows from the
        // first draw.
        mAdapterPublisher.setEditModeEnabled(mEditListModeEnabled);
        mListViewPublisher.setAdapter(mAdapterPublisher);
        // Chooses between the list and the empty message. With zero favourites the list is hidden
        // and the message is shown; with one or more, the reverse.
        if (mListPublishers != null && mListPublishers.size() > 0) {
            mListViewPublisher.setVisibility(View.VISIBLE);
            mTextViewFavouriteEmpty.setVisibility(View.GONE);
        } else {
            mListViewPublisher.setVisibility(View.GONE);
            mTextViewFavouriteEmpty.setVisibility(View.VISIBLE);
        }
        // Must run after the adapter is created, because the star listener is registered on the
        // adapter.
        setFavoritePublisherListListViewEvent();

        return mViewRoot;
    }

    @Override
    public void onResume() {

        super.onResume();

        // ActionBarの更新
        String caption = getString(R.string.newscategory_publisher_favorite);
        // The title is reset on every resume, so it shows the favourites caption again after
        // another screen has changed it, for example to a publisher name.
        NewsCategoryPublishersActivity activity = (NewsCategoryPublishersActivity) getActivity();
        activity.setActionBarTitle(caption);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores edit mode for the restore in onCreate.
        outState.putBoolean(STATE_KEY_LIST_EDITMODE_ENABLED, mEditListModeEnabled);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_favorite_publisherlist, menu);
        // The check mark mirrors the current edit mode, including one restored after recreation.
        mMenuItemSortEnabled = menu.findItem(R.id.menuItemEnableFavoriteListEdit);
        mMenuItemSortEnabled.setChecked(mEditListModeEnabled);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        switch (item.getItemId()) {

            case R.id.menuItemEnableFavoriteListEdit:
                result = menuItemEnableFavoriteListEdit_onMenuItemClick(item);
                break;
            default:
                // Any other item falls through to the default handling.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void setFavoritePublisherListListViewEvent() {
        mListViewPublisher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                listViewFavoritePublisherList_onItemClick(adapterView, view, i, l);
            }
        });

        // Star taps come from the adapter's own listener together with the row position, not from
        // the list view.
        mAdapterPublisher.setOnImageStarClickedListener(new FavoritePublisherListAdapter.OnImageStarClickedListener() {

            @Override
            public void onClick(View v, int position) {
                listViewFavoritePublisherList_onImageStarClick(v, position);
            }
        });

        // TouchListView reports a finished drag as source and destination indices.
        mListViewPublisher.setDropListener(new TouchListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                listViewFavoritePublisherList_onDrop(from, to);
            }
        });
    }

    /**
     * Flips edit mode on each click. Off to on checks the item, makes the list unclickable and
     * puts the adapter in edit state; the next click reverses all three.
     */
    private boolean menuItemEnableFavoriteListEdit_onMenuItemClick(MenuItem item) {

        boolean favoriteListEditMode = mEditListModeEnabled;

        favoriteListEditMode = !favoriteListEditMode;
        item.setChecked(favoriteListEditMode);

        mEditListModeEnabled = favoriteListEditMode;
        // Disables list clicks during edit mode; onItemClick also ignores taps through its own
        // guard.
        mListViewPublisher.setClickable(
                !mEditListModeEnabled);
        mAdapterPublisher.setEditModeEnabled(mEditListModeEnabled);
        return true;
    }

    private void listViewFavoritePublisherList_onDrop(int from, int to) {

        // Reorders by removing and then inserting, so "to" is an index into the shortened list.
        // For example, [A,B,C] with from 0 and to 2 becomes [B,C] and then [B,C,A].
        PublisherListItemData item = mListPublishers.get(from);

        mListPublishers.remove(item);
        mListPublishers.add(to, item);

        // Saved immediately, so the new order persists even if the fragment is destroyed right
        // after.
        FavoritePublisherListDataHelper.save(mActivityParent, mListPublishers);

        if (mAdapterPublisher != null) {
            mAdapterPublisher.notifyDataSetChanged();
        }
    }

    private void listViewFavoritePublisherList_onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // In edit mode, row taps are ignored and do not navigate.
        if (mEditListModeEnabled) {
            return;
        }

        if (mListPublishers == null) {
            return;
        }

        // Positions outside the list are ignored.
        if (position >= 0 && position < mListPublishers.size()) {
            // 指定した配列位置のデータを取得し, NewsListFragmentに情報を受け渡して遷移.
            PublisherListItemData item = mListPublishers.get(position);

            String caption = item.getPublisherName();

            // ActionBarの更新
            NewsCategoryPublishersActivity activity = (NewsCategoryPublishersActivity) getActivity();
            // The title is switched to the publisher's name before the news list replaces this
            // fragment.
            activity.setActionBarTitle(caption);

            // The news list is told that the publisher came from favourites. The swap uses
            // replaceFragment, not the no-back-stack variant.
            NewsListFragment fragment = NewsListFragment.createInstance(item, NewsCategory.PUBLISHER_FAVORITE);
            replaceFragment(fragment);
        }
    }

    private void listViewFavoritePublisherList_onImageStarClick(View v, final int position) {

        if (mListPublishers == null) {
            return;
        }

        if (position >= 0 && position < mListPublishers.size()) {

            // Captured as final so the dialog callback can use it. Deletion then targets this item
            // object rather than a position that might shift before the user answers.
            final PublisherListItemData item = mListPublishers.get(position);

            String dialogTitle = getString(R.string.dialog_title_confirm_delete_favorite_publisher);
            String dialogMsg = getString(R.string.dialog_message_confirm_delete_favorite_publisher, item.getPublisherName());
            String dialogButtonYes = getString(R.string.dialog_button_yes);
            String dialogButtonNo = getString(R.string.dialog_button_no);

            ConfirmDialog.showConfirmDialogWithIcon(getActivity(), R.mipmap.ic_launcher, dialogTitle, dialogMsg, dialogButtonYes, dialogButtonNo, new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void resultConfirm(int result) {

                    // Only a Yes result deletes; any other result leaves the list unchanged.
                    if (result == ConfirmDialog.RESULT_YES) {
                        deleteFavoritePublisher(item);
                    }
                }
            });

        }
    }

    public void deleteFavoritePublisher(PublisherListItemData data) {

        if (data != null) {
            // remove(Object) drops the first element equal to data. The list is then saved and
            // redrawn, and a Firebase Analytics event records the deleted publisher's id.
            mListPublishers.remove(data);
            FavoritePublisherListDataHelper.save(mActivityParent, mListPublishers);

            mAdapterPublisher.notifyDataSetChanged();
            // The list is hidden only when the last favourite is removed; showing it again happens
            // only in onCreateView.
            if (mListPublishers.isEmpty()) {
                mListViewPublisher.setVisibility(View.GONE);
                mTextViewFavouriteEmpty.setVisibility(View.VISIBLE);
            }

            /* FIREBASE ANALYTICS - START */
            mFirebaseAnalytics.sendFAEventFirst("view_item", "SETTINGS", "Favorite _ deleteFavorite - " + data.getId());
            /* FIREBASE ANALYTICS - END */
        }
    }
}
