/*
 * Java wrapper around a native thumbnail getter that produces single frames from a file path or a
 * timeline, as a Bitmap or a ThumbnailInfo, and streams continuous thumbnails to a listener from a
 * ThumbnailConfig. The native handle is shared state guarded by a read-write lock: each instance
 * fetch and markStop holds the read lock around its native call, while release takes the write
 * lock, so release waits for in-flight calls and later calls find a zero handle. The isReleased
 * flag lets most methods return early once release has begun, and each public method first gives a
 * PatchProxy hook the chance to answer instead.
 */
package com.lorvodex.library.videoedit.thumbnail;

import android.graphics.Bitmap;
import android.util.Pair;

import com.lorvodex.library.videoedit.XavEditFilter;
import com.lorvodex.library.videoedit.XavEditTimeline;
import com.lorvodex.library.videoedit.callback.IXavThumbnailListener;
import com.lorvodex.redlinker.RedLinkerHelper;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * @func: 静态封面生产指针
 */

public class XavThumbnialGetter {

    private String TAG =  "XavThumbnailGetter";

    private static final long INVALID_OBJECT = 0;

    private long internalObject = INVALID_OBJECT; // the inner cpp obj

    /**
     * Set before release takes the write lock, so new calls bail out early while calls already
     * holding the read lock finish first.
     */
    private boolean isReleased = false;
    /**
     * The read lock is for calls that use the handle, and many can hold it at once; the write lock
     * is only for release, which swaps the handle to 0.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    static{
        RedLinkerHelper redLinkerHelper = RedLinkerHelper.INSTANCE;
        // Loaded once at class initialization, in the same order as XavThumbnailService.
        redLinkerHelper.loadLibrary("c++_shared");
        redLinkerHelper.loadLibrary("InsightWrapper");
        redLinkerHelper.loadLibrary("zeusEngine");
        redLinkerHelper.loadLibrary("ares");
    }

    public XavThumbnialGetter() {
        // If nativeInit yields a zero handle, each fetch returns null, empty info or 0.
        internalObject = nativeInit();
    }

    /**
     * true selects nativeInitNew; false takes the same nativeInit path as the no-argument
     * constructor.
     */
    public XavThumbnialGetter(boolean isPut) {
        if (isPut) {
            internalObject = nativeInitNew();
        } else {
            internalObject = nativeInit();
        }
    }

    public void markStop(){
        if(PatchProxy.proxyVoid0Para(this, XavThumbnialGetter.class, 66262)) return;
        // The no-argument form is markStop(true).
        markStop(true);
    }

    public void markStop(boolean isStop){
        if(PatchProxy.proxyVoid1Para(new Boolean(isStop), this, XavThumbnialGetter.class, 66263)) return;
        if(isReleased){
            XHSLog.errorAppLog(TAG, "the thumbnail getter is released when stop!");
            return;
        }
        lock.readLock().lock();
        // The handle may already be 0 if release ran between the isReleased check and taking the
        // lock; then nothing is called.
        if (isObjectValid()) {
            nativeMarkStopThumbnail(internalObject, isStop);
        }
        lock.readLock().unlock();
    }

