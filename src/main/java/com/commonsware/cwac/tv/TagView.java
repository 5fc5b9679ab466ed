/*
 * Lays out tags as rows of chips inside a RelativeLayout; each chip shows an item's title and an
 * icon chosen by a follow flag. addTag appends to two lists that share indices, then calls
 * drawTags. drawTags throws away every child and rebuilds the chips, placing each one right of the
 * previous chip until the estimated row width reaches mWidth, then starting a new row below.
 * mWidth begins as the screen width and becomes the view's own width in onSizeChanged; size and
 * visibility changes also trigger a rebuild. init also writes the shared static Constants.DEBUG
 * from the app's debuggable flag.
 */
package com.commonsware.cwac.tv;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calralix.snews.android.R;

import java.util.ArrayList;
import java.util.List;

public class TagView extends RelativeLayout {

	public static final String TAG = "TagView";

	private List<Tag> mTags = new ArrayList<>();
	/**
	 * Follow flag for the tag at the same index in mTags; the two lists must always grow together.
	 */
	private List<Boolean> mIsFollow = new ArrayList<>();
	private LayoutInflater mInflater;
	private OnTagClickListener mClickListener;
	/**
	 * Width that rows wrap against: the screen width from init until onSizeChanged reports the
	 * real width.
	 */
	private int mWidth;

	/**
	 * lineMargin is the bottom margin under every chip; tagMargin is the gap between neighbouring
	 * chips in a row.
	 */
	private int lineMargin;
	private int tagMargin;

	private int textPaddingLeft;
	private int textPaddingRight;
	private int textPaddingTop;
	private int texPaddingBottom;
	Context mContext;

