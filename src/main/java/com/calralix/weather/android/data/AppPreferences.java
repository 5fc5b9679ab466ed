/*
 * Keeps the app's settings in the preference file from AppPreferenceManager. These are launch and
 * update timestamps, dialog and setup flags, the user's my-area list, a favorite area code and a
 * set of forecast update hours. getInstance creates one instance per process, which keeps only the
 * application context; each accessor fetches the preferences anew and writes with commit,
 * returning whether the write reached storage. Timestamps are stored as epoch milliseconds and
 * lists as JSON array strings, all through the typed helpers at the bottom. Any put, add or remove
 * on the my-area list rewrites the whole array and then clears the favorite code if the new list
 * no longer holds it.
 */
package com.calralix.weather.android.data;

import android.content.Context;
import android.text.TextUtils;

import com.calralix.weather.android.entities.MyAreaInfo;
import com.calralix.weather.android.utils.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SharedPreferences管理クラス
 *
 */
public class AppPreferences {
    private static final String TAG = "AppPreferences";

    // ------------------------------------------------------------------------
    // 定数プリファレンス名
    // ------------------------------------------------------------------------
    /** 初期起動日時プリファレンス */
    private static final String PREFERENCE_FIRST_LAUNCHED_TIME = "first_launched_time";

    /** 初回起動メッセージ表示済プリファレンス名*/
    private static final String PREFERENCE_IS_SHOWN_FIRST_LANCHED_DIALOG = "is_shown_first_lanched_dialog";

    /** 地域情報マスタの更新予定時刻　*/
    private static final String PREFERENCE_NEXT_UPDATE_TIME_AREA_MASTER = "next_update_time_area_master";

    /** 予報概況の最終確認時刻　*/
    private static final String PREFERENCE_LAST_UPDATE_TIME_WEATHER = "last_update_time_weather";

    /** 初期マイエリア設定保存済プリファレンス名 */
    private static final String PREFERENCE_IS_INITIAL_FAVORITE_MYAREA_SAVED = "is_initial_favorite_my_area_saved";

    /** お気に入りのマイエリア設定プリファレンス名 */
    private static final String PREFERENCE_FAVORITE_MY_AREA_SETTING = "favorite_my_area_code";

    /** マイエリア設定プリファレンス名 */
    private static final String PREFERENCE_MY_AREA_SETTINGS = "my_area_settings";

    /** 予報で更新イベント発生を行う時間帯のインデクス設定プリファレンス名 */
    private static final String PREFERENCE_FORECAST_UPDATE_INDEX_SETTINGS = "forecast_update_time_settings";

    // ------------------------------------------------------------------------
    // シングルトン
    // ------------------------------------------------------------------------
    /** インスタンス */
    public static AppPreferences sInstance;

    /**
     * インスタンス生成
     * @param context コンテキスト
     * @return インスタンス
     */
    public static synchronized AppPreferences getInstance(Context context) {
        // getInstance is synchronized, so two threads cannot both see null here and build two
        // instances; the first context passed wins and later context arguments are ignored.
        if(sInstance == null) {
            sInstance = new AppPreferences(context);
        }
        return sInstance;
    }

    private Context mContext;

    private AppPreferences(Context context) {
        // Holding the application context rather than the caller's context keeps the static
        // instance from keeping an activity or service alive.
        mContext = context.getApplicationContext();
    }

    // ------------------------------------------------------------------------
    // プリファレンス操作関数(handwriting)
    // ------------------------------------------------------------------------

    /**
     * AppPreferences: アプリの初期起動時刻を取得します。
     * @return 取得したCalendarインスタンス
     */
    public Calendar getFirstInitializedTime() {
        return getCalendar(PREFERENCE_FIRST_LAUNCHED_TIME);
    }

