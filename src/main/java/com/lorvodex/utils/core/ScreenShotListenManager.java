/*
 * Detects screenshots from media content changes. MediaContentObserver calls handleMediaChange
 * only while the app is in the foreground. That method may announce a shot early when image access
 * is missing. It then reads the newest media row on an io thread, turns it into a MediaData, and
 * on the main thread passes it through handleMediaData to handleMediaRowData2. A row counts as a
 * screenshot when its times are not earlier than startTime and its lowercased path contains a
 * keyword. Short lists of recent URIs and paths suppress repeated callbacks.
 */
package com.lorvodex.utils.core;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ScopeProvider;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.utils.internal.InternalXyLog;
import com.lorvodex.xhs.log.XHSLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

/**
 * Describe: 截屏监听管理器
 */
public class ScreenShotListenManager {

    /**
     * Minimal column set: path, date taken and date added, with no size columns.
     */
    public static final String[] projectionBase = new String[]{
        Media.DATA,
        Media.DATE_TAKEN,
        MediaStore.MediaColumns.DATE_ADDED
    };

    /**
     * Used before Android 10. It adds width and height so the size comes from the row instead of
     * from decoding the file.
     */
    public static final String[] projectionFull = new String[]{
        Media.DATA,
        Media.DATE_TAKEN,
        Media.WIDTH,
        Media.HEIGHT,
        MediaStore.MediaColumns.DATE_ADDED
    };

    public static final String[] projectionPending;

    static {
        // Used from Android 10 on. The IS_PENDING column lets handleMediaData drop rows whose
        // value is 1.
        projectionPending = new String[]{
            Media.DATA,
            Media.DATE_TAKEN,
            Media.WIDTH,
            Media.HEIGHT,
            Media.IS_PENDING,
            MediaStore.MediaColumns.DATE_ADDED
        };
    }

