/*
 * Feeds a RecyclerView with a news list made of three kinds of row: an optional header at position
 * 0 built from a TodayInformation, ad slots whose positions come from setAds, and news rows taken
 * from items. A caller configures the adapter through its setters: category, row layout, image
 * loader, listener and items, and then ads, because setAds trims slots against the current item
 * count. onBindViewHolder subtracts the header to get a content position, checks the ad slot list,
 * and either shows the stored native ad or maps the position to an item through getNewsItemIndex,
 * which skips ad slots. On phones the TOPICS category takes setLayoutForPhoneTopic instead, which
 * shows one of six sub-layouts per item type. Clicks go to OnClickListener with header-adjusted
 * positions, binding the last row sends an analytics event, and each ad-row bind starts a native
 * ad load whose result later rows use.
 */
package com.calralix.snews.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.commonsware.cwac.tv.TagViewKeywordRelatedForPhoneTopic;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calralix.snews.android.R;
import com.calralix.snews.android.activity.NewsListResultSearchActivity;
import com.calralix.snews.android.data.JSONNewsListItem;
import com.calralix.snews.android.data.NewsCategory;
import com.calralix.snews.android.data.NewsViewHolder;
import com.calralix.snews.android.data.NewsViewHolderForPhoneTopic;
import com.calralix.snews.android.data.TodayInformation;
import com.calralix.snews.android.data.TodayInformationViewHolder;
import com.calralix.snews.android.provider.NewsReadListDataProvider;
import com.calralix.snews.android.util.CommonUtil;
import com.calralix.snews.android.util.DebugLog;
import com.calralix.snews.android.util.FirebaseAnalyticsUtil;
import com.calralix.snews.android.util.NewsListImageLoader;
import com.calralix.snews.android.util.NewsUtil;
import com.calralix.snews.android.util.SNewsAppli;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ニュース一覧を表示する RecyclerView 用アダプタ。
 */
