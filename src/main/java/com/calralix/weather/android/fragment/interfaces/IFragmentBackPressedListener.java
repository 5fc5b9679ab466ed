package com.calralix.weather.android.fragment.interfaces;

/**
 * Fragmentの戻るボタン押下を受け取るインターフェイス
 */
public interface IFragmentBackPressedListener {
    /**
     * システム標準の「戻るボタン」が押された場合のコールバック<p>
     *     Fragment独自で押下処理を受けるために本インターフェイスを利用
     * @return 押下処理の結果
     */
    boolean onFragmentBackPressed();
}