    // 读取媒体表最新一行数据
    public final Cursor queryLatestMedia(Uri mediaContentUri) {
        PatchProxyResult result = PatchProxy.proxy1Para(mediaContentUri, this, ScreenShotListenManager.class, 32094);
        if (result.isSupported) {
            return (Cursor) result.result;
        }
        Cursor cursor;
        // Android 8 and later pass sort and limit in a query Bundle. Older releases put the limit
        // into the sort-order string "date_added desc limit 1".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Build.VERSION.SDK_INT >= Build.VERSION_CODES.O，使用新的sql API
            Bundle bundles = new Bundle();
            // 限定查询 dateAdded 倒序，即最新优先
            bundles.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{
                MediaStore.MediaColumns.DATE_ADDED
            });
            bundles.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
            // 最多读取1条数据
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                bundles.putInt(ContentResolver.QUERY_ARG_SQL_LIMIT, 1);
            } else {
                bundles.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
            }
            // The context field must be set before this runs. The query can return null, which
            // queryOptionalCursor wraps.
            cursor = context.getContentResolver().query(mediaContentUri, getProjection(), bundles, null);
        } else {
            cursor = context.getContentResolver().query(mediaContentUri, getProjection(), null, null,
                                                        "date_added desc limit 1");
        }
        return cursor;
    }

    // Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q，使用新的PENDING Feature
    public final String[] getProjection() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ScreenShotListenManager.class, 32093);
        if (result.isSupported) {
            return (String[]) result.result;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return projectionPending;
        } else {
            return projectionFull;
        }
    }

    private Optional queryOptionalCursor(Uri contentUri) throws Exception {
        PatchProxyResult result = PatchProxy.proxy1Para(contentUri, this, ScreenShotListenManager.class, 32125);
        if (result.isSupported) {
            return (Optional) result.result;
        }
        // Wraps a possibly null cursor in a Guava Optional because RxJava does not allow null
        // values to flow through fromCallable or map.
        return Optional.fromNullable(queryLatestMedia(contentUri));
    }

    private MediaData queryMediaData(Uri contentUri, Optional cursorOptional) throws Exception {
        PatchProxyResult result = PatchProxy.proxy2Para(contentUri, cursorOptional, this, ScreenShotListenManager.class, 32121);
        if (result.isSupported) {
            return (MediaData) result.result;
        }
        // Every failure path returns an empty MediaData with a null contentUri, which
        // handleMediaData treats as nothing to report.
        Cursor cursor = (Cursor)cursorOptional.orNull();
        if (cursor == null) {
            InternalXyLog.logDebug(TAG, "Cursor is null.");
            return new MediaData();
        }
        try {
            if (!cursor.moveToFirst()) {
                InternalXyLog.logDebug(TAG, "Cursor no data.");
                return new MediaData();
            }

            // getColumnIndex returns -1 for a column that is not in the projection. Only the
            // width, height and pending indexes are checked before use. A read error on other
            // columns lands in the catch block and yields an empty MediaData.
            int pathIndex = cursor.getColumnIndex(Media.DATA);
            int dateTakenIndex = cursor.getColumnIndex(Media.DATE_TAKEN);
            int widthIndex = cursor.getColumnIndex(Media.WIDTH);
            int heightIndex = cursor.getColumnIndex(Media.HEIGHT);
            int isPendingIndex = -1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                isPendingIndex = cursor.getColumnIndex(Media.IS_PENDING);
            }

            String path = cursor.getString(pathIndex);
            long dateTaken = cursor.getLong(dateTakenIndex);
            //se el sistema no soporta Media.DATE_TAKEN, usamos Media.DATE_ADDED
            long dateAdded = 0;
            // When DATE_TAKEN is 0, DATE_ADDED (stored in seconds) is converted to milliseconds;
            // for example, 5 becomes 5000. When dateTaken is non-zero, dateAdded stays 0 and
            // checkScreenShot tests only dateTaken.
            if (dateTaken == 0) {
                dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)) * 1000;
            }

            int width = 0;
            int height = 0;
            // 没有宽高列时，读取图片文件获取宽高
            if (widthIndex >= 0 && heightIndex >= 0) {
                width = cursor.getInt(widthIndex);
                height = cursor.getInt(heightIndex);
            } else {
                Point point = getImageSize(path);
                width = point.x;
                height = point.y;
            }

            // -1 means the pending state was not read. Only a read value of 1 stops the row later.
            int isPending = -1;
            if (isPendingIndex >= 0) {
                isPending = cursor.getInt(isPendingIndex);
            }

            return new MediaData(contentUri, path, dateTaken, dateAdded, width, height, isPending);
        } catch (Exception e) {
            InternalXyLog.logError(TAG, "exception:", e);
            return new MediaData();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    @TryCatchReviewed
    public final void handleMediaChange(Uri contentUri, boolean hasPermission) {
        if (PatchProxy.proxyVoid2Para(contentUri, new Boolean(hasPermission), this, ScreenShotListenManager.class, 32099)) {
            return;
        }
        // 没有图片访问权限时，在查询数据库之前直接通知截屏开始
        if (this.listener != null && !hasPermission && !hasImageAccess()) {
            if (shouldSkipUri(contentUri)) {
                return;
            }
            InternalXyLog.logDebug(TAG, "handleMediaContentChange()->onShotStart, contentUri:" + contentUri + ", isManual:" + hasPermission);
            this.listener.onShotStart(contentUri);
        }
        // The cursor query and row reading run on the io scheduler, and handleMediaData runs on
        // the main thread. ScopeProvider.UNBOUND ties the subscription to no lifecycle, and errors
        // go to logError.
        Observable.fromCallable(() -> queryOptionalCursor(contentUri))
                  .map(optional -> queryMediaData(contentUri, optional))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .as(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                  .subscribe(mediaData -> handleMediaData(hasPermission, mediaData), ScreenShotListenManager::logError);
    }

    private void handleMediaData(boolean hasPermission, MediaData mediaData) throws Exception {
        if (PatchProxy.proxyVoid2Para(new Boolean(hasPermission), mediaData, this, ScreenShotListenManager.class, 32118)) {
            return;
        }
        // An empty MediaData from a failed or empty query stops here.
        if (mediaData.contentUri == null) {
            InternalXyLog.logDebug(TAG, "mediaData.contentUri is null.");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // A row with IS_PENDING equal to 1 is still being written, so this notification does
            // not report it.
            if (mediaData.isPending == 1) {
                InternalXyLog.logDebug(TAG, "return: mediaData.isPending == 1");
                return;
            }
        }
        handleMediaRowData2(mediaData.contentUri, mediaData.path, mediaData.dateTaken,
                            mediaData.dateAdded, mediaData.width, mediaData.height, hasPermission);
    }

    public static void logError(Throwable throwable) throws Exception {
        if (PatchProxy.proxyVoid1Para(throwable, null, ScreenShotListenManager.class, 32117)) {
            return;
        }
        XHSLog.errorAppLogWithThrowable(TAG, "Error in screenshot observable", throwable);
    }

    public final void handleMediaRowData2(Uri contentUri, String data, long dateTaken, long dateAdded, int width, int height,
                                     boolean hasPermission) {
        if (PatchProxy.proxyVoid(new Object[]{contentUri, data, new Long(dateTaken), new Long(dateAdded),
                new Integer(width), new Integer(height), new Boolean(hasPermission)}, this,
                ScreenShotListenManager.class, 32104)) {
            return;
        }
        if (checkScreenShot(data, dateTaken, dateAdded)) {
            InternalXyLog.logDebug(TAG, "ScreenShot: path = " + data + "; size = " + width + " * "
                                        + height + "; date = " + dateTaken);
            // The listener is checked first, so without a listener no path is recorded.
            // isDuplicateCallback records a path the first time it sees it, so a path gets at most
            // one onScreenShotSaved while it remains in the recent list.
            if (listener != null && !isDuplicateCallback(data)) {
                // This complements the early call in handleMediaChange: when image access is
                // granted, onShotStart is sent here, just before onScreenShotSaved. A true
                // hasPermission skips onShotStart in both places.
                if (!hasPermission && hasImageAccess()) {
                    InternalXyLog.logDebug(TAG, "handleMediaRowData()->onShotStart, contentUri:" + contentUri + ", isManual:" + hasPermission);
                    listener.onShotStart(contentUri);
                }

                listener.onScreenShotSaved(data);
            }
        } else {
            InternalXyLog.logDebug(TAG, "Media content changed, but not screenshot:"
                                        + " path = " + data + "; size = " + width + " * "
                                        + height + "; date = " + dateTaken);
        }
    }

    public final boolean hasImageAccess() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ScreenShotListenManager.class, 32096);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean granted;
        // Android 13 and later check the split media-image and media-video permissions through
        // PermissionUtils. Earlier releases check WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            granted = PermissionUtils.isGranted("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        } else {
            granted = PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        InternalXyLog.logDebug(TAG, "requiredImageAccess()-> permission:" + granted);
        return granted;
    }

    public final boolean shouldSkipUri(Uri uri) {
        PatchProxyResult result = PatchProxy.proxy1Para(uri, this, ScreenShotListenManager.class, 32092);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A URI without a scheme, authority or path is neither skipped nor recorded.
        if (uri.getScheme() == null || uri.getAuthority() == null || uri.getPath() == null) {
            InternalXyLog.logDebug(TAG, "isNotNeedTrack(), uri invalid, uri:" + uri);
            return false;
        }

        // Compares only scheme, authority and path, so URIs that differ just in query or fragment
        // count as the same.
        for (int i = 0; i < trackedUris.size(); i++) {
            if (uri.getScheme().equals(trackedUris.get(i).getScheme())
                && uri.getAuthority().equals(trackedUris.get(i).getAuthority())
                && uri.getPath().equals(trackedUris.get(i).getPath())) {
                InternalXyLog.logDebug(TAG, "isNotNeedTrack(), uri alread tracked, uri:" + uri);
                return true;
            }
        }

        // When 20 URIs are held, the 5 oldest are removed before the new one is added. For
        // example, 20 drops to 15 and then grows to 16, so the list never exceeds 20.
        if (trackedUris.size() >= 20) {
            trackedUris.subList(0, 5).clear();
        }
        trackedUris.add(uri);
        InternalXyLog.logDebug(TAG, "isNotNeedTrack(), uri ok, uri:" + uri);
        return false;
    }

    public final boolean isDuplicateCallback(String imagePath) {
        PatchProxyResult result = PatchProxy.proxy1Para(imagePath, this, ScreenShotListenManager.class, 32108);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Matches the exact path string against the remembered list.
        if (this.checkedPaths.contains(imagePath)) {
            InternalXyLog.logDebug(TAG, "checkCallback(), alread callbacked, imagePath:" + imagePath);
            return true;
        }
        // 大概缓存15~20条记录便可
        if (this.checkedPaths.size() >= 20) {
            for (int i = 0; i < 5; i++) {
                this.checkedPaths.remove(0);
            }
        }
        this.checkedPaths.add(imagePath);
        InternalXyLog.logDebug(TAG, "checkCallback(), callback, imagePath:" + imagePath);
        return false;
    }

    /**
     * 判断指定的图片路径、拍摄时间、添加时间是否符合截屏条件
     */
    public final boolean checkScreenShot(String imagePath, long dateTaken, long dateAdded) {
        PatchProxyResult result = PatchProxy.proxy3Para(imagePath, new Long(dateTaken), new Long(dateAdded), this,
                ScreenShotListenManager.class, 32106);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        /*
         * 判断依据一: 时间判断
         */
        // 如果拍摄时间或添加时间不为0，并且小于开始监听截屏时间，说明这张截图时间较早
        if (((dateTaken > 0 && dateTaken < this.startTime) || (dateAdded > 0 && dateAdded < this.startTime))) {
            return false;
        }

        /*
         * 判断依据二: 路径判断
         */
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }

        // 判断图片路径是否含有指定的关键字之一，如果有，则认为当前截屏了
        String lowerCasePath = imagePath.toLowerCase(Locale.getDefault());
        for (String keyWork : ScreenShotListenManager.screenshotKeywords) {
            if (lowerCasePath.contains(keyWork)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 读取图片详细信息-分辨率
     */
    public final Point getImageSize(String imagePath) {
        PatchProxyResult result = PatchProxy.proxy1Para(imagePath, this, ScreenShotListenManager.class, 32101);
        if (result.isSupported) {
            return (Point) result.result;
        }
        // 获取图片分辨率
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight without allocating pixels. If the
        // file cannot be decoded, both stay at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * Plain holder for one media row. The no-argument form leaves contentUri null, which means
     * there is no usable row.
     */
    public static class MediaData {
        public Uri contentUri;
        public String path;
        public long dateTaken;
        public long dateAdded;
        public int width;
        public int height;
        public int isPending;


        public MediaData(Uri contentUri, String path, long dateTaken, long dateAdded, int width, int height, int isPending) {
            this.contentUri = contentUri;
            this.path = path;
            this.dateTaken = dateTaken;
            this.dateAdded = dateAdded;
            this.width = width;
            this.height = height;
            this.isPending = isPending;
        }

        public MediaData() {
        }

    }

    /**
     * 截屏图片路径关键字
     */
    public static final String[] screenshotKeywords = new String[]{
        "screenshot",
        "screen_shot",
        "screen-shot",
        "screen shot",
        "screencapture",
        "screen_capture",
        "screen-capture",
        "screen capture",
        "screencap",
        "screen_cap",
        "screen-cap",
        "screen cap",
        "截屏"
    };

    //log tag
    private static final String TAG = "ScreenShotListenManager";
    /**
     * Paths already reported, searched linearly and trimmed by isDuplicateCallback.
     */
    public List<String> checkedPaths;
    /**
     * URIs already announced by the early onShotStart, trimmed by shouldSkipUri.
     */
    public List<Uri> trackedUris;
    public Context context;
    //开始时间
    public long startTime = 0;

    // 回调接口
    public ScreenShotListenManager.OnScreenShotListener listener;

    /**
     * Callbacks made through the Rx chain run on the main thread. The early onShotStart in
     * handleMediaChange runs on the caller's thread, which for the observer is the thread that
     * delivers the change.
     */
    public interface OnScreenShotListener {

        void onShotStart(Uri uri);

        public void onScreenShotSaved(String file);
    }

    public class MediaContentObserver extends ContentObserver {
        protected MediaContentObserver() {
            // With a null Handler, onChange runs directly on the notifying thread instead of being
            // posted to a looper.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (PatchProxy.proxyVoid2Para(new Boolean(selfChange), uri, this, MediaContentObserver.class, 32025)) {
                return;
            }
            super.onChange(selfChange, uri);
            InternalXyLog.logDebug(TAG, "MediaContentObserver.onChange(), selfChange:" + selfChange + ", uri:" + uri);
            // 仅在前台时处理媒体变化
            if (AppUtils.isAppForeground()) {
                handleMediaChange(uri, false);
            } else {
                InternalXyLog.logDebug(TAG, "MediaContentObserver.onChange(), background, return!!!  selfChange:"
                                            + selfChange + ", uri:" + uri);
            }
        }

    }

}