    /**
     * AppPreferences:  プリファレンスに現在日時を初期起動日時として設定します。
     * @return 設定に失敗した場合false
     */
    public boolean putFirstInitializedTimeIfNeed() {
        // Only the first call records a time; later calls return true without writing, so the
        // stored value stays the earliest recorded launch.
        if (getFirstInitializedTime() != null) {
            return true;
        }
        return putCalendar(PREFERENCE_FIRST_LAUNCHED_TIME, Calendar.getInstance());
    }

    /**
     * AppPreferences: 初回起動時のダイアログを表示済かどうかを返します。
     */
    public boolean isShownFirstLanchedDialog() {
        // The default false makes a fresh install report the dialog as not yet shown.
        return getBoolean(PREFERENCE_IS_SHOWN_FIRST_LANCHED_DIALOG, false);
    }

    /**
     * AppPreferences: 初回起動時のダイアログを表示済かどうかを表すフラグをプリファレンスに保存します。
     * @param is_shown 初回起動時のダイアログを表示済の場合true
     * @return 保存に失敗した場合false
     */
    public boolean putShownFirstLanchedDialog(boolean is_shown) {
        return putBoolean(PREFERENCE_IS_SHOWN_FIRST_LANCHED_DIALOG, is_shown);
    }

    /**
     * AppPreferences:エリアマスタの次の更新確認予定時刻を取得します。 設定がなければnull
     * @return 取得したCalendarインスタンス
     */
    public Calendar getNextUpdateTimeAreaMaster() {
        return getCalendar(PREFERENCE_NEXT_UPDATE_TIME_AREA_MASTER);
    }

    /**
     * AppPreferences:プリファレンスにエリアマスタの次の更新確認予定時刻を設定します。
     * @param calendar 次の更新確認予定時刻のCalendarインスタンス
     * @return 設定に失敗した場合false
     */
    public boolean putNextUpdateTimeAreaMaster(Calendar calendar) {
        // Passing null removes the key, so getNextUpdateTimeAreaMaster returns null afterwards.
        return putCalendar(PREFERENCE_NEXT_UPDATE_TIME_AREA_MASTER, calendar);
    }

    /**
     * AppPreferences:最終確認完了時刻を取得します。 設定がなければnull
     * @return 取得したCalendarインスタンス
     */
    public Calendar getLastUpdateTimeWeather() {
        return getCalendar(PREFERENCE_LAST_UPDATE_TIME_WEATHER);
    }

    /**
     * AppPreferences:プリファレンスに最終確認完了時刻を設定します。
     * @param calendar 最終的に予報の更新を行った時間のCalendarインスタンス
     * @return 設定に失敗した場合false
     */
    public boolean putLastUpdateTimeWeather(Calendar calendar) {
        // Passing null removes the key instead of storing a time.
        return putCalendar(PREFERENCE_LAST_UPDATE_TIME_WEATHER, calendar);
    }

    /**
     * AppPreferences: マイエリア設定保存済プリファレンスを取得します。
     */
    public boolean isInitialFavoriteMyAreaSaved() {
        return getBoolean(PREFERENCE_IS_INITIAL_FAVORITE_MYAREA_SAVED, false);
    }

    /**
     * AppPreferences: マイエリア設定保存済プリファレンスを保存します。
     * @return 保存に失敗した場合false
     */
    public boolean putInitialFavoriteMyAreaSaved(boolean is_saved) {
        return putBoolean(PREFERENCE_IS_INITIAL_FAVORITE_MYAREA_SAVED, is_saved);
    }

    /**
     * AppPreferences: お気に入りのマイエリアを取得します。
     * お気に入りのマイエリアが設定されていて、現在設定されているマイエリア地方の中に取得された値に紐づくインデックスが存在した場合
     * その値を返します。
     * @return 設定がなければnullを返します
     */
    public String getFavoriteMyAreaSetting() {
        // A null or empty stored value also makes findMyAreaSettingIndex return -1, so it yields
        // null. Example: stored "X" with a list holding only "Y" returns null while the stored
        // string stays untouched.
        String favorite_myarea_code = getString(PREFERENCE_FAVORITE_MY_AREA_SETTING, null);
        if(!(findMyAreaSettingIndex(favorite_myarea_code) == -1)){
            return favorite_myarea_code;
        }else{
            return null;
        }
    }

