/*
 * Shows a list of keyword tags as bordered chips laid out in rows inside a RelativeLayout, aiming
 * to fit them in two rows of the screen width. Each addTag call appends to mTags and runs
 * drawTags, which clears every child and asks checkTagsSet to simulate the wrapping with the same
 * item layout and width formula that setHotWordList uses to place real children. If the simulation
 * finds fewer than two wraps, the tags are laid out as given. Otherwise, with five or more tags,
 * they are sorted by length and rearranged into a two-chip row and a three-chip row, passing
 * reduced lengths to CommonUtil.getTextAbbreviation when no arrangement fits. checkTagsSet has to
 * run before those row budgets are computed, because it caches the chip overhead and glyph widths
 * they divide by, and clicks reach the OnTagClickListener with position, shown text and hot word
 * number.
 */
package com.commonsware.cwac.tv;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calralix.snews.android.R;
import com.calralix.snews.android.util.CommonUtil;
import com.calralix.snews.android.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TagViewKeywordRelatedForPhoneTopic extends RelativeLayout {
    public static final String TAG = "TagView";

    /**
     * Pairs a tag text with the count CommonUtil.getTextCharNum returns for it; only that count
     * drives the sort, while the row sums in drawTags use String.length().
     */
    private class HotWord
    {
        private HotWord(String word, int length)
        {
            this.word      = word;
            this.length    = length;
        }

        public String word;
        public int    length;
    }

    /**
     * Orders by descending count, so index 0 is the longest; Integer.compare avoids the overflow a
     * subtraction could hit, and because Collections.sort is stable, equal counts keep their
     * insertion order.
     */
    private class HotWordComparator implements Comparator<HotWord>
    {
        public int compare(HotWord object1, HotWord object2) {
            return Integer.compare(object2.length, object1.length);
        }
    };

    Context mContext;

    private LayoutInflater mInflater;

    private OnTagClickListener mClickListener;

    /**
     * Chooses chip styling: 0 and 1 get a stroked border in getSelector, and 0 reserves 40 px for
     * the icon in getTagWidth versus 10 px for any other value; every addTag call overwrites it,
     * so the last call applies to all chips.
     */
    private int flagFragment = 0;

    /**
     * Tags in insertion order; drawTags reads this list, and removeAllTag swaps in a new empty
     * list without touching existing child views.
     */
    private ArrayList<String> mTags = new ArrayList<>();
    private int lineMargin;   //上下间距
    private int tagMargin;    //左右间距
    private int textPaddingLeft; // tag内部左边距
    private int textPaddingRight; // tag内部右边距
    private int textPaddingTop; // tag内部上边距
    private int textPaddingBottom; // tag内部下边距
    /**
     * Field initializers run after the super constructor returns, so getContext() is already
     * available here; the 2 dp value becomes the icon view's left padding.
     */
    private final int offset = TagViewKeywordRelatedForPhoneTopic.dpToPx(this.getContext(),2.0f);
    /**
     * Screen width in pixels captured in init rather than the view's measured width; every wrap
     * test and character budget compares against it.
     */
    private int mWidth;
    /**
     * Hot word number reported to the click listener; a single value for the whole view, taken
     * from the latest addTag.
     */
    private int mHotWordNo;
    /**
     * -1 means not yet measured; checkTagsSet fills these three once, from the first tag it
     * measures, and nothing resets them afterwards.
     */
    private float mTagWidthWithoutText = -1;
    private float mOneWordFontSize = -1;
    private float mOneWordFontSizeHalf = -1;
    /**
     * Records whether drawTags found a two-plus-three split that needs no shortening.
     */
    private final static int WORD2_FLG_ON  = 1;
    private final static int WORD2_FLG_OFF = 0;

    public TagViewKeywordRelatedForPhoneTopic(Context context) {
        super(context, null);
        init(context, null, 0, 0);
    }

    public TagViewKeywordRelatedForPhoneTopic(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB) public TagViewKeywordRelatedForPhoneTopic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    //只有这个需要api21
    @TargetApi(Build.VERSION_CODES.LOLLIPOP) public TagViewKeywordRelatedForPhoneTopic(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reads the TagView attributes, falling back to 5 dp line and tag margins, 8 dp horizontal and
     * 5 dp vertical text padding; the int casts truncate fractional pixels.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ApplicationInfo info = context.getApplicationContext().getApplicationInfo();
        // Overwrites the shared static Constants.DEBUG from the app's debuggable flag every time
        // one of these views is constructed.
        Constants.DEBUG = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagView, defStyleAttr, defStyleRes);

        lineMargin = (int) a.getDimension(R.styleable.TagView_lineMargin, TagViewKeywordRelatedForPhoneTopic.dpToPx(getContext(), 5));
        tagMargin = (int) a.getDimension(R.styleable.TagView_tagMargin, TagViewKeywordRelatedForPhoneTopic.dpToPx(getContext(), 5));

        textPaddingLeft = (int) a.getDimension(R.styleable.TagView_textPaddingLeft, TagViewKeywordRelatedForPhoneTopic.dpToPx(getContext(), 8));
        textPaddingRight = (int) a.getDimension(R.styleable.TagView_textPaddingRight, TagViewKeywordRelatedForPhoneTopic.dpToPx(getContext(), 8));
        textPaddingTop = (int) a.getDimension(R.styleable.TagView_textPaddingTop, TagViewKeywordRelatedForPhoneTopic.dpToPx(getContext(), 5));
        textPaddingBottom = (int) a.getDimension(R.styleable.TagView_textPaddingBottom, TagViewKeywordRelatedForPhoneTopic.dpToPx(getContext(), 5));


        // The TypedArray has to be recycled after the last read.
        a.recycle();

        mWidth = TagViewKeywordRelatedForPhoneTopic.getScreenWidth(context);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only logs; mWidth is not updated from w, so layout keeps measuring against the screen
        // width.
        DebugLog.d("TagViewKeywordRelatedForPhoneTopic",
                "onSizeChanged:old[" + oldw + "]" + " " +
                "new[" + w + "]");

    }

    @Override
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

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    /**
     * 按两行布局排列tag, 超出时缩略文字
     */
    private void drawTags() {

        // Returns before removeAllViews, so a hidden view keeps its old children although the new
        // tag has already been appended.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        //清除所有之前tags布局中的tag标签
        removeAllViews();

        // Besides the fit test, this call caches mTagWidthWithoutText and mOneWordFontSize, which
        // the budget formulas below divide and multiply by.
        boolean checkOK = checkTagsSet(mTags);

        int hotWordIdx    = 1;
        int word3Max     = 0;
        int wordLen = 0;

        // Fewer than five tags are drawn only when they fit the normal flow. The two-row path
        // reads sorted indices 0 to 4 without checks.
        if (mTags.size() < 5 && !checkOK) {
            return;
        } else if (checkOK) {
            DebugLog.d("TagViewKeywordRelatedForPhoneTopic", "setOK!");
            // Fits in at most one wrap, so every tag is shown in its original order and text.
            setHotWordList(mTags);
            return;
        } else {
            DebugLog.d("TagViewKeywordRelatedForPhoneTopic", "setOver!");
        }

        float tagWidth = getTagWidth(textPaddingLeft + textPaddingRight, offset, textPaddingRight);

        TextView tagOneWord = (TextView) mInflater.inflate(R.layout.tagview_keyword_related_item, null).findViewById(R.id.tv_tag_item_contain);
        float oneWordFontSize = tagOneWord.getPaint().measureText("a");
        int word2FlgOnOff = WORD2_FLG_OFF;

        List<String> setTags = new ArrayList<String>();
        List<HotWord> mHotWordList = new ArrayList<HotWord>();


        for (String hotWord : mTags) {
            // Every tag goes into the sortable list, including any beyond the fifth.
            mHotWordList.add(new HotWord(hotWord, CommonUtil.getTextCharNum(hotWord)));
        }
        Collections.sort(mHotWordList, new HotWordComparator());


        // padding&margin
        float paddingsAndMargins
                = dpToPx(this.getContext(), 4.0f) * 2
                + tagMargin * 2
                + mTagWidthWithoutText * 3;

        // Overhead for a three-chip row is two 4 dp edges, two tag margins and three empty-chip
        // widths; the remaining width divided by a full-width glyph gives the character budget.
        // Example: mWidth 1080, 4 dp = 8 px, tagMargin 10, empty chip 100 gives 16 + 20 + 300 =
        // 336, and with a 40 px glyph (1080 - 336) / 40 = 18.6, truncated to 18.
        word3Max = (int)((mWidth - paddingsAndMargins) / mOneWordFontSize);
        // The two-chip budget removes one empty chip and one margin from that overhead; with the
        // numbers above, (1080 - 226) / 40 = 21.35, giving 21.
        int word2Max = (int)((mWidth - (paddingsAndMargins - mTagWidthWithoutText - tagMargin)) / mOneWordFontSize);

        DebugLog.d("TagViewKeywordRelatedForPhoneTopic", "word2=[" + word2Max + "] word3=[" + word3Max + "]");

        // 2〜5番目の文字数合計
        wordLen = mHotWordList.get(1).word.length() + mHotWordList.get(2).word.length()
                + mHotWordList.get(3).word.length() + mHotWordList.get(4).word.length();

        DebugLog.d("TagViewKeywordRelatedForPhoneTopic", "wordLen=[" + wordLen + "]");

        // Stays -1 unless some pairing fits.
        int word2ExceptIdx = -1;
        // Pairs the longest tag with each of the next four in turn; the first pairing whose row
        // fits word2Max while the other three fit word3Max wins, so a longer partner is preferred.
        // Example with budgets 10 and 12 and lengths 6, 5, 4, 4, 3: cnt 1 gives 11 > 10; cnt 2
        // gives 10 and 16 - 4 = 12, so index 2 is chosen.
        for (int cnt = 1; cnt < 5; cnt++) {

            int word1 = mHotWordList.get(0).word.length() + mHotWordList.get(cnt).word.length();
            int word2 = wordLen - mHotWordList.get(cnt).word.length();

            DebugLog.d("TagViewKeywordRelatedForPhoneTopic", "len=[" + word1 + "] remainder=[" + word2 + "]");
            if (word1 <= word2Max && word2 <= word3Max) {
                word2ExceptIdx = cnt;
                DebugLog.d("TagViewKeywordRelatedForPhoneTopic", "word2flg On");
                word2FlgOnOff      = WORD2_FLG_ON;

                break;
            }
        }

        // Sends the longest, the chosen partner, then the rest in sorted order, including tags
        // past the fifth; setHotWordList wraps by pixel width, so the actual rows follow from the
        // measured widths rather than from this count.
        if (word2FlgOnOff == WORD2_FLG_ON) {
            DebugLog.d("TagViewKeywordRelatedForPhoneTopic", "No Omission");

            setTags.add(mHotWordList.get(0).word);
            setTags.add(mHotWordList.get(word2ExceptIdx).word);

            for (int cnt = hotWordIdx; cnt < mHotWordList.size(); cnt++) {
                if (cnt == word2ExceptIdx) {
                    continue;
                }
                setTags.add(mHotWordList.get(cnt).word);
            }

            setHotWordList(setTags);
        } else {
            DebugLog.d("TagViewKeywordRelatedForPhoneTopic", "Omission Do");

            // With no fitting pairing, only the first five in sorted order are kept: row one gets
            // the longest and the third, row two the second, fourth and fifth.
            List<String> orderTags = new ArrayList<String>();

            orderTags.add(mHotWordList.get(0).word);
            orderTags.add(mHotWordList.get(2).word);
            orderTags.add(mHotWordList.get(1).word);
            orderTags.add(mHotWordList.get(3).word);
            orderTags.add(mHotWordList.get(4).word);


            // 1行目
            int scrape1       = 0;
            int cutCharLength = 0;

            // Characters by which row one exceeds the two-chip budget; zero or less means both fit
            // whole.
            scrape1 = orderTags.get(0).length() + orderTags.get(1).length() - word2Max;

            DebugLog.d("scrape1", "scrape1= [" + scrape1 + "]");

            if (scrape1 > 0) {
                DebugLog.d("baseLength", "word1= [" + orderTags.get(0).length() + "] word2=[" + orderTags.get(1).length() + "]");

                // If removing the whole excess from the longest still leaves it at least as long
                // as its partner, only the longest is shortened. Example: lengths 12 and 6 with
                // word2Max 14 give excess 4, and 12 - 4 = 8 >= 6, so only the first is cut, to 8.
                if (orderTags.get(0).length() - scrape1 >= orderTags.get(1).length()) {
                    cutCharLength = orderTags.get(0).length() - scrape1;
                    setTags.add(CommonUtil.getTextAbbreviation(orderTags.get(0), cutCharLength));
                    setTags.add(orderTags.get(1));
                    DebugLog.d("drawTags[1]", "word1= [" + setTags.get(0).length() + "] word2=[" + setTags.get(1).length() + "]");
                }
                else {
                    if (orderTags.get(0).length() == orderTags.get(1).length()) {
                        // Equal lengths split the excess: the partner loses the floored half and
                        // the first tag the rest, so an excess of 5 cuts 2 from the partner and 3
                        // from the first.
                        int cutSrapeHalf    = scrape1 / 2;
                        int scrapeFix       = scrape1 - cutSrapeHalf;
                        cutCharLength       = orderTags.get(0).length() - scrapeFix;

                        setTags.add(CommonUtil.getTextAbbreviation(orderTags.get(0), cutCharLength));
                        setTags.add(CommonUtil.getTextAbbreviation(orderTags.get(1), (orderTags.get(1).length() - cutSrapeHalf)));
                        DebugLog.d("drawTags[2-1]", "word1= [" + setTags.get(0).length() + "] word2=[" + setTags.get(1).length() + "]");
                    }
                    else {
                        // Otherwise the partner loses a floored third and the longest the rest; an
                        // excess of 7 cuts 2 and 5.
                        int cutSrapeHalf    = scrape1 / 3;
                        int scrapeFix       = scrape1 - cutSrapeHalf;
                        cutCharLength       = orderTags.get(0).length() - scrapeFix;

                        setTags.add(CommonUtil.getTextAbbreviation(orderTags.get(0), cutCharLength));
                        setTags.add(CommonUtil.getTextAbbreviation(orderTags.get(1), (orderTags.get(1).length() - cutSrapeHalf)));
                        DebugLog.d("drawTags[2-2]", "word1= [" + setTags.get(0).length() + "] word2=[" + setTags.get(1).length() + "]");
                    }
                }
            }
            else {
                // Row one fits, so both texts are kept unchanged.
                setTags.add(orderTags.get(0));
                setTags.add(orderTags.get(1));

                DebugLog.d("drawTags[3]", "word1= [" + orderTags.get(0).length() + "] word2=[" + orderTags.get(1).length() + "]");
            }


            // 2行目
            int scrape2 = orderTags.get(2).length() + orderTags.get(3).length() + orderTags.get(4).length() - word3Max;
            DebugLog.d("scrape2", "scrape2= [" + scrape2 + "]");

            // scrape2 is row two's excess over the three-chip budget, computed from the untrimmed
            // lengths of orderTags 2 to 4.
            if (scrape2 > 0) {
                DebugLog.d("baseLength", "word3= [" + orderTags.get(2).length() + "] word4=[" + orderTags.get(3).length() + "] word4=[" + orderTags.get(4).length() + "]");

                // All three equal: each loses a floored third and the last absorbs the remainder,
                // so an excess of 7 cuts 2, 2 and 3.
                if (orderTags.get(2).length() == orderTags.get(3).length()
                        && orderTags.get(2).length() == orderTags.get(4).length()) {
                    int cutSrapeThird    = scrape2 / 3;

                    setTags.add(CommonUtil.getTextAbbreviation(orderTags.get(2), (orderTags.get(2).length() - cutSrapeThird)));
                    setTags.add(CommonUtil.getTextAbbreviation(orderTags.get(3), (orderTags.get(3).length() - cutSrapeThird)));
                    cutSrapeThird = scrape2 - (2 * cutSrapeThird);
                    setTags.add(CommonUtil.getTextAbbreviation(orderTags.get(4), (orderTags.get(4).length() - cutSrapeThird)));
                    DebugLog.d("drawTags[4-1]", "word3= [" + setTags.get(2).length() + "] word4=[" + setTags.get(3).length() + "] word5=[" + setTags.get(4).length() + "]");
                } else if ((orderTags.get(2).length() - scrape2) < orderTags.get(4).length()) {
                    int cutSrapeThird    = scrape2 / 6;
                    cutSrapeThird        = scrape2 - (cutSrapeThird * 2);
                    setTags.add(CommonUtil.getTextAbbreviation(orderTags.get(2), (orderTags.get(2).length() - cutSrapeThird)));

                    cutSrapeThird = scrape2 / 6;
                    setTags.add(CommonUtil.getTextAbbreviation(orderTags.get(3), (orderTags.get(3).length() - cutSrapeThird)));
                    setTags.add(CommonUtil.getTextAbbreviation(orderTags.get(4), (orderTags.get(4).length() - cutSrapeThird)));
                    DebugLog.d("drawTags[4-2]", "word3= [" + setTags.get(2).length() + "] word4=[" + setTags.get(3).length() + "] word5=[" + setTags.get(4).length() + "]");
                }
                else if ((orderTags.get(2).length() - scrape2) < orderTags.get(3).length()) {
                    int cutSrapeThird    = scrape2 / 3;
                    setTags.add(CommonUtil.getTextAbbreviation(orderTags.get(2), (orderTags.get(2).length() - (scrape2 - cutSrapeThird))));
                    setTags.add(CommonUtil.getTextAbbreviation(orderTags.get(3), (orderTags.get(3).length() - cutSrapeThird)));
                    setTags.add(orderTags.get(4));
                    DebugLog.d("drawTags[5]", "word3= [" + setTags.get(2).length() + "] word4=[" + setTags.get(3).length() + "] word5=[" + setTags.get(4).length() + "]");
                }
                else {
                    // 3番目のみ縮略
                    cutCharLength = orderTags.get(2).length() - scrape2;
                    setTags.add(CommonUtil.getTextAbbreviation(orderTags.get(2), cutCharLength));
                    setTags.add(orderTags.get(3));
                    setTags.add(orderTags.get(4));
                    DebugLog.d("drawTags[6]", "word3= [" + setTags.get(2).length() + "] word4=[" + setTags.get(3).length() + "] word5=[" + setTags.get(4).length() + "]");
                }
            }
            else {
                // Row two fits, so all three are kept unchanged.
                setTags.add(orderTags.get(2));
                setTags.add(orderTags.get(3));
                setTags.add(orderTags.get(4));
                DebugLog.d("drawTags[7]", "word3= [" + orderTags.get(2).length() + "] word4=[" + orderTags.get(3).length() + "] word5=[" + orderTags.get(4).length() + "]");
            }

            // The five processed texts go out in row order, and setHotWordList's pixel-width wrap
            // test still decides the final rows.
            setHotWordList(setTags);
        }
    }

    /**
     * Builds a per-chip background: pressed shows the same fill without a border, every other
     * state uses the default drawable. The pressed entry is added first because StateListDrawable
     * uses the first state set that matches, and the empty set matches any state.
     */
    @SuppressWarnings("deprecation") private Drawable getSelector(final String tag) {
        final StateListDrawable stateListDrawable = new StateListDrawable();

        //自定义ShapeDrawable
        GradientDrawable gd_normal = new GradientDrawable();
        gd_normal.setColor(Color.parseColor("#F5F7F8"));
        //圆角
        gd_normal.setCornerRadius(10f);//可以4个角
        // flagFragment 0 and 1 draw a 1 dp border; other values leave the chip borderless.
        switch (this.flagFragment) {
            case 0:
                gd_normal.setStroke(dpToPx(this.getContext(), 1), Color.parseColor("#61ACF3"));
                break;
            case 1:
                gd_normal.setStroke(dpToPx(this.getContext(), 1), Color.parseColor("#61ACF3"));
                break;
            default:
                break;
        }

        GradientDrawable gd_pressed = new GradientDrawable();
        gd_pressed.setColor(Color.parseColor("#F5F7F8"));
        gd_pressed.setCornerRadius(10f);

        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, gd_pressed);
        stateListDrawable.addState(new int[] {}, gd_normal);
        return stateListDrawable;
    }

    /**
     * 添加TAG, 可作为添加动态数据使用
     */
    public void addTag(Context context, String tag, int flagFragment, int hotWordNo) {
        // Duplicates are accepted, and each call reruns drawTags over the whole list, so adding n
        // tags one at a time rebuilds the layout n times.
        mTags.add(tag);

        mContext = context;
        // These values apply to every chip, not only the one just added.
        this.flagFragment = flagFragment;
        //ホットワードNo
        mHotWordNo = hotWordNo;

        drawTags();
    }

    public void removeAllTag() {
        // Only the list is replaced; current children stay on screen until a later addTag runs
        // drawTags.
        mTags = new ArrayList<>();
    }

    public static int dpToPx(Context context, float dp) {
        // The cast truncates toward zero; for example 2 dp at density 2.625 is 5.25, giving 5 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mClickListener = listener;
    }

    /**
     * 获得标签最终宽度
     *
     * @param textWidth 标签文字长度
     */
    private float getTagWidth(float textWidth, int iconPaddingLeft, int iconPaddingRight) {

        // Adds a fixed icon allowance in raw pixels, 40 for flagFragment 0 and 10 otherwise, plus
        // both icon paddings. Example: 100 px of text with 16 px side paddings arrives as 132;
        // with flag 0, a 5 px left offset and 16 px right padding the result is 132 + 40 + 5 + 16
        // = 193.
        float deleteIconWidth  = 0.0f;
        switch (this.flagFragment) {
            case 0:
                deleteIconWidth = 40.0f;
                break;
            default:
                deleteIconWidth = 10.0f;
                break;
        }

        return textWidth + deleteIconWidth  + iconPaddingLeft + iconPaddingRight;
    }

    /**
     * Dry-runs the measurement and wrap rule of setHotWordList without adding children, counting
     * how often a tag would start a new row.
     */
    private boolean checkTagsSet(List<String> mTags) {

        // For Check
        float checkTotal = getPaddingLeft() + getPaddingRight();
        boolean checkOK = false;
        //换行次数
        int checkColumnCount = 0;
        // One-based position of the first tag on the current row; starting at 1 means tag 0 never
        // gets a leading margin.
        int checkCurrentLineRenderedTagCount = 1;

        for (int i = 0; i < mTags.size(); i++) {
            String tag = mTags.get(i);
            // Each tag is inflated and sized like a real chip, with the same margins, paddings and
            // text size, so its measured width matches the one setHotWordList computes.
            View item = mInflater.inflate(R.layout.tagview_keyword_related_item,
                    null);

            TextView textContain = (TextView) item.findViewById(R.id.tv_tag_item_contain);
            final TextView textOrnamental = (TextView) item.findViewById(R.id.tv_tag_item_icon);

            textContain.setText(tag);

            //pre set textsize
            LinearLayout.LayoutParams textContainParams = (LinearLayout.LayoutParams) textContain.getLayoutParams();
            textContainParams.setMargins(0, 20, 20, 20);  //4个参数按顺序分别是左上右下
            textContain.setLayoutParams(textContainParams);
            // setTextSize(float) takes sp, and it must come before measureText because it changes
            // the paint being measured.
            textContain.setTextSize(13);

            float measureWidth = textContain.getPaint().measureText(tag)
                    + textPaddingLeft
                    + textPaddingRight;

            //pre set padding
            textOrnamental.setPadding(offset, textPaddingTop, textPaddingRight, textPaddingBottom);

            float tagWidth = getTagWidth(measureWidth, textOrnamental.getPaddingLeft(), textOrnamental.getPaddingRight());

            // TagWidth Without Text
            if (mTagWidthWithoutText == -1) {
                // Width of a chip with no text, made of text paddings, icon allowance and icon
                // paddings; drawTags counts it once per chip in its row overhead.
                mTagWidthWithoutText = getTagWidth(textContain.getPaint().measureText("")
                        + textPaddingLeft
                        + textPaddingRight, textOrnamental.getPaddingLeft(), textOrnamental.getPaddingRight());
                // Widths of one full-width character and one half-width Latin letter at the
                // measuring text size; drawTags divides by the full-width value.
                mOneWordFontSize = textContain.getPaint().measureText("あ");
                mOneWordFontSizeHalf = textContain.getPaint().measureText("a");
                DebugLog.d("TagViewKeywordRelatedForPhoneTopic", "tagWidthWithoutText = [" + mTagWidthWithoutText + "]");
                DebugLog.d("TagViewKeywordRelatedForPhoneTopic", "oneWordFontSize = [" + mOneWordFontSize + "]");
                DebugLog.d("TagViewKeywordRelatedForPhoneTopic", "oneWordFontSizeHalf = [" + mOneWordFontSizeHalf + "]");

            }

            DebugLog.d("TagViewKeywordRelatedForPhoneTopic", "mWidth=[" + mWidth + "]" +
                    " checkTotal=[" + checkTotal + "]" +
                    " tagMargin=[" + tagMargin + "]" +
                    " tagWidth=[" + tagWidth + "]" +
                    " offset=[" + dpToPx(this.getContext(), 2.0f) + "]");

            // A tag wraps once the running width plus a margin, its own width and a 2 dp slack
            // reaches mWidth; the margin is counted even for a row's first tag, and tag 0 counts
            // as a wrap if it alone is that wide.
            if (mWidth <= checkTotal + tagMargin + tagWidth + dpToPx(this.getContext(), 2.0f)) {  //当内容长度一样多时也会出现换行，所以2px的留白
                //换行
                checkColumnCount++;
                //设置mTotal
                checkTotal = getPaddingLeft() + getPaddingRight();
                //设置当前行第一个tag
                checkCurrentLineRenderedTagCount = i + 1;
            } else {
                //不换行
                if (i + 1 != checkCurrentLineRenderedTagCount) {
                    checkTotal += tagMargin;
                }
            }
            // After a wrap the total restarts at the paddings, so this tag's width opens the new
            // row.
            checkTotal += tagWidth;
        } // for

        // Fewer than two wraps means at most two rows when tag 0 itself does not wrap; for
        // example, a single wrap at tag 3 gives rows 0 to 2 and 3 onward.
        if (checkColumnCount < 2) {
            checkOK = true;
        } else {
            checkOK = false;
        }

        return checkOK;
    }

    /**
     * Adds one chip per entry using RelativeLayout rules: child ids run from 1, each chip sits
     * right of the previous id and aligns its top with its row's first chip, and a wrapping chip
     * goes below the last chip of the row before.
     */
    private void setHotWordList(List<String> setTags) {

        //当前行第一个widget的id和最后一个widget的id
        int firstWidgetOfMinLine = 1;
        int lastWidgetOfMinLine = 1;

        //总长度
        float total = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < setTags.size(); i++) {

            //子孩纸id从1-childCount
            final int finalIndex = i;
            final String tag = setTags.get(i);

            // Captured when the chip is built, so each chip reports the hot word number current at
            // its latest redraw.
            final int hotWordNoSet = mHotWordNo;

            View item = mInflater.inflate(R.layout.tagview_keyword_related_item,
                    null);

            // Ids start at 1 so the previous child's id equals finalIndex, which the RIGHT_OF rule
            // below relies on.
            item.setId(i + 1);
            item.setBackground(getSelector(tag));

            TextView textContain = (TextView) item.findViewById(R.id.tv_tag_item_contain);
            textContain.setText(tag);

            //pre set textsize
            LinearLayout.LayoutParams textContainParams = (LinearLayout.LayoutParams) textContain.getLayoutParams();
            textContainParams.setMargins(0, 20, 20, 20);  //4个参数按顺序分别是左上右下
            textContain.setLayoutParams(textContainParams);
            //set text color
            textContain.setTextColor(Color.parseColor("#61ACF3"));

            textContain.setTextSize(13);
            item.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (mClickListener != null) {
                        // index is the position in setTags, which after reordering or shortening
                        // can differ from the position in mTags, and tag is the text as shown.
                        mClickListener.onTagClick(finalIndex, tag, hotWordNoSet);
                    }
                }

            });

            //计算宽度
            float measureWidth = textContain.getPaint().measureText(tag)
                    + textPaddingLeft
                    + textPaddingRight;

            //pre set padding
            TextView textOrnamental = (TextView) item.findViewById(R.id.tv_tag_item_icon);
            textOrnamental.setPadding(offset, textPaddingTop, textPaddingRight, textPaddingBottom);
            textOrnamental.setTextColor(Color.parseColor("#61ACF3"));

            float tagWidth = getTagWidth(measureWidth, textOrnamental.getPaddingLeft(), textOrnamental.getPaddingRight());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = lineMargin;

            // Uses the same wrap test as checkTagsSet, so the dry run and the real layout agree on
            // where rows break.
            if (mWidth <= total + tagMargin + tagWidth + dpToPx(this.getContext(), 2.0f)) {  //当内容长度一样多时也会出现换行，所以2px的留白
                //换行
                if (i == 0) {
                    //首次换行
                    params.addRule(RelativeLayout.ALIGN_TOP, lastWidgetOfMinLine);
                } else {
                    // Puts a wrapping chip under the rightmost chip of the previous row; it gets
                    // no leftMargin.
                    params.addRule(RelativeLayout.BELOW, lastWidgetOfMinLine);
                }
                //设置mTotal
                total = getPaddingLeft() + getPaddingRight();
                //在换行情况下设置当前行第一个widget的id
                firstWidgetOfMinLine = lastWidgetOfMinLine = i + 1;

            } else {
                //不换行
                params.addRule(RelativeLayout.ALIGN_TOP, firstWidgetOfMinLine);
                if (i + 1 != firstWidgetOfMinLine) {
                    //放在前一个widget的右边
                    params.addRule(RelativeLayout.RIGHT_OF, finalIndex);
                    //增加边距
                    params.leftMargin = tagMargin;
                    //设置mTotal
                    total += tagMargin;

                    // Tracks the rightmost chip of the row so the next wrapping chip can be placed
                    // below it.
                    lastWidgetOfMinLine = i + 1;
                }

            }
            total += tagWidth;

            addView(item, params);

        }
    }

    /**
     * Receives the chip's position in the displayed list, its displayed text and the view's hot
     * word number.
     */
    public interface OnTagClickListener {
        void onTagClick(int index, String text, int hotWordNo);
    }
}
