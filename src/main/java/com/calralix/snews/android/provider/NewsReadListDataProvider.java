/*
 * Keeps a persistent, process-wide list of read article URLs capped at 500 entries. The single
 * instance loads the list from an app-private file once, on the first getSharedInstance call, and
 * every successful addReadUrl rewrites the whole file by Java serialization. The methods that
 * touch the list are synchronized on the instance, so add, lookup and save do not interleave.
 */
package com.calralix.snews.android.provider;

import android.content.Context;

import com.calralix.snews.android.util.DebugLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

/**
 * 既読記事を一覧で管理するクラス<br/>
 * 内部ストレージのファイルにオブジェクトとして保存し、既読情報ID（URL）の一覧を作成して管理する
 *
 */
public class NewsReadListDataProvider {
	private static final String TAG = "NewsReadListDataProvider";
	
	/**
	 * Cap on stored URLs; when it is exceeded, the oldest entries at the front of the list are
	 * dropped.
	 */
	private static final int READLIST_MAX = 500;
	private static final String READLIST_FILE_NAME = "news_read_list.bin";

	private static NewsReadListDataProvider sInstance;
	
	private Context mContext;
	private ArrayList<String> mArrayListReadURL;
	
	/**
	 * Synchronized on the class so two callers cannot each create an instance; the context passed
	 * on later calls is ignored.
	 */
	public synchronized static NewsReadListDataProvider getSharedInstance(Context context){
		if(sInstance == null){
			sInstance = new NewsReadListDataProvider(context);
		}
		return sInstance;
	}
	
	/**
	 * Returns true only when the URL was new and was added; a null or already stored URL returns
	 * false and leaves the file untouched.
	 */
	public synchronized boolean addReadUrl(String url){
		if(url == null){
			return false;
		}
		
		if(!isContains(url)){
			mArrayListReadURL.add(url);
			
			// Entries are appended at the end, so index 0 is the oldest; with 500 stored, adding
			// one makes 501 and removes index 0, leaving 500.
			while(mArrayListReadURL.size() > READLIST_MAX){
				mArrayListReadURL.remove(0);
			}
			saveListFile();
			return true;
		}
		return false;
	}
	
	public synchronized boolean isContains(String url){
		boolean result = false;
		result = mArrayListReadURL.contains(url);
		return result;
	}
	
	/* -- Private Method -- */
	
	/**
	 * Private Constructor
	 */
	private NewsReadListDataProvider(Context context) {
		// Keeps the application context, which outlives any single screen, because the instance
		// lives in a static field.
		mContext = context.getApplicationContext();
		loadListFile();
	}
	
	/**
	 * リストファイル（オブジェクト）を内部ストレージから読み込み
	 */
	@SuppressWarnings("unchecked")
	private void loadListFile() {
		ObjectInputStream inputObjstream;
		FileInputStream ins = null;
		try {
			ins = mContext.openFileInput(READLIST_FILE_NAME);
			inputObjstream = new ObjectInputStream(ins);
			mArrayListReadURL = (ArrayList<String>) inputObjstream.readObject();
			inputObjstream.close();
			DebugLog.d(TAG, "既読リスト管理ファイルを読み込みました");
		} catch (FileNotFoundException e) {
			DebugLog.d(TAG, "既読リスト管理ファイルがありませんでした");
		} catch (StreamCorruptedException e) {
			DebugLog.d(TAG, "既読リスト管理ファイルに、互換性のあるリストデータが保存されていません(ファイルエラー)");
		} catch (IOException e) {
			DebugLog.d(TAG, "既読リスト管理ファイル読み出し中にI/Oエラーが発生しました。");
		} catch (ClassNotFoundException e) {
			DebugLog.d(TAG, "既読リスト管理ファイルに、互換性のあるリストデータが保存されていません(クラスエラー)");
		} catch (Exception e) {
			DebugLog.d(TAG, "既読リスト管理ファイル読み込み中に問題が発生しました");
			e.printStackTrace();
		} finally {
			if(ins != null){
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Any read failure, including a missing file on first run, leaves the field null, so an
		// empty list is started here.
		if(mArrayListReadURL == null){
			mArrayListReadURL = new ArrayList<String>();
		}
	}
	
	/**
	 * リストファイル（オブジェクト）を保存
	 */
	private void saveListFile(){
		ObjectOutputStream outputObjstream;
		FileOutputStream outs = null;
		try {
			// MODE_PRIVATE replaces the previous file contents, so each save writes the full
			// current list.
			outs = mContext.openFileOutput(READLIST_FILE_NAME,Context.MODE_PRIVATE);
			outputObjstream = new ObjectOutputStream(outs);
			outputObjstream.writeObject(mArrayListReadURL);
			outputObjstream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			DebugLog.d(TAG, "既読リスト管理ファイル保存中に問題が発生しました");
			e.printStackTrace();
		} finally {
			if(outs != null){
				try {
					outs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