    /**
     * AppPreferences: お気に入りのマイエリアを取得します。お気に入りのマイエリアが現在設定されているマイエリア地方の中に存在するかの確認を行いません。
     * @return お気に入りのマイエリアの地方コード<br>
     * null:設定が保存されていない場合
     */
    private String getFavoriteMyAreaSettingIgnoreValidCheck() {
        // Used by updateFavoriteMyAreaSetting, which must see the raw stored code even after the
        // list has dropped it, so that it can clear it.
        return getString(PREFERENCE_FAVORITE_MY_AREA_SETTING, null);
    }

    /**
     * AppPreferences:プリファレンスにお気に入りのマイエリアを保存します。
     * @param areaCode お気に入りのマイエリアの地方コード<br>
     * @return 保存可能なら保存して、trueを返す<br>
     * 保存できない場合は何もせずにfalseを返す
     */
    public boolean putFavoriteMyAreaSetting(String areaCode) {
        // A null code skips the membership check and is written as is, which clears the key. A
        // non-null code must already be in the stored list, so the my-area list has to be saved
        // before its favorite.
        if(areaCode != null){
            if(findMyAreaSettingIndex(areaCode) == -1){
                //areaCodeが今設定されているマイエリア地方コードの中に存在しない
                return false;
            }
        }
        return putString(PREFERENCE_FAVORITE_MY_AREA_SETTING, areaCode);
    }

    /**
     * AppPreferences:プリファレンスに渡されたマイエリアをお気に入りのマイエリアとして保存します。<br>
     * マイエリア地方の中に渡されたMyAreaInfoが存在しなかった場合や、nullが渡された場合は
     * お気に入りのマイエリアをnullに設定します。
     * @param info MyAreaInfoインスタンス
     * @return 設定に成功した場合trueを返す。
     */
    public boolean putFavoriteMyAreaSetting(MyAreaInfo info) {
        // A null info maps to a null code and clears the favorite; an info whose code is not in
        // the list makes this return false and leaves the stored favorite unchanged.
        return putFavoriteMyAreaSetting(info == null ? null : info.areaCode);
    }

    /**
     * AppPreferences:渡された地方がお気に入りのマイエリアかどうかを調べます。
     * @param areaCode  地域コード
     * @return          お気に入りのマイエリアであった場合true
     */
    public boolean isFavoriteMyArea(String areaCode) {
        // getFavoriteMyAreaSetting already drops a favorite missing from the list, so an empty
        // result here covers both no favorite and a stale one.
        String favorite_myarea_code = getFavoriteMyAreaSetting();
        if(TextUtils.isEmpty(favorite_myarea_code)){
            //お気に入りのマイエリアが設定されていない
            return false;
        }
        // A null or empty areaCode gives -1 and returns false here, so a null argument never
        // reaches the equals call below.
        int index = findMyAreaSettingIndex(areaCode);
        if(index == -1){
            //地方コードが見つからない場合false
            return false;
        }
        if(areaCode.equals(favorite_myarea_code)){
            //お気に入りのマイエリアが渡された地方コードであった場合はtrue
            return true;
        }else{
            //異なっていた場合はfalse
            return false;
        }
    }

    /**
     * AppPreferences:渡されたMyAreaInfoがお気に入りのマイエリアかどうかを調べます。
     * @param info MyAreaInfoインスタンス
     * @return お気に入りのマイエリアであった場合true
     */
    public boolean isFavoriteMyArea(MyAreaInfo info) {
        // A null info becomes a null code, which the String overload answers with false.
        return isFavoriteMyArea(info == null ? null : info.areaCode);
    }

