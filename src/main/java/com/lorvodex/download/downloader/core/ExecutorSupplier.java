/*
 * Declares the executors the downloader asks for, so Core can swap the implementation behind one
 * interface. The IDownloadExecutor entries also accept removal of a submitted task.
 */
package com.lorvodex.download.downloader.core;

import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor;

import java.util.concurrent.ExecutorService;

public interface ExecutorSupplier {

    IDownloadExecutor getAdapterExecutor();

    ExecutorService getIoExecutor();

    LightThreadPoolExecutor<Runnable>  getV2Executor();
    LightThreadPoolExecutor<Runnable>  getV1Executor();

    /**
     * Returns an executor that runs tasks on the main thread.
     */
    IDownloadExecutor getMainExecutor();
    LightThreadPoolExecutor<Runnable>  getBizExecutor(String execName);
    LightThreadPoolExecutor<Runnable>  getEscapeExecutor();

}
