/*
 * Delivers status changes of download requests to each request's OnDownloadListener. A call from
 * the main thread goes straight to the executor chosen by selectExecutor. From other threads,
 * PROGRESS updates are merged per calling thread through ProgressRunnable, so only the newest
 * update still waiting from a thread stays queued. Other statuses are run directly on the chosen
 * executor. selectExecutor runs commands inline for auto-start requests and otherwise uses the
 * shared main executor.
 */
package com.lorvodex.download.downloader.internal;

import com.lorvodex.download.downloader.OnDownloadListener;
import com.lorvodex.download.downloader.Status;
import com.lorvodex.download.downloader.core.Core;
import com.lorvodex.download.downloader.core.IDownloadExecutor;
import com.lorvodex.download.downloader.request.DownloadRequest;
import com.lorvodex.download.downloader.request.StatusDelivery;
import com.lorvodex.download.downloader.utils.Utils;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 下载请求状态流转交付者的实现类
 */
public class StatusDeliveryImpl implements StatusDelivery {

    /**
     * Holds at most one progress runnable per delivering thread id. The entry is replaced by each
     * new PROGRESS update from that thread, and the runnable itself removes it after it has run.
     */
    public final ConcurrentHashMap<Long, ProgressRunnable> progressRunnables = new ConcurrentHashMap<>();

    /**
     * 交付状态更新
     */
    @Override
    public void deliver(DownloadRequest request) {
        if (PatchProxy.proxyVoid1Para(request, this, StatusDeliveryImpl.class, 53684)) {
            return;
        }
        // 主线程
        if (Utils.INSTANCE.isMainThread()) {
            // Main-thread calls skip progress merging; every update from the main thread is
            // executed.
            postToExecutor(request);
        } else {
            // 非主线程
            postOnThread(request);
        }
    }

    /**
     * 发送到指定executor
     */
    public final void postToExecutor(DownloadRequest request) {
        if (PatchProxy.proxyVoid1Para(request, this, StatusDeliveryImpl.class, 53686)) {
            return;
        }
        IDownloadExecutor executor = selectExecutor(request);
        executor.execute(() -> deliverQueued(request));
    }

    private void deliverQueued(DownloadRequest request) {
        if (PatchProxy.proxyVoid1Para(request, this, StatusDeliveryImpl.class, 53689)) {
            return;
        }
        notifyListener(request);
    }

    private void deliverDirect(DownloadRequest request) {
        if (PatchProxy.proxyVoid1Para(request, this, StatusDeliveryImpl.class, 53691)) {
            return;
        }
        notifyListener(request);
    }

    public final void notifyListener(DownloadRequest request) {
        if (PatchProxy.proxyVoid1Para(request, this, StatusDeliveryImpl.class, 53687)) {
            return;
        }
        // A request without a listener produces no callback and no log line.
        OnDownloadListener listener = request.getListener();
        if (listener == null) {
            return;
        }
        // PROGRESS is left out of the log, while every other status logs the thread and URL.
        if (request.getStatus() != Status.PROGRESS) {
            XHSLog.debugAppLog("StatusDeliveryImpl", "post: callback on thread: " + Thread.currentThread().getName() + ", status: " + request.getStatus() + ", url: " + request.getName());
        }
        switch (request.getStatus()) {
            case QUEUED:
                listener.onWait(request);
                break;
            case START:
                listener.onStart(request);
                // onSpeedLimited follows onStart, and only when the retry attempt is above 0.
                if (request.getRetryAttempt() > 0) {
                    listener.onSpeedLimited(request);
                }
                break;
            case COMPLETED:
                listener.onCompleted(request);
                break;
            case FAILED:
                listener.onError(request);
                break;
            case PAUSED:
                listener.onPause(request);
                break;
            case CANCELLED:
                listener.onCancel(request);
                break;
            case CONNECTED:
                listener.onConnected(request);
                break;
            case PROGRESS:
                // The downloaded and total byte counts are read from the request when the callback
                // runs.
                listener.onProgress(request, request.getDownloadedBytes(), request.getTotalBytes());
                break;
            case TASK_ERROR:
                listener.onFailed(request);
                break;
            case TASK_SUC:
                listener.onSuccess(request);
                break;
            default:
                break;
        }
    }

