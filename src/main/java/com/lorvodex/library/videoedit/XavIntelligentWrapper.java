/*
 * Wraps a native analysis engine held as a long handle. The constructor creates it,
 * setIntelligentCallback registers the listener for its results, and the prepare methods plus
 * pushSource, pushBitmap and pushSourcePathLst supply it with paths and media. start, pause,
 * resume, cancel, accelerateAIModel and setPerformanceMode control it, and destroy frees it.
 * Instance methods are synchronized, so calls on one wrapper reach native code one at a time. The
 * static photo-filter methods need no handle: they pass an embedding list to native code and split
 * it into kept and filtered entries using the indices it returns.
 */
package com.lorvodex.library.videoedit;

import android.graphics.Bitmap;
import android.util.Pair;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.util.ArrayList;
import java.util.Arrays;

public class XavIntelligentWrapper {

    private static final String TAG = "XavIntelligentWrapper";
    /**
     * Address of the native engine, with 0 meaning none exists. The constructor sets it, destroy
     * resets it to 0, and it is the first argument of every instance native call.
     */
    private long internalObject = 0;

    public static class XavIntelligentSource {

        /**
         * pushSource compares these codes with XavIntelligentSource.type as plain ints, and only
         * AUDIO changes the routing there.
         */
        public enum SourceType {
            IMAGE(0),
            VIDEO(1),
            BITMAP(2),
            AUDIO(3);
            public final int value;
            private SourceType(){
                this.value = 0;
            }
            private SourceType(int value){
                this.value = value;
            }
        }

        public String path;
        public long[] timestamps;
        public Bitmap bitmap;
        /**
         * Holds a SourceType value, not the enum itself, because pushSource compares it with
         * SourceType.AUDIO.value to choose the native entry point.
         */
        public int type;
        public int minEdgeSize = 0;
        public int duration = 0;
    }

    /**
     * Result object handed to onLocalRecommendTemplateSuccess.
     */
    public static class XavLocalRecommendTemplateEmbeddingData {
        public String path;
        public float[][] embeddings;
        public long[] timestamps;
    }


    /**
     * Per-photo analysis record. onPhotoFilterSuccess delivers one, and lists of them go to the
     * static photo-filter methods. photoFilterProcess2 writes photoFilterCode on each entry it
     * filters.
     */
    public static class PhotoFilterEmbeddingData {
        public String path;
        public float[] embedding;
        public double faceArea;
        public boolean faceFront;
        public int photoFilterCode;
    }

    /**
     * Outcome of photoFilterProcess2. When errorCode is nonzero, remain and filter are left null.
     */
    public static class PhotoFilterResult {
        public PhotoFilterEmbeddingData[] remain;
        public PhotoFilterEmbeddingData[] filter;
        public int errorCode;
    }

    /**
     * 大图模版推荐回调
     */
    public interface OnIntelligentCallback {
        /**
         * 本地端大图模版推荐成功回调
         *
         * @param data 本地端推荐模板结果
         */
        void onLocalRecommendTemplateSuccess(XavLocalRecommendTemplateEmbeddingData data);

        /**
         * 云端大图模版推荐成功回调
         *
         * @param templateId "29389"(正常模版ID) 或者 "99999#1"(AB实验模版Id) 或者 "" (推荐失败)
         * @param isAbGroup  true: AB实验组, 反之false: 非AB实验组
         * @param path       推荐模板id对应的缩略图路径
         * @param trace      推荐trace
         */
        void onIntelligentSuccess(String templateId, boolean isAbGroup, String path, String trace);

        /**
         * 云端大图模版推荐失败回调
         *
         * @param code    错误码
         * @param message 错误信息
         * @param trace   错误trace
         */
        void onIntelligentFailed(String code, String message, String trace);

        /**
         * 云端大图模版推荐进度回调
         *
         * @param trace      推荐trace
         * @param progress   推荐进度
         */
        void onIntelligentProgress(String trace, float progress);

        /**
         * 云端大图模版推荐开始回调
         *
         * @param trace 推荐trace
         */
        void onIntelligentStarted(String trace);

