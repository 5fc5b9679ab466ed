/*
 * Callbacks for JSONClientBase's task; completion must be handled, while the other hooks do
 * nothing by default.
 */
package com.calralix.snews.android.net;

public abstract class JSONAsyncTaskListener {
	
	// プログレス
	protected void onProgressUpdate(Integer... progressPercent) {};
	// プリ実行
	protected void onPreExecute() {};

	// 終了
	protected abstract void onPostExecute(Integer returnCode);

	// キャンセル
	protected void onCancelled(Integer returnCode) {};

}