    /**
     * 对应交付者工作的线程
     */
    public final void postOnThread(DownloadRequest request) {
        if (PatchProxy.proxyVoid1Para(request, this, StatusDeliveryImpl.class, 53685)) {
            return;
        }

        // A PROGRESS update from this thread first withdraws the earlier one if it has not
        // started. For example, if 40% is still queued when 45% arrives, the 40% runnable is
        // removed and only 45% is delivered. A runnable whose runningFlag is set has started and
        // is left alone.
        if (request.getStatus() == Status.PROGRESS) {
            IDownloadExecutor executor = selectExecutor(request);
            long threadId = Thread.currentThread().getId();
            ProgressRunnable prev = progressRunnables.get(threadId);
            if (prev != null && !ProgressRunnable.getRunningFlag(prev).get()) {
                executor.remove(prev);
                progressRunnables.remove(Long.valueOf(threadId));
            }
            // 创建新任务
            ProgressRunnable newRunnable = new ProgressRunnable(threadId, request);
            progressRunnables.put(threadId, newRunnable);

            // With the inline executor, the runnable runs and removes its own map entry before
            // execute returns.
            executor.execute(newRunnable);
        } else {
            IDownloadExecutor executor = selectExecutor(request);
            executor.execute(() -> deliverDirect(request));
        }
    }

    public final IDownloadExecutor selectExecutor(DownloadRequest request) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(request, this, StatusDeliveryImpl.class, 53688);
        if (proxyResult.isSupported) {
            return (IDownloadExecutor) proxyResult.result;
        }
        // Auto-start requests get a fresh inline executor on each call. Its remove does nothing,
        // because nothing is ever left queued on it.
        if (request.getAutoStart()) {
            // 直接在当前线程回调
            return new IDownloadExecutor() {
                @Override
                public void execute(Runnable command) {
                    if (PatchProxy.proxyVoid1Para(command, this, getClass(), 53647)) {
                        return;
                    }
                    command.run();
                }

                @Override
                public void remove(Runnable runnable) {
                }
            };
        } else {
            // 其他通过统一的线程池交付消息
            return Core.getInstance().getExecutorSupplier().getMainExecutor();
        }
    }

    public static void deliverOuter(StatusDeliveryImpl impl, DownloadRequest request) {
        impl.notifyListener(request);
    }

    public static ConcurrentHashMap getProgressRunnables(StatusDeliveryImpl impl) {
        return impl.progressRunnables;
    }

    public class ProgressRunnable implements Runnable {
        public final long threadId;
        public final DownloadRequest request;
        public final AtomicBoolean runningFlag;

        public ProgressRunnable(long threadId, DownloadRequest request) {
            this.threadId = threadId;
            this.request = request;
            runningFlag = new AtomicBoolean(false);
        }

        @Override
        public void run() {
            if (PatchProxy.proxyVoid0Para(this, StatusDeliveryImpl.ProgressRunnable.class, 53671)) {
                return;
            }
            // The flag is set first, so postOnThread will not try to withdraw a runnable that has
            // already begun.
            runningFlag.set(true);
            try {
                deliverOuter(StatusDeliveryImpl.this, request);
            } finally {
                // The two-argument remove deletes the entry only if it is still this runnable, so
                // a newer update for the same thread stays registered.
                getProgressRunnables(StatusDeliveryImpl.this).remove(Long.valueOf(threadId), this);
            }
        }

        public static AtomicBoolean getRunningFlag(ProgressRunnable runnable) {
            return runnable.runningFlag;
        }
    }
}