        /**
         * 云端大图模版推荐取消回调
         */
        void onIntelligentCanceled();

        /**
         * 单张照片分析成功回调
         *
         * @param data 分析结果
         */
        void onPhotoFilterSuccess(PhotoFilterEmbeddingData data);

        /**
         * 主体分割后的资源成功回调
         *
         * @param trace trace
         * @param templateId 要使用的模板id
         * @param indexList 主体分割可以保留的顺序index
         */
        void onMainSegmentResultSavedSuccess(String trace, String templateId, int[] indexList);

        /**
         * 本地音乐推荐音频数据预处理成功回调
         *
         * @param path 音频路径
         */
        void onLocalAudioRecommendSuccess(String path, boolean pause);

        /**
         * 本地音乐推荐音频数据预处理失败回调
         */
        void onLocalAudioRecommendFailed(String code, String message, String stage, float progress);
    }

    /**
     * The native engine is created at once. If creation yields 0, the guarded methods below treat
     * this wrapper as having no engine.
     */
    public XavIntelligentWrapper() {
        internalObject = nativeCreateIntelligentWrapper();
    }

    public synchronized void cancel() {
        // When the patch proxy reports the call as handled, the method returns early without
        // touching the native engine. The same check opens each method below except the native
        // declarations.
        if (PatchProxy.proxyVoid0Para(this, XavIntelligentWrapper.class, 58028)) {
            return;
        }

        if (internalObject == 0) {
            return;
        }
        nativeCancel(internalObject);
    }