    public Bitmap getThumbnailFromFilePath(String pathname, long timestamp, long flags, int type, int complex, XavEditFilter filter){
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pathname, new Long(timestamp),new Long(flags), new Integer(type), new Integer(complex), filter}, this, XavThumbnialGetter.class, 66247);
        if(proxy.isSupported){ return (Bitmap) proxy.result; }
        if(isReleased){
            XHSLog.errorAppLog(TAG, "the thumbnail getter is released!");
            return null;
        }
        // A null path returns null without taking the lock or calling native code.
        if(pathname == null){
            return null;
        }
        // Negative timestamps are clamped, so -500 becomes 0.
        if(timestamp < 0){
            timestamp = 0;
        }
        lock.readLock().lock();
        Bitmap mainThumbnailFilterGl;
        if (isObjectValid()) {
            // flags, type and complex go to native code unchanged.
            mainThumbnailFilterGl = nativeGetThumbnailFromFilePath(pathname, timestamp, flags, type, complex, internalObject);
        } else {
            mainThumbnailFilterGl = null;
        }
        lock.readLock().unlock();
        return mainThumbnailFilterGl;
    }

    public Bitmap getThumbnailFromTimeline(XavEditTimeline timeline, long timestamp, long flags, int type, int complex, boolean isGL){
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{timeline, new Long(timestamp), new Long(flags), new Integer(type), new Integer(complex), new Boolean(isGL)}, this, XavThumbnialGetter.class, 66246);
        if(proxy.isSupported){ return (Bitmap) proxy.result; }
        if(isReleased){
            XHSLog.errorAppLog(TAG, "the thumbnail getter is released!");
            return null;
        }
        if(timeline == null){
            return null;
        }
        if(timestamp < 0){
            timestamp = 0;
        }
        lock.readLock().lock();
        Bitmap mainThumbnailFromT;
        if (isObjectValid()) {
            // Native code gets the timeline's own native handle, not the Java object.
            mainThumbnailFromT = nativeGetThumbnailFromTimeline(timeline.getInternalObject(), timestamp, flags, type, complex, internalObject);
        } else {
            mainThumbnailFromT = null;
        }
        lock.readLock().unlock();
        return mainThumbnailFromT;
    }

    public static ArrayList<Pair<String, Long>> getThumbnailTimelineInfoList(XavEditTimeline timeline, ArrayList<Long> timestampList){
        // Static and stateless: the hook gets null as its instance, and neither the lock nor
        // isReleased is involved.
        PatchProxyResult proxy = PatchProxy.proxy2Para(timeline, timestampList, null, XavThumbnialGetter.class, 66248);
        if(proxy.isSupported){ return (ArrayList<Pair<String, Long>>) proxy.result; }
        // A null timeline or an empty list is logged and yields null before the native call.
        if(timeline == null || timestampList.isEmpty()){
            XHSLog.errorAppLog("XavThumbnailGetter", "the timeline is nullptr or list is empty");
            return null;
        }
        return nativeGetThumbnailTimelineInfoList(timeline.getInternalObject(), timestampList);
    }

    public int getThumbnailContinuousFromConfig(ThumbnailConfig config, IXavThumbnailListener listener) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(config, listener, this, XavThumbnialGetter.class, 66249);
        if(proxy.isSupported){ return (int) proxy.result; }
        // A missing listener or file path returns -1, while a zero handle returns 0 instead; this
        // method has no isReleased check.
        if(listener == null){
            XHSLog.errorAppLog(TAG, "thumbnail listener is null and not return data");
            return -1;
        }
        if(config.filePath == null){
            return -1;
        }

        lock.readLock().lock();
        int result;
        if (isObjectValid()) {
            result = nativeGetThumbnailFromConfig(internalObject, config, listener);
        } else {
            result = 0;
        }
        lock.readLock().unlock();
        return result;
    }

    public ThumbnailInfo GetThumbnail(ThumbnailParam param){
        PatchProxyResult proxy = PatchProxy.proxy1Para(param, this, XavThumbnialGetter.class, 66260);
        if(proxy.isSupported){ return (ThumbnailInfo) proxy.result; }
        if(isReleased){
            XHSLog.errorAppLog(TAG, "the thumbnail getter is released!");
            return null;
        }
        // The clamp writes into the caller's ThumbnailParam, so a negative timeStamp stays 0 there
        // after the call.
        if(param.timeStamp < 0){
            param.timeStamp = 0;
        }
        // Allocated before locking; native code fills this object in place.
        ThumbnailInfo info = new ThumbnailInfo();

        lock.readLock().lock();
        // an invalid native object still yields the empty info; only a failed native call yields null
        if (isObjectValid()) {
            // The read lock is released before this early return; every exit path must unlock
            // exactly once, or release would block forever.
            if (!nativeGetThumbnail(param, info, internalObject)) {
                lock.readLock().unlock();
                return null;
            }
        }
        lock.readLock().unlock();
        return info;
    }

    public ThumbnailInfo getThumbnailInfoFromeTimeline(XavEditTimeline timeline, long timestamp, long flags, int trackIndex, int type, int complex, boolean isGL){
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{timeline, new Long(timestamp), new Long(flags), new Integer(trackIndex), new Integer(type), new Integer(complex), new Boolean(isGL)}, this, XavThumbnialGetter.class, 66257);
        if(proxy.isSupported){ return (ThumbnailInfo) proxy.result; }
        if(isReleased){
            XHSLog.errorAppLog(TAG, "the thumbnail getter is released!");
            return null;
        }
        if(timeline == null){
            return null;
        }
        if(timestamp < 0){
            timestamp = 0;
        }
        // Only the upper bound is checked: with getTrackCount(0) returning 2, index 2 is logged
        // and returns null while index 1 proceeds.
        int videoTrackCount = timeline.getTrackCount(0);
        if (trackIndex >= videoTrackCount) {
            XHSLog.errorAppLog(TAG, "trackIndex : " + trackIndex +" >= videoTrackCount : " + videoTrackCount);
            return null;
        }
        ThumbnailInfo info = new ThumbnailInfo();

        lock.readLock().lock();
        if (isObjectValid()) {
            if (!nativeGetThumbnailInfoFromTimeline(info, timeline.getInternalObject(), timestamp, flags, trackIndex, type, complex, internalObject)) {
                lock.readLock().unlock();
                return null;
            }
        }
        lock.readLock().unlock();
        return info;
    }

    public ThumbnailInfo getThumbnailInfoFromTimeline(XavEditTimeline timeline, long timestamp, long flags, int type, int complex, boolean isGL){
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{timeline, new Long(timestamp), new Long(flags), new Integer(type), new Integer(complex), new Boolean(isGL)}, this, XavThumbnialGetter.class, 66253);
        if(proxy.isSupported){ return (ThumbnailInfo) proxy.result; }
        if(isReleased){
            XHSLog.errorAppLog(TAG, "the thumbnail getter is released!");
            return null;
        }
        if(timeline == null){
            return null;
        }
        if(timestamp < 0){
            timestamp = 0;
        }
        ThumbnailInfo info = new ThumbnailInfo();

        lock.readLock().lock();
        if (isObjectValid()) {
            // Same as the track-index variant, with track 0 fixed and no track-count check.
            if (!nativeGetThumbnailInfoFromTimeline(info, timeline.getInternalObject(), timestamp, flags, 0, type, complex, internalObject)) {
                lock.readLock().unlock();
                return null;
            }
        }
        lock.readLock().unlock();
        return info;
    }

    public void release(){
        if(PatchProxy.proxyVoid0Para(this, XavThumbnialGetter.class, 66265)) return;
        if(isReleased){
            XHSLog.errorAppLog(TAG, "the thumbnail getter is released when stop!");
            return;
        }
        // Flagged before locking, so callers arriving now stop at their isReleased check instead
        // of queuing on the lock.
        isReleased = true;
        // The write lock waits until no call holds the read lock, so the native object is never
        // freed mid-call.
        lock.writeLock().lock();
        nativeReleaseThumbnail(internalObject);
        internalObject = 0;
        lock.writeLock().unlock();
    }

    private boolean isObjectValid() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavThumbnialGetter.class, 66266);
        if(proxy.isSupported){ return (boolean) proxy.result; }
        // Zero, the value release stores, marks a missing native object; callers test it only
        // while holding the read lock.
        return internalObject != 0;
    }

    private native void nativeReleaseThumbnail(long internalObject);

    private native void nativeMarkStopThumbnail(long internalObject, boolean isStop);

    private native long nativeInit();

    private native long nativeInitNew();

    private native Bitmap nativeGetThumbnailFromTimeline(long internalObject, long timestamp, long flags, int type, int complex, long mainInternalObject);

    private native Bitmap nativeGetThumbnailFromFilePath(String pathname, long timestamp, long flas, int type, int complex, long mainInternalObject);

    /**
     * Static: takes a raw timeline handle and uses no getter instance.
     */
    private static native ArrayList<Pair<String, Long>> nativeGetThumbnailTimelineInfoList(long timeline, ArrayList<Long> timestampList);

    private native int nativeGetThumbnailFromConfig(long internalObject, ThumbnailConfig config, IXavThumbnailListener listener);

    private native boolean nativeGetThumbnail(ThumbnailParam param, ThumbnailInfo info, long internalObject);

    private native boolean nativeGetThumbnailInfoFromTimeline(ThumbnailInfo info, long internalObject, long timestamp, long flags, int trackIndex, int type, int complex, long mainInternalObject);

}
