/*
 * Java handle to a native thumbnail service. The constructor creates the native object through
 * nativeInit and keeps its handle, and every public method then forwards its arguments plus that
 * handle to a matching native method, after a PatchProxy hook that may answer the call instead.
 * The service is driven with start and stop, fed with single tasks or task lists to preload,
 * remove or fetch with listeners, tuned with a cache directory and size, and torn down with
 * destroyInstance. There is no locking on the Java side.
 */
package com.lorvodex.library.videoedit.thumbnail;

import com.lorvodex.library.videoedit.callback.IXavThumbnailListener;
import com.lorvodex.redlinker.RedLinkerHelper;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.ArrayList;

/**
 * @func: 全局封面生产服务
 * <p>
 */

public class XavThumbnailService{

    private final String TAG = "XavThumbnailGlobalService";

    /**
     * Zero is the sentinel for no native object; destroyInstance tests against it.
     */
    private static final long INVALID_OBJECT = 0;

    /**
     * Set once in the constructor and passed as is to every native call. destroyInstance resets it
     * to INVALID_OBJECT.
     */
    private long internalObject = INVALID_OBJECT; // the inner cpp obj

    static{
        // Runs once at class initialization, so the four libraries are loaded in this order before
        // the constructor's nativeInit can be bound.
        RedLinkerHelper redLinkerHelper = RedLinkerHelper.INSTANCE;
        redLinkerHelper.loadLibrary("c++_shared");
        redLinkerHelper.loadLibrary("InsightWrapper");
        redLinkerHelper.loadLibrary("zeusEngine");
        redLinkerHelper.loadLibrary("ares");
    }

    public XavThumbnailService() {
        internalObject = nativeInit();
    }

    public void start(){
        // When the PatchProxy hook reports the call as handled, the method returns before reaching
        // native code; every public method opens with this guard, each passing its own numeric id.
        if(PatchProxy.proxyVoid0Para(this, XavThumbnailService.class, 66212)) return;
        nativeStart(internalObject);
    }

    public void stop(){
        if(PatchProxy.proxyVoid0Para(this, XavThumbnailService.class, 66213)) return;
        nativeStop(internalObject);
    }

    public int preloadThumbnailTask(ThumbnailTask task) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(task, this, XavThumbnailService.class, 66214);
        // For value-returning methods, a handled hook's result is cast to int and returned in
        // place of the native status.
        if(proxy.isSupported){ return (int) proxy.result; }
        return nativePreloadThumbnailTask(task, internalObject);
    }

    /**
     * The whole list goes to native code in a single call rather than one call per task.
     */
    public int preloadThumbnailTaskList(ArrayList<ThumbnailTask> task) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(task, this, XavThumbnailService.class, 66215);
        if(proxy.isSupported){ return (int) proxy.result; }
        return nativePreloadThumbnailTaskList(task, internalObject);
    }

    public int removeThumbnailTask(ThumbnailTask task) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(task, this, XavThumbnailService.class, 66217);
        if(proxy.isSupported){ return (int) proxy.result; }
        return nativeRemoveThumbnailTask(task, internalObject);
    }

    public int removeThumbnailTaskList(ArrayList<ThumbnailTask> task) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(task, this, XavThumbnailService.class, 66218);
        if(proxy.isSupported){ return (int) proxy.result; }
        return nativeRemoveThumbnailTaskList(task, internalObject);
    }

    public int getThumbnailFromTask(ThumbnailTask task, IXavThumbnailListener listener) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(task, listener, this, XavThumbnailService.class, 66219);
        if(proxy.isSupported){ return (int) proxy.result; }
        return nativeGetThumbnailFromTask(task, listener, internalObject);
    }

    /**
     * Tasks and listeners travel as two separate lists; nothing here checks that they match in
     * length or order.
     */
    public int getThumbnailFromTaskList(ArrayList<ThumbnailTask> task, ArrayList<IXavThumbnailListener> listener) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(task, listener, this, XavThumbnailService.class, 66220);
        if(proxy.isSupported){ return (int) proxy.result; }
        return nativeGetThumbnailFromTaskList(task, listener, internalObject);
    }

    public int reclaimResources(){
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavThumbnailService.class, 66222);
        if(proxy.isSupported){ return (int) proxy.result; }
        return nativeReclaimResource(internalObject);
    }

    public int removeAllPendingTask(){
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavThumbnailService.class, 66223);
        if(proxy.isSupported){ return (int) proxy.result; }
        return nativeRemoveAllPendingTask(internalObject);
    }

    public int reclaimThumbnailGetter(){
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavThumbnailService.class, 66225);
        if(proxy.isSupported){ return (int) proxy.result; }
        return nativeReclaimThumbnailGetter(internalObject);
    }

    public void setCacheDirAndSize(String cacheDir, long cacheSize){
        // The size is boxed into a Long because the hook takes Object parameters.
        if(PatchProxy.proxyVoid2Para(cacheDir, new Long(cacheSize), this, XavThumbnailService.class, 66211)) return;
        nativeSetCacheDirAndSize(cacheDir, cacheSize, internalObject);
    }

    public void destroyInstance(){
        if(PatchProxy.proxyVoid0Para(this, XavThumbnailService.class, 66226)) return;
        // Makes destroyInstance idempotent: a second call returns without touching native code.
        if(internalObject == INVALID_OBJECT) return;
        // internalObject is reset to INVALID_OBJECT after this call.
        nativeDestroyInstance(internalObject);
        internalObject = INVALID_OBJECT;
    }

    /**
     * Returns the handle stored in internalObject; every other native method takes that handle as
     * its last argument.
     */
    private native long nativeInit();

    private native void nativeStart(long internalObject);

    private native void nativeStop(long internalObject);

    private native int nativePreloadThumbnailTask(ThumbnailTask task, long internalObject);

    private native int nativePreloadThumbnailTaskList(ArrayList<ThumbnailTask> task, long internalObject);

    private native int nativeRemoveThumbnailTask(ThumbnailTask task, long internalObject);

    private native int nativeRemoveThumbnailTaskList(ArrayList<ThumbnailTask> task, long internalObject);

    private native int nativeGetThumbnailFromTask(ThumbnailTask task, IXavThumbnailListener listener, long internalObject);

    private native int nativeGetThumbnailFromTaskList(ArrayList<ThumbnailTask> task, ArrayList<IXavThumbnailListener> listener, long internalObject);

    private native int nativeReclaimResource(long internalObject);

    private native int nativeRemoveAllPendingTask(long internalObject);

    private native int nativeReclaimThumbnailGetter(long internalObject);

    private native void nativeDestroyInstance(long internalObject);

    private native void nativeSetCacheDirAndSize(String cacheDir, long cacheSize, long internalObject);
}
