/*
 * Caches the views of one news row so an adapter can fill them, and routes taps to a listener as
 * either an item click or a category click, with the row's position. The same holder serves
 * several row layouts, so any looked-up view is null when its layout lacks that id. For that
 * reason the constructor registers itself only on the views it finds. The item field is not
 * assigned here.
 */
package com.calralix.snews.android.data;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calralix.snews.android.R;

public class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    public ImageView imageViewIconTitle;
    public TextView textViewNewsRank;
    public ImageView imageViewRanking;
    public TextView textViewNewsTitle;
    public TextView textViewNewsCategoryTitle;
    public TextView textViewDate;
    public TextView textViewPublisher;
    public TextView textViewSubTitle;
    public TextView textViewDescription;
    public ImageView imageViewImage;
    public Button categoryButton;

    public View viewNewsContainer;
    public View viewNewsContainerForTopic;
    /**
     * Never assigned in this class, so it stays null until set from outside.
     */
    public JSONNewsListItem item;

    public TextView textViewAdSponsor;
    public ImageView imageViewAdImage ;
    public TextView textViewAdTitle ;
    public TextView textViewAdDescription ;

    public View adUnified;
    public Button buttonImageOverlay;
    public TextView textViewSearch;
    public FrameLayout frameLayout;


    /**
     * onCategoryClick fires for the category title and the category button, and onItemClick fires
     * for every other tap.
     */
    public interface ViewHolderOnClickListener{
        public  void onItemClick(NewsViewHolder viewHolder, int position);
        public  void onCategoryClick(NewsViewHolder viewHolder, int position);
    }
    /**
     * Public and not set by the constructor; while it is null, onClick does nothing.
     */
    public ViewHolderOnClickListener listener;

    public NewsViewHolder(View itemView){
        super(itemView);

        this.imageViewIconTitle 	= (ImageView) itemView.findViewById(R.id.imageViewIconTitle);
        this.textViewNewsRank 		= (TextView)  itemView.findViewById(R.id.textViewNewsRank);
        this.imageViewRanking 		= (ImageView)  itemView.findViewById(R.id.imageRanking);
        this.textViewNewsTitle 		= (TextView)  itemView.findViewById(R.id.textViewNewsTitle);
        this.textViewNewsCategoryTitle = (TextView)  itemView.findViewById(R.id.textViewNewsCategoryTitle);
        this.textViewDate 			= (TextView)  itemView.findViewById(R.id.textViewDate);
        this.textViewPublisher 		= (TextView)  itemView.findViewById(R.id.textViewPublisher);
        this.textViewSubTitle 		= (TextView)  itemView.findViewById(R.id.textViewNewsSubTitle);
        this.textViewDescription	= (TextView)  itemView.findViewById(R.id.textViewDescription);
        this.imageViewImage 		= (ImageView) itemView.findViewById(R.id.imageViewImage);
        this.categoryButton 		= (Button) itemView.findViewById(R.id.category_button);

        this.viewNewsContainer 		= itemView.findViewById(R.id.layoutNewsItemContainer);
        this.viewNewsContainerForTopic     = itemView.findViewById(R.id.linearlayoutNewsAll);
        this.adUnified   = itemView.findViewById(R.id.adUnified);
        this.buttonImageOverlay = (Button) itemView.findViewById(R.id.buttonImageOverlay);
        this.textViewSearch = (TextView) itemView.findViewById(R.id.textViewKeywordSearch);
        this.frameLayout    = (FrameLayout) itemView.findViewById(R.id.fl_adplaceholder);


        // When the layout has the overlay button, it takes image taps; the image view gets a
        // listener only when no overlay exists.
        if(this.buttonImageOverlay != null) {
            this.buttonImageOverlay.setOnClickListener(this);
        }
        else if(this.imageViewImage != null) {
            this.imageViewImage.setOnClickListener(this);
        }

        if(this.categoryButton != null) {
            this.categoryButton.setOnClickListener(this);
        }

        if(this.textViewNewsCategoryTitle != null) {
            this.textViewNewsCategoryTitle.setOnClickListener(this);
        }

        // The row itself always gets this listener, so taps outside the registered children still
        // arrive here and become item clicks.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Only the category title and the category button lead to onCategoryClick. Every other
            // id, listed or not, gives the same onItemClick call.
            switch (view.getId()) {
                case R.id.textViewNewsCategoryTitle:
                case R.id.category_button:
                    listener.onCategoryClick(this, getPosition());
                    break;
                case R.id.textViewNewsTitle:
                case R.id.textViewDate:
                case R.id.textViewPublisher:
                case R.id.textViewDescription:
                case R.id.buttonImageOverlay:
                case R.id.imageViewImage:
                    listener.onItemClick(this, getPosition());
                    break;
                default:
                    listener.onItemClick(this, getPosition());
                    break;
            }
        }
    }

}