public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements TodayInformationViewHolder.OnTodayItemClickListener {
    /**
     * Log tag passed to every DebugLog call in this adapter.
     */
    private static final String TAG = "NewsListAdapter";


    /**
     * ニュース見出しの行数
     */
    private static final int NEWS_TITLE_LINES = 2;
    /**
     * Title line limit for the category card layout; every other row layout uses NEWS_TITLE_LINES
     * (2).
     */
    private static final int NEWS_TITLE_LINES_CATEGORY = 3;
    private List<Integer> mHotWordposition = new ArrayList<>(); //ホットワード配置ポジション
    // ホットワード最大表示数
    private static final int HOTWORD_MAXCNT = 5;

    // 配信元名の最大表示文字数(NEW表示あり/なし)
    private static final int PUBLISHER_NAME_MAXCNT_NEW = 10;
    private static final int PUBLISHER_NAME_MAXCNT_NOTNEW = 12;

    /**
     * Marker that getNewsPublishedPassedTimeForPhoneTopic appends to times old enough that no NEW
     * mark should show. The phone topic binding checks the last character, strips the marker
     * before display and hides the NEW image: "5時間前-" is shown as "5時間前" with no mark.
     */
    private static final char PASSEDTIME_OVER_SET = '-';

    /**
     * Becomes true after the first phone-topic bind sends the attention-tab page-view event, so
     * that event is sent at most once per adapter instance.
     */
    private boolean mAttentionTabPv = false;

    int mPickuoSubCnt = 0;

    /* 表示種類定義 */
    private static final int VIEW_TYPE_TODAY_INFO = 2; // 日付と今日の占いコンポーネント
    /**
     * onCreateViewHolder only tells VIEW_TYPE_TODAY_INFO apart from every other type.
     * getItemViewType returns 0 or 1 for non-header rows, and both values get a holder built from
     * rowLayout, so ad rows and news rows share one holder class.
     */
    private static final int VIEW_TYPE_NORMAL_VIEW = 0;

    /**
     * Cast to Activity in onBindViewHolder and setLayoutForPhoneTopic, so the adapter must be
     * built with an Activity context, not an application context.
     */
    private Context context;


    /**
     * Row click handlers call this without a null check, unlike the header handlers, so it must be
     * set before any news row can be tapped.
     */
    private OnClickListener mListener;

    /**
     * Fetched again from FirebaseAnalyticsUtil.getDefault just before each event is sent; there is
     * no other setup step.
     */
    private FirebaseAnalyticsUtil mFirebaseAnalytics;

    /**
     * Stays null until setImageLoader is called. Binding any row that has an image URL, and any
     * phone-topic row, dereferences it, so it must be set before the first bind.
     */
    private NewsListImageLoader loaderNewsListImage;

    /**
     * ニュース一覧アダプタの初期化。
     *
     * @param context コンテキスト
     */
    public NewsListAdapter(Context context) {
        // rowLayout stays 0 here, so setTopicsNewsLayout or setCategoryLayout must be called
        // before the RecyclerView creates its first row holder.
        this.context = context;
        items = null;
        isTopicsNews = false;
        loaderNewsListImage = null;
        isRankingNews = false;
        isTopCategory = false;
        // The category starts as a non-null value, so the equals calls in getUnitID,
        // setTopicsNewsLayout and populateNativeAdView do not fail before setNewsCategory runs.
        mNewsCategory = NewsCategory.UNKONWN;
        // Shared read-history store; onBindViewHolder asks it whether an item id has been read in
        // order to choose the title colour.
        mReadProvider = NewsReadListDataProvider.getSharedInstance(context);
    }


    /**
     * A non-null value is what makes isHeader(0) true, so setting or clearing it shifts every row
     * position by one and changes getItemCount.
     */
    private TodayInformation mTodayInformation; // ヘッダービュー x 1
    private List<JSONNewsListItem> mNewItemList;

    /*
     * コールバック
     */
    public void setOnClickListener(OnClickListener listener) {

        this.mListener = listener;
    }

    public void setTodayInformation(TodayInformation todayInformation) {

        // Changes the header and therefore the row count; the caller has to notify the
        // RecyclerView afterwards.
        this.mTodayInformation = todayInformation;
    }

    public void setNewsListItems(List<JSONNewsListItem> items) {
        // Keeps the caller's list reference. setAds reads items.size() when it is called, so set
        // the items before the ad positions.
        this.items = items;
    }

    /**
     * @param isTablet Tablet表示時は true を指定します。
     */
    public void setTopicsNewsLayout(boolean isTablet) {

        // mNewsCategory is read here, so setNewsCategory must run first, or a phone TOPICS list
        // gets the plain list layout. The chosen layout also decides the holder class in
        // onCreateViewHolder. The pickup_main layout yields NewsViewHolderForPhoneTopic, which is
        // the class setLayoutForPhoneTopic casts to.
        int layout;
        this.isTablet = isTablet;
        if (this.isTablet) {
            layout = R.layout.row_news_category_list;
        } else {
            // Only phones get the TOPICS pickup layout; tablets always use the plain category list
            // row.
            if(mNewsCategory.equals(NewsCategory.TOPICS)) {
                layout = R.layout.row_news_category_topic_pickup_main;
            } else {
                layout = R.layout.row_news_category_list;
            }

        }

        // The flag stored above also picks the tablet or phone ad layouts and ad unit ids later,
        // in populateNativeAdView and getUnitID.
        this.rowLayout = layout;

    }

    public void setCategoryLayout() {
        // With the card layout, onBindViewHolder shows the service name and relative date, tints a
        // pressed card, allows three title lines and skips the read/unread title colouring.
        this.rowLayout = R.layout.row_news_category_card;

    }

    public void setIsTopCategory(boolean isTopCategory) {
        this.isTopCategory = isTopCategory;
    }

    public void setNewsCategory(NewsCategory newsCategory) {
        // The category drives the phone-topic routing, date visibility, ranking badges, image
        // handling, ad layout choice and ad unit id.
        this.mNewsCategory = newsCategory;
    }

    public void setIsRankingList(boolean rankingNews) {
        this.isRankingNews = rankingNews;
    }

    /**
     * 広告用
     */
    private List<Integer> mIndexNativeAds;

    /**
     * Ad slot positions. A stored value v marks content position v - 1 as an ad: getAdIndex and
     * getNewsItemIndex both subtract 1 before comparing. Filled only by setAds, and counted into
     * getItemCountWithoutHeader.
     */
    private List<Integer> mIndexAds;


    /**
     * Stores ad slot positions, keeping only as many as the current items can surround. Example:
     * 10 items and slots [3, 8, 15]. 3 <= 10 fits and the running count becomes 11, 8 <= 11 fits
     * and it becomes 12, 15 > 12 does not fit. Two slots fit, so the list is cut to its first two
     * entries, [3, 8]. With no items, nothing fits and a non-empty list becomes empty.
     */
    public void setAds(List<Integer> indexAds) {
        if (indexAds != null) {

            // Null items count as zero rows, so every slot in the list is dropped.
            int itemCount = 0;
            int addAdIndex = 0; // 表示できる広告枠数
            if(items == null){
                itemCount = 0;
            } else {
                itemCount = items.size();
            }

            // The loop does not stop at the first slot that fails, so a later, smaller index can
            // still count as fitting.
            if (itemCount > 0) {
                int countCurrentItem = itemCount;
                for(Integer currentIndex : indexAds){
                    if(currentIndex == null){
                        continue;
                    }

                    // Each accepted ad occupies a row too, so the running count grows by one and
                    // later slots may fit beyond the original item count.
                    if(countCurrentItem >= currentIndex){
                        addAdIndex = addAdIndex + 1;
                        countCurrentItem = countCurrentItem + 1; // 広告分だけ件数を進める
                    }
                }

            }
            // The trim keeps the first addAdIndex entries in list order; subList returns a view
            // backed by the caller's list rather than a separate list.
            int listDiff = indexAds.size() - addAdIndex; // 表示し切れない広告枠数
            if(listDiff > 0){
                // 記事が足りないため、表示し切れない広告を切り捨てる
                indexAds = indexAds.subList(0, addAdIndex);
                DebugLog.d(TAG, "記事数が足りないため、広告表示設定で表示し切れない広告を切り捨てました");

            }
            // An empty list is kept as is; it gives no ad rows, just like null.
            mIndexAds = indexAds;

        } else {
            // Null disables ads: getAdIndex returns -1 and getItemCountWithoutHeader adds nothing.
            mIndexAds = null;
        }
    }

    private boolean isTopicsNews;

    private boolean isRankingNews;
    private boolean isTopCategory;

    /**
     * isContains(id) decides whether a news title is drawn in the read colour or the unread
     * colour.
     */
    private NewsReadListDataProvider mReadProvider;

    private NewsCategory mNewsCategory;

    /**
     * Set only through setTopicsNewsLayout; it selects the tablet ad layouts and the tablet ad
     * unit ids.
     */
    private boolean isTablet;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder class depends on viewType only for the header; every other row's holder
        // depends on rowLayout.
        RecyclerView.ViewHolder viewHolder;

        // ヘッダビューか実体ビューか選択します。

        if (viewType == VIEW_TYPE_TODAY_INFO) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_header_today_card, parent, false);
            // The adapter passes itself as the header's click listener, so header taps come back
            // to onHeaderWeatherClick and onHeaderFortuneClick.
            viewHolder = new TodayInformationViewHolder(view, this);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(rowLayout, parent, false);
            // Rows inflated from the phone-topic layout get the topic holder that
            // setLayoutForPhoneTopic casts to; any other layout gets NewsViewHolder, which the
            // normal bind path casts to.
            if (rowLayout == R.layout.row_news_category_topic_pickup_main){
                viewHolder = new NewsViewHolderForPhoneTopic(view);
            } else {
                viewHolder = new NewsViewHolder(view);
            }
        }

        return viewHolder;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {


        // Binding is skipped while the adapter is detached; mRecyclerview is set in
        // onAttachedToRecyclerView and cleared in onDetachedFromRecyclerView.
        if (mRecyclerview == null) return;
        // スマホのトピックスは専用レイアウトで表示します。
        SNewsAppli app = (SNewsAppli) ((Activity)context).getApplication();
        // The phone check here comes from the application object, while rowLayout came from the
        // flag given to setTopicsNewsLayout. The two must agree, or the holder cast on either path
        // fails.
        if (mNewsCategory == NewsCategory.TOPICS && !app.isTablet()) {
            setLayoutForPhoneTopic(viewHolder, position);
            return;
        }

        // Content position is the row index with the header removed. With a header, adapter
        // position 5 becomes 4 and the header row itself becomes -1.
        int contentPos = 0;
        if (isHeader(0)) {
            // ヘッダがある場合は1行ずらします。
            contentPos = position - 1;
        } else {
            contentPos = position;
        }

        // ヘッダビュー か 実体ビューかセットします
        if (isHeader(position)) {
            DebugLog.d(TAG, "ニュースヘッダーセル表示（日付と占い天気）");
            ((TodayInformationViewHolder) viewHolder).setItem(mTodayInformation);
        } else if (getAdIndex(contentPos) >= 0) { // 広告セル
            // Ad row: the news container is hidden and the ad area is shown even when no ad has
            // loaded yet, which leaves an empty ad area.
            final NewsViewHolder newsViewHolder = (NewsViewHolder) viewHolder;
            // A fresh NativeAdView is built on every bind, and the frame is emptied first, so a
            // recycled holder never holds two ad views.
            if (mNativeAd != null) {
                newsViewHolder.viewNewsContainer.setVisibility(View.GONE);
                newsViewHolder.adUnified.setVisibility(View.VISIBLE);
                // UnifiedAdを表示します。
                NativeAdView adView = populateNativeAdView(mNativeAd);

                newsViewHolder.frameLayout.removeAllViews();
                newsViewHolder.frameLayout.addView(adView);
            } else {
                newsViewHolder.viewNewsContainer.setVisibility(View.GONE);
                newsViewHolder.adUnified.setVisibility(View.VISIBLE);
            }

            // Each ad-row bind starts a new load. The result only replaces mNativeAd, so it
            // appears the next time an ad row binds, not in the row just bound.
            setAdManager();
        } else { // ニュースセル
            DebugLog.d(TAG, "ニュースセルの表示");
            // Null when the content position maps to no item, for example past the end of items;
            // only the container visibility is then updated.
            JSONNewsListItem item = getNewsItemFromListPosition(contentPos);
            // ViewHolderへ項目アイテムをセット
            final NewsViewHolder newsViewHolder = (NewsViewHolder) viewHolder;
            newsViewHolder.viewNewsContainer.setVisibility(View.VISIBLE);
            newsViewHolder.adUnified.setVisibility(View.GONE);
            // Stored on the holder because the click handlers below report holder.item, not the
            // item captured at bind time.
            newsViewHolder.item = item;
            if (item != null) {
                // Card layout: service name as the category label, relative date, and a tint on
                // the card the user pressed last.
                if (this.rowLayout == R.layout.row_news_category_card) {
                    newsViewHolder.textViewNewsCategoryTitle.setText(item.getService());
                    newsViewHolder.textViewDate.setText(
                            getNewsPublishedPassedTime(context, item.getPublishedTime()));
                    // mPressedCardPosition is set by the click handler only for CATEGORY_LIST and
                    // compared with contentPos, so a tapped card stays tinted when it is bound
                    // again; -1 means no card.
                    if (mPressedCardPosition > -1 && mPressedCardPosition == contentPos) {
                        newsViewHolder.imageViewImage.setColorFilter(
                                context.getResources().getColor(R.color.card_selected_color),
                                PorterDuff.Mode.SRC_ATOP);
                    } else {
                        newsViewHolder.imageViewImage.clearColorFilter();
                    }
                } else if (mNewsCategory != NewsCategory.TOPICS &&
                        mNewsCategory != NewsCategory.RANKING_DAILY) {
                    // Relative date, for example "12分前" or "3時間前", for every category except
                    // TOPICS and RANKING_DAILY.
                    newsViewHolder.textViewDate.setText(
                            getNewsPublishedPassedTime(context, item.getPublishedTime()));
                } else {

                    // TOPICS and daily ranking rows on this path hide the date entirely.
                    newsViewHolder.textViewDate.setVisibility(View.GONE);
                }

                // タイトル
                if(!item.getTopicsTitle().equals("")) {
                    // The topics title wins when it is non-empty. getTopicsTitle() must not return
                    // null, because equals is called on it.
                    newsViewHolder.textViewNewsTitle.setText(item.getTopicsTitle());
                } else {
                    newsViewHolder.textViewNewsTitle.setText(item.getTitle());
                }

                if (this.rowLayout != R.layout.row_news_category_card) {
                    // Read items get the read colour and lose the title icon. The icon view exists
                    // only in some layouts, hence the null checks.
                    if (mReadProvider.isContains((newsViewHolder.item.getId()))) {
                        newsViewHolder.textViewNewsTitle.setTextColor(context.getResources().getColor(R.color.list_newslist_item_title_read_color));
                        if (newsViewHolder.imageViewIconTitle != null) {
                            newsViewHolder.imageViewIconTitle.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        newsViewHolder.textViewNewsTitle.setTextColor(context.getResources().getColor(R.color.list_newslist_item_title_color));
                        if (newsViewHolder.imageViewIconTitle != null) {
                            newsViewHolder.imageViewIconTitle.setVisibility(View.VISIBLE);
                        }
                    }
                }


                // Titles may wrap; the line limit set below caps the height instead.
                newsViewHolder.textViewNewsTitle.setSingleLine(false);

                // タイトル行設定(カテゴリカードの場合は行数が多い)
                if (this.rowLayout == R.layout.row_news_category_card) {
                    newsViewHolder.textViewNewsTitle.setMaxLines(NEWS_TITLE_LINES_CATEGORY);
                } else {
                    newsViewHolder.textViewNewsTitle.setMaxLines(NEWS_TITLE_LINES);
                }

                // Publisher and description are copied as given, with no abbreviation on this
                // path.
                newsViewHolder.textViewPublisher.setText(item.getPublisher());
                newsViewHolder.textViewDescription.setText(item.getDescription());


                //画像の表示(画像URLがない場合Hideとする)
                if (mNewsCategory == NewsCategory.CATEGORY_LIST) {
                    // An empty URL hides the image. Otherwise the loader is asked for the URL's
                    // data and then binds it to the view; both category branches do the same.
                    if (item.getImageURL().equals("")) {
                        newsViewHolder.imageViewImage.setVisibility(View.GONE);
                    } else {
                        newsViewHolder.imageViewImage.setVisibility(View.VISIBLE);
                        loaderNewsListImage.getImageDataUrl(item.getImageURL());
                        loaderNewsListImage.setImageUrl(
                                newsViewHolder.imageViewImage, item.getImageURL());
                    }
                } else {
                    if (item.getImageURL().equals("")) {
                        newsViewHolder.imageViewImage.setVisibility(View.GONE);
                    } else {
                        newsViewHolder.imageViewImage.setVisibility(View.VISIBLE);
                        loaderNewsListImage.getImageDataUrl(item.getImageURL());
                        loaderNewsListImage.setImageUrl(
                                newsViewHolder.imageViewImage, item.getImageURL());
                    }
                }

                // ニュースカードでなく、カテゴリニュースが「デイリーランキング」ならば、下記表示をします：
                if ((this.rowLayout != R.layout.row_news_category_card)) {
                    // Daily ranking rows show a trend badge, move the publisher right and show the
                    // rank number.
                    if (mNewsCategory == NewsCategory.RANKING_DAILY) {
                        newsViewHolder.imageViewRanking.setVisibility(View.VISIBLE);
                        // Trend codes: "0" new entry, "1" up, "2" down, "3" unchanged. Any other
                        // value, or null, leaves the badge image the holder already had.
                        if(item.getRankingTrend() != null){
                            if(item.getRankingTrend().equals("0")){ //NEW
                                newsViewHolder.imageViewRanking.setImageResource(R.mipmap.nmark);

                            }else if(item.getRankingTrend().equals("1")){ //上昇
                                newsViewHolder.imageViewRanking.setImageResource(R.mipmap.up);


                            }else if(item.getRankingTrend().equals("2")){ // ダウン
                                newsViewHolder.imageViewRanking.setImageResource(R.mipmap.down);

                            }else if(item.getRankingTrend().equals("3")){ //変化ナシ
                                newsViewHolder.imageViewRanking.setImageResource(R.mipmap.stay);
                            }
                        }

                        // Replaces the publisher's layout params with new LinearLayout params
                        // carrying a 20-pixel left margin, which assumes the parent is a
                        // LinearLayout.
                        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        lparams.setMargins(20,0,0,0);
                        newsViewHolder.textViewPublisher.setLayoutParams(lparams);

                        newsViewHolder.textViewNewsRank.setVisibility(View.VISIBLE);
                        // The rank is contentPos + 1, so ad rows count toward it: with an ad at
                        // content position 2, the item at content position 3 shows rank 4.
                        newsViewHolder.textViewNewsRank.setText(String.valueOf(contentPos + 1)); // 1 start

                    }

                }

                // Each bind replaces the holder's listener. The holder's adapter position is
                // turned into a content position before it reaches mListener.
                newsViewHolder.listener = new NewsViewHolder.ViewHolderOnClickListener() {
                    @Override
                    public void onItemClick(NewsViewHolder holder, int position) {
                        int pos = getContentPosition(position);
                        if (mNewsCategory == NewsCategory.CATEGORY_LIST) {
                            mPressedCardPosition = pos;
                        }

                        mListener.onItemClick(holder.item, pos);
                    }

                    @Override
                    public void onCategoryClick(NewsViewHolder holder, int position) {
                        int pos = getContentPosition(position);

                        mListener.onCategoryClick(holder.item, pos);
                    }
                };


            }




        }

        // 最終アイテムまで到達したことを知らせるイベントです。
        int lastPos = getItemCountWithoutHeader(); // なにもヘッダがない状態での、件数
        // Fires every time the last row is bound, including rebinds after scrolling back, and
        // sends "ShowListBottom - " plus String.valueOf of the category.
        if (contentPos == lastPos - 1) {
            DebugLog.d(TAG, "リストの最終セルが表示されました");
            /*
             * Firebase Analytics
             */

            mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(context);

            // ListView の最後までリストをスクロールされたことを記録する
            String contentTypeFirst = "List";

            String categoryName;
            categoryName = String.valueOf(mNewsCategory);
            String item_id = "ShowListBottom" + " - " + categoryName;

            // Each call builds its own FirebaseAnalyticsUtil instance through getDefault and sends
            // one VIEW_ITEM event.
            mFirebaseAnalytics.sendFAEventFirst(FirebaseAnalytics.Event.VIEW_ITEM ,contentTypeFirst , item_id );

        }

    }

    /**
     * Binds a row of the phone TOPICS layout. The holder has six sub-layouts, and layoutSelect
     * shows one per item type: main image, long title, three sub images, hot words, ranking link,
     * or the default image-less row. Ad rows pick a smaller-font ad variant after dense rows.
     */
    private void setLayoutForPhoneTopic(RecyclerView.ViewHolder viewHolder, int position) {
        // Runs before the attachment check below, so the page-view event can be sent even while
        // the adapter is detached.
        if(!mAttentionTabPv) {
            mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(context);
            // 注目タブの表示を記録する
            String contentTypeFirst = "注目タブ";

            mFirebaseAnalytics.sendFAEventFirst(FirebaseAnalytics.Event.VIEW_ITEM ,contentTypeFirst , "PV" );
            mAttentionTabPv = true;
        }
        // Same header shift as onBindViewHolder: content position = adapter position - 1 when a
        // header exists.
        int contentPos = 0;
        if (isHeader(0)) {
            // ヘッダがある場合は1行ずらします。
            contentPos = position - 1;
        } else {
            contentPos = position;
        }

        // Nothing is bound while detached, but the one-time event above has already been sent.
        if (mRecyclerview == null) return;

        // Screen size in pixels. It sets the loader's minimum image width and the sub-image strip
        // height further down.
        Point point = CommonUtil.getDisplaySize((Activity) context);
        DebugLog.d(TAG, "point: x = [" + point.x + "] y = [" + point + "]");

        // A third of the screen width minus 8 pixels. Example: 1080 px wide gives (1080 - 8) / 3 =
        // 357.
        loaderNewsListImage.setImageMinWidth((point.x - 8)/3);

        // ヘッダビュー か 実体ビューかセットします
        if (isHeader(position)) {
            DebugLog.d(TAG, "ニュースヘッダーセル表示（日付と占い天気）");
            ((TodayInformationViewHolder) viewHolder).setItem(mTodayInformation);
        } else if (getAdIndex(contentPos) >= 0) { // 広告セル
            // Ad row: the same flow as the normal path, except that the ad's headline size depends
            // on the row above it.
            final NewsViewHolderForPhoneTopic newsViewHolder = (NewsViewHolderForPhoneTopic) viewHolder;
            if (mNativeAd != null) {

                // 直前のニュースタイプで広告レイアウト(不要にサイズが大きくならないように調整)確認
                boolean adFontSmallFlg = false;
                // Checks the row just above. If it is a long title, hot word or sub-image row, the
                // small-font ad variant is used. If that row is itself an ad or out of range, the
                // lookup gives null and the flag stays false.
                JSONNewsListItem item = getNewsItemFromListPosition(contentPos - 1);
                if(item != null) {
                    if("longTitle".equals(item.getType())
                            || "hotWord".equals(item.getType())
                            || "subImage".equals(item.getType())) {

                        adFontSmallFlg = true;
                        DebugLog.d(TAG, "adFontSmallFlg ON");
                    }
                }


                // The news layout is hidden and the ad area is shown whether or not an ad has
                // loaded; the frame is emptied first so only one ad view stays in it.
                newsViewHolder.linerNewsMain.setVisibility(View.GONE);
                newsViewHolder.adUnified.setVisibility(View.VISIBLE);
                // UnifiedAdを表示します。
                NativeAdView adView = populateNativeAdView(mNativeAd, adFontSmallFlg);

                newsViewHolder.frameLayout.removeAllViews();
                newsViewHolder.frameLayout.addView(adView);
            } else {
                newsViewHolder.linerNewsMain.setVisibility(View.GONE);
                newsViewHolder.adUnified.setVisibility(View.VISIBLE);
            }

            // Starts another load; the result replaces mNativeAd for later binds.
            setAdManager();
        } else { // ニュースセル
            DebugLog.d(TAG, "ニュースセルの表示");
            // Null when the position has no matching item; the holder then only gets its
            // visibility updated.
            JSONNewsListItem item = getNewsItemFromListPosition(contentPos);
            // NEW表示中かどうか
            boolean newFlag = true;

            // The cast works only if onCreateViewHolder used the pickup_main layout.
            final NewsViewHolderForPhoneTopic newsViewHolder = (NewsViewHolderForPhoneTopic) viewHolder;
            newsViewHolder.linerNewsMain.setVisibility(View.VISIBLE);
            newsViewHolder.adUnified.setVisibility(View.GONE);
            newsViewHolder.item = item;
            DebugLog.d(TAG, "pos[" + contentPos +"]");
            if (item != null) {
                // Each type branch calls layoutSelect first, so exactly one of the six sub-layouts
                // is visible before its views are filled.
                if ("mainImage".equals(item.getType())) {
                    layoutSelect(item.getType(), newsViewHolder);

                    // 日付
                    String passedTime = getNewsPublishedPassedTimeForPhoneTopic(this.context, item.getPublishedTime());
                    // A trailing marker means "too old for NEW": the mark is hidden (INVISIBLE
                    // keeps its space) and the marker is removed. "30分前" shows with the NEW mark,
                    // while "5時間前-" shows as "5時間前" without it.
                    if (passedTime.charAt(passedTime.length() -1) == PASSEDTIME_OVER_SET) {
                        newsViewHolder.imageViewNewTop.setVisibility(View.INVISIBLE);
                        newsViewHolder.textViewDateTop.setText(passedTime.substring(0, passedTime.length() -1));
                    } else {
                        newsViewHolder.imageViewNewTop.setVisibility(View.VISIBLE);
                        newsViewHolder.textViewDateTop.setText(passedTime);
                    }

                    // タイトル
                    if(!item.getTopicsTitle().equals("")) {
                        newsViewHolder.textViewDescriptionTop.setText(item.getTopicsTitle());
                    } else {
                        newsViewHolder.textViewDescriptionTop.setText(item.getTitle());
                    }
                    // タイトル色
                    newsViewHolder.textViewDescriptionTop.setTextColor(this.context.getResources().getColor(R.color.list_newslist_item_main_title_color));



                    // 配信元
                    newsViewHolder.textViewPublisherTop.setText(item.getPublisher());

                    //画像の表示
                    newsViewHolder.imageViewImageTop.setImageBitmap(null);
                    // The old bitmap is cleared first, so a recycled row does not show the
                    // previous item's picture. The item's type and crop values go to the loader
                    // along with the URL.
                    loaderNewsListImage.getImageDataUrl(item.getImageURL());
                    loaderNewsListImage.setImageUrlForPhone(newsViewHolder.imageViewImageTop, item.getImageURL(), item.getType(), item.getCrop());

                    // Main image rows forward clicks like the other rows and record the pressed
                    // position only for CATEGORY_LIST.
                    newsViewHolder.listener = new NewsViewHolderForPhoneTopic.ViewHolderOnClickListener() {
                        @Override
                        public void onItemClick(NewsViewHolderForPhoneTopic holder, int position) {
                            int pos = getContentPosition(position);
                            if (mNewsCategory == NewsCategory.CATEGORY_LIST) {
                                mPressedCardPosition = pos;
                            }
                            mListener.onItemClick(holder.item, pos);
                        }

                        @Override
                        public void onCategoryClick(NewsViewHolderForPhoneTopic holder, int position) {
                            int pos = getContentPosition(position);
                            mListener.onCategoryClick(holder.item, pos);
                        }
                    };
                } else if ("longTitle".equals(item.getType())) {
                    // Long title rows prefer getTitle() and fall back to the topics title, the
                    // reverse of the other row types.
                    layoutSelect(item.getType(), newsViewHolder);
                    String passedTime = getNewsPublishedPassedTimeForPhoneTopic(this.context, item.getPublishedTime());
                    // newFlag records whether NEW is shown, and the publisher abbreviation below
                    // depends on it.
                    if (passedTime.charAt(passedTime.length() -1) == PASSEDTIME_OVER_SET) {
                        newsViewHolder.imageViewNewLong.setVisibility(View.GONE);
                        newsViewHolder.textViewDateLong.setText(passedTime.substring(0, passedTime.length() -1));
                        newFlag =false;
                    } else {
                        newsViewHolder.imageViewNewLong.setVisibility(View.VISIBLE);
                        newsViewHolder.textViewDateLong.setText(passedTime);
                        newFlag =true;
                    }


                    // タイトル
                    if(!item.getTitle().equals("")) {
                        // getTitle() must not return null, because equals is called on it.
                        newsViewHolder.textViewDescriptionLong.setText(item.getTitle());
                    } else {
                        newsViewHolder.textViewDescriptionLong.setText(item.getTopicsTitle());
                    }
                    // The read state from the shared provider picks the title colour, as on the
                    // normal path.
                    if (mReadProvider.isContains((newsViewHolder.item.getId()))) {
                        newsViewHolder.textViewDescriptionLong.setTextColor(context.getResources().getColor(R.color.list_newslist_item_title_read_color));
                    } else {
                        DebugLog.d(TAG, "未読判定 id=[" + newsViewHolder.item.getId() + "] position=[" + contentPos + "] [" + position + "]");
                        newsViewHolder.textViewDescriptionLong.setTextColor(context.getResources().getColor(R.color.list_newslist_item_title_color));

                    }

                    // Long titles may use up to three lines.
                    newsViewHolder.textViewDescriptionLong.setMaxLines(3);

                    // 配信元
                    if (item.getImageURL().equals("")) {
                        // Rows without an image show the full publisher name. With an image, the
                        // name is cut to 10 characters while NEW is shown and to 12 characters
                        // when it is not.
                        newsViewHolder.textViewPublisherLong.setText(item.getPublisher());
                    } else if(newFlag) {
                        newsViewHolder.textViewPublisherLong.setText(CommonUtil.getTextAbbreviation(item.getPublisher(), 10));
                    } else {
                        newsViewHolder.textViewPublisherLong.setText(CommonUtil.getTextAbbreviation(item.getPublisher(), 12));
                    }


                    //画像の表示(画像URLがない場合Hideとする)
                    if (item.getImageURL().equals("")) {
                        // An empty URL hides the thumbnail; otherwise it loads through the
                        // phone-specific loader call with the item's type and crop.
                        newsViewHolder.imageViewImageLong.setVisibility(View.GONE);
                    } else {
                        newsViewHolder.imageViewImageLong.setVisibility(View.VISIBLE);
                        loaderNewsListImage.getImageDataUrl(item.getImageURL());
                        loaderNewsListImage.setImageUrlForPhone(newsViewHolder.imageViewImageLong, item.getImageURL(), item.getType(), item.getCrop());
                    }
                    newsViewHolder.listener = new NewsViewHolderForPhoneTopic.ViewHolderOnClickListener() {
                        @Override
                        public void onItemClick(NewsViewHolderForPhoneTopic holder, int position) {
                            int pos = getContentPosition(position);
                            if (mNewsCategory == NewsCategory.CATEGORY_LIST) {
                                mPressedCardPosition = pos;
                            }
                            mListener.onItemClick(holder.item, pos);
                        }

                        @Override
                        public void onCategoryClick(NewsViewHolderForPhoneTopic holder, int position) {
                            int pos = getContentPosition(position);
                            mListener.onCategoryClick(holder.item, pos);
                        }
                    };

                } else if ("subImage".equals(item.getType())) {
                    // Sub-image rows show up to three child items, each with a title and a
                    // picture, in a strip sized from the screen width.
                    layoutSelect(item.getType(), newsViewHolder);
                    // The display width in pixels minus 8, even though the variable name says dp.
                    int widthDp = point.x - 8;
                    DebugLog.d(TAG, "point: x = [" + point.x + "] y = [" + point.y + "]");
                    // The strip's height is set to 0.32 of that width. Example: 1080 px gives
                    // (int)(1072 * 0.32) = 343 px. A zero or negative result leaves the existing
                    // height unchanged.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) newsViewHolder.linearSub.getLayoutParams();
                    // 表示幅の0.32倍をサブ画像エリアの高さとします
                    int gw = (int)((double)widthDp * 0.32);
                    DebugLog.d(TAG, "[GuidelineWidth] " + gw);
                    if (gw > 0) {
                        params.height = gw;
                        newsViewHolder.linearSub.setLayoutParams(params);
                    }

                    //画像の表示(画像URLがない場合Hideとする)
                    int count = 0;
                    ImageView imageView;
                    // All three slots are cleared first, so a recycled row with fewer children
                    // does not keep the earlier row's texts or pictures.
                    newsViewHolder.textViewDescriptionSubLeft.setText("");
                    newsViewHolder.textViewDescriptionSubCenter.setText("");
                    newsViewHolder.textViewDescriptionSubRight.setText("");
                    newsViewHolder.imageViewImageSubLeft.setImageBitmap(null);
                    newsViewHolder.imageViewImageSubCenter.setImageBitmap(null);
                    newsViewHolder.imageViewImageSubRight.setImageBitmap(null);
                    // The first child goes left, the second centre, and every later child goes
                    // right, so a fourth child overwrites the third. getSubImageList() must not
                    // return null.
                    for (JSONNewsListItem subItem: item.getSubImageList()) {
                        if (count == 0) {
                            newsViewHolder.textViewDescriptionSubLeft.setText(subItem.getTopicsTitle());
                            imageView = newsViewHolder.imageViewImageSubLeft;
                        } else if(count == 1) {
                            newsViewHolder.textViewDescriptionSubCenter.setText(subItem.getTopicsTitle());
                            imageView = newsViewHolder.imageViewImageSubCenter;
                        } else {
                            newsViewHolder.textViewDescriptionSubRight.setText(subItem.getTopicsTitle());
                            imageView = newsViewHolder.imageViewImageSubRight;
                        }
                        // A child with no image URL hides that slot's image view; the slot's title
                        // stays.
                        if (subItem.getImageURL().equals("")) {
                            imageView.setVisibility(View.GONE);
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                            loaderNewsListImage.getImageDataUrl(subItem.getImageURL());

                            loaderNewsListImage.setImageUrlForPhone(imageView, subItem.getImageURL(), subItem.getType(), subItem.getCrop());
                        }
                        count++;

                    }

                    // The click reports the parent row item in holder.item, not the sub item whose
                    // picture was tapped.
                    newsViewHolder.listener = new NewsViewHolderForPhoneTopic.ViewHolderOnClickListener() {
                        @Override
                        public void onItemClick(NewsViewHolderForPhoneTopic holder, int position) {
                            DebugLog.d(TAG, "[onItemClick] :" + "TOPIC_TYPE_PICKUP_SUB " + position);
                            int pos = getContentPosition(position);
                            if (mNewsCategory == NewsCategory.CATEGORY_LIST) {
                                mPressedCardPosition = pos;
                            }
                            mListener.onItemClick(holder.item, pos);
                        }

                        @Override
                        public void onCategoryClick(NewsViewHolderForPhoneTopic holder, int position) {
                            DebugLog.d(TAG, "[onCategoryClick] :" + position);
                            int pos = getContentPosition(position);
                            mListener.onCategoryClick(holder.item, pos);
                        }
                    };
                } else if ("hotWord".equals(item.getType())) {
                    // Hot word rows rebuild the keyword tags on every bind. removeAllTag runs
                    // first so that recycled rows do not add tags on top of old ones.
                    // getHotWordNo() is passed with each tag.
                    layoutSelect(item.getType(), newsViewHolder);
                    DebugLog.d(TAG, "Type = HOTWORD");
                    // 一旦リセットする

                    newsViewHolder.tagViewKeywordRelated.removeAllTag();
                    // 現在、設定されているホットワード取得
                    List<String> keyWord = item.getKeyWord();

                    // One tag per keyword, in list order; getKeyWord() must not return null.
                    for (int i = 0; i < keyWord.size(); i++) {
                        //tagをアクティブなnoで指定するタイプ
                        newsViewHolder.tagViewKeywordRelated.addTag(this.context,keyWord.get(i), 0, item.getHotWordNo());
                    }
                    // A tag tap does not go through mListener. It sends an analytics event and
                    // opens the search result screen for that keyword directly.
                    newsViewHolder.tagViewKeywordRelated.setOnTagClickListener(new TagViewKeywordRelatedForPhoneTopic.OnTagClickListener(){
                        @Override
                        public void onTagClick(int position, String tag, int tagPos) {
                            String firebaseTagId = "Tap_";
                            // Tag positions 0 and 1 get keyword 1 and keyword 2 labels, and every
                            // other position gets keyword 3. Tapping tag 1 reading "X" sends
                            // "Tap_キーワード2 - X".
                            if(tagPos == 0){
                                firebaseTagId += "キーワード1";
                            }else if(tagPos == 1){
                                firebaseTagId += "キーワード2";
                            }else {
                                firebaseTagId += "キーワード3";

                            }
                            // Firebase イベント記録：注目タブ
                            mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(context);

                            String tabInfo = "注目タブ";
                            String item_id = firebaseTagId + " - " + tag; //タグ情報送信
                            mFirebaseAnalytics.sendFAEventFirst(FirebaseAnalytics.Event.VIEW_ITEM ,tabInfo , item_id );
                            // 選択された検索ワードの表示
                            Intent nextIntent = new Intent(context, NewsListResultSearchActivity.class);
                            // The searched keyword and a finish flag of 2 are passed as extras; 2
                            // is the value used for hot word searches.
                            nextIntent.putExtra("KEY_WORD_SEARCH", tag);
                            nextIntent.putExtra("FLAG_FINISH_INTENT", 2); // ホットワード検索時は2

                            context.startActivity(nextIntent);
                        }
                    });
                } else if ("ranking".equals(item.getType())) {
                    // No item data is bound for ranking rows; a tap goes to the list's listener,
                    // which moves to the ranking tab.
                    layoutSelect(item.getType(), newsViewHolder);
                    // The positions are passed through getContentPosition like the other rows, but
                    // no pressed card is recorded.
                    newsViewHolder.listener = new NewsViewHolderForPhoneTopic.ViewHolderOnClickListener() {
                        @Override
                        public void onItemClick(NewsViewHolderForPhoneTopic holder, int position) {
                            mListener.onItemClick(holder.item, getContentPosition(position));
                        }

                        @Override
                        public void onCategoryClick(NewsViewHolderForPhoneTopic holder, int position) {
                            mListener.onCategoryClick(holder.item, getContentPosition(position));
                        }
                    };
                } else {
                    // Any other type string gets the default image-less row. newFlag keeps its
                    // initial true unless the date turns out to be old.
                    layoutSelect(item.getType(), newsViewHolder);

                    // 日付
                    String passedTime = getNewsPublishedPassedTimeForPhoneTopic(this.context, item.getPublishedTime());
                    // A trailing marker hides the NEW image (GONE here) and is stripped before
                    // display; a fresh time shows the NEW image.
                    if (passedTime.charAt(passedTime.length() -1) == PASSEDTIME_OVER_SET) {
                        newsViewHolder.imageViewNewNo.setVisibility(View.GONE);
                        newsViewHolder.textViewDateNo.setText(passedTime.substring(0, passedTime.length() -1));
                        newFlag =false;
                    } else {
                        newsViewHolder.imageViewNewNo.setVisibility(View.VISIBLE);
                        newsViewHolder.textViewDateNo.setText(passedTime);
                    }

                    // タイトル
                    if(!item.getTopicsTitle().equals("")) {
                        newsViewHolder.textViewDescriptionNo.setText(item.getTopicsTitle());
                    } else {
                        newsViewHolder.textViewDescriptionNo.setText(item.getTitle());
                    }
                    // Read items get the read title colour.
                    if (mReadProvider.isContains((newsViewHolder.item.getId()))) {
                        newsViewHolder.textViewDescriptionNo.setTextColor(context.getResources().getColor(R.color.list_newslist_item_title_read_color));
                    } else {
                        newsViewHolder.textViewDescriptionNo.setTextColor(context.getResources().getColor(R.color.list_newslist_item_title_color));

                    }


                    // 配信元
                    if (item.getImageURL().equals("")) {
                        // Same abbreviation rule as long title rows: the full name without an
                        // image, 10 characters while NEW shows, 12 otherwise.
                        newsViewHolder.textViewPublisherNo.setText(item.getPublisher());
                    } else if(newFlag) {
                        newsViewHolder.textViewPublisherNo.setText(CommonUtil.getTextAbbreviation(item.getPublisher(), 10));
                    } else {
                        newsViewHolder.textViewPublisherNo.setText(CommonUtil.getTextAbbreviation(item.getPublisher(), 12));
                    }

                    //画像の表示(画像URLがない場合Hideとする)
                    if (item.getImageURL().equals("")) {
                        newsViewHolder.imageViewImageNo.setVisibility(View.GONE);
                    } else {
                        newsViewHolder.imageViewImageNo.setVisibility(View.VISIBLE);
                        loaderNewsListImage.getImageDataUrl(item.getImageURL());
                        loaderNewsListImage.setImageUrlForPhone(newsViewHolder.imageViewImageNo, item.getImageURL(), item.getType(), item.getCrop());
                    }
                    newsViewHolder.listener = new NewsViewHolderForPhoneTopic.ViewHolderOnClickListener() {
                        @Override
                        public void onItemClick(NewsViewHolderForPhoneTopic holder, int position) {
                            DebugLog.d(TAG, "[onItemClick] :" + position);
                            int pos = getContentPosition(position);
                            if (mNewsCategory == NewsCategory.CATEGORY_LIST) {
                                mPressedCardPosition = pos;
                            }
                            mListener.onItemClick(holder.item, pos);
                        }

                        @Override
                        public void onCategoryClick(NewsViewHolderForPhoneTopic holder, int position) {
                            DebugLog.d(TAG, "[onCategoryClick] :" + position);
                            int pos = getContentPosition(position);
                            mListener.onCategoryClick(holder.item, pos);
                        }
                    };
                }
            }




        }

        // 最終アイテムまで到達したことを知らせるイベントです。
        int lastPos = getItemCountWithoutHeader(); // なにもヘッダがない状態での、件数
        // The same last-row event as the normal path; it fires on every bind of the last row.
        if (contentPos == lastPos - 1) {
            DebugLog.d(TAG, "リストの最終セルが表示されました");
            DebugLog.d(TAG, "position = [" + contentPos + "] maxCnt = [" + lastPos + "]");
            /*
             * Firebase Analytics
             */

            mFirebaseAnalytics = FirebaseAnalyticsUtil.getDefault(context);

            // ListView の最後までリストをスクロールされたことを記録する
            String contentTypeFirst = "List";

            String categoryName;
            categoryName = String.valueOf(mNewsCategory);

            String item_id = "ShowListBottom" + " - " + categoryName;

            mFirebaseAnalytics.sendFAEventFirst(FirebaseAnalytics.Event.VIEW_ITEM ,contentTypeFirst , item_id );

        }
    }

    /**
     * Makes exactly one of the six sub-layouts visible and hides the other five; any type not
     * listed falls to the default image-less layout. type must not be null, because a switch on a
     * null String throws NullPointerException.
     */
    private void layoutSelect(String type, NewsViewHolderForPhoneTopic newsViewHolder) {
        // Type strings are compared exactly, so a different spelling or case takes the default
        // branch.
        switch (type) {
            case "mainImage":
                newsViewHolder.linearTop.setVisibility(View.VISIBLE);
                newsViewHolder.linearNo.setVisibility(View.GONE);
                newsViewHolder.linearLong.setVisibility(View.GONE);
                newsViewHolder.linearSub.setVisibility(View.GONE);
                newsViewHolder.linearHotKeyword.setVisibility(View.GONE);
                newsViewHolder.linearRanking.setVisibility(View.GONE);
                break;
            case "longTitle":
                newsViewHolder.linearTop.setVisibility(View.GONE);
                newsViewHolder.linearNo.setVisibility(View.GONE);
                newsViewHolder.linearLong.setVisibility(View.VISIBLE);
                newsViewHolder.linearSub.setVisibility(View.GONE);
                newsViewHolder.linearHotKeyword.setVisibility(View.GONE);
                newsViewHolder.linearRanking.setVisibility(View.GONE);
                break;
            case "subImage":
                newsViewHolder.linearTop.setVisibility(View.GONE);
                newsViewHolder.linearNo.setVisibility(View.GONE);
                newsViewHolder.linearLong.setVisibility(View.GONE);
                newsViewHolder.linearSub.setVisibility(View.VISIBLE);
                newsViewHolder.linearHotKeyword.setVisibility(View.GONE);
                newsViewHolder.linearRanking.setVisibility(View.GONE);
                break;
            case "hotWord":
                newsViewHolder.linearTop.setVisibility(View.GONE);
                newsViewHolder.linearNo.setVisibility(View.GONE);
                newsViewHolder.linearLong.setVisibility(View.GONE);
                newsViewHolder.linearSub.setVisibility(View.GONE);
                newsViewHolder.linearHotKeyword.setVisibility(View.VISIBLE);
                newsViewHolder.linearRanking.setVisibility(View.GONE);
                break;
            case "ranking":
                newsViewHolder.linearTop.setVisibility(View.GONE);
                newsViewHolder.linearNo.setVisibility(View.GONE);
                newsViewHolder.linearLong.setVisibility(View.GONE);
                newsViewHolder.linearSub.setVisibility(View.GONE);
                newsViewHolder.linearHotKeyword.setVisibility(View.GONE);
                newsViewHolder.linearRanking.setVisibility(View.VISIBLE);
                break;
            // The default branch shows the image-less layout, which the final else in
            // setLayoutForPhoneTopic fills.
            default:
                newsViewHolder.linearTop.setVisibility(View.GONE);
                newsViewHolder.linearNo.setVisibility(View.VISIBLE);
                newsViewHolder.linearLong.setVisibility(View.GONE);
                newsViewHolder.linearSub.setVisibility(View.GONE);
                newsViewHolder.linearHotKeyword.setVisibility(View.GONE);
                newsViewHolder.linearRanking.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Used only as an attachment flag: the bind methods return early while it is null.
     */
    private RecyclerView mRecyclerview;


    /**
     * Storing the view here lets binding proceed; until this runs, both bind paths return early.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerview = recyclerView;

    }

    /**
     * Clearing the reference stops binding, and resetting the pressed position means the next
     * attachment starts with no tinted card.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerview = null;
        // リスト消滅に伴い、選択位置初期化
        mPressedCardPosition = VALID_INDEX;
    }

    /**
     * Value meaning "no card pressed"; the tint check treats anything above -1 as a pressed
     * position.
     */
    private static final int VALID_INDEX = -1;

    // 押されたニュースカードの位置（ハイライト表示用）
    private int mPressedCardPosition = VALID_INDEX;

    /**
     * ニュースの配信された過去時刻を文字列形式で取得します。
     *
     * @param context       コンテキスト
     * @param publishedTime 配信日時
     * @return 配信日時の過去時刻(n時間前形式)
     */
    private static String getNewsPublishedPassedTime(Context context, Date publishedTime) {
        // Relative age for list rows, with each unit found by integer division. Example: 90
        // minutes gives "1時間前", 25 hours gives "1日前", and three days or more gives the date
        // formatted with the newslist_date_format string. A negative difference also falls into
        // the minutes branch.
        String text;

        // 配信されてからの経過時間(ミリ秒)。
        long passedTime = NewsUtil.getNewsPublishedDiff(publishedTime);
        // Whole minutes since publishing; the unit boundaries below are at 60, 1440 and 4320
        // minutes.
        long m = passedTime / 1000 / 60; // 経過分
        // Example: 59 minutes gives "59分前".
        if (m < 60) {
            text = m + "分前";
        } else if (60 <= m && m < 60 * 24) {
            long h = passedTime / 1000 / 60 / 60; // 経過時間
            text = h + "時間前";
        } else if (60 * 24 <= m && m < 60 * 24 * 3) {
            long d = passedTime / 1000 / 60 / 60 / 24; // 経過日数
            text = d + "日前";
        } else {
            long d = passedTime / 1000 / 60 / 60 / 24; // 経過日数
            // Uses the pattern from resources with the default locale, formatting the publish date
            // itself rather than the elapsed time.
            SimpleDateFormat dataFormat = new SimpleDateFormat(context.getResources().getString(R.string.newslist_date_format));
            text = dataFormat.format(publishedTime);
        }

        return text;
    }

    /**
     * Like getNewsPublishedPassedTime, but appends PASSEDTIME_OVER_SET to any age that should not
     * show a NEW mark. Example: 179 minutes truncates to 2 hours and gives "2時間前" with NEW, while
     * 180 minutes gives "3時間前-". Days and dates always get the marker, and dates use a fixed
     * "M月d日" pattern.
     */
    private static String getNewsPublishedPassedTimeForPhoneTopic(Context context, Date publishedTime) {
        String text;

        // 配信されてからの経過時間(ミリ秒)。
        long passedTime = NewsUtil.getNewsPublishedDiff(publishedTime);
        long m = passedTime / 1000 / 60; // 経過分
        if (m < 60) {
            text = m + "分前";
        } else if (60 <= m && m < 60 * 24) {
            long h = passedTime / 1000 / 60 / 60; // 経過時間

            // Up to 2 whole hours still counts as new, which by truncation covers ages up to 2
            // hours 59 minutes.
            if (h <= 2) {
                text = h + "時間前";
            } else {
                text = h + "時間前" + PASSEDTIME_OVER_SET;
            }
        } else if (60 * 24 <= m && m < 60 * 24 * 3) {
            long d = passedTime / 1000 / 60 / 60 / 24; // 経過日数
            // 末尾の記号はNEWを付けない印
            text = d + "日前" + PASSEDTIME_OVER_SET;
        } else {
            long d = passedTime / 1000 / 60 / 60 / 24; // 経過日数
            // Fixed month-day pattern in the default locale, followed by the marker.
            SimpleDateFormat dataFormat = new SimpleDateFormat("M月d日");
            text = dataFormat.format(publishedTime) + PASSEDTIME_OVER_SET;
        }

        return text;
    }

    /**
     * Maps a content position to its news item through getNewsItemIndex. Returns null when items
     * is unset, when the position is an ad slot, or when the index falls outside the list.
     */
    public JSONNewsListItem getNewsItemFromListPosition(int listPosition) {
        if (items == null) return null;
        int newsItemIndex = getNewsItemIndex(listPosition);
        JSONNewsListItem newsItem;
        // The range check also absorbs the -1 that getNewsItemIndex returns for ad positions.
        if (0 <= newsItemIndex && newsItemIndex < items.size()) {
            newsItem = items.get(newsItemIndex);
        } else {
            newsItem = null;
        }

        return newsItem;

    }

    /**
     * ListViewの位置を、ニュース記事Listインデックスへ変換します。 広告分がズレるためです。
     *
     * @param listPosition ListViewの行位置
     * @return 記事Listインデックス（広告位置などの場合は -1）
     */
    public int getNewsItemIndex(int listPosition) {
        // items未設定時は -1
        if (items == null) return -1;

        // Counts ad slots that sit before listPosition, in both slot lists.
        int iAd = 0;
        int newsItemIndex = -1;

        // Both slot lists are scanned together; a null list is skipped.
        List<List<Integer>> indexAdLists = new ArrayList<List<Integer>>();
        indexAdLists.add(mIndexAds);
        indexAdLists.add(mIndexNativeAds);

        // 広告インデックスを走査する：各広告種類をループする
        for (List<Integer> indexAds : indexAdLists) {
            if (null != indexAds) {

                // Example: slots [3, 8] mark content positions 2 and 7. For listPosition 5, only
                // position 2 lies before it, so the item index is 5 - 1 = 4. listPosition 2 is
                // itself an ad and returns -1.
                for (Integer indexAd : indexAds) {
                    // Header分を補正
                    int indexAdWithoutHeader = indexAd.intValue() - 1;

                    // A stored value of 0 or less maps to no position and is ignored.
                    if(indexAdWithoutHeader < 0){
                        continue;
                    }

                    // 広告位置の場合、ニュース対象位置ではないので -1 を返す
                    if (indexAdWithoutHeader == listPosition) {
                        // An ad position has no news item, so the caller gets -1 at once.
                        return -1;
                    } else if (indexAdWithoutHeader < listPosition) {
                        iAd++;
                    }
                }
            }
        }

        // 手前にある広告の数だけ位置をずらす
        if (listPosition - iAd >= 0) {
            // A negative result, for example for the header's -1, stays -1.
            newsItemIndex = listPosition - iAd;
        }

        return newsItemIndex;
    }

    /**
     * Must be called before rows with images or phone-topic rows are bound, since the bind code
     * uses the loader without a null check.
     */
    public void setImageLoader(NewsListImageLoader loader) {

        this.loaderNewsListImage = loader;
    }

    private void setBackGround(View view, int position) {
        if (position % 2 == 0) {
            view.setBackground(context.getResources().getDrawable(R.drawable.list_newslist_item_background_even));
        } else {
            view.setBackground(context.getResources().getDrawable(R.drawable.list_newslist_item_background_even));
        }
    }

    /**
     * 指定した位置の広告インデックスを返します。
     *
     * @param position 位置
     * @return 広告インデックス。位置が広告ではない場合には -1 を返します。
     */
    public int getNativeAdIndex(int position) {
        // Finds which slot in mIndexNativeAds, if any, falls on this content position;
        // getItemViewType uses it through isAd.
        if (mIndexNativeAds == null) {
            // 無広告の場合：
            return -1;
        }

        // Ordinal of the matching slot. Null entries advance it, while negative entries are
        // skipped without advancing it.
        int iAdIndex = 0;

        for (Integer indexNativeAd : mIndexNativeAds) {
            // Null entries count as slots so that the ordinals of later entries stay in step.
            if(indexNativeAd == null){
                iAdIndex++;
                continue;
            }

            // A stored value v matches content position v - 1, so 0 could only match -1.
            int indexAdWithoutHeader = indexNativeAd.intValue() - 1;

            // 負の広告インデックスは広告対象ではない
            if(indexNativeAd.intValue() < 0){
                continue;
            }
            // 位置が等しい場合、広告インデックスを返す
            if (position == indexAdWithoutHeader) {
                return iAdIndex;
            }

            iAdIndex++;
        }

        return -1;
    }


    /**
     * 指定した位置の広告インデックスを返します。
     *
     * @param position 位置
     * @return 広告インデックス。位置が広告ではない場合には -1 を返します。
     */
    public int getAdIndex(int position) {
        // Ordinal of the slot in mIndexAds that falls on the given content position, or -1; the
        // bind paths use it to decide whether a row is an ad.
        if (mIndexAds == null) {

            // 無広告の場合：
            return -1;
        }

        // Shares its matching rule with getNativeAdIndex, but scans the list set by setAds.
        return getInternalAdIndex(position, mIndexAds);
    }

    /**
     * 指定した位置から広告インデックスを計算
     *
     * @param position 位置
     * @return 広告インデックス。位置が広告ではない場合には -1 を返します。
     */
    private int getInternalAdIndex(int position, List<Integer> indexAds) {
        // Example: slots [3, null, 8] and position 7. Slot 3 matches position 2, not 7, so the
        // ordinal becomes 1; the null entry makes it 2; slot 8 matches position 7 and the method
        // returns 2.
        int iAd = 0;


        for (Integer indexAd : indexAds) {
            // Null entries count toward the ordinal but never match a position.
            if(indexAd == null){
                iAd++;
                continue;
            }

            // A stored value v stands for content position v - 1, with or without a header.
            int indexAdWithoutHeader = indexAd.intValue() - 1;

            // 負の広告インデックスは広告対象ではない
            if(indexAd.intValue() < 0){
                continue;
            }
            // 位置が等しい場合、広告インデックスを返す
            if (position == indexAdWithoutHeader) {
                return iAd;
            }

            iAd++;
        }

        return -1;

    }

    /**
     * The header adds one row when present, so 10 items plus 2 ad slots plus a header give 13
     * rows.
     */
    @Override
    public int getItemCount() {
        final int count = getItemCountWithoutHeader();
        return isHeader(0) ? count + 1 : count;
    }

    /**
     * Items plus ad slots, ignoring the header; 0 whenever items is null, even if ad slots are
     * set.
     */
    public int getItemCountWithoutHeader() {
        if (items == null) {
            return 0;
        }
        // ニュース件数 + 広告枠数
        int adCount = (mIndexAds != null) ? mIndexAds.size() : 0;
        // This equals the number of content rows only if setAds already trimmed the slots to those
        // that fit among the items.
        int count = items.size() + adCount;

        return count;
    }

    /**
     * Position 0 is the header type when a header exists; other positions are shifted down by one
     * and then marked 0 for a native ad slot or 1 otherwise.
     */
    @Override
    public int getItemViewType(int position) {
        // Adapter position 3 with a header is tested as content position 2.
        if (isHeader(0)) {
            if (position == 0) {
                return VIEW_TYPE_TODAY_INFO; // Header
            } else {
                position--;
            }
        }
        // Checks mIndexNativeAds, not the setAds list; both non-header values get the same holder
        // from onCreateViewHolder.
        return !isAd(position) ? 1 : 0;
    }

    /**
     * ListView の position が広告か判定する。
     *
     * @param position position
     * @return position が広告の場合は true。それ以外は false
     */
    private boolean isAd(int position) {
        // True when the content position matches a slot in mIndexNativeAds.
        return getNativeAdIndex(position) >= 0;
    }


    /**
     * Static, so the format string is read from the first context's resources once and kept for
     * the life of the process.
     */
    private static String sDateFormatNewsList; // 日付フォーマットのキャッシュ
    private static String toDateString(Context context, Date date) {
        // Only the pattern is cached; a new SimpleDateFormat is built on each call.
        if (sDateFormatNewsList == null) {
            sDateFormatNewsList =
                    context.getResources().getString(R.string.newslist_date_format);
        }
        SimpleDateFormat dataFormat = new SimpleDateFormat(sDateFormatNewsList);
        return dataFormat.format(date);
    }

    /**
     * 指定位置がヘッダ(今日情報)か判定。
     *
     * @return ヘッダのとき true
     */
    public boolean isHeader(int position) {
        // Only position 0 can be the header, and only while mTodayInformation is set.
        if (position != 0) { // ヘッダの行位置は固定で、最初
            return false;
        } else {
            return mTodayInformation != null;
        }
    }

    /**
     * ListViewのインデックスで渡す実際のニュースアイテムまでのposition
     * @param position
     * @return ニュースアイテムまでのインデックス
     */
    public int getContentPosition(int position) {

        // With a header, adapter position 3 becomes content position 2; without one, positions
        // pass through unchanged.
        return isHeader(0)? position - 1 : position;
    }

    @Override
    public void onHeaderWeatherClick() {
        // Header taps are dropped when no listener is set, unlike row taps.
        if (mListener != null) {
            mListener.onHeaderWeatherClick();
        }
    }

    @Override
    public void onHeaderFortuneClick() {
        if (mListener != null) {
            mListener.onHeaderFortuneClick();
        }
    }


    /**
     * The normal bind path always uses the regular font size for ads.
     */
    private NativeAdView populateNativeAdView(NativeAd nativeAd) {
        return populateNativeAdView(nativeAd, false);
    }

    /**
     * Inflates an ad view for the device and ad kind, maps the ad's assets onto its child views
     * and then attaches the ad. Tablets pick a portrait or landscape layout. Phones pick the video
     * layout for ads with video, the topic layout for TOPICS, and otherwise the category layout.
     * Within each, a non-null store marks an app-install ad (icon and call-to-action shown) and
     * anything else is handled as a content ad (body text, no icon).
     */
    private NativeAdView populateNativeAdView(NativeAd nativeAd, boolean adFontSmallFlg) {
        DebugLog.d(TAG, "[広告]populateNativeAdView Start");
        NativeAdView adView = null;
        // Whether the ad has video is read once here and decides both the phone layout and the
        // media view visibility on tablets.
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        // 端末種別・動画の有無・カテゴリに応じてレイアウトを読み込む


        if(isTablet) {
            // Inflated without a parent, so layout params from the layout's root element are not
            // applied; the view is added to the holder's frame later.
            Configuration configuration = context.getResources().getConfiguration();
            if ( configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                DebugLog.d(TAG, "[広告]Tablet_縦向き");
                adView = (com.google.android.gms.ads.nativead.NativeAdView) LayoutInflater.from( context ).inflate(R.layout.listview_item_ad_unified_tablet_vertical, null);
            } else {

                DebugLog.d(TAG, "[広告]Tablet_横向き");
                adView = (com.google.android.gms.ads.nativead.NativeAdView) LayoutInflater.from( context ).inflate(R.layout.listview_item_ad_unified_tablet_horizontal, null);
            }


            // 各ビューとネイティブ広告のプロパティをマッピングします。
            adView.setIconView(adView.findViewById(R.id.ad_icon));

            // The headline is limited to 4 lines in portrait only.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));

            // 見出し
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            // 行数表示(縦向きのみ)
            if ( configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((TextView) adView.getHeadlineView()).setMaxLines(4);
            }

            // アプリインストール広告かコンテンツ広告かで分岐
            if (nativeAd.getStore() != null) {
                // Tablet app-install ad: icon, visible call-to-action, attribution 1 and layout 2
                // are used.
                DebugLog.d(TAG, "[広告]アプリインストール広告");

                // アイコン
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                // getIcon() must be non-null for install ads, because its drawable is read without
                // a check.
                adView.findViewById(R.id.ad_call_to_action).setVisibility(View.VISIBLE);

                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

                adView.findViewById(R.id.ad_attribution1).setVisibility(View.VISIBLE);
                adView.findViewById(R.id.ad_layout1).setVisibility(View.GONE);
                adView.findViewById(R.id.ad_layout2).setVisibility(View.VISIBLE);

                // Only landscape maps a media view for install ads; it is hidden when the ad has
                // video and shown otherwise.
                if ( configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media2));

                    if (vc.hasVideoContent()) {
                        adView.getMediaView().setVisibility(View.GONE);
                    } else {
                        adView.getMediaView().setVisibility(View.VISIBLE);
                    }
                }

            } else {
                // Tablet content ad: body text, no icon, and a call-to-action left INVISIBLE so
                // that it still takes its space.
                DebugLog.d(TAG, "[広告]コンテンツ広告");

                // 本文
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

                // アイコン
                adView.getIconView().setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the layout size the same as for install ads.
                adView.findViewById(R.id.ad_call_to_action).setVisibility(View.INVISIBLE);

                adView.findViewById(R.id.ad_attribution2).setVisibility(View.VISIBLE);
                // コンテンツ広告用のレイアウトに切替
                adView.findViewById(R.id.ad_layout1).setVisibility(View.VISIBLE);
                adView.findViewById(R.id.ad_layout2).setVisibility(View.GONE);

                // Content ads always map media view 1, hidden for video ads and shown otherwise.
                adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media1));

                if (vc.hasVideoContent()) {
                    adView.getMediaView().setVisibility(View.GONE);
                } else {
                    adView.getMediaView().setVisibility(View.VISIBLE);
                }

            }
        } else {

            // 動画
            if (vc.hasVideoContent() && !isTablet) {

                // Phone video ads use a dedicated layout whatever the category.
                adView = (com.google.android.gms.ads.nativead.NativeAdView) LayoutInflater.from( context ).inflate(R.layout.listview_item_ad_unified_movie, null);

                // The second, smaller headline view is used only for TOPICS lists after a dense
                // row.
                if(mNewsCategory.equals(NewsCategory.TOPICS) && adFontSmallFlg) {
                    adView.setHeadlineView(adView.findViewById(R.id.ad_text_movie2));


                } else {

                    adView.setHeadlineView(adView.findViewById(R.id.ad_text_movie1));
                }


                // Headline, icon, call-to-action and media views are mapped before the install or
                // content choice toggles icon and call-to-action visibility.
                adView.getHeadlineView().setVisibility(View.VISIBLE);
                adView.setIconView(adView.findViewById(R.id.ad_icon_movie));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action_movie));
                adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media_movie));

                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

                // Install video ads show the icon and call-to-action, while content video ads hide
                // both.
                if (nativeAd.getStore() != null) {
                    DebugLog.d(TAG, "[広告]動画コンテンツアプリインストール広告");

                    ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

                    adView.getIconView().setVisibility(View.VISIBLE);
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                } else {
                    DebugLog.d(TAG, "[広告]動画コンテンツ広告");

                    adView.getIconView().setVisibility(View.GONE);
                    adView.getCallToActionView().setVisibility(View.GONE);
                }
            } else {
                // 非動画(テキストアイコン広告）
                DebugLog.d(TAG, "[広告]Topic表示中");

                // Phone, no video, TOPICS list: the topic layout, whose headline view depends on
                // the font flag.
                if (mNewsCategory.equals(NewsCategory.TOPICS)) {
                    DebugLog.d(TAG, "[広告]Topic表示中");
                    adView = (com.google.android.gms.ads.nativead.NativeAdView) LayoutInflater.from(context).inflate(R.layout.listview_item_ad_unified_topic, null);
                    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                    adView.setIconView(adView.findViewById(R.id.ad_icon));

                    adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

                    // Install ads show the icon and call-to-action and use install headline view
                    // 1, or 2 when the font flag is set.
                    if (nativeAd.getStore() != null) {
                        DebugLog.d(TAG, "[広告]アプリインストール広告");

                        adView.getIconView().setVisibility(View.VISIBLE);
                        adView.getCallToActionView().setVisibility(View.VISIBLE);

                        // The font flag picks the second headline view, set true when the row
                        // above is a long title, hot word or sub-image row.
                        if (!adFontSmallFlg) {
                            adView.setHeadlineView(adView.findViewById(R.id.ad_headline_install1));

                        }else {
                            adView.setHeadlineView(adView.findViewById(R.id.ad_headline_install2));

                        }
                        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

                        adView.getHeadlineView().setVisibility(View.VISIBLE);

                        ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

                        ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                    } else {
                        DebugLog.d(TAG, "[広告]コンテンツ広告");

                        // Content ads hide the icon and call-to-action entirely (GONE) and use
                        // content headline view 1 or 2.
                        adView.getIconView().setVisibility(View.GONE);
                        adView.getCallToActionView().setVisibility(View.GONE);

                        if (!adFontSmallFlg) {
                            adView.setHeadlineView(adView.findViewById(R.id.ad_headline1));

                        }else {
                            adView.setHeadlineView(adView.findViewById(R.id.ad_headline2));

                        }

                        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

                        adView.getHeadlineView().setVisibility(View.VISIBLE);
                    }
                } else {
                    DebugLog.d(TAG, "[広告]Topic以外表示中");

                    // Phone, no video, any other category: the category layout, with the same
                    // install/content split as on tablets.
                    adView = (com.google.android.gms.ads.nativead.NativeAdView) LayoutInflater.from( context ).inflate(R.layout.listview_item_ad_unified_category, null);

                    // 各ビューとネイティブ広告のプロパティをマッピングします。
                    adView.setIconView(adView.findViewById(R.id.ad_icon));

                    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                    ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

                    // Install ads show the call-to-action, attribution 1 and layout 2, and map
                    // media view 2.
                    if (nativeAd.getStore() != null) {
                        DebugLog.d(TAG, "[広告]アプリインストール広告");

                        ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

                        adView.findViewById(R.id.ad_call_to_action).setVisibility(View.VISIBLE);
                        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

                        adView.findViewById(R.id.ad_attribution1).setVisibility(View.VISIBLE);
                        adView.findViewById(R.id.ad_layout1).setVisibility(View.GONE);
                        adView.findViewById(R.id.ad_layout2).setVisibility(View.VISIBLE);
                        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media2));
                    } else {
                        // Content ads show up to 4 lines of body, hide the icon, keep the
                        // call-to-action's space and map media view 1.
                        DebugLog.d(TAG, "[広告]コンテンツ広告");


                        // 本文
                        adView.setBodyView(adView.findViewById(R.id.ad_body));
                        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                        ((TextView) adView.getBodyView()).setMaxLines(4);

                        // アイコン
                        adView.getIconView().setVisibility(View.GONE);
                        adView.findViewById(R.id.ad_call_to_action).setVisibility(View.INVISIBLE);

                        adView.findViewById(R.id.ad_attribution2).setVisibility(View.VISIBLE);
                        // コンテンツ広告用のレイアウトに切替
                        adView.findViewById(R.id.ad_layout1).setVisibility(View.VISIBLE);
                        adView.findViewById(R.id.ad_layout2).setVisibility(View.GONE);
                        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media1));
                    }
                }
            }
        }

        // NativeAdの対応付け(広告ビューを設定します)

        adView.setNativeAd(nativeAd);
        // The asset views are all mapped before setNativeAd is called above, which the SDK needs
        // in order to register them with this ad.
        return adView;
    }

    /**
     * ネイティブ広告をロードします。
     */
    public void setAdManager() {
        // Starts one native ad load for the current category's unit id. Each successful load
        // replaces mNativeAd through setNativeAd, and a failure only logs its error code, so the
        // previous ad stays in use.
        AdLoader.Builder builder = new AdLoader.Builder(context, getUnitID());

        // The adapter is not notified here, so already-bound ad rows keep their old view until
        // they are bound again.
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                DebugLog.d(TAG, "onNativeAdLoaded");
                setNativeAd(nativeAd);
            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        // The AdChoices icon is placed in the top-right corner of the ad view.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .build();
        builder.withNativeAdOptions(adOptions);

        // The listener only logs failures; nothing is retried.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                DebugLog.d(TAG, "Failed to load native ad:" + errorCode.getCode());
            }
        })
                .build();

        // Each call sends a new AdManagerAdRequest with no custom targeting.
        adLoader.loadAd(new AdManagerAdRequest.Builder().build());
    }

    /**
     * Ad unit id string resource for TOPICS, HEADLINE, FOLLOW_LIST or SEARCH, in a tablet or phone
     * variant chosen by isTablet; any other category returns null.
     */
    public String getUnitID() {
        String id = null;

        Resources res = context.getResources();
        // カテゴリごとの広告ユニットID
        if (mNewsCategory.equals(NewsCategory.TOPICS)) {
            // The tablet variant is chosen by the flag set in setTopicsNewsLayout.
            id = isTablet ? res.getString(R.string.list_native_topics_unit_id_tablet) :
                    res.getString(R.string.list_native_topics_unit_id);
        } else if (mNewsCategory.equals(NewsCategory.HEADLINE)) {
            id = isTablet ? res.getString(R.string.list_native_headline_unit_id_tablet) :
                    res.getString(R.string.list_native_headline_unit_id);
        } else if (mNewsCategory.equals(NewsCategory.FOLLOW_LIST)) {
            id = isTablet ? res.getString(R.string.list_native_follow_unit_id_tablet) :
                    res.getString(R.string.list_native_follow_unit_id);
        } else if (mNewsCategory.equals(NewsCategory.SEARCH)) {
            id = isTablet ? res.getString(R.string.list_native_search_unit_id_tablet) :
                    res.getString(R.string.list_native_search_unit_id);
        }
        // Null for categories without a configured unit.
        return id;
    }


    /**
     * Replaces the ad used by every ad row on its next bind; one ad object can be shown in several
     * rows.
     */
    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    /**
     * Ids are the adapter positions themselves, so a row's id changes whenever rows are inserted
     * or removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 広告を保持します。
     */
    private NativeAd mNativeAd;


    /**
     * コンテンツクリック時のリスナ。
     */
    public interface OnClickListener {
        /**
         * ニュース項目がクリックされたときに呼び出されます。
         *
         * @param item     ニュース
         * @param position 位置
         */
        void onItemClick(JSONNewsListItem item, int position);

        /**
         * カテゴリーをクリックされたときに呼び出されます。
         *
         * @param item     ニュース
         * @param position 位置
         */
        void onCategoryClick(JSONNewsListItem item, int position);

        /**
         * 天気ヘッダーがクリックされたときに呼び出されます。
         */
        void onHeaderWeatherClick();

        /**
         * 占いヘッダーがクリックされたときに呼び出されます。
         */
        void onHeaderFortuneClick();
    }

    /**
     * Public and shared with the caller's list; changing it changes what the adapter shows and
     * what getItemCount returns.
     */
    public List<JSONNewsListItem> items;
    public JSONNewsListItem item;
    /**
     * Layout resource for non-header rows, set by setTopicsNewsLayout or setCategoryLayout.
     * Compared against the layout ids to choose the holder class and the card-specific binding.
     */
    private int rowLayout;


}