    /**
     * AppPreferences:渡されたインデックスの地方がお気に入りのマイエリアかどうかを調べます。
     * @param index マイエリアリストのインデックス
     * @return          お気に入りのマイエリアであった場合true
     * @throws IndexOutofBoundsException 渡されたインデックスが負数の場合に発生
     */
    public boolean isFavoriteMyAreaIndex(int index) {
        // An index at or past the list size makes getMyAreaSetting return null, which yields
        // false; a negative index throws from the list lookup.
        return isFavoriteMyArea(getMyAreaSetting(index));
    }

    /**
     * AppPreferences:お気に入りのマイエリアを有効にしているかどうかを調べます。
     * 以下を行います。<br>
     * <ul>
     * <li>プリファレンス設定の確認</li>
     * </ul>
     * <ul>
     * <li>マイエリア地方設定にプリファレンスで設定されたマイエリア地方が存在するかの確認</li>
     * </ul>
     * @return プリファレンスに有効なお気に入りのマイエリアが存在するか
     */
    public boolean haveFavoriteMyArea(){
        String favorite_myarea_code = getFavoriteMyAreaSetting();
        // An empty string counts as no favorite, the same as null.
        return !TextUtils.isEmpty(favorite_myarea_code);
    }

    /**
     * AppPreferences: マイエリア地方のうち地方コードのリストを取得します
     * @return 地方コードのリスト
     */
    public List<String> getMyAreaCodeSettings(){
        // Codes keep the stored array's order, so position i here matches getMyAreaSetting(i).
        List<MyAreaInfo> info_list = getMyAreaSettings();
        List<String> code_list = new ArrayList<String>(info_list.size());
        for(MyAreaInfo area : info_list){
            code_list.add(area.areaCode);
        }
        return code_list;
    }

    /**
     * AppPreferences: ユーザにマイエリアが設定されているかを返します。
     * @return マイエリアがある場合はtrue
     */
    public boolean haveMyAreaSettings(){
        // Parses the whole stored array just to test its size; an unset key or unreadable JSON
        // gives an empty list and so false.
        List<MyAreaInfo> myarea_list = getMyAreaSettings();
        return myarea_list.size() > 0;
    }

    /**
     * AppPreferences: マイエリア設定リストを取得します。
     * @return マイエリアリスト:パースに失敗した場合はそれまでに読み込めた分
     */
    public List<MyAreaInfo> getMyAreaSettings(){
        // A missing, empty or malformed stored string yields an empty list, never null, so callers
        // can iterate without a null check.
        JSONArray jsonMyArea = getJSONArray(PREFERENCE_MY_AREA_SETTINGS);
        List<MyAreaInfo> myAreaList = new ArrayList<MyAreaInfo>();
        if(jsonMyArea == null)
            return myAreaList;
        try {
            int count = jsonMyArea.length();
            for(int index = 0; index < count; index += 1){
                // Every entry must carry all six keys; a missing key throws, ending the loop and
                // dropping that entry and all later ones. Example: if entry 2 of 4 lacks areaName,
                // only entries 0 and 1 are returned.
                JSONObject infoJson = jsonMyArea.getJSONObject(index);
                MyAreaInfo info = MyAreaInfo.newInstance(
                        infoJson.getString("prefCode"),
                        infoJson.getString("prefName"),
                        infoJson.getString("areaCode"),
                        infoJson.getString("areaName"),
                        infoJson.getBoolean("enableNotification"),
                        infoJson.getJSONArray("notificationTime")
                        );
                myAreaList.add(info);
            }
        } catch (JSONException e) {
            DebugLog.e(TAG, "JSON配列のパース失敗：" + e.toString());
        }
        return myAreaList;
    }

