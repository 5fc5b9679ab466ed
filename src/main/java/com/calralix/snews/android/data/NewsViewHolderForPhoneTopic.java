/*
 * Holds the views of one phone topic news row in a RecyclerView and turns taps on them into item
 * or category callbacks. The constructor looks up the views for six layout variants (top, no,
 * long, sub, hot keyword, ranking), the three sub columns and the ad placeholders, and registers
 * the holder itself as click listener on the containers and sub views. onClick maps the tapped
 * view's id to onItemClick or onCategoryClick on the public listener and passes the adapter
 * position. For a sub column it first records 0, 1 or 2 on the bound item. The binding code must
 * assign listener and item after construction.
 */
package com.calralix.snews.android.data;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.commonsware.cwac.tv.TagViewKeywordRelatedForPhoneTopic;
import com.calralix.snews.android.R;
import com.calralix.snews.android.util.DebugLog;

public class NewsViewHolderForPhoneTopic extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    /**
     * Receives every tap handled by onClick. While it is null, taps are only logged. The
     * constructor never sets it, so the code that binds the holder has to assign it.
     */
    public ViewHolderOnClickListener listener;
	/**
	 * Row data that onClick writes the chosen sub column index into. It must be set before any sub
	 * column tap, because those cases call it without a null check.
	 */
	public JSONNewsListItem item;

	public LinearLayout linerNewsMain;	//親レイアウト

    public RelativeLayout linearTop;		//Topレイアウト
    public LinearLayout linearNo;			//Noレイアウト
    public LinearLayout linearLong;		//Longレイアウト
    public LinearLayout linearSub;			//Subレイアウト
    public LinearLayout linearHotKeyword;	//HotKeywordレイアウト
    public LinearLayout linearRanking;		//Rankingレイアウト

    public TextView textViewDateTop;		//日時
    public TextView textViewPublisherTop;	//配信元
    public TextView textViewDescriptionTop;	//説明
    public ImageView imageViewImageTop;			//イメージ
    public ImageView imageViewNewTop;		//NewsIcon

    public TextView textViewDateNo;		//日時
    public TextView textViewPublisherNo;	//配信元
    public TextView textViewDescriptionNo;	//説明
    public ImageView imageViewImageNo;		//イメージ
    public ImageView imageViewNewNo;		//NewsIcon

    public TagViewKeywordRelatedForPhoneTopic tagViewKeywordRelated;

    public TextView	textViewDateLong;		//日時
    public TextView	textViewPublisherLong;	//配信元
    public TextView    textViewDescriptionLong;	//説明
    public ImageView	imageViewImageLong;		//イメージ
    public ImageView	imageViewNewLong;		//NewsIcon


    public TextView	textViewDescriptionSubLeft;		//説明
    public ImageView	imageViewImageSubLeft;		//イメージ
    public TextView	textViewDescriptionSubCenter;		//説明
    public ImageView	imageViewImageSubCenter;		//イメージ
    public TextView	textViewDescriptionSubRight;		//説明
    public ImageView	imageViewImageSubRight;		//イメージ

    //AD
	public View adUnified;
	/**
	 * The ad view and its placeholder frame are only looked up here. Nothing in this class binds
	 * them or listens for clicks on them.
	 */
	public FrameLayout frameLayout;

    //クリック監視用変数
	public Button buttonImageOverlay;

	/**
	 * Tap callbacks: onItemClick for the article area and onCategoryClick for category views. Both
	 * receive this holder and its adapter position, which RecyclerView reports as NO_POSITION (-1)
	 * when the holder is not bound to a position.
	 */
	public interface ViewHolderOnClickListener {
		public void onItemClick(NewsViewHolderForPhoneTopic vh, int pos);
		public void onCategoryClick(NewsViewHolderForPhoneTopic vh, int pos);
	}

    /**
     * コンストラクタ
     * @param itemView {@link android.view.View}
     */
    public NewsViewHolderForPhoneTopic(View itemView) {
        super(itemView);


        linerNewsMain = itemView.findViewById(R.id.linearlayoutNewsAll);

        // findViewById returns null for an id the inflated layout lacks. These containers and the
        // six sub views get listeners without null checks, so the layout must contain each of
        // them.
        linearTop = itemView.findViewById(R.id.layoutNewsItemContainerTop);
        linearNo = itemView.findViewById(R.id.layoutNewsItemContainerNo);
        linearLong = itemView.findViewById(R.id.layoutNewsItemContainerLong);
        linearSub = itemView.findViewById(R.id.layoutNewsItemContainerSub);
        linearHotKeyword = itemView.findViewById(R.id.layoutNewsItemContainerHotWord);
        linearRanking = itemView.findViewById(R.id.layoutNewsItemContainerRanking);
        // A container tap carries the container's own id, which no case in onClick names, so it
        // falls to the default branch and reports an item click.
        linearTop.setOnClickListener(this);
        linearNo.setOnClickListener(this);
        linearLong.setOnClickListener(this);
        linearHotKeyword.setOnClickListener(this);
        linearRanking.setOnClickListener(this);

        textViewDateTop = itemView.findViewById(R.id.textViewDateTop);
        textViewPublisherTop = itemView.findViewById(R.id.textViewPublisherTop);
        textViewDescriptionTop = itemView.findViewById(R.id.textViewDescriptionTop);
        imageViewImageTop = itemView.findViewById(R.id.imageViewImageTop);
        imageViewNewTop = itemView.findViewById(R.id.imageNewTop);

        textViewDateNo = itemView.findViewById(R.id.textViewDateNo);
        textViewPublisherNo = itemView.findViewById(R.id.textViewPublisherNo);
        textViewDescriptionNo = itemView.findViewById(R.id.textViewDescriptionNo);
        imageViewImageNo = itemView.findViewById(R.id.imageViewImageNo);
        imageViewNewNo = itemView.findViewById(R.id.imageNewNo);

        tagViewKeywordRelated = itemView.findViewById(R.id.tagViewKeywordRelatedPhoneTopic);

        textViewDateLong = itemView.findViewById(R.id.textViewDateLong);
        textViewPublisherLong = itemView.findViewById(R.id.textViewPublisherLong);
        textViewDescriptionLong = itemView.findViewById(R.id.textViewDescriptionLong);
        imageViewImageLong = itemView.findViewById(R.id.imageViewImageLong);
        imageViewNewLong = itemView.findViewById(R.id.imageNewLong);

        textViewDescriptionSubLeft = itemView.findViewById(R.id.layoutSubImageLeftText);
        imageViewImageSubLeft = itemView.findViewById(R.id.layoutSubImageLeftImage);
        textViewDescriptionSubCenter = itemView.findViewById(R.id.layoutSubImageCenterText);
        imageViewImageSubCenter = itemView.findViewById(R.id.layoutSubImageCenterImage);
        textViewDescriptionSubRight = itemView.findViewById(R.id.layoutSubImageRightText);
        imageViewImageSubRight = itemView.findViewById(R.id.layoutSubImageRightImage);

        // Each sub column registers both its text and its image, so a tap on either one reports
        // the same column in onClick.
        textViewDescriptionSubLeft.setOnClickListener(this);
        imageViewImageSubLeft.setOnClickListener(this);

        textViewDescriptionSubCenter.setOnClickListener(this);
        imageViewImageSubCenter.setOnClickListener(this);

        textViewDescriptionSubRight.setOnClickListener(this);
        imageViewImageSubRight.setOnClickListener(this);

        textViewDescriptionSubLeft.getId();

        //AD
        adUnified = itemView.findViewById(R.id.adUnified);
        frameLayout = itemView.findViewById(R.id.fl_adplaceholder);

        //クリックリスナー設定
		if ( buttonImageOverlay != null ) {
			buttonImageOverlay.setOnClickListener(this);
		} else {
			// With no overlay button, the top image itself is registered. Its id matches the
			// imageViewImageTop case, which reports an item click.
			if ( imageViewImageTop != null ) {
				imageViewImageTop.setOnClickListener(this);
			}
		}

    }

    @Override
    public void onClick(View view) {
        // Logging happens before the listener check, so taps are logged even when no listener is
        // set.
        DebugLog.d("onClick", "id=[" + view.getId() + "] pos[" + getAdapterPosition() + "]");
        if (listener != null) {
            // Dispatch is by view id. Category ids go to onCategoryClick. Sub column ids first
            // store a column index on item. All other ids, including the containers', go to
            // onItemClick.
            switch(view.getId()){
                case R.id.category_button:
                    listener.onCategoryClick(this, getAdapterPosition());
                    break;

                case R.id.textViewDateTop:
                case R.id.textViewPublisherTop:
                case R.id.textViewDescriptionTop:
                case R.id.imageViewImageTop:
                case R.id.textViewDateNo:
                case R.id.textViewPublisherNo:
                case R.id.textViewDescriptionNo:
                case R.id.imageViewImageNo:
                    listener.onItemClick(this, getAdapterPosition());
                    break;

                case R.id.layoutSubImageLeftText:
                case R.id.layoutSubImageLeftImage:
                    DebugLog.d("onClick", "id=[Left]");
                    // Left is column 0, center 1 and right 2. The index is stored on item before
                    // the callback so that the listener can read which of the three sub stories
                    // was tapped.
                    item.setPickUpSubSelectNo(0);
                    listener.onItemClick(this, getAdapterPosition());
                    break;
                case R.id.layoutSubImageCenterText:
                case R.id.layoutSubImageCenterImage:
                    DebugLog.d("onClick", "id=[Center]");
                    item.setPickUpSubSelectNo(1);
                    listener.onItemClick(this, getAdapterPosition());
                    break;
                case R.id.layoutSubImageRightText:
                case R.id.layoutSubImageRightImage:
                    DebugLog.d("onClick", "id=[Right]");
                    item.setPickUpSubSelectNo(2);
                    listener.onItemClick(this, getAdapterPosition());
                    break;

                case R.id.textViewNewsCategoryTitle:
                    listener.onCategoryClick(this, getAdapterPosition());
                    break;

                // Reached by the container layouts registered in the constructor, whose ids have
                // no case of their own.
                default:
                    listener.onItemClick(this, getAdapterPosition());
                    break;
            }
        }
    }

}
