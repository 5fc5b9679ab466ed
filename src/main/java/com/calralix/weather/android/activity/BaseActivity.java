/*
 * Base activity that picks a tablet or phone layout, forwards drawer-toggle events when a toggle
 * is set, and carries out the fragment swaps defined by IReplaceFragmentListener. Every swap goes
 * through the support FragmentManager. replaceFragment records a back-stack entry and the
 * WithoutBackStack variants do not. bulkPopAndReplaceFragment first pops existing entries and then
 * swaps without recording. Back presses are first offered to the fragment in the container named
 * by getContainerResourceId, and reach the default handling only when that fragment does not
 * consume them.
 */
package com.calralix.weather.android.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.calralix.snews.android.R;
import com.calralix.snews.android.util.SNewsAppli;
import com.calralix.weather.android.fragment.BaseFragment;
import com.calralix.weather.android.fragment.interfaces.IFragmentBackPressedListener;
import com.calralix.weather.android.fragment.interfaces.IReplaceFragmentListener;

public class BaseActivity extends AppCompatActivity implements IReplaceFragmentListener {
    private Context mContext;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private NavigationView mNavigationView;
    private SNewsAppli mAppGlobal;
    /**
     * Last title pushed to the action bar by setActionBarTitle; it is left unchanged when the
     * activity has no action bar.
     */
    protected CharSequence mTitle;

    public BaseActivity() {
        mContext = this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application object to be an SNewsAppli; any other Application type
        // throws ClassCastException here, before any layout is set.
        mAppGlobal = (SNewsAppli) getApplication();
        if (mAppGlobal.isTablet()) { // tablet
            setContentView(R.layout.activity_main);
        }
        else { // phone
            setContentView(R.layout.activity_main_phone);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toggle is synced only when one has been set, so the drawer indicator matches the
        // state restored during onCreate.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    public void setActionBarTitle(CharSequence title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            mTitle = title;
            actionBar.setTitle(mTitle);
        }
    }

    @Override
    public void replaceFragment(int resId, BaseFragment fragment) {
        replaceFragment(resId, fragment, null);
    }

    @Override
    public void replaceFragment(int resId, BaseFragment fragment, String backStackName) {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // backStackName serves as both the fragment tag and the back-stack entry name, so a later
        // lookup or pop by that name finds this transaction; null sets neither.
        ft.replace(resId, fragment, backStackName);
        ft.addToBackStack(backStackName);
        // commitAllowingStateLoss does not throw when called after the activity has saved its
        // state, but the change may be lost if the activity is then recreated.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void replaceFragmentWithoutBackStack(int resId, BaseFragment fragment) {
        replaceFragmentWithoutBackStack(resId, fragment, null);
    }

    @Override
    public void replaceFragmentWithoutBackStack(int resId, BaseFragment fragment, String backStackName) {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.replace(resId, fragment, backStackName);
        // Unlike replaceFragment, a plain commit throws IllegalStateException if it runs after
        // onSaveInstanceState.
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Reached only when no toggle is set or the toggle declined the item; the Home/Up button
        // then opens the drawer from the start edge.
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onBackPressed() {
        FragmentManager fm = this.getSupportFragmentManager();
        if (fm != null) {
            // Stays false unless the current fragment implements IFragmentBackPressedListener and
            // reports that it handled the press.
            boolean processed = false;

            // 押された戻るボタンを相対するフラグメントに伝える
            final Fragment fragment = fm.findFragmentById(getContainerResourceId());
            if (fragment != null && fragment instanceof IFragmentBackPressedListener) {
                processed = ((IFragmentBackPressedListener) fragment).onFragmentBackPressed();
            }

            // A consumed press returns early, so super.onBackPressed neither pops the back stack
            // nor finishes the activity.
            if (processed) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public void bulkPopAndReplaceFragment(int resId, BaseFragment fragment, String backStackName) {
        FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        boolean hasTagInBackStack = false;
        if (backStackName != null) {
            // Linear scan for an entry whose name equals backStackName; a null name skips the scan
            // and is treated as absent.
            for (int i = 0; i < backStackCount; i++) {
                if (backStackName.equals(fm.getBackStackEntryAt(i).getName())) {
                    hasTagInBackStack = true;
                    break;
                }
            }
        }

        // Example: with stack [A, B, C] and name B, B and everything above it are popped, leaving
        // [A], and the new fragment is shown without a new entry. A name X that is not in the
        // stack pops from entry 0 inclusive, emptying the stack.
        if (hasTagInBackStack) {
            /* すでに同じ名前がバックスタックにある場合は該当フラグメントがあるところまで破棄 */
            fm.popBackStack(backStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // popBackStack is asynchronous, but it is queued before this replace, so the pop runs
            // first.
            replaceFragmentWithoutBackStack(resId, fragment, backStackName);
        } else {
            /* 無い場合は一番最初まで破棄 */
            if (backStackCount > 0) {
                FragmentManager.BackStackEntry bse = fm.getBackStackEntryAt(0);
                fm.popBackStack(bse.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

            }
            replaceFragmentWithoutBackStack(resId, fragment, backStackName);
        }
    }


    @Override
    public int getContainerResourceId() {
        // Container id used by onBackPressed to find the current fragment; this class returns 0.
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key, so it is not handled further.
        if (keyCode == KeyEvent.KEYCODE_MENU) return true; // consume the menu key
        return super.onKeyDown(keyCode, event);
    }
}
