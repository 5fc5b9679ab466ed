package com.calralix.weather.android.fragment.interfaces;

import com.calralix.weather.android.fragment.BaseFragment;

/**
 * Fragmentを切り替えるためのリスナ
 */
public interface IReplaceFragmentListener {
    /**
     * ルートFragmentのコンテナのリソースIDを返す
     *
     * @return ルート Fragment が配置されているコンテナのリソースID
     */
    int getContainerResourceId();

    /**
     * fragmentManagerを使用して指定のfragmentに置き換え
     *
     * @param containerViewID  置き換え先のfragmentを表示するView ID
     * @param fragment 置き換え先のfragment
     */
    void replaceFragment(int containerViewID, BaseFragment fragment);

    /**
     * fragmentManagerを使用して指定のfragmentに置き換え
     *
     * @param containerViewID  置き換え先のfragmentを表示するView ID
     * @param fragment         置き換え先のfragment
     * @param tag              fragmentのタグ名
     */
    void replaceFragment(int containerViewID, BaseFragment fragment, String tag);

    /**
     * fragmentManagerを使用してバックスタックに積まずに指定のfragmentに置き換え
     *
     * @param containerViewID  置き換え先のfragmentを表示するView ID
     * @param fragment         置き換え先のfragment
     */
    void replaceFragmentWithoutBackStack(int containerViewID, BaseFragment fragment);

    /**
     * fragmentManagerを使用してバックスタックに積まずに指定のfragmentに置き換え
     *
     * @param containerViewID  置き換え先のfragmentを表示するView ID
     * @param fragment         置き換え先のfragment
     * @param tag              fragmentのタグ名
     */
    void replaceFragmentWithoutBackStack(int containerViewID, BaseFragment fragment, String tag);

    /**
     * fragment遷移スタックを指定タグのfragmentまで戻し、そこから新しいfragmentを遷移
     *
     * @param containerViewID  置き換え先のfragmentを表示するView ID
     * @param fragment 置き換え先のfragment
     * @param tag      この後に戻るfragmentのタグ名
     */
    void bulkPopAndReplaceFragment(int containerViewID, BaseFragment fragment, String tag);
}