    /**
     * AppPreferences: 保存されたマイエリア設定を取得します。
     * @param index マイエリアリストのインデックス
     * @return 見つかったインデックスに存在するマイエリアがあればそのデータ。なければnull
     * @throws IndexOutofBoundsException 渡されたインデックスが負数の場合に発生
     */
    public MyAreaInfo getMyAreaSetting(int index) throws IndexOutOfBoundsException{
        List<MyAreaInfo> myAreaList = getMyAreaSettings();
        // Only the upper bound is checked; a negative index reaches ArrayList.get and throws
        // IndexOutOfBoundsException.
        if(index >= myAreaList.size())
            return null;
        return myAreaList.get(index);
    }

    /**
     * AppPreferences: 渡された地方コードに対応するマイエリアのインデックスを返します
     * @param areaCode 地方コード
     * @return 地方コードに対応するインデックス、見つからなかった場合やエラーの場合は<br>-1
     */
    public int findMyAreaSettingIndex(String areaCode){
        // Null and empty codes never match, so this returns -1 without reading preferences.
        if(TextUtils.isEmpty(areaCode))
            return -1;
        List<MyAreaInfo> myAreaList = getMyAreaSettings();
        int index = 0;
        // The first match wins, so with duplicate codes the later entries are never found here.
        for(MyAreaInfo myarea : myAreaList){
            if(areaCode.equals(myarea.areaCode)){
                return index;
            }
            index += 1;
        }
        return -1;
    }

    /**
     * AppPreferences: 設定されたマイエリア設定情報のリストを元にお気に入りのマイエリア情報も同期します。
     * @param myAreaSettings マイエリア設定情報リスト、nullの場合空にされる
     */
    public void updateFavoriteMyAreaSetting(List<MyAreaInfo> myAreaSettings){
        // Reads the raw code because the validated getter would already report null for a stale
        // favorite, leaving nothing to clear.
        String favoriteMyAreaCode = getFavoriteMyAreaSettingIgnoreValidCheck();
        // With no favorite stored there is nothing to sync.
        if(favoriteMyAreaCode == null){
            return;
        }
        // myAreaSettingsが空の場合は除去する
        if(myAreaSettings == null){
            putFavoriteMyAreaSetting((String)null);
            return;
        }
        // マイエリアの中にあればなにもしない
        for(MyAreaInfo myarea : myAreaSettings){
            // Compares against the list passed in, not the stored one, and entries with empty
            // codes never match. Example: favorite "A" with new codes ["B","A"] is kept; with
            // ["B"] or an empty list it is cleared.
            if(!TextUtils.isEmpty(myarea.areaCode) && favoriteMyAreaCode.equals(myarea.areaCode)){
                return;
            }
        }
        // なければマイエリアの指定を消す
        putFavoriteMyAreaSetting((String)null);
    }

    /**
     * AppPreferences: マイエリア地方設定をプリファレンスに設定します。
     * @param myAreaList マイエリア情報リスト
     * @return 保存に失敗した場合false
     */
    public boolean putMyAreaSettings(List<MyAreaInfo> myAreaList) {
        // An empty array is built even for a null list, so a null argument stores "[]" rather than
        // removing the key, and later reads get an empty list.
        JSONArray jsonMyArea = new JSONArray();
        try {
            if(myAreaList != null){
                for(MyAreaInfo myarea : myAreaList){
                    JSONArray notificationTime = new JSONArray();
                    // Each entry's notificationTimes is iterated, so it must be non-null; the
                    // times go under the key notificationTime, which getMyAreaSettings reads back.
                    for(Integer time : myarea.notificationTimes){
                        notificationTime.put(time);
                    }
                    JSONObject infoJson = new JSONObject();
                    infoJson.put("prefCode", myarea.prefCode);
                    infoJson.put("prefName", myarea.prefName);
                    infoJson.put("areaCode", myarea.areaCode);
                    infoJson.put("areaName", myarea.areaName);
                    infoJson.put("enableNotification", myarea.enableNotification);
                    infoJson.put("notificationTime", notificationTime);
                    jsonMyArea.put(infoJson);
                }
            }
        } catch (JSONException e) {
            // A JSON error returns before anything is written, leaving both the stored list and
            // the favorite unchanged.
            DebugLog.e(TAG, "JSON配列のパース失敗：" + e.toString());
            return false;
        }
        // The return value reports only this array write; the favorite sync below runs whatever it
        // returns.
        boolean result = putJSONArray(PREFERENCE_MY_AREA_SETTINGS, jsonMyArea);

        //お気に入りのマイエリア情報を同期
        updateFavoriteMyAreaSetting(myAreaList);
        return result;
    }