	/**
	 * RelativeLayout's four-argument constructor exists only from API 21.
	 */
	public TagView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs, defStyleAttr, defStyleRes);
	}

	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The single style value is passed as both the style attribute and the style resource.
		init(context, attrs, defStyle, defStyle);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0, 0);
	}

	public TagView(Context context) {
		super(context, null);
		init(context, null, 0, 0);
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		Constants.DEBUG = (0 != (context.getApplicationContext()
				.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Values come from the TagView styleable, with dp defaults converted to px; at density 2
		// the default 5 dp margins become 10 px. The int casts drop any fraction.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TagView, defStyleAttr, defStyleRes);
		lineMargin = (int) a.getDimension(R.styleable.TagView_lineMargin,
				dpToPx(this.getContext(), 5));
		tagMargin = (int) a.getDimension(R.styleable.TagView_tagMargin,
				dpToPx(this.getContext(), 5));
		textPaddingLeft = (int) a.getDimension(
				R.styleable.TagView_textPaddingLeft,
				dpToPx(this.getContext(), 8));
		textPaddingRight = (int) a.getDimension(
				R.styleable.TagView_textPaddingRight,
				dpToPx(this.getContext(), 8));
		textPaddingTop = (int) a.getDimension(
				R.styleable.TagView_textPaddingTop,
				dpToPx(this.getContext(), 5));
		texPaddingBottom = (int) a.getDimension(
				R.styleable.TagView_textPaddingBottom,
				dpToPx(this.getContext(), 5));
		a.recycle();
		mWidth = getScreenWidth(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		// Rows laid out against the earlier width are wrapped again for the real one.
		drawTags();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Tags added while hidden are drawn once the view shows.
		drawTags();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Rebuilds every child from scratch. While not VISIBLE it does nothing, so the tags stay
	 * undrawn until the view shows.
	 */
	private void drawTags() {
		if (this.getVisibility() != View.VISIBLE) {
			return;
		}
		this.removeAllViews();

		int preLineStartId = 1;
		int preTagId = 1;
		float lineWidth = this.getPaddingLeft() + this.getPaddingRight();
		for (int i = 0; i < mTags.size(); i++) {
			final Tag tag = mTags.get(i);
			final int position = i;
			// Inflated with no parent, so the item's own root layout params are not applied; the
			// RelativeLayout params built below replace them.
			View newTag = mInflater.inflate(R.layout.tagview_item, null);
			// IDs start at 1 because RelativeLayout treats an anchor ID of 0 as no rule; tag i is
			// found as ID i+1 by the rules of later chips.
			newTag.setId(i + 1);
			// Unboxes the follow flag, so a null flag passed to addTag would throw here.
			Drawable tagBackground = getSelector(tag, mIsFollow.get(i));
			newTag.setBackground(tagBackground);

			TextView tv = (TextView) newTag
					.findViewById(R.id.tv_tag_item_contain);
			tv.setText(tag.item.getTitle());
			// The cast needs the text view's parent in tagview_item to be a LinearLayout.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv
					.getLayoutParams();
			layoutParams.setMargins(0, 20, 20, 20);
			tv.setLayoutParams(layoutParams);
			tv.setTextColor(Color.parseColor("#61ACF3"));
			// The text size is set before measureText below, so the width estimate uses 15 sp
			// text.
			tv.setTextSize(15);
			newTag.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mClickListener != null) {
						mClickListener.onTagClick(position, tag);
					}
				}
			});

			// An estimate from the paint, not a measured view size. Chip width = left and right
			// padding + text width + icon padding + 30 px.
			float textWidth = textPaddingLeft
					+ tv.getPaint().measureText(tag.item.getTitle()) + textPaddingRight;
			// Zero dp, so the icon gets no left padding and its right padding equals
			// textPaddingRight.
			int lineWidthSize = dpToPx(this.getContext(), 0);
			ImageView img = (ImageView) newTag.findViewById(R.id.img_word_follow);
			img.setImageDrawable(mIsFollow.get(i) ? getResources().getDrawable(R.mipmap.ic_checked_checkbox)
					:  	getResources().getDrawable(R.mipmap.ic_plus_blue));
			img.setPadding(lineWidthSize, textPaddingTop, textPaddingRight + lineWidthSize,
					texPaddingBottom);
			int imgWidth = img.getPaddingLeft() + 30 + img.getPaddingRight();
			float finalWidth = textWidth + imgWidth;
			LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			param.bottomMargin = lineMargin;

			// Wraps when the chip plus a gap and a 2 dp slack would reach mWidth. With mWidth
			// 1080, a row already at 900, tagMargin 10 and 2 dp = 4: a 150 px chip gives 1064 and
			// stays; a 170 px chip gives 1084 and wraps.
			if (mWidth <= (lineWidth + finalWidth + tagMargin + dpToPx(
					this.getContext(), 2))) {
				// This would be the first tag on to the next line
				param.addRule(BELOW, preTagId);
				// The new chip sits below the last chip of the previous row and starts a fresh row
				// count at the padding width.
				preTagId = i + 1;
				preLineStartId = i + 1;
				lineWidth = this.getPaddingLeft() + this.getPaddingRight();
			} else {
				// Same row: align with the row's first chip and go right of the previous one,
				// adding the gap to the running width.
				param.addRule(ALIGN_TOP, preLineStartId);
				if (i + 1 != preLineStartId) {
					param.addRule(RIGHT_OF, preTagId);
					param.leftMargin = tagMargin;
					lineWidth = lineWidth + tagMargin;
					preTagId = i + 1;
				}
			}
			// The running width includes every chip in the current row plus the gaps between them.
			lineWidth = lineWidth + finalWidth;
			this.addView(newTag, param);
		}

	}

	/**
	 * Followed tags get the second fill colour as their normal background; both states share the
	 * 10 px corner radius, and only the normal state has the 1 dp stroke.
	 */
	private Drawable getSelector(Tag tag, Boolean isSelected) {
		StateListDrawable bg = new StateListDrawable();
		Drawable normal = null;
		Drawable pressed = null;
		GradientDrawable normalGradientDrawable;
		normalGradientDrawable = new GradientDrawable();
		if(isSelected){
			normalGradientDrawable.setColor(Color.parseColor("#B7B7B7"));
		 	normal = normalGradientDrawable;
		}else {
			normalGradientDrawable.setColor(Color.parseColor("#F5F7F8"));
			normal = normalGradientDrawable;
		}
		normalGradientDrawable.setCornerRadius(10);
		normalGradientDrawable.setStroke(dpToPx(
				this.getContext(),1), Color.parseColor("#61ACF3")); // DIP
		GradientDrawable pressedGradientDrawable = new GradientDrawable();
		pressedGradientDrawable.setColor(Color.parseColor("#F5F7F8"));
		pressedGradientDrawable.setCornerRadius(10);
		pressed = pressedGradientDrawable;

		// StateListDrawable picks the first entry that matches. The empty state set matches
		// everything, so the pressed entry must come before it.
		bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
		bg.addState(new int[] {}, normal);
		return bg;
	}

	/**
	 * The tag and its flag are added at the same index, then every chip is rebuilt; while the view
	 * is hidden, the rebuild waits for a visibility change.
	 */
	public void addTag(Context context, Tag tag, Boolean isFollow) {
		// Add tag
		mTags.add(tag);
		mContext = context;
		mIsFollow.add(isFollow);
		drawTags();
	}
	/**
	 * Clears the data only. Existing child views stay until the next redraw.
	 */
	public void removeAllTag(){
		mTags = new ArrayList<>();
		mIsFollow = new ArrayList<>();
	}
	/**
	 * Truncates toward zero: 1 dp at density 1.5 is 1.5 px and returns 1.
	 */
	public static int dpToPx(Context context, float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, metrics);
		return px;
	}

	/** Method to get Screen Width */
	public static int getScreenWidth(Context context) {
		// Full display width in px; it serves only as the wrapping width until the view has been
		// sized.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** OnTagClickListener */
	public void setOnTagClickListener(OnTagClickListener clickListener) {
		mClickListener = clickListener;
	}

	/**
	 * Receives the index in the list and the Tag of the tapped chip.
	 */
	public interface OnTagClickListener {
		void onTagClick(int position, Tag item);
	}
}
