/*
 * Lays out plain string keywords as rows of chips inside a RelativeLayout, using the same wrapping
 * scheme and the same TagView styleable attributes as TagView. addTag appends a keyword, records a
 * flagFragment value for the whole view, then calls drawTags. drawTags removes every child and
 * rebuilds one chip per keyword. flagFragment decides both the width allowed for each chip's icon
 * and whether backgrounds get a stroke, so the last value passed to addTag applies to every chip
 * at the next rebuild. mWidth starts as the screen width and is replaced in onSizeChanged; size
 * and visibility changes also trigger a rebuild.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calralix.snews.android.R;

import java.util.ArrayList;
import java.util.List;

public class TagViewKeywordRelated extends RelativeLayout {

	public static final String TAG = "TagView";

	/**
	 * Keywords in display order; index i becomes the chip with view ID i+1.
	 */
	private List<String> mTags = new ArrayList<>();
	private LayoutInflater mInflater;
	private OnTagClickListener mClickListener;
	private int mWidth;
	/**
	 * Set by every addTag call and read by drawTags and getSelector for all chips. Zero selects
	 * the wider icon estimate.
	 */
	private int flagFragment;
	private int lineMargin;
	private int tagMargin;

	private int textPaddingLeft;
	private int textPaddingRight;
	private int textPaddingTop;
	private int texPaddingBottom;
	Context mContext;

	public TagViewKeywordRelated(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		// RelativeLayout's four-argument constructor exists only from API 21.
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs, defStyleAttr, defStyleRes);
	}

	public TagViewKeywordRelated(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The single style value is passed as both the style attribute and the style resource.
		init(context, attrs, defStyle, defStyle);
	}

	public TagViewKeywordRelated(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0, 0);
	}

	public TagViewKeywordRelated(Context context) {
		super(context, null);
		init(context, null, 0, 0);
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		Constants.DEBUG = (0 != (context.getApplicationContext()
				.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Reads TagView's styleable, so the same XML attributes configure both views; at density 2
		// the default 8 dp text padding becomes 16 px.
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

	private void drawTags() {
		if (this.getVisibility() != View.VISIBLE) {
			return;
		}
		this.removeAllViews();

		int preLineStartId = 1;
		int preTagId = 1;
		float lineWidth = this.getPaddingLeft() + this.getPaddingRight();
		for (int i = 0; i < mTags.size(); i++) {
			final String tag = mTags.get(i);
			final int position = i;
			View newTag = mInflater.inflate(R.layout.tagview_keyword_related_item, null);
			// IDs start at 1 because RelativeLayout treats an anchor ID of 0 as no rule.
			newTag.setId(i + 1);
			Drawable tagBackground = getSelector(tag);
			newTag.setBackground(tagBackground);

			TextView tv = (TextView) newTag
					.findViewById(R.id.tv_tag_item_contain);
			tv.setText(tag);
			// The cast needs the text view's parent in tagview_keyword_related_item to be a
			// LinearLayout.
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

			float textWidth = textPaddingLeft
					+ tv.getPaint().measureText(tag) + textPaddingRight;

			// The icon text gets a 2 dp left padding and textPaddingRight on its right.
			int lineWidthSize = dpToPx(this.getContext(), 2);
			TextView ivCircle = (TextView) newTag.findViewById(R.id.tv_tag_item_icon);
			ivCircle.setPadding(lineWidthSize, textPaddingTop, textPaddingRight,
					texPaddingBottom);
			ivCircle.setTextColor(Color.parseColor("#61ACF3"));
			int iconSizeWidth;
			// Icon width estimate = fixed width + icon padding. At density 2 with default
			// attributes: 10 + 4 + 16 = 30 px when flagFragment is non-zero, and 50 + 4 + 16 = 70
			// px when it is zero.
			if (flagFragment !=0) {
				iconSizeWidth = 10;
				iconSizeWidth = iconSizeWidth + ivCircle.getPaddingLeft() + ivCircle.getPaddingRight();
			}else {
				iconSizeWidth = 50;
				iconSizeWidth = iconSizeWidth + ivCircle.getPaddingLeft() + ivCircle.getPaddingRight();

			}
			float finalWidth = textWidth + iconSizeWidth;
			LayoutParams param = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			param.bottomMargin = lineMargin;

			// Same test as TagView. With mWidth 1080, a row at 900, tagMargin 10 and 2 dp = 4: a
			// 150 px chip gives 1064 and stays; a 170 px chip gives 1084 and wraps.
			if (mWidth <= (lineWidth + finalWidth + tagMargin + dpToPx(
					this.getContext(), 2))) {
				if (i == 0) { // The first tag stays on the first line
					param.addRule(ALIGN_TOP, preLineStartId);
				}else { // This would be the first tag on to the next line
					param.addRule(BELOW, preTagId);
				}
				// A wrapped chip starts a new row, so both anchors move to it and the running
				// width resets to the padding.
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
	 * Only the normal state can get the 1 dp stroke, and only when flagFragment is 0 or 1; any
	 * other value leaves it unstroked.
	 */
	private Drawable getSelector(String keyword) {
		StateListDrawable bg = new StateListDrawable();
		Drawable normal = null;
		Drawable pressed = null;
		GradientDrawable normalGradientDrawable;
		normalGradientDrawable = new GradientDrawable();
		normalGradientDrawable.setColor(Color.parseColor("#F5F7F8"));
		normal = normalGradientDrawable;
		normalGradientDrawable.setCornerRadius(10);
		if (flagFragment == 0) {
			normalGradientDrawable.setStroke(dpToPx(
					this.getContext(), 1), Color.parseColor("#61ACF3")); // DIP
		}else if (flagFragment == 1) {
			normalGradientDrawable.setStroke(dpToPx(
					this.getContext(), 1), Color.parseColor("#61ACF3")); // DIP
		}

		GradientDrawable pressedGradientDrawable = new GradientDrawable();
		pressedGradientDrawable.setColor(Color.parseColor("#F5F7F8"));
		pressedGradientDrawable.setCornerRadius(10);
		pressed = pressedGradientDrawable;

		// StateListDrawable picks the first entry that matches. The empty state set matches
		// everything, so it must come after the pressed entry.
		bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
		bg.addState(new int[] {}, normal);
		return bg;
	}

	/**
	 * The new flagFragment replaces the old one for every keyword; then all chips are rebuilt, or
	 * the rebuild waits until the view is visible.
	 */
	public void addTag(Context context, String tag, int flagFragment) {
		// Add tag
		mTags.add(tag);
		mContext = context;
		this.flagFragment = flagFragment;
		drawTags();
	}
	/**
	 * Clears the data only. Existing child views stay until the next redraw.
	 */
	public void removeAllTag(){
		mTags = new ArrayList<>();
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
	 * Receives the index and the keyword text of the tapped chip.
	 */
	public interface OnTagClickListener {
		void onTagClick(int position, String tag);
	}
}