    /**
     * AppPreferences: マイエリア地方設定をプリファレンスに設定します。
     * @param myArea マイエリア情報
     * @param index マイエリアの位置、マイエリアリストのその位置に追加します
     * @return 設定に失敗した場合false
     * @throws IndexOutofBoundsException 渡されたインデックス値が負数の時に発生
     */
    public boolean putMyAreaSetting(MyAreaInfo myArea, int index) {
        List<MyAreaInfo> myAreaList = getMyAreaSettings();
        // Example: with 2 stored areas, index 1 replaces the second, index 2 or 9 appends it as
        // the third, and -1 throws before any read is used.
        if(index < 0){
            throw new IndexOutOfBoundsException("マイエリアの指定インデックスがマイナス値です");
        }else if(myAreaList.size() <= index){
            myAreaList.add(myArea);
        }else{
            myAreaList.set(index, myArea);
        }
        return putMyAreaSettings(myAreaList);
    }

    /**
     * AppPreferences: マイエリア地方設定をプリファレンスに設定します。
     * @param prefecture_code 都道府県コード
     * @param prefecture_name 都道府県名
     * @param area_code       地方コード
     * @param area_name       地方名
     * @param index マイエリアの位置、マイエリアリストのその位置に追加します
     * @return 設定に失敗した場合false
     * @throws IndexOutofBoundsException 渡されたインデックス値が負数の時に発生
     */
    public boolean putMyAreaSetting(String prefecture_code, String prefecture_name,
            String area_code, String area_name, int index) {
        return putMyAreaSetting(MyAreaInfo.newInstance(prefecture_code, prefecture_name, area_code, area_name),
                index);
    }

    /**
     * AppPreferences: マイエリア地方設定をプリファレンスから削除します。
     * @param index マイエリアの位置、マイエリアリストのその位置を削除します
     * @return 削除に失敗した場合false
     * @throws IndexOutofBoundsException 渡されたインデックス値が無効な場合に発生
     */
    public boolean removeMyAreaSetting(int index) throws IndexOutOfBoundsException {
        List<MyAreaInfo> myAreaList = getMyAreaSettings();
        // ArrayList.remove throws IndexOutOfBoundsException for an index below 0 or at or past the
        // size, before anything is written.
        myAreaList.remove(index);
        return putMyAreaSettings(myAreaList);
    }

    /**
     * AppPreferences: マイエリア地方設定をプリファレンスから全削除します。
     * @return 削除に失敗した場合false
     */
    public boolean removeAllMyAreaSettings() {
        // Passing null stores an empty array and clears any favorite through the sync in
        // putMyAreaSettings.
        return putMyAreaSettings(null);
    }

    /**
     * AppPreferences: マイエリア設定をプリファレンスに設定します。
     * 最後にマイエリアを追加します
     * @param myArea マイエリア情報
     * @return 設定に失敗した場合false
     */
    public boolean addMyAreaSetting(MyAreaInfo myArea) {
        List<MyAreaInfo> myAreaList = getMyAreaSettings();
        // No duplicate check is made, so adding an area whose code is already present stores it
        // twice.
        myAreaList.add(myArea);
        return putMyAreaSettings(myAreaList);
    }

    /**
     * AppPreferences: マイエリア地方設定を保存します。
     * 最後にマイエリアを追加します
     * @param prefecture_code 都道府県コード<br>
     *        prefecture_name 都道府県名<br>
     *        area_code 地方コード<br>
     *        area_name 地方名<br>
     * @return 設定に失敗した場合false
     */
    public boolean addMyAreaSetting(String prefecture_code, String prefecture_name,
            String area_code, String area_name) {
        return addMyAreaSetting(MyAreaInfo.newInstance(prefecture_code, prefecture_name, area_code, area_name));
    }

