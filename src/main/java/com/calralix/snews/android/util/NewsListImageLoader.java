/*
 * Loads images for news list rows from URLs on a fixed pool of four worker threads, keeps the
 * decoded bitmaps in a memory cache keyed by URL, and places them on ImageViews on the thread that
 * built the loader. Callers bind a view to a URL with setImageUrl or setImageUrlForPhone, which
 * either show a cached bitmap at once or record the view in a weak map, and request downloads
 * through getImageData. A worker downloads and decodes the image, stores it in the cache, drops
 * the URL from the pending set and posts a setter that fills each still-registered view whose tag
 * matches. Phone layouts pass an image type and trim position, which are packed into the view's
 * baseline and later unpacked to crop the bitmap and lay a translucent black layer over it.
 * cancelTask shuts the pool down and cancels registered decodes and HTTP requests, and the cache
 * can travel through a Bundle as a Parcelable.
 */
package com.calralix.snews.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import com.calralix.snews.android.R;
import com.calralix.snews.android.data.ArrayListJSONNewsListItem;
import com.calralix.snews.android.data.JSONNewsListItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/*
 * マルチスレッド非同期画像読込
 *
 * 画像をImageViewにセットする際に、ImageViewに画像をセットしてよいか確認を行うことで、GridViewやListViewなど
 * ImageViewを複数保有するViewでセットし忘れや、画像の取り違いを防ぐ。
 * 連続した画像ロード要求をきちんとキューに入れて順番に処理していく。
 */

public class NewsListImageLoader {

    public final static String TAG = "NewsListImageLoader";

    // 保存するキャッシュ名のプリフィックス
    public final static String FILECACHE_PREFIX = "cache_";

    // HTTPで画像を読み込むための固定値一覧
    public final static int STREAM_COPY_BUFFER = 32768;

    // Bundle経由のデータ伝達を行うKey一覧
    public final static String BUNDLE_KEY_IMAGE_CACHE_DATA = "imageloader_cachedata";

    /**
     * 最大同時にキャッシュリクエストを受け付ける数
     */
    public final static int MAXIMUM_REQUEST_THREADS = 4;
    /**
     * Used for resources and the app's private file storage, and cast to Activity by the
     * main-image crop to read the display width.
     */
    private Context mContext;

    // 解像度変更を行う
    private boolean mEnableResizing;

    // 解像度変更時の縮小判定に使うサイズ
    private int mMaxScale;

    // 画像キャッシュ領域
    private BitmapMemoryCache mImageDataCache;

    // 画像キャッシュ要求一覧
    private Set<String> mPendingImageUrls;

    // 画像表示要求IFについて
    private Map<ImageView, String> mImageViews;

    // 画像読み込みを行うごとに登録され、任意のimageViewに画像を表示させるときに使うHandler
    private Handler mUIHandler;

    // キャッシュ作成スレッドコントローラ
    private ExecutorService mExecutorService;
    /**
     * Decode options currently in use, kept so requestCancelDecodeBitmap can cancel each of them;
     * guarded by synchronizing on the set itself.
     */
    private Set<BitmapFactory.Options> mBitmapLoadOptionsSet;
    /**
     * HTTP requests registered so requestImageHttpRequest can abort them; guarded by the set's own
     * monitor.
     */
    private Set<HttpRequestBase> mImageHttpRequestSet;

    //最小値を指定
    private int imageMinWidth = -1;

    /**
     * A positive value makes cropImageViewForPhone stretch sub images to a square of this many
     * pixels; the default of -1 leaves them as cropped.
     */
    public void setImageMinWidth(int imageMinWidth) {
        this.imageMinWidth = imageMinWidth;
    }

    /**
     * When true, cropImageView cuts bitmaps to a square before they are shown.
     */
    private boolean isThumbNewsList = false;

    protected HttpGet testClient;

    //コンストラクタ
    public NewsListImageLoader(Context applicationContext) {

        // The main-image crop casts this to Activity, so that path only works when an Activity is
        // passed here.
        mContext = applicationContext;

        mBitmapLoadOptionsSet = new HashSet<BitmapFactory.Options>();
        mImageHttpRequestSet = new HashSet<HttpRequestBase>();

        mPendingImageUrls = new HashSet<String>();
        // Weak keys let a discarded ImageView be collected without an explicit unbind; each value
        // is the URL the view is waiting for.
        mImageViews = new WeakHashMap<ImageView, String>();

        mImageDataCache = new BitmapMemoryCache();

        // The Handler binds to the looper of the constructing thread, so the loader must be built
        // on the UI thread for the setters to touch views there.
        mUIHandler = new Handler();

        // At most four downloads run at once; further requests wait in the pool's queue in
        // submission order.
        mExecutorService = Executors.newFixedThreadPool(MAXIMUM_REQUEST_THREADS);
    }

    /**
     * Phoneのみトリミング画像を取得するときに使用します
     */
    private final static String SCALE_TYPE_TOP = "top"; //上を表示
    private final static String SCALE_TYPE_CENTER = "center"; //中央を表示
    private final static String SCALE_TYPE_RIGHT = "right"; //右を表示
    private final static String SCALE_TYPE_LEFT = "left"; //左を表示
    private final static String SCALE_TYPE_BOTTOM = "bottom"; //下を表示
    private final static int NO_ALPHA = 255;