    /**
     * Returns 0 as soon as the request is forwarded, not a native status, and returns -1 with a
     * debug log when there is no handle.
     */
    public synchronized int accelerateAIModel(boolean mainSegment) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(mainSegment, this, XavIntelligentWrapper.class, 58020);

        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }

        if (internalObject == 0) {
            XHSLog.debugAppLog(TAG, "invalid internalObject, accelerateAIModel failed");
            return -1;
        }
        nativeAccelerateAIModel(internalObject, mainSegment);
        return 0;
    }

    public synchronized void pause() {
        if (PatchProxy.proxyVoid0Para(this, XavIntelligentWrapper.class, 58025)) {
            return;
        }

        // With no handle, pause is a silent no-op, and so are resume, cancel and
        // setPerformanceMode.
        if (internalObject == 0) {
            return;
        }
        nativePause(internalObject);
    }

    public synchronized void resume() {
        if (PatchProxy.proxyVoid0Para(this, XavIntelligentWrapper.class, 58026)) {
            return;
        }

        if (internalObject == 0) {
            return;
        }
        nativeResume(internalObject);
    }


    /**
     * Splits array using the index list from native code. It returns a Pair with the filtered
     * entries first and the remaining ones second, each kept in list order. Example: size 5 with
     * filter [1,3] gives isFiltered [F,T,F,T,F], filtered [a1,a3] and remaining [a0,a2,a4].
     * Indices must be distinct and lie in [0, size). An out-of-range index throws
     * ArrayIndexOutOfBoundsException, and a repeated index makes count too small, so remainArray
     * overflows.
     */
    static private Pair<PhotoFilterEmbeddingData[], PhotoFilterEmbeddingData[]> buildResult(ArrayList<PhotoFilterEmbeddingData> array, int[] filter) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(array, filter, null, XavIntelligentWrapper.class, 58043);

        if (proxyResult.isSupported) {
            return (Pair<PhotoFilterEmbeddingData[], PhotoFilterEmbeddingData[]>) proxyResult.result;
        }

        // split data into filtered and remaining
        boolean[] isFiltered = new boolean[array.size()];
        Arrays.fill(isFiltered, false);
        for (int i : filter) {
            isFiltered[i] = true;
        }
        // count assumes each index in filter marks a different entry.
        int count = array.size() - filter.length;
        PhotoFilterEmbeddingData[] filterArray = new PhotoFilterEmbeddingData[filter.length];
        PhotoFilterEmbeddingData[] remainArray = new PhotoFilterEmbeddingData[count];
        int iFilter = 0;
        int iRemain = 0;
        for (int i = 0; i < array.size(); ++i) {
            if (isFiltered[i]) {
                filterArray[iFilter++] = array.get(i);
            } else {
                remainArray[iRemain++] = array.get(i);
            }
        }
        return new Pair<>(filterArray, remainArray);
    }


    /**
     * Copies the list into an array for native code, which returns the indices to filter. A null
     * from native code becomes a null result. Otherwise buildResult returns Pair.first as the
     * filtered entries and Pair.second as the kept ones.
     */
    public static Pair<PhotoFilterEmbeddingData[], PhotoFilterEmbeddingData[]> photoFilterProcess(
            ArrayList<PhotoFilterEmbeddingData> array) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(array, null, XavIntelligentWrapper.class, 58038);

        if (proxyResult.isSupported) {
            return (Pair<PhotoFilterEmbeddingData[], PhotoFilterEmbeddingData[]>) proxyResult.result;
        }

        PhotoFilterEmbeddingData[] inputs = new PhotoFilterEmbeddingData[array.size()];
        array.toArray(inputs);
        int[] filter = nativePhotoFilterProcess(inputs);
        if (filter == null) {
            return null;
        }
        return buildResult(array, filter);
    }


    /**
     * Works like photoFilterProcess, but native code also returns a reason code for each filtered
     * index, which is stored in that entry's photoFilterCode. Because ArrayList.get returns the
     * stored references, the caller's objects in the input list are changed as well.
     */
    public static PhotoFilterResult photoFilterProcess2(ArrayList<PhotoFilterEmbeddingData> array) {

        PatchProxyResult proxyResult = PatchProxy.proxy1Para(array, null, XavIntelligentWrapper.class, 58039);

        if (proxyResult.isSupported) {
            return (PhotoFilterResult) proxyResult.result;
        }

        PhotoFilterEmbeddingData[] inputs = new PhotoFilterEmbeddingData[array.size()];
        array.toArray(inputs);
        // Layout: rets[0] is the error code, followed by (index, reason) pairs. Example: rets [0,
        // 2, 7, 4, 5] gives filterLen (5 - 1) / 2 = 2, filter [2, 4] and reason [7, 5].
        int[] rets = nativePhotoFilterProcessGetFilterIndexAndReason(inputs);

        PhotoFilterResult result = new PhotoFilterResult();
        // A nonzero code returns at once with remain and filter still null, so callers must check
        // errorCode before reading the arrays.
        result.errorCode = rets[0];
        if (result.errorCode != 0) {
            return result;
        }
        // 0 index 是 error code,
        int filterLen = (rets.length - 1) / 2;
        int[] filter = new int[filterLen];
        int[] reason = new int[filterLen];
        // i steps over pairs starting at position 1, while idx counts the pairs, so pair k lands
        // in filter[k] and reason[k].
        for (int i = 1, idx = 0; i < rets.length; i += 2, ++idx) {
            filter[idx] = rets[i];
            reason[idx] = rets[i + 1];
        }

        boolean[] filterFlag = new boolean[array.size()];
        Arrays.fill(filterFlag, false);
        for (int i : filter) {
            filterFlag[i] = true;
        }

        // Like buildResult, this requires distinct, in-range indices, or the arrays are sized
        // wrongly.
        int count = array.size() - filter.length;
        result.remain = new PhotoFilterEmbeddingData[count];
        result.filter = new PhotoFilterEmbeddingData[filter.length];
        int iRemain = 0;
        int iFilter = 0;
        for (int i = 0; i < array.size(); ++i) {
            if (filterFlag[i]) {
                result.filter[iFilter] = array.get(i);
                // A reason is assigned by position among the flagged entries in list order, so the
                // k-th flagged entry gets reason[k]. With filter [2, 4] and reason [7, 5], entry 2
                // gets 7 and entry 4 gets 5.
                result.filter[iFilter].photoFilterCode = reason[iFilter];
                iFilter += 1;
            } else {
                result.remain[iRemain] = array.get(i);
                iRemain += 1;
            }
        }
        return result;
    }

    /**
     * Static and not synchronized. It calls native code without any handle, so it needs no wrapper
     * instance.
     */
    public static void clearFilterMultiFace() {
        if (PatchProxy.proxyVoid0Para(null, XavIntelligentWrapper.class, 58041)) {
            return;
        }

        nativeClearFilterMultiFace();
    }


    public synchronized int start() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavIntelligentWrapper.class, 58023);

        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }

        // start does not create a new engine. A zero handle only logs and returns -1, and the
        // caller has to build a fresh wrapper.
        if (internalObject == 0) {
            XHSLog.debugAppLog(TAG, "start intelligent failed, internalObject is null, try create a new one");
            return -1;
        }

        // Returns 0 once the call is forwarded, whatever native code does afterwards.
        nativeStart(internalObject);
        return 0;
    }

    /**
     * 销毁
     */
    public synchronized void destroy() {
        if (PatchProxy.proxyVoid0Para(this, XavIntelligentWrapper.class, 58013)) {
            return;
        }

        // The handle is passed without a zero check. Zeroing it afterwards makes the guarded
        // methods return early or give -1 instead of reaching the freed native object.
        nativeDestroy(internalObject);
        internalObject = 0;
    }

    /**
     * 准备工作 本地端
     *
     * @param callback callback
     */
    public synchronized int prepareForLocalRecommendTemplates(String callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(callback, this, XavIntelligentWrapper.class, 58017);

        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }

        if (internalObject == 0) {
            XHSLog.debugAppLog(TAG, "invalid internalObject, prepareForLocalRecommendTemplates failed");
            return -1;
        }
        // The string is forwarded as the native localPath argument, and the native int status is
        // returned unchanged. Only a missing handle produces -1 on the Java side.
        return nativePrepareForLocalRecommendTemplates(internalObject, callback);
    }


    /**
     * 准备工作 本地端
     *
     * @param callback callback
     */
    public synchronized int prepareFroPhotoFilter(String callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(callback, this, XavIntelligentWrapper.class, 58015);

        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }

        if (internalObject == 0) {
            XHSLog.debugAppLog(TAG, "invalid internalObject, prepareFroPhotoFilter failed");
            return -1;
        }
        // Same contract as prepareForLocalRecommendTemplates: -1 without a handle, otherwise the
        // native status.
        return nativePrepareFroPhotoFilter(internalObject, callback);
    }

    public synchronized void setPerformanceMode(int mode) {
        if (PatchProxy.proxyVoid1Para(mode, this, XavIntelligentWrapper.class, 58031)) {
            return;
        }

        if (internalObject == 0) {
            return;
        }
        nativeSetPerformanceMode(internalObject, mode);
    }

    public synchronized int getSourceCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavIntelligentWrapper.class, 58042);

        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Unlike the guarded methods, the handle goes to native code even when it is 0. The count
        // comes straight from there.
        return nativeGetSourceCount(internalObject);
    }

    /**
     * 准备工作 云端流程
     *
     * @param callback callback
     */
    public synchronized int prepareMainSegment(String callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(callback, this, XavIntelligentWrapper.class, 58018);


        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }

        if (internalObject == 0) {
            XHSLog.debugAppLog(TAG, "invalid internalObject, prepareMainSegment failed");
            return -1;
        }
        // The same -1 or native-status contract as the other prepare methods, for main
        // segmentation.
        return nativePrepareMainSegment(internalObject, callback);
    }

    /**
     * 准备工作 本地音乐推荐
     *
     * @param callback callback
     */
    public synchronized int prepareLocalMusicRecommendForAudio(String callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(callback, this, XavIntelligentWrapper.class, 58022);

        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }

        if (internalObject == 0) {
            XHSLog.debugAppLog(TAG, "invalid internalObject, prepareForLocalMusicRecommend failed");
            return -1;
        }
        return nativePrepareLocalMusicRecommendForAudio(internalObject, callback);
    }

    /**
     * 发送算法源数据
     *
     * @param source source
     * @return 成功接收: 0 ... 对应参数不合法: -1
     */


    public synchronized int pushSource(XavIntelligentSource source) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(source, this, XavIntelligentWrapper.class, 58032);

        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }

        // A missing engine or a null source gives -1, the documented invalid-argument code.
        // Otherwise the native result is returned.
        if (internalObject == 0 || source == null) {
            return -1;
        }
        // A source whose type equals AUDIO's value 3 goes to the audio entry point. Every other
        // type, including codes outside SourceType, goes to nativePushSource.
        if (source.type == XavIntelligentSource.SourceType.AUDIO.value) {
            return nativePushSourceForAudio(internalObject, source);
        }
        return nativePushSource(internalObject, source);
    }

    public synchronized int pushBitmap(String path, Bitmap bitmap) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(path, bitmap, this, XavIntelligentWrapper.class, 58035);

        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }

        // Only the handle is checked here, so path and bitmap reach native code as given,
        // including null.
        if (internalObject == 0) {
            return -1;
        }
        return nativePushBitmap(internalObject, path, bitmap);
    }

    /**
     * 推送资源信息
     *
     * @param getResInfos getResInfos
     */
    public synchronized void pushSourcePathLst(String[] getResInfos) {
        if (PatchProxy.proxyVoid1Para(getResInfos, this, XavIntelligentWrapper.class, 58034)) {
            return;
        }

        if (internalObject == 0) {
            return;
        }
        // The path array is forwarded as is, and a zero handle drops it silently.
        nativePushSourcePathLst(internalObject, getResInfos);
    }

    /**
     * 设置回调接口
     *
     * @param callback callback
     */
    public synchronized void setIntelligentCallback(OnIntelligentCallback callback) {
        if (PatchProxy.proxyVoid1Para(callback, this, XavIntelligentWrapper.class, 58029)) {
            return;
        }

        // Without an engine the callback is not registered, and an error is logged instead of the
        // debug log the other methods use.
        if (internalObject == 0) {
            XHSLog.errorAppLog(TAG, "XavIntelligentWrapper is null ");
            return;
        }
        nativeSetIntelligentCallback(internalObject, callback);
    }

    /**
     * Called only from the constructor, and its result becomes internalObject.
     */
    private native long nativeCreateIntelligentWrapper();

    private native void nativePushSourcePathLst(long internalObject, String[] getResInfos);

    private native int nativePrepareForLocalRecommendTemplates(long internalObject, String localPath);

    private native int nativePrepareMainSegment(long internalObject, String localPath);

    private native int nativePrepareLocalMusicRecommendForAudio(long internalObject, String localPath);

    /**
     * Static native: takes no handle and returns the indices of inputs to filter, or null, which
     * photoFilterProcess passes on.
     */
    private static native int[] nativePhotoFilterProcess(PhotoFilterEmbeddingData[] inputs);

    /**
     * Returns the error code followed by (index, reason) pairs, as decoded in photoFilterProcess2.
     */
    private static native int[] nativePhotoFilterProcessGetFilterIndexAndReason(PhotoFilterEmbeddingData[] inputs);

    private static native void nativeClearFilterMultiFace();

    private native int nativePrepareFroPhotoFilter(long internalObject, String localPath);

    private native void nativePause(long internalObject);

    private native void nativeResume(long internalObject);

    private native void nativeCancel(long internalObject);

    private native void nativeAccelerateAIModel(long internalObject, boolean mainSegment);

    private native void nativeSetPerformanceMode(long internalObject, int mode);

    private native void nativeStart(long internalObject);

    private native void nativeDestroy(long iModel);

    private native void nativeSetIntelligentCallback(long iModel, OnIntelligentCallback callback);

    private native int nativePushSource(long iModel, XavIntelligentSource src);

    private native int nativePushSourceForAudio(long iModel, XavIntelligentSource src);

    private native int nativeGetSourceCount(long iModel);

    private native int nativePushBitmap(long iModel, String path, Bitmap bitmap);
}