    /**
     * AppPreferences: マイエリアの通知設定を設定します
     * @param index マイエリアの位置
     * @param enableNotificaton 通知設定(true:ON false:OFF)
     * @return 設定に失敗した場合false
     * @throws IndexOutofBoundsException 渡されたインデックス値が無効な場合に発生
     */
    public boolean putMyAreaNotificationSetting(int index, boolean enableNotificaton) throws IndexOutOfBoundsException {
        List<MyAreaInfo> myAreaList = getMyAreaSettings();
        // get throws for an invalid index before any write; the flag is changed on the freshly
        // parsed copy and then the whole list is rewritten.
        myAreaList.get(index).enableNotification = enableNotificaton;
        return putMyAreaSettings(myAreaList);
    }

    /**
     * AppPreferences: 時間のインデックスを取得します。
     * @return 時間インデックスのSet、設定がなければ空のSet
     */
    public Set<Integer> getForecastUpdateTimeSettings() {
        // A missing, empty or unparsable value comes back as null from getJsonArrayList and is
        // turned into an empty set.
        List<Integer> list = getJsonArrayList(PREFERENCE_FORECAST_UPDATE_INDEX_SETTINGS);
        if(list == null){
            return new HashSet<Integer>();
        }
        // Converting to a set drops duplicate entries and any stored order.
        return new HashSet<Integer>(list);
    }

    /**
     * AppPreferences: 時間のインデックスをプリファレンスに設定します。
     * @param forecastUpdateTimeIndex 時間インデックス
     * @return 設定に失敗した場合false
     */
    public boolean putForecastUpdateTimeSettings(Set<Integer> forecastUpdateTimeIndex) {
        if(forecastUpdateTimeIndex == null){
            // Null removes the key, so a later read returns an empty set.
            return putJsonArrayList(PREFERENCE_FORECAST_UPDATE_INDEX_SETTINGS, null);
        }
        // The set's iteration order decides the order written to the JSON array.
        return putJsonArrayList(
                PREFERENCE_FORECAST_UPDATE_INDEX_SETTINGS
              , Arrays.asList(forecastUpdateTimeIndex.toArray())
        );
    }

    /**
     * AppPreferences: 更新設定時刻を追加します。
     * @return エラーがない場合true
     * @throws IndexOutofBoundsException 設定値が0~23の間でない場合
     */
    public boolean addForecastUpdateTimeSetting(int time) throws IndexOutOfBoundsException {
        // Example: 0 and 23 are accepted, while 24 and -1 throw before anything is read.
        if(!(0 <= time && time < 24))
            throw new IndexOutOfBoundsException("timeの範囲が0~23ではありません:入力値は"+time+"です。");
        Set<Integer> list = getForecastUpdateTimeSettings();
        // An hour already present returns true without writing.
        if(list.contains(time))
            return true;
        list.add(time);
        return putForecastUpdateTimeSettings(list);
    }

    // ------------------------------------------------------------------------
    // プリファレンス操作関数
    // ------------------------------------------------------------------------

