/*
 * Builds and hands out the executors the downloader runs on: an IO pool, an optional pool for V1
 * work, fixed ten-thread pools for V2 and escape work, a main-thread executor, and lookups for the
 * shared adapter and named business pools. Every getter first asks PatchProxy and returns its
 * result when the call is reported as supported. Otherwise it returns what construction set up.
 * Which of ioExecutor and v1Executor exists depends on the constructor used and, for the
 * no-argument one, on a flag read from ComponentHolder.
 */
package com.lorvodex.download.downloader.core;

import com.lorvodex.download.downloader.internal.ComponentHolder;
import com.lorvodex.download.downloaderv2.log.DefaultDownloadLog;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor;
import com.lorvodex.thread_lib.thread_pool.XYExecutors;
import com.lorvodex.thread_lib.thread_pool.XYThreadPools;

import java.util.concurrent.ExecutorService;

public class DefaultExecutorSupplier implements ExecutorSupplier {


    /**
     * Used when a caller supplies its own IO pool. v1Executor stays null here, so getV1Executor
     * returns null and V1 work has only getIoExecutor.
     */
    public DefaultExecutorSupplier(ExecutorService ioExecutor) {
        this.ioExecutor = ioExecutor;
        mainExecutor = new MainThreadExecutor();
        v2Executor = XYExecutors.newFixedPool("down_v2", 10);
        v2Executor.allowCoreThreadTimeOut(true);
        escapeExecutor = XYExecutors.newFixedPool("dl2_escape", 10);
        escapeExecutor.allowCoreThreadTimeOut(true);
    }

    public DefaultExecutorSupplier() {
        // The flag is read once, at construction. Exactly one of v1Executor and ioExecutor ends up
        // non-null: with the flag set, getIoExecutor returns null; without it, getV1Executor
        // returns null.
        if (ComponentHolder.getInstance().isV1UseNewExecutor()) {
            v1Executor = XYExecutors.newFixedPool("down_v1", 10);
            v1Executor.allowCoreThreadTimeOut(true);
            ioExecutor = null;
            DefaultDownloadLog.INSTANCE.log("DefaultExecutorSupplier: use new executor for V1 (down_v1)");
        } else {
            ioExecutor = XYThreadPools.sixthPool;
            DefaultDownloadLog.INSTANCE.log("DefaultExecutorSupplier: use LONG_IO for V1");
        }
        v2Executor = XYExecutors.newFixedPool("down_v2", 10);
        v2Executor.allowCoreThreadTimeOut(true);
        mainExecutor = new MainThreadExecutor();
        escapeExecutor = XYExecutors.newFixedPool("dl2_escape", 10);
        escapeExecutor.allowCoreThreadTimeOut(true);
    }

    @Override
    public IDownloadExecutor getAdapterExecutor() {
        PatchProxyResult patchProxyResult  = PatchProxy.proxy0Para(this, DefaultExecutorSupplier.class,53218 );
        if (patchProxyResult.isSupported) return (IDownloadExecutor)patchProxyResult.result;

        // Returns a shared singleton rather than anything this supplier owns, so every supplier
        // instance hands out the same adapter.
        return DownloadExecuteAdapter.INSTANCE;
    }

    @Override
    public IDownloadExecutor getMainExecutor() {
        PatchProxyResult patchProxyResult  = PatchProxy.proxy0Para(this, DefaultExecutorSupplier.class,53221 );
        if (patchProxyResult.isSupported) return (IDownloadExecutor)patchProxyResult.result;

        return mainExecutor;
    }

    @Override
    public LightThreadPoolExecutor<Runnable> getBizExecutor(String execName) {
        PatchProxyResult patchProxyResult  = PatchProxy.proxy1Para(execName, this, DefaultExecutorSupplier.class,53224 );
        if (patchProxyResult.isSupported) return (LightThreadPoolExecutor<Runnable>)patchProxyResult.result;

        // Delegates to BizThreadPoolManager; what an unknown name yields is decided there.
        return BizThreadPoolManager.getInstance().getExecutorByName(execName);
    }

    @Override
    public LightThreadPoolExecutor<Runnable> getEscapeExecutor() {
        PatchProxyResult patchProxyResult  = PatchProxy.proxy0Para(this, DefaultExecutorSupplier.class,53226 );
        if (patchProxyResult.isSupported) return (LightThreadPoolExecutor<Runnable>)patchProxyResult.result;

        return escapeExecutor;
    }


    @Override
    public ExecutorService getIoExecutor() {
        PatchProxyResult patchProxyResult  = PatchProxy.proxy0Para(this, DefaultExecutorSupplier.class,53213 );
        if (patchProxyResult.isSupported) return (ExecutorService)patchProxyResult.result;

        return ioExecutor;
    }

    @Override
    public LightThreadPoolExecutor<Runnable> getV2Executor() {
        PatchProxyResult patchProxyResult  = PatchProxy.proxy0Para(this, DefaultExecutorSupplier.class,53216 );
        if (patchProxyResult.isSupported) return (LightThreadPoolExecutor<Runnable>)patchProxyResult.result;

        return v2Executor;
    }

    @Override
    public LightThreadPoolExecutor<Runnable> getV1Executor() {
        PatchProxyResult patchProxyResult  = PatchProxy.proxy0Para(this, DefaultExecutorSupplier.class,53214 );
        if (patchProxyResult.isSupported) return (LightThreadPoolExecutor<Runnable>)patchProxyResult.result;

        // Null unless the no-argument constructor ran with the new-executor flag set.
        return v1Executor;
    }

    public final ExecutorService ioExecutor;
    public final IDownloadExecutor mainExecutor;
    /**
     * Starts null, and only the flag branch of the no-argument constructor assigns it.
     */
    public LightThreadPoolExecutor<Runnable> v1Executor = null;
    public LightThreadPoolExecutor<Runnable> v2Executor = null;
    public LightThreadPoolExecutor<Runnable> escapeExecutor = null;


}