    /**
     * 解像度変更が有効かを返す
     *
     * @return TRUE:有効 /FALSE:無効
     */
    public boolean isEnableResizing() {
        return mEnableResizing;
    }

    /**
     * 縮小判定サイズを返却する
     *
     * @return 縮小判定サイズ
     */
    public int getMaxScale() {
        return mMaxScale;
    }

    /**
     * 画像ロード時の縮小判定サイズを設定する
     *
     * @param value
     */
    public void setMaxScale(int value) {
        // Pixel threshold compared with the halved image sizes in caclulateImageResizeScale; it
        // only matters while resizing is enabled.
        mMaxScale = value;
    }

    /**
     * 解像度変更を有効/無効化する
     *
     * @param value TRUE:有効 /FALSE:無効
     */
    public void setEnableResizing(boolean value) {
        mEnableResizing = value;
    }

    /**
     * 画像URLを指定したView配下のImageViewを設定する
     *
     * @param imageView セットするImageView
     * @param url       セットする画像URL
     */
    public void setImageUrl(ImageView imageView, String url) {

        // The tag records the URL the view wants now; the setter compares it so a recycled row
        // never receives an older row's image.
        imageView.setTag(url);

        // On a cache hit the bitmap is shown at once, squared first in thumbnail mode, and the
        // view is not registered for later delivery.
        Bitmap bitmap = mImageDataCache.get(url);
        if (bitmap != null) {
            imageView.setBackgroundColor(Color.WHITE);
            bitmap = cropImageView(bitmap);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);

        } else {

            // 展開したImageViewをImageLoarder配下で管理する
            synchronized (mImageViews) {

                // ImageViewとキャッシュ取得URLを関連付ける
                imageView.setImageBitmap(null);
                // Set again inside the lock so the tag and the map entry change together with
                // respect to the setter, which reads both while holding the same lock.
                imageView.setTag(url);
                // Replacing the entry keeps one URL per view; the download still has to be
                // requested through getImageData.
                mImageViews.put(imageView, url);
            }

        }

    }

    /**
     * 画像データの取得を要求する
     *
     * @param url 取得する画像のURL
     */
    public void getImageData(String url) {

        // Holding the pending-set lock makes the cache check, the duplicate check and the
        // insertion one step, so two callers asking for the same URL start a single download; the
        // worker takes the same lock when it stores its result.
        synchronized (mPendingImageUrls) {

            // 対象のURL画像が既にキャッシュされていたら何もしない
            if (mImageDataCache.containsKey(url)) {

                return;
            }

            // キャッシュ対象リクエストが既に発行されていないかチェック
            if (mPendingImageUrls.contains(url)) {
                return;
            }

            // キャッシュ読み込みに追加する
            mPendingImageUrls.add(url);

            // No view is passed; the setter finds the waiting views later through the URL alone.
            queueImageLoad(null, url);
        }
    }

    /**
     * Requests each item's image, skipping null items and null or empty URLs; repeated URLs are
     * filtered out in getImageData.
     */
    public void getImageData(ArrayListJSONNewsListItem itemList) {
        for (JSONNewsListItem item : itemList) {
            if(item != null){
                String imageUrl = item.getImageURL();
                if(imageUrl != null && !imageUrl.equals("")) {
                    getImageData(imageUrl);
                }
            }
        }
    }
        /**
         * 画像データの取得を要求する
         *
         * @param url 取得するURL
         */
    public void getImageDataUrl(String url) {
        // Null and empty URLs stop here; getImageData itself does not check for them.
        if(url != null && !url.equals("")) {
            getImageData(url);
        }

    }
    /**
     * shutdownNow interrupts running workers and drops queued ones, then registered decodes are
     * cancelled and registered HTTP requests aborted, and up to 60 seconds are spent waiting for
     * the workers. The pool cannot be restarted, so the executor rejects any request made on this
     * loader afterwards.
     */
    public void cancelTask() {
        mExecutorService.shutdownNow();
        requestCancelDecodeBitmap();
        requestImageHttpRequest();
        try {
            mExecutorService.awaitTermination(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Queued tasks dropped by shutdownNow never run and so never remove their URLs, which is
        // why the set is emptied here.
        synchronized (mPendingImageUrls) {
            mPendingImageUrls.clear();
        }

        clearAllImageHttpRequest();
        clearAllBitmapLoadOptions();
    }

    /**
     * Only the memory cache is emptied; files written by the response handler are removed by
     * clearFileCache.
     */
    public void clearCache() {
        mImageDataCache.clear();
    }

    /**
     * Each request becomes its own task object; the view argument rides along, but delivery goes
     * through the URL.
     */
    private void queueImageLoad(ImageView imageView, String url) {
        UrlImageLoader loader = new UrlImageLoader(imageView, url);
        mExecutorService.submit(loader);
    }

    /**
     * Runs on a worker thread. The bitmap is stored under the pending-set lock, so getImageData
     * never sees the URL as neither cached nor pending. The setter is posted even when the bitmap
     * is null, and in that case it returns without touching any view.
     */
    protected void urlImageLoaderThread(UrlImageLoader thread, ImageView imageView, String url) {

        // ネットから画像を取得する
        Bitmap bitmap = getImageFromInternet(thread, url);

        // メモリキャッシュに画像データを保持する
        synchronized (mPendingImageUrls) {

            // A null result is not cached, so a later getImageData call tries the URL again.
            if (bitmap != null) {
                mImageDataCache.put(url, bitmap);
            }

            mPendingImageUrls.remove(url);
        }
        // ネットから取得した画像を実際のimageView上にセットする
        ImageViewSetter imageSetter = new ImageViewSetter(url);
        mUIHandler.post(imageSetter);
    }

    /**
     * Fetches the URL with HttpURLConnection into memory and decodes it. Any IOException,
     * including a malformed URL, a failed connection or an error status that makes getInputStream
     * throw, yields the bundled noimage resource instead.
     */
    private Bitmap getImageFromInternet(UrlImageLoader thread, String url) {

        DebugLog.d(TAG, "画像読み込み：" + url);
        Bitmap result = null;
        URL myFileUrl = null;
        HttpURLConnection conn = null;
        try {
            // 画像取得処理
            myFileUrl = new URL(url);
            conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // The data is read once and decoded twice: first its bounds, then the image, reduced
            // by the scale that the resizing settings give. Data that cannot be decoded gives
            // null, and that result is not cached.
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            copyDataStream(is, data);
            byte[] bytes = data.toByteArray();
            Options bfOptions = new Options();
            bfOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bfOptions);
            // With resizing off this is 1; with it on, the scale comes from the bounds just read
            // (see caclulateImageResizeScale for a worked case).
            bfOptions.inSampleSize = caclulateImageResizeScale(bfOptions.outWidth, bfOptions.outHeight);
            bfOptions.inJustDecodeBounds = false;
            result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bfOptions);

        } catch (IOException e) {
            DebugLog.d(TAG, "HTTP exception:" + e.toString());
            DebugLog.d(TAG, "Set Dummy Image");
            // The placeholder is an ordinary non-null result, so urlImageLoaderThread caches it
            // under the failing URL and later requests for that URL get the placeholder without a
            // new download.
            result = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.noimage);
        }
        return result;
    }

    /**
     * Turns an Apache HTTP response into a bitmap by way of a temporary private file. Only status
     * 200 goes on: the body is written to a file named from the URL's hash, decoded from there
     * with the resizing settings, and the file is deleted. Between the steps the thread's
     * interrupt flag is checked, and null is returned when it is set.
     */
    private Bitmap handleImageGetHttpResponse(UrlImageLoader thread, String url, HttpResponse httpResponse) throws ClientProtocolException, IOException {

        // レスポンスのステータスコードチェック
        StatusLine statusLine = httpResponse.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        DebugLog.d(TAG, "HTTP response code:" + statusCode);

        switch (statusCode) {
            case 200: //画像はある
                break;
            case 404:
                // コンテントが無い場合は404が戻る
                DebugLog.d(TAG, "HTTP Client: content not found.");
                return null;
            default:
                DebugLog.d(TAG, "HTTP Response error.");
                return null;
        }

        // HTTPレスポンスのデータを書き出す
        String cacheFileName = "cache_" + String.valueOf(url.hashCode());
        HttpEntity httpEntity = httpResponse.getEntity();

        try {
            // 一旦ファイルにストアする
            InputStream dataStream = httpEntity.getContent();
            // Mode 0 is MODE_PRIVATE, which overwrites any earlier file of the same name.
            OutputStream targetStream = mContext.openFileOutput(cacheFileName, 0);
            copyDataStream(dataStream, targetStream);
            targetStream.close();
            dataStream.close();

        } catch (IOException e) {
            DebugLog.d(TAG, "HTTP Data receive exception:" + e.toString());
            throw e;

        } catch (OutOfMemoryError e) {
            // 作業用のメモリが不足していた場合、何もせずに写真処理を終了させる
            DebugLog.e(TAG, "作業メモリが不足したため、ガベージコレクト作業の後、HTTPデータ受信を中止します");
            System.gc();
            throw e;
        }

        // Bitmapデコードのオプションを生成する
        Options bfOptions = new Options();
        // Registered before the decode passes so requestCancelDecodeBitmap can reach these
        // options; each null return below and the normal return unregister them.
        registBitmapLoadOptions(bfOptions);

        // システムメッセージを取得し、割り込みがあったかどうかを判断する
        if (Thread.interrupted()) {
            DebugLog.d(TAG, "割り込み処理が入ったため、処理を中止しました1.");
            unregistBitmapLoadOptions(bfOptions);
            mContext.deleteFile(cacheFileName); // 不要なキャッシュを削除
            return null;
        }

        if (mEnableResizing) {

            // 2Pass Decodeで読み込みレベルの縮小を行う
            // 画像のサイズを取得する（strmの位置もボトムになるので注意
            bfOptions.inJustDecodeBounds = true;
            InputStream inStrm = mContext.openFileInput(cacheFileName);
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel
            // memory is allocated.
            BitmapFactory.decodeStream(inStrm, null, bfOptions);
            inStrm.close();

            // システムメッセージを取得し、割り込みがあったかどうかを判断する
            if (Thread.interrupted()) {
                DebugLog.d(TAG, "割り込み処理が入ったため、処理を中止しました2.");
                unregistBitmapLoadOptions(bfOptions);
                return null;
            }

            // 倍数を計算する
            bfOptions.inSampleSize = caclulateImageResizeScale(bfOptions.outWidth, bfOptions.outHeight);
            bfOptions.inJustDecodeBounds = false;

        } else {

            // 読み込みレベルの縮小処理を行わない
            bfOptions.inJustDecodeBounds = false;
            bfOptions.inSampleSize = 1;
        }

        // デコードして画像表示エリアに設定する
        Bitmap bitmap = null;
        try {
            InputStream inStrm = mContext.openFileInput(cacheFileName);
            // With a sample size of 4, for example, the bitmap has a quarter of the source width
            // and height, one sixteenth of the pixels.
            bitmap = BitmapFactory.decodeStream(inStrm, null, bfOptions);
            inStrm.close();
            mContext.deleteFile(cacheFileName);

        } catch (OutOfMemoryError e) {

            // 作業用のメモリが不足していた場合、何もせずに写真処理を終了させる
            DebugLog.e(TAG, "作業メモリが不足したため、ガベージコレクト作業の後、画像読み込み処理を中止します");
            mContext.deleteFile(cacheFileName);
            // The temporary file is removed before returning, so a failed decode leaves no cache
            // file behind.
            System.gc();
            unregistBitmapLoadOptions(bfOptions);
            return null;
        }

        // システムメッセージを取得し、割り込みがあったかどうかを判断する
        if (Thread.interrupted()) {
            DebugLog.d(TAG, "割り込み処理が入ったため、処理を中止しました3.");
            mContext.deleteFile(cacheFileName);
            unregistBitmapLoadOptions(bfOptions);
            return null;
        }

        // 情報を出力する
        DebugLog.d(TAG, String.format("Image stored: File:%s, stored:%d byted\n  size: %dx%d", url, bitmap.getByteCount(), bfOptions.outWidth, bfOptions.outHeight));

        // もう出番はないのでオプションの参照を外してGC可能にする
        unregistBitmapLoadOptions(bfOptions);

        return bitmap;
    }

    /**
     * 作成時の縮小倍数を計算する
     *
     * @param inWidth
     * @param inHeight
     * @return
     */
    private int caclulateImageResizeScale(int inWidth, int inHeight) {
        // 解像度変更を行わないときは、常に等倍を返す
        if (!mEnableResizing) {
            return 1;
        }

        // Both sizes are halved each round and the scale doubles until both halves fall below
        // mMaxScale, so the result is a power of two. Example with mMaxScale 200 and an 800x600
        // image: 400x300 gives 2, 200x150 gives 4, then 100x75 is below 200 and 4 is returned.
        // Images smaller than twice mMaxScale on both sides get 1. mMaxScale must be positive,
        // since halved sizes never drop below zero.
        int scale = 1;
        while (true) {

            inWidth = (inWidth >> 1);
            inHeight = (inHeight >> 1);
            if ((inWidth < mMaxScale) && (inHeight < mMaxScale)) {
                return scale;
            }
            scale = (scale << 1);
        }
    }

    /**
     * Adapts handleImageGetHttpResponse to the Apache ResponseHandler interface, carrying the URL
     * and the loader task of one request.
     */
    private class ImageGetHttpResponseHandler implements ResponseHandler<Bitmap> {
        private String mUrl;
        private UrlImageLoader mThread;

        public ImageGetHttpResponseHandler(UrlImageLoader thread, String url) {
            mUrl = url;
            mThread = thread;
        }

        public Bitmap handleResponse(HttpResponse httpResponse) throws ClientProtocolException, IOException {
            return handleImageGetHttpResponse(mThread, mUrl, httpResponse);
        }
    }

    /**
     * One queued load. It extends Thread but is submitted to the pool as a Runnable, so run
     * executes on a pool thread rather than on a thread of its own.
     */
    private class UrlImageLoader extends Thread {

        private ImageView mImageView;
        private String mUrl;
        private BitmapFactory.Options mBFOptions;

        public UrlImageLoader(ImageView imageView, String url) {
            mImageView = imageView;
            mUrl = url;
            mBFOptions = null;
        }

        public void setBitmapFactoryOptions(BitmapFactory.Options options) {
            mBFOptions = options;
        }

        @Override
        public void run() {

            // メインスレッド側の画像ロード要求APIでキューに入れられてくるので
            // Runではイレギュラーな動作を考慮し、NULLチェックを行う。
            if (mUrl != null) {
                urlImageLoaderThread(this, mImageView, mUrl);
                // The fields are dropped after the first run, so running the same task again does
                // nothing.
                mImageView = null;
                mUrl = null;
            }
        }

        /**
         * Besides setting the interrupt flag, this cancels the decode that uses the options given
         * through setBitmapFactoryOptions, if any were set.
         */
        @Override
        public void interrupt() {
            super.interrupt();

            // Threadが割り込まれた際には画像のデコード作業を中断する
            if (mBFOptions != null) {
                mBFOptions.requestCancelDecode();
            }
        }
    }

    /**
     * Posted to the UI handler once per finished download; it carries only the URL, and the bitmap
     * is read from the cache when it runs.
     */
    private class ImageViewSetter implements Runnable {
        String mUrl;

        public ImageViewSetter(String url) {
            mUrl = url;
        }

        public void run() {
            imageViewSetterProcess(mUrl);
        }
    }

    /**
     * Runs on the UI thread. It gives the cached bitmap to each registered view that is still
     * mapped to this URL and whose tag also matches. A baseline of -1, the ImageView default, gets
     * the thumbnail crop; any other value is read as a code stored by setImageUrlForPhone.
     */
    protected void imageViewSetterProcess(String imageUrl) {

        // ロードした画像をキャッシュから取得する
        Bitmap bitmap = mImageDataCache.get(imageUrl);
        if (bitmap == null) {
            return; // 画像ダウンロードに失敗するとnullが戻る。
        }

        synchronized (mImageViews) {

            // キャッシュ作業中、このメソッドが呼ばれないように排他をかける。
            if (mImageViews.containsValue(imageUrl) == false) {
                return; // ロードワークを開始したときと終了したときに、ImageViewが解放された場合、また同じURLを持ったImageViewが存在しない場合
            }

            Iterator<Entry<ImageView, String>> iterator = mImageViews
                    .entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<ImageView, String> entry = iterator.next();

                // Views stay registered after their image is set, until they are rebound to
                // another URL or collected.
                if (entry.getValue().equals(imageUrl)) {
                    ImageView imageView = entry.getKey();

                    String imageTag = (String) imageView.getTag();
                    if (imageTag == null || imageTag.equals(imageUrl) == false) {
                        DebugLog.w(TAG, "セットする画像のURLと、ImageViewに設定すべきURLが一致していないため、画像をセットしません。" + imageUrl);
                        continue;
                    }

                    if (imageView.getBaseline() == -1) {
                        imageView.setBackgroundColor(Color.WHITE);
                        imageView.setImageBitmap(cropImageView(bitmap));
                    } else {
                        imageView.setBackgroundColor(Color.WHITE);
                        // The code is decoded once for each field; each call returns the pair
                        // {imageType, trimType}.
                        String imageType = convertImageTrimToString(imageView.getBaseline())[0];
                        String trimType = convertImageTrimToString(imageView.getBaseline())[1];
                        DebugLog.w(TAG, "セットする画像情報 [" + imageType + "] [" + trimType + "]");
                        Bitmap croppedBitmap = cropImageViewForPhone(bitmap, imageType, trimType);
                        imageView.setImageBitmap(croppedBitmap);
                        DebugLog.d(TAG, "[pickUP] :imageViewSetterProcess geBitmap x=[" + croppedBitmap.getWidth() + "] y=[" + croppedBitmap.getHeight() + "]");
                    }
                }
            }
        }
    }

    /**
     * Workers add and remove entries while cancelTask iterates, so each change locks the set.
     */
    protected void registBitmapLoadOptions(Options option) {

        DebugLog.d(TAG, "Decode process started. ID:" + this.hashCode());

        synchronized (mBitmapLoadOptionsSet) {
            mBitmapLoadOptionsSet.add(option);
        }
    }

    protected void unregistBitmapLoadOptions(Options option) {

        DebugLog.d(TAG, "Decode process terminated. ID:" + this.hashCode());

        synchronized (mBitmapLoadOptionsSet) {
            mBitmapLoadOptionsSet.remove(option);
        }
    }

    /**
     * Asks every registered decode to stop; BitmapFactory then returns null from a decode
     * cancelled this way.
     */
    protected void requestCancelDecodeBitmap() {

        DebugLog.d(TAG, "canceling decode process. ID:" + this.hashCode());

        synchronized (mBitmapLoadOptionsSet) {

            for (Options values : mBitmapLoadOptionsSet) {

                if (values != null) {
                    values.requestCancelDecode();
                }
            }
        }
    }

    protected void clearAllBitmapLoadOptions() {
        synchronized (mBitmapLoadOptionsSet) {
            mBitmapLoadOptionsSet.clear();
        }
    }

    protected void registImageHttpRequest(HttpRequestBase request) {

        DebugLog.d(TAG, "Http process started. ID:" + this.hashCode());

        synchronized (mImageHttpRequestSet) {
            mImageHttpRequestSet.add(request);
        }
    }

    protected void unregistImageHttpRequest(HttpRequestBase request) {

        DebugLog.d(TAG, "Http process terminated. ID:" + this.hashCode());

        synchronized (mImageHttpRequestSet) {
            mImageHttpRequestSet.remove(request);
        }
    }

    /**
     * Aborts every registered request that is not already aborted; the entries stay in the set
     * until clearAllImageHttpRequest.
     */
    protected void requestImageHttpRequest() {

        DebugLog.d(TAG, "canceling decode process. ID:" + this.hashCode());

        synchronized (mImageHttpRequestSet) {

            for (HttpRequestBase values : mImageHttpRequestSet) {

                if (values != null && values.isAborted() == false) {
                    values.abort();
                }
            }
        }
    }

    protected void clearAllImageHttpRequest() {
        synchronized (mImageHttpRequestSet) {
            mImageHttpRequestSet.clear();
        }
    }

    /**
     * Stores the cache as a Parcelable under BUNDLE_KEY_IMAGE_CACHE_DATA; its bitmaps are written
     * by writeToParcel when the Bundle is parceled.
     */
    public void saveImageCacheToBundle(Bundle bundle) {

        bundle.putParcelable(BUNDLE_KEY_IMAGE_CACHE_DATA, mImageDataCache);
    }

    public void restoreImageCacheFromBundle(Bundle bundle) {

        BitmapMemoryCache cache = (BitmapMemoryCache) bundle.getParcelable(BUNDLE_KEY_IMAGE_CACHE_DATA);
        // A saved cache replaces the current one. With no saved cache, the current one is emptied
        // and replaced by a fresh one.
        if (cache == null) {

            // 情報がないのでメモリ上に残っているキャッシュをクリア
            mImageDataCache.clear();

            // 新規で情報を生成しておく
            mImageDataCache = new BitmapMemoryCache();

        } else {
            mImageDataCache = cache;
        }

    }

    /**
     * Copies until end of stream in chunks of up to 32768 bytes, writing only as many bytes as
     * each read returned; neither stream is closed here.
     */
    private static void copyDataStream(InputStream from, OutputStream to) throws IOException {
        byte[] buf = new byte[STREAM_COPY_BUFFER];
        int bytesRead;
        while ((bytesRead = from.read(buf, 0, buf.length)) != -1) {
            to.write(buf, 0, bytesRead);
        }
    }

    public static void clearFileCache(Context context) {
        // The pattern is ^cache_.+, so only files with at least one character after the prefix are
        // deleted from the app's private files directory.
        String prefix = String.format("^%s.+", FILECACHE_PREFIX);
        String[] fileList = context.fileList();
        for (String name : fileList) {
            if (name.matches(prefix)) {
                context.deleteFile(name);
            }
        }
    }

    public void setThumbNewsList(boolean thumbNewsList) {
        isThumbNewsList = thumbNewsList;
    }

    /**
     * In thumbnail mode this cuts a square whose side is the shorter dimension. Landscape images
     * are cut from the horizontal centre, square and portrait ones from the top-left corner.
     * Example: 300x200 gives a margin of 150 - 100 = 50 and a 200x200 square starting at x = 50.
     */
    private Bitmap cropImageView(Bitmap bitmap) {
        if (isThumbNewsList == false) {
            return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == h) {
            return Bitmap.createBitmap(bitmap, 0, 0, h, h);
        }

        if (w > h) {
            int marginW = w / 2 - h / 2;
            return Bitmap.createBitmap(bitmap, marginW, 0, (w > h ? h : w), (w > h ? h : w));
        }
        return Bitmap.createBitmap(bitmap, 0, 0, (w > h ? h : w), (w > h ? h : w));
    }

    /**
     * Baseline code for the long-title type; it carries no trim digit and decodes with centre
     * trim.
     */
    private final static int LONG_TITLE = 31;

    /**
     * Phoneのみトリミング画像を取得するときに使用します
     */
    public void setImageUrlForPhone(ImageView imageView, String url, String imageType, String trimType) {

        // Same binding as setImageUrl, except that the type and trim are packed into the baseline
        // so the setter can crop later; on a cache hit the bitmap is cropped at once and neither
        // the baseline nor the visibility is set.
        imageView.setTag(url);
        Bitmap bitmap = mImageDataCache.get(url);
        if (bitmap != null) {
            bitmap = cropImageViewForPhone(bitmap, imageType, trimType);
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setImageBitmap(bitmap);

        } else {

            // 展開したImageViewをImageLoarder配下で管理する
            synchronized (mImageViews) {

                imageView.setImageBitmap(null);
                // ImageViewとキャッシュ取得URLを関連付ける
                imageView.setTag(url);
                //setBaseline 変数が無いのでFWのフィールドを一時的に使用して画像情報を保持
                imageView.setBaseline(convertImageTrimToInt(imageType, trimType));
                mImageViews.put(imageView, url);
            }
        }
    }

    /**
     * 画像タイプとトリミング位置を数値に変換する
     * 十の位:画像タイプ(0=メイン画像 10=サブ画像 20=その他) 一の位:トリミング位置
     * ロングタイトルの場合はLONG_TITLEを返す
     */
    private int convertImageTrimToInt(String imageType, String trimType) {

        // The tens digit picks the type and the ones digit the trim: mainImage with left gives 0 +
        // 2 = 2, subImage with bottom gives 15, and an unknown type with top gives 24. longTitle
        // returns 31 at once and ignores the trim. An unknown trim counts as centre, and a null
        // type or trim throws, as any switch on a null String does.
        int number = 20;
        switch (imageType) {
            case "longTitle": //ロングタイトル
                return LONG_TITLE;
            case "mainImage":
                number = 0;
                break;
            case "subImage":
                number = 10;
                break;
        }

        switch (trimType) {
            case SCALE_TYPE_TOP:
                number += 4; //上を表示
                break;
            case SCALE_TYPE_CENTER:
                number += 1; //中央を表示
                break;
            case SCALE_TYPE_RIGHT:
                number += 3; //右を表示
                break;
            case SCALE_TYPE_LEFT:
                number += 2; //左を表示
                break;
            case SCALE_TYPE_BOTTOM:
                number += 5; //下を表示
                break;
            default:
                number += 1; //中央を表示
                break;
        }
        return number;
    }

    /**
     * convertImageTrimToIntで変換した数値を画像タイプとトリミング位置に戻す
     */
    private String[] convertImageTrimToString(int number) {

        // Reverses the code: values below 10 are mainImage, below 20 subImage, and the rest stay
        // currentPickup; ones digits 0 and 1 both give centre. So 24 decodes to currentPickup with
        // top, and 31 to longTitle with centre.
        String imageType = "currentPickup";
        String trimType = SCALE_TYPE_CENTER; //中央を表示

        if (number == LONG_TITLE) {
            imageType = "longTitle";
            return new String[]{imageType, trimType};
        }

        if ((number - 10) < 0) {
            imageType = "mainImage";
        } else if ((number - 20) < 0) {
            imageType = "subImage";
        }

        switch (number % 10) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                trimType = SCALE_TYPE_LEFT; //左を表示
                break;
            case 3:
                trimType = SCALE_TYPE_RIGHT; //右を表示
                break;
            case 4:
                trimType = SCALE_TYPE_TOP; //上を表示
                break;
            case 5:
                trimType = SCALE_TYPE_BOTTOM; //下を表示
                break;
            default:
                break;
        }
        return new String[]{imageType, trimType};
    }

    /**
     * Imageをトリミングする
     */
    private Bitmap cropImageViewForPhone(Bitmap bitmap, String imageType, String trimType) {

        if (bitmap == null) {
            return bitmap;
        }

        // heightRatio divided by widthRatio is the crop's width-to-height ratio: main and sub
        // images start at 1, and other types use 4 / 3.5, about 1.14.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        //トリミング用の画像比率を取得
        double widthRatio = ("mainImage".equals(imageType)) ? 1.0 : ("subImage".equals(imageType)) ? 1.0 : 3.5;
        double heightRatio = ("mainImage".equals(imageType)) ? 1.0 : ("subImage".equals(imageType)) ? 1.0 : 4.0;
        // For main images the ratio becomes the screen width over 140 dp in pixels; at density 2
        // on a 1080-pixel-wide screen this is 1080 / 280, about 3.86, so the crop is about 3.86
        // times as wide as it is tall.
        if (("mainImage".equals(imageType))) {
            float d = mContext.getResources().getDisplayMetrics().density;
            float dipWidth = 140 * d;
            int width = CommonUtil.getDisplayWidth((Activity) mContext);
            double scale = width / dipWidth;
            heightRatio = scale;
        }

        int cropWidth;
        int cropHeight;
        int margin[];
        // Landscape example for a sub image of 400x300: cropHeight 300 and scaledWidth 300, which
        // fits, so a 300x300 crop is placed by its horizontal margin. When the wanted width
        // exceeds the image, the full width is kept and the height shrinks instead.
        if (w > h) { //横長の画像
            cropHeight = h; //縦はそのまま
            double scaledWidth = cropHeight / widthRatio * heightRatio;
            if (scaledWidth > w) { //横が足りなくなった場合
                cropWidth = w;
                cropHeight = (int) (cropWidth / heightRatio * widthRatio);
                //縦の余白を取得
                margin = setStartXY(trimType, false, w, h, cropWidth, cropHeight);
            } else {
                cropWidth = (int) scaledWidth;
                //横の余白を取得
                margin = setStartXY(trimType, true, w, h, cropWidth, cropHeight);
            }
        } else { //縦長の画像
            // Portrait images keep their full width and compute the height; a 200x300 sub image
            // gives a 200x200 crop placed by its vertical margin.
            cropWidth = w; //横はそのまま
            cropHeight = (int) (cropWidth / heightRatio * widthRatio);
            //縦の余白を取得
            margin = setStartXY(trimType, false, w, h, cropWidth, cropHeight);
        }
        // Cuts the computed region at its own size, starting at the corner that setStartXY
        // returned.
        Bitmap result = Bitmap.createBitmap(bitmap, margin[0], margin[1], cropWidth, cropHeight, null, true);
        DebugLog.d(TAG, "Bitmap size w[" + result.getWidth() + "] y[" + result.getHeight() + "]");

        // The stretch to imageMinWidth squares the sub image regardless of the crop's size.
        if ("subImage".equals(imageType) && imageMinWidth > 0) {
            result = Bitmap.createScaledBitmap(result, imageMinWidth, imageMinWidth, false);
        }

        //メイン画像・サブ画像の場合は画像を合成
        if ("mainImage".equals(imageType) || "subImage".equals(imageType)) {
            result = imageSynthesisForPhone(result);
        }
        return result;
    }

    /**
     * 座標を取得
     */
    private int[] setStartXY(String trimType, boolean isWidth, int w, int h, int cW, int cH) {
        // Returns {x, y} of the crop's top-left corner. When isWidth is true the crop is narrower
        // than the image: right aligns with the right edge, left with 0, and the others centre
        // horizontally. Otherwise the crop is shorter: top aligns with 0, bottom with the lower
        // edge, and the others centre vertically. An unlisted trim leaves {0, 0}; for example, w
        // 400, cW 300 and right give x = 100.
        int margin[] = {0, 0};
        if (isWidth) { //横長の場合を考慮
            switch (trimType) {
                case SCALE_TYPE_TOP:
                    margin[0] = (w - cW) / 2;
                    break;
                case SCALE_TYPE_CENTER:
                    margin[0] = (w - cW) / 2;
                    break;
                case SCALE_TYPE_RIGHT:
                    margin[0] = w - cW;
                    break;
                case SCALE_TYPE_LEFT: // 0
                    break;
                case SCALE_TYPE_BOTTOM:
                    margin[0] = (w - cW) / 2;
                    break;
            }
        } else {
            switch (trimType) {
                case SCALE_TYPE_TOP: // 0
                    break;
                case SCALE_TYPE_CENTER:
                    margin[1] = (h - cH) / 2;
                    break;
                case SCALE_TYPE_RIGHT:
                    margin[1] = (h - cH) / 2;
                    break;
                case SCALE_TYPE_LEFT:
                    margin[1] = (h - cH) / 2;
                    break;
                case SCALE_TYPE_BOTTOM:
                    margin[1] = h - cH;
                    break;
            }
        }

        return margin;
    }

    /**
     * Draws the bitmap onto a new ARGB_8888 bitmap of the same size and lays the layer from
     * getAlphaBitmap over it; the layer has the same size, so left and top both come out as 0.
     */
    private Bitmap imageSynthesisForPhone(Bitmap bitmap) {
        if (bitmap == null) {
            return bitmap;
        }

        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        Bitmap synthesisBmp = Bitmap.createBitmap(w, h, Config.ARGB_8888);
        Bitmap alphaBitmap = getAlphaBitmap(w, h);

        Canvas canvas = new Canvas(synthesisBmp);
        canvas.drawBitmap(bitmap, 0, 0, null);
        int left = (w - alphaBitmap.getWidth()) / 2;
        int top = (h - alphaBitmap.getHeight()) / 2;
        canvas.drawBitmap(alphaBitmap, left, top, null);

        return synthesisBmp;
    }

    /**
     * Builds a black bitmap of the given width and height (range) and lowers each pixel's alpha.
     * Black drawn on a fresh bitmap has alpha 0xFF, and 0xFF - (0xFF - 0x40) gives 0x40, so each
     * pixel becomes black at alpha 64 of 255, about 25% opacity. Non-zero alphas below 0xBF would
     * turn negative and are clamped to 0.
     */
    private Bitmap getAlphaBitmap(int width, int range) {
        int[] inPixels = new int[width * range];
        Bitmap clearAlphaBitmap = Bitmap.createBitmap(width, range, Config.ARGB_8888);

        Canvas canvas = new Canvas(clearAlphaBitmap);
        canvas.drawColor(Color.BLACK);
        clearAlphaBitmap.getPixels(inPixels, 0, width, 0, 0, width, range);

        int index = 0;
        for (int y = 0; y < range; y++) {
            for (int x = 0; x < width; x++) {
                index = y * width + x;
                int pixel = inPixels[index];
                int alpha = pixel >>> 24;

                //透過値変換処理
                alpha = (alpha != 0x00) ? alpha - (0xff - 0x40) : alpha;
                alpha = (alpha < 0) ? 0 : alpha;

                //透過値を計算後のピクセル値に適用
                pixel = ((pixel << 8) >>> 8) ^ (alpha << 24);
                inPixels[index] = pixel;
            }
        }
        clearAlphaBitmap.setPixels(inPixels, 0, width, 0, 0, width, range);
        return clearAlphaBitmap;
    }

    /**
     * Bitmapを格納するキャッシュとしての動作、保存、取出しを行う
     */
    public static class BitmapMemoryCache implements Parcelable {
        /**
         * Every access locks this map, so workers can store bitmaps while the UI thread reads
         * them.
         */
        private Map<String, Bitmap> data;

        public BitmapMemoryCache() {
            this.data = new HashMap<String, Bitmap>();
        }

        /**
         * Reads back what writeToParcel wrote: a count, then a key and a bitmap for each entry.
         */
        public BitmapMemoryCache(Parcel in) {

            // データの実態体を生成
            this.data = new HashMap<String, Bitmap>();

            int collectionCount = in.readInt();
            for (int i = 0; i < collectionCount; i++) {
                String key = in.readString();
                Bitmap value = in.readParcelable(null);
                this.data.put(key, value);
            }
        }

        public Bitmap get(String key) {

            synchronized (this.data) {

                Bitmap result = null;
                result = this.data.get(key);
                return result;
            }
        }

        public void put(String key, Bitmap bitmap) {

            synchronized (this.data) {
                this.data.put(key, bitmap);
            }
        }

        public void remove(String key) {
            synchronized (this.data) {
                this.data.remove(key);
            }
        }

        public void clear() {
            synchronized (this.data) {
                this.data.clear();
            }
        }

        public boolean containsKey(String key) {
            synchronized (this.data) {
                return this.data.containsKey(key);
            }
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Runs under the lock so the count written first matches the entries that follow.
         */
        public void writeToParcel(Parcel dest, int flags) {

            synchronized (this.data) {

                dest.writeInt(this.data.size());
                for (Map.Entry<String, Bitmap> entry : this.data.entrySet()) {

                    dest.writeString(entry.getKey());
                    dest.writeParcelable(entry.getValue(), flags);
                }
            }
        }

        /**
         * Parcelable requires this field; getParcelable in restoreImageCacheFromBundle rebuilds
         * the cache through it and the Parcel constructor.
         */
        public static final Creator<BitmapMemoryCache> CREATOR = new Creator<BitmapMemoryCache>() {

            // 実態を生成してから扱うときのファクトリメソッド
            public BitmapMemoryCache createFromParcel(Parcel in) {

                return new BitmapMemoryCache(in);
            }

            // 配列を渡されたときに中身を生成する
            public BitmapMemoryCache[] newArray(int size) {

                return new BitmapMemoryCache[size];
            }
        };
    }
}
