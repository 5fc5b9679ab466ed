/*
 * Hook that lets a fragment react to a back press and return a boolean result.
 */
package com.calralix.snews.android.fragment.interfaces;

public interface IFragmentBackPressedListener {
    boolean onFragmentBackPressed();
}