    /** プリファレンスからJSONArrayを取得します。 */
    public JSONArray getJSONArray(String key) {
        // Missing keys and empty strings both return null, so callers treat them alike as unset.
        String json = AppPreferenceManager.getAppPreferences(mContext).getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            // Malformed JSON is logged and reported as null, the same as a missing key.
            DebugLog.e(TAG, "JSON配列のパース失敗：" + e.toString());
            return null;
        }
    }

    /** プリファレンスにJSONArrayを設定します。 */
    public boolean putJSONArray(String key, JSONArray jsonArray) {
        // A null array removes the key instead of storing a string.
        if (jsonArray == null) {
            return removePreference(key);
        }
        // commit writes synchronously and returns whether it succeeded, which is what the put
        // methods pass back to their callers.
        return AppPreferenceManager.getAppPreferences(mContext).edit()
                .putString(key, jsonArray.toString()).commit();
    }

    /** プリファレンスから JSON配列のListを取得します */
    public <T> List<T> getJsonArrayList(String key) {
        String json = AppPreferenceManager.getAppPreferences(mContext).getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray jsonarray = new JSONArray(json);
            List<T> l = new ArrayList<T>(jsonarray.length());
            for (int i = 0; i < jsonarray.length(); i++) {
                // JSON nulls are kept as null elements at the same position, so the list length
                // equals the array length.
                if (jsonarray.isNull(i)) {
                    l.add(i, null);
                } else {
                    l.add(i, (T) jsonarray.get(i));
                }
            }
            return l;
        } catch (JSONException e) {
            DebugLog.e(TAG, "JSON配列のパース失敗：" + e.toString());
        }
        return null;
    }

    /** プリファレンスから JSON配列のListを設定します。 */
    public <T> boolean putJsonArrayList(String key, List<T> l) {
        // A null list removes the key, so getJsonArrayList returns null afterwards.
        if (l == null) {
            return removePreference(key);
        }
        JSONArray arr = new JSONArray();
        for (T s : l) {
            arr.put(s);
        }
        return AppPreferenceManager.getAppPreferences(mContext).edit()
                .putString(key, arr.toString()).commit();
    }

    /** プリファレンスから指定のキーの値を除去します。 */
    public boolean removePreference(String key) {
        return AppPreferenceManager.getAppPreferences(mContext).edit().remove(key).commit();
    }

    /** プリファレンスから Long値を取得します。 */
    public long getLong(String key) {
        // A missing key reads as 0 here.
        return getLong(key, 0);
    }

    /** プリファレンスから Long値を取得します。 */
    public long getLong(String key, long defVal) {
        return AppPreferenceManager.getAppPreferences(mContext).getLong(key, defVal);
    }

    /** プリファレンスに Long値を設定します。 */
    public boolean putLong(String key, long value) {
        return AppPreferenceManager.getAppPreferences(mContext).edit().putLong(key, value)
                .commit();
    }

    /** プリファレンスから Boolean値を取得します。 */
    public boolean getBoolean(String key, boolean defVal) {
        return AppPreferenceManager.getAppPreferences(mContext).getBoolean(key, defVal);
    }

    /** プリファレンスに Boolean値を設定します。 */
    public boolean putBoolean(String key, boolean value) {
        return AppPreferenceManager.getAppPreferences(mContext).edit().putBoolean(key, value)
                .commit();
    }

    /** プリファレンスから String値を取得します。 */
    public String getString(String key, String defVal) {
        return AppPreferenceManager.getAppPreferences(mContext).getString(key, defVal);
    }

    /** プリファレンスに String値を設定します。 */
    public boolean putString(String key, String value) {
        return AppPreferenceManager.getAppPreferences(mContext).edit().putString(key, value)
                .commit();
    }

    /** プリファレンスから Calendar値を取得します。 */
    public Calendar getCalendar(String key) {
        // -1 marks an unset key, so a stored time of exactly -1 ms also reads back as null.
        long timeInMillis = getLong(key, -1);
        if (timeInMillis == -1) {
            return null;
        }
        // Calendar.getInstance uses the default time zone and locale; only the instant comes from
        // the stored millis.
        Calendar returnCalendar = Calendar.getInstance();
        returnCalendar.setTimeInMillis(timeInMillis);
        return returnCalendar;
    }

    /** プリファレンスに Calendar値を設定します。 */
    public boolean putCalendar(String key, Calendar calendar) {
        // A null calendar removes the key, which getCalendar then reports as null.
        if (calendar == null) {
            return removePreference(key);
        }
        return putLong(key, calendar.getTimeInMillis());
    }

}
