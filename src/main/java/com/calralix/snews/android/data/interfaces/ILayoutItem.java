/*
 * Lets a list item report its layout resource id, optionally per view type, with -1 reserved for a
 * dummy layout.
 */
package com.calralix.snews.android.data.interfaces;

public interface ILayoutItem {

    /** ダミーレイアウト */
    public static final int LAYOUT_TYPE_DUMMY = -1;

    //----------------------------------------
    // メソッド
    //----------------------------------------
    public int getLayoutResId();
    public int getLayoutResId(int viewType);

}
