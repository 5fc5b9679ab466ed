/*
 * Shows a two-page tutorial in a ViewPager inside a window that sizes itself, with different sizes
 * for tablets and phones. Two indicator views mark the current page, and their backgrounds swap
 * whenever the pager selects a page. Tapping the indicator strip toggles between page 0 and page
 * 1, and changeFragment jumps straight to page 1. The back key is ignored and up navigation is
 * reported as not handled, so the tutorial can only be left through its own pages.
 */
package com.calralix.snews.android.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.calralix.snews.android.R;
import com.calralix.snews.android.adapter.TutorialActivityPagerAdapter;
import com.calralix.snews.android.util.CommonUtil;
import com.calralix.snews.android.util.SNewsAppli;

public class TutorialActivity extends AppCompatActivity {
    private Context mContext = this;
    private ViewPager viewPager;
    private SNewsAppli mAppGlobal;
    private View viewTutorial1, viewTutorial2;
    private Drawable drawableTutorialCurrent, drawableTutorialDefaut;
    private LinearLayout linearLayoutTutorial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppGlobal = (SNewsAppli) getApplication();
        setContentView(R.layout.activity_tutorial);
        viewPager = (ViewPager) findViewById(R.id.pager);
        TutorialActivityPagerAdapter pagerAdapter = new TutorialActivityPagerAdapter(getSupportFragmentManager(), mContext, viewPager);

        viewPager.setAdapter(pagerAdapter);
        if (mAppGlobal.isTablet()) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Window geometry is given in dp and converted by CommonUtil.convertDpToPixel. On a
            // tablet the window is 420x690 dp and shifted up by 10 dp; on a phone it is 280x480 dp
            // and shifted down by 10 dp.
            params.y = CommonUtil.convertDpToPixel(mContext, -10);
            params.height = CommonUtil.convertDpToPixel(mContext, 690);
            params.width = CommonUtil.convertDpToPixel(mContext, 420);
            // The attributes must be written back with setAttributes. Changing the returned params
            // object alone does not resize the window.
            getWindow().setAttributes(params);
        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.y = CommonUtil.convertDpToPixel(mContext, 10);
            params.height = CommonUtil.convertDpToPixel(mContext, 480);
            params.width = CommonUtil.convertDpToPixel(mContext, 280);
            getWindow().setAttributes(params);
        }
        viewTutorial1 = findViewById(R.id.View_tutorial1);
        viewTutorial2 = findViewById(R.id.View_tutorial2);
        drawableTutorialCurrent = getResources().getDrawable(R.drawable.circle_item_current);
        drawableTutorialDefaut = getResources().getDrawable(R.drawable.circle_item_layout);
        // Page 0 is highlighted before any onPageSelected call, so the dots match the first page
        // the pager shows.
        viewTutorial1.setBackground(drawableTutorialCurrent);
        viewTutorial2.setBackground(drawableTutorialDefaut);
        linearLayoutTutorial = (LinearLayout) findViewById(R.id.LinearLayoutTutorial);
        // The cast requires the strip's parent in activity_tutorial to be a RelativeLayout,
        // otherwise a ClassCastException is thrown here. Its height is set to 30 dp on tablets and
        // 20 dp on phones.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayoutTutorial.getLayoutParams();
        if (mAppGlobal.isTablet())
            layoutParams.height = CommonUtil.convertDpToPixel(mContext,30);
        else
            layoutParams.height = CommonUtil.convertDpToPixel(mContext,20);
        linearLayoutTutorial.setLayoutParams(layoutParams);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Only position 1 highlights the second dot; every other position, including any
                // page past 1, highlights the first.
                if (position == 1) {
                    viewTutorial1.setBackground(drawableTutorialDefaut);
                    viewTutorial2.setBackground(drawableTutorialCurrent);

                } else {
                    viewTutorial1.setBackground(drawableTutorialCurrent);
                    viewTutorial2.setBackground(drawableTutorialDefaut);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        linearLayoutTutorial.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This toggle assumes exactly two pages. From any page other than 0 it
                        // returns to page 0.
                        if (viewPager.getCurrentItem() == 0) {
                            viewPager.setCurrentItem(1);
                        } else {
                            viewPager.setCurrentItem(0);
                        }
                    }
                }
        );
    }


    /**
     * getSupportActionBar must return non-null here, which requires the activity to have an action
     * bar, or this throws NullPointerException.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    public int getContainerResourceId() {
        return R.id.pager;
    }

    @Override
    public void onBackPressed() {
        // The back press is consumed without calling super, so the back key never closes this
        // activity.
        return;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning false tells AppCompat that up navigation was not handled, so the activity
        // stays open.
        return false;
    }
    public void changeFragment(){
        // Moves to page 1, which also triggers onPageSelected and the indicator swap.
        viewPager.setCurrentItem(1);
    }
}
