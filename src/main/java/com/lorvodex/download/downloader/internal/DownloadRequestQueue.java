/*
 * Keeps the process-wide table of download requests keyed by task id and routes each one to an
 * executor. Enqueue and requeue set a status and then take one of three paths: the escape executor
 * at once when shouldEscape holds, a delayed post on a dedicated HandlerThread when shouldDelay
 * holds, or dispatch, which picks a business, V2, V1 or IO executor. Delayed runnables are tracked
 * in delayedTasks so that cancel can withdraw them before they fire. Running tasks are checked
 * through DownloadTask, and replaceIfCurrent and removeFinished keep the table in line with them.
 * Status changes reach listeners through a StatusDeliveryImpl.
 */
package com.lorvodex.download.downloader.internal;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Nullable;

import com.lorvodex.download.downloader.Status;
import com.lorvodex.download.downloader.core.BizThreadPoolManager;
import com.lorvodex.download.downloader.core.Core;
import com.lorvodex.download.downloader.request.DownloadPriority;
import com.lorvodex.download.downloader.request.DownloadRequest;
import com.lorvodex.download.downloader.request.StatusDelivery;
import com.lorvodex.download.downloader.utils.DownloaderCnyDegradeManager;
import com.lorvodex.download.downloader.utils.Utils;
import com.lorvodex.download.downloaderv2.data.DownloadTrackState;
import com.lorvodex.download.downloaderv2.log.DefaultDownloadLog;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor;
import com.lorvodex.utils.annotation.TryCatchReviewed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequestQueue {

    /**
     * Live requests by task id. A later put for the same task id overwrites the earlier entry, so
     * the table holds at most one request per id.
     */
    public final Map<Integer, DownloadRequest> downloadRequests = new ConcurrentHashMap<>();

    /**
     * Source of sequence numbers. It starts at 0, so the first nextId returns 1.
     */
    public final AtomicInteger requestIdCounter = new AtomicInteger();

    public final StatusDelivery statusDelivery;

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed queue.
     */
    public static volatile DownloadRequestQueue instance;

    public AtomicBoolean running;

    public DownloadRequestQueue() {
        statusDelivery = new StatusDeliveryImpl();
        running = new AtomicBoolean(false);

        // 初始化延迟队列处理器
        mHandlerThread = new HandlerThread("DownloadDelayThread");
        // Started before getLooper is read, because getLooper on a thread that has not started
        // returns null.
        mHandlerThread.start();
        // Every delayed dispatch runs on this single background looper, so runDelayed calls run
        // one after another, off the main thread.
        delayHandler = new Handler(mHandlerThread.getLooper());
    }

    @TryCatchReviewed
    public static DownloadRequestQueue getInstance() {
        // When PatchProxy reports the call as supported, its result is returned and the body below
        // is skipped. The same guard opens every method in both files.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, DownloadRequestQueue.class, 53447);
        if (proxyResult.isSupported) {
            return (DownloadRequestQueue) proxyResult.result;
        }
        // The first check avoids taking the lock once the instance exists. The second check,
        // inside the lock, stops two racing threads from each building a queue and a
        // HandlerThread.
        if (instance == null) {
            synchronized (DownloadRequestQueue.class) {
                if (instance == null) {
                    instance = new DownloadRequestQueue();
                }
            }
        }
        return instance;
    }

    public final String tag = "DownloadRequestQueue";
    /**
     * Pending delayed runnables by task id. An entry lives from dispatchDelayed until runDelayed
     * or cancelDelayed removes it. Keeping the exact Runnable instance is what lets
     * removeCallbacks find it.
     */
    public Map<Integer, Runnable> delayedTasks = new ConcurrentHashMap<>();
    public HandlerThread mHandlerThread;
    public Handler delayHandler;

    public final int nextId() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DownloadRequestQueue.class, 53448);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // incrementAndGet keeps ids unique across threads; after Integer.MAX_VALUE the counter
        // wraps to negative values.
        return requestIdCounter.incrementAndGet();
    }

    public void enqueue(DownloadRequest request) {
        if (PatchProxy.proxyVoid1Para(request, this, DownloadRequestQueue.class, 53457)) {
            return;
        }
        // With the flag on, the whole put-and-dispatch runs under this queue's monitor.
        // tryReattach, restartByBiz, restartById, replaceIfCurrent and removeFinished hold the
        // same lock, so they cannot interleave with it. The lock is reentrant, so the restart
        // methods can call enqueue while already holding it.
        if (ComponentHolder.getInstance().isPriorityTaskDedupFixEnable()) {
            synchronized (this) {
                doEnqueue(request);
            }
        } else {
            doEnqueue(request);
        }
    }

    public final void doEnqueue(DownloadRequest request) {
        if (PatchProxy.proxyVoid1Para(request, this, DownloadRequestQueue.class, 53459)) {
            return;
        }
        // Only V2 requests are tracked; V1 requests have no V2 request to report to.
        if (request.getV2Request() != null) {
            request.getV2Request().track(DownloadTrackState.SCHEDULE_START);
        }
        // The request is registered before it is routed, so getRequest, cancel and pause can find
        // it as soon as it is queued. Any older entry with the same task id is replaced.
        downloadRequests.put(request.getTaskId(), request);
        request.setSequenceNumber(nextId());
        request.setStatus(Status.QUEUED);

        // Escape is checked first, so an escape-listed request starts at once even while
        // degradation is on. Both checks need a V2 request, so V1 requests always go to dispatch.
        if (shouldEscape(request)) {
            dispatchUrgent(request);
        } else if (shouldDelay(request)) {
            // The wait comes from getDegradeTimeMillis at enqueue time and is not fixed.
            dispatchDelayed(request, DownloaderCnyDegradeManager.INSTANCE.getDegradeTimeMillis());
        } else {
            dispatch(request);
        }
    }

    public void cancel(int requestId) {
        if (PatchProxy.proxyVoid1Para(requestId, this, DownloadRequestQueue.class, 53452)) {
            return;
        }
        DownloadRequest request = downloadRequests.get(Integer.valueOf(requestId));
        if (request != null) {
            // Status is read before cancelling, because cancelRequest overwrites it with
            // CANCELLED.
            Status oldStatus = request.getStatus();
            // Any pending delayed runnable is withdrawn first, so it cannot dispatch the request
            // after it has been cancelled.
            cancelDelayed(requestId, request);
            cancelRequest(request);
            // A CANCELLED delivery is sent here only for requests that were PAUSED or QUEUED. A
            // paused request also has its temp file, built from its directory and file name,
            // deleted. Requests in other states are only marked and removed.
            if (oldStatus == Status.PAUSED) {
                deliverStatus(request);
                String tmpPath = Utils.buildTempPath(request.getDirectory(), request.getFileName());
                Utils.deleteTempFile(tmpPath, request.getTaskId());
            } else if (oldStatus == Status.QUEUED) {
                deliverStatus(request);
            }
        }
    }

    public void cancelByTag(Object tag) {
        if (PatchProxy.proxyVoid1Para(tag, this, DownloadRequestQueue.class, 53453)) {
            return;
        }
        // Removing entries inside this loop is allowed, because ConcurrentHashMap iterators are
        // weakly consistent. Matches are marked and removed, with no status delivery and no
        // temp-file cleanup.
        for (Map.Entry<Integer, DownloadRequest> item : downloadRequests.entrySet()) {
            // A String extra matches only a String tag with equal text. Any other non-null extra
            // matches through equals. A null extra never matches.
            if (item.getValue().getExtra() instanceof String) {
                if (tag instanceof String) {
                    String extra = (String) item.getValue().getExtra();
                    String curTag = (String) tag;
                    if (extra != null && extra.equals(curTag)) {
                        cancelRequest(item.getValue());
                    }
                }
            } else if (item.getValue().getExtra() != null &&
                    item.getValue().getExtra().equals(tag)) {
                cancelRequest(item.getValue());
            }
        }
    }

    public final void cancelRequest(DownloadRequest request) {
        if (PatchProxy.proxyVoid1Para(request, this, DownloadRequestQueue.class, 53451)) {
            return;
        }
        // A null request is ignored. Removal goes by task id alone, whatever request is stored
        // under that id.
        if (request != null) {
            request.setStatus(Status.CANCELLED);
            downloadRequests.remove(Integer.valueOf(request.getTaskId()));
        }
    }

    public final void cancelDelayed(int requestId, DownloadRequest request) {
        if (PatchProxy.proxyVoid2Para(requestId, request, this, DownloadRequestQueue.class, 53507)) {
            return;
        }
        // The map entry is removed before the callback, so a runDelayed that has already taken its
        // entry leaves nothing here to cancel. The status is set only when a pending runnable was
        // actually withdrawn.
        Runnable delayedTask = delayedTasks.remove(requestId);
        if (delayedTask != null) {
            delayHandler.removeCallbacks(delayedTask);
            request.setStatus(Status.CANCELLED);
        }
    }

    /**
     * Reports whether the request already registered for this id can be reused. A V1 entry is
     * always reusable and gets a new sequence number. A V2 entry is reusable only while
     * DownloadTask holds a task for the id; otherwise it is cancelled and dropped, and false is
     * returned. With no entry, the result is false.
     */
    public synchronized boolean tryReattach(Integer requestId) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(requestId, this, DownloadRequestQueue.class, 53462);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        DownloadRequest inflightRequest = downloadRequests.get(requestId);
        if (inflightRequest != null && inflightRequest.getV2Request() == null) {
            inflightRequest.setSequenceNumber(nextId());
            return true;
        } else if (inflightRequest != null && inflightRequest.getV2Request() != null) {
            // 判断是不是在下载线程中
            boolean contains = DownloadTask.containsTask(requestId);
            if (contains) {
                return true;
            }
            inflightRequest.cancel();
            downloadRequests.remove(requestId);
            return false;
        } else
            return false;
    }

    public final void dispatch(DownloadRequest request) {
        if (PatchProxy.proxyVoid1Para(request, this, DownloadRequestQueue.class, 53497)) {
            return;
        }
        if (request.getV2Request() != null) {
            LightThreadPoolExecutor<Runnable> executor;
            String bizName = request.getBizName();
            // V2 requests use the per-business pools only when resume is enabled, the URL is not
            // black and the business is enabled. Otherwise they share the V2 pool.
            if (ComponentHolder.getInstance().isResumeEnabled()
                    && !BizThreadPoolManager.getInstance().isBlackUrl(request.getName())
                    && BizThreadPoolManager.getInstance().isBizEnabled(bizName)) {
                // Under those same conditions, a request on the escape list goes to the escape
                // pool with urgent priority instead. This matches what shouldEscape checks.
                if (BizThreadPoolManager.getInstance().isBlacklisted(bizName, request.getV2Request().getSource(), request.getName())) {
                    executor = Core.getInstance().getExecutorSupplier().getEscapeExecutor();
                    request.setPriority(DownloadPriority.DOWNLOAD_URGENT.getPriority());
                } else {
                    executor = Core.getInstance().getExecutorSupplier().getBizExecutor(bizName);
                }
            } else {
                executor = Core.getInstance().getExecutorSupplier().getV2Executor();
            }
            // The description records which pool took the request, and the log line carries the
            // same pool name.
            request.setDescription(executor.getPoolName());
            DefaultDownloadLog.INSTANCE.log("request record poolName: " + executor.getPoolName() + ", url: " + request.getName());
            // The request priority goes through mapPriority and then toExecutorPriority to become
            // the executor's priority.
            executor.submitRunnable(DownloadTask.create(request), null, Utils.toExecutorPriority(Utils.mapPriority(request.getPriority())), false, null, null);
        } else if (ComponentHolder.getInstance().isV1UseNewExecutor()) {
            LightThreadPoolExecutor<Runnable> newExecutor = Core.getInstance().getExecutorSupplier().getV1Executor();
            // With a null V1 pool, the request falls back to the IO executor and records
            // "custom_executor" as its description.
            if (newExecutor == null) {
                DefaultDownloadLog.INSTANCE.log("V1 request expected to use new executor, but it's null, url: " + request.getName());
                ExecutorService customExecutor = Core.getInstance().getExecutorSupplier().getIoExecutor();
                request.setDescription("custom_executor");
                DefaultDownloadLog.INSTANCE.log("request fallback to custom_executor for v1 request, url: " + request.getName());
                customExecutor.submit(DownloadTask.create(request));
            } else {
                request.setDescription(newExecutor.getPoolName());
                DefaultDownloadLog.INSTANCE.log("request use new executor for v1 request, url: " + request.getName());
                newExecutor.submitRunnable(DownloadTask.create(request), null, Utils.toExecutorPriority(Utils.mapPriority(request.getPriority())), false, null, null);
            }
        } else {
            // Plain ExecutorService paths take no priority, so request priority has no effect on
            // ordering here.
            ExecutorService customExecutor = Core.getInstance().getExecutorSupplier().getIoExecutor();
            request.setDescription("LONG_IO");
            DefaultDownloadLog.INSTANCE.log("request record poolName: longIO, url: " + request.getName());
            customExecutor.submit(DownloadTask.create(request));
        }
    }

    /**
     * 延时向执行队列添加任务
     */
    public final void dispatchDelayed(DownloadRequest request, long delayMs) {
        if (PatchProxy.proxyVoid2Para(request, delayMs, this, DownloadRequestQueue.class, 53504)) {
            return;
        }
        if (request == null) {
            return;
        }
        // Escape is re-checked here, so an escape-listed request never waits, even when a caller
        // reaches this method without checking first.
        if (shouldEscape(request)) {
            DefaultDownloadLog.INSTANCE.log("escape task execute immediately in delay check, url: " + request.getName());
            dispatchUrgent(request);
            return;
        }
        int taskId = request.getTaskId();
        DefaultDownloadLog.INSTANCE.log("resume with delay " + delayMs + " ms, url: " + request.getName());
        // The lambda captures taskId and request, so it needs no lookup in downloadRequests when
        // it fires.
        Runnable delayedTask = () -> {
            runDelayed(taskId, request);
        };
        // The runnable is stored before it is posted, so cancel can find it as soon as it is on
        // the handler.
        delayedTasks.put(taskId, delayedTask);
        // For example, if getDegradeTimeMillis returned 5000, the request would be dispatched
        // about 5 s later on DownloadDelayThread.
        delayHandler.postDelayed(delayedTask, delayMs);
    }

    public final void dispatchUrgent(DownloadRequest request) {
        if (PatchProxy.proxyVoid1Para(request, this, DownloadRequestQueue.class, 53494)) {
            return;
        }
        // Null and V1 requests are ignored, because only V2 requests have an escape pool.
        if (request != null && request.getV2Request() != null) {
            LightThreadPoolExecutor<Runnable> newExecutor = Core.getInstance().getExecutorSupplier().getEscapeExecutor();
            // Priority is raised to DOWNLOAD_URGENT before it is mapped, so the submitted executor
            // priority derives from the urgent level.
            request.setPriority(DownloadPriority.DOWNLOAD_URGENT.getPriority());
            request.setDescription(newExecutor.getPoolName());
            DefaultDownloadLog.INSTANCE.log("escape task execute immediately, poolName: " + newExecutor.getPoolName() + ", url: " + request.getName());
            newExecutor.submitRunnable(DownloadTask.create(request), null, Utils.toExecutorPriority(Utils.mapPriority(request.getPriority())), false, null, null);
        }
    }

    /**
     * True only for a V2 request when resume is enabled, the URL is not black, the business is
     * enabled and the request is on the escape list. Every check is logged with all four inputs.
     */
    public final boolean shouldEscape(DownloadRequest request) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(request, this, DownloadRequestQueue.class, 53511);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (request != null && request.getV2Request() != null) {
            String bizName = request.getBizName();
            boolean isolationEnable = ComponentHolder.getInstance().isResumeEnabled();
            boolean isBlackUrl = BizThreadPoolManager.getInstance().isBlackUrl(request.getName());
            boolean bizEnabled = BizThreadPoolManager.getInstance().isBizEnabled(bizName);
            boolean inEscapeList = BizThreadPoolManager.getInstance().isBlacklisted(bizName, request.getV2Request().getSource(), request.getName());
            DefaultDownloadLog.INSTANCE.log("isEscapeTask check result: isolationEnable=" + isolationEnable
                    + ", isBlackUrl=" + isBlackUrl
                    + ", bizEnabled=" + bizEnabled
                    + ", inEscapeList=" + inEscapeList
                    + ", url=" + request.getName());
            return isolationEnable && !isBlackUrl && bizEnabled && inEscapeList;
        }
        return false;
    }

    public void pause(int requestId) {
        if (PatchProxy.proxyVoid1Para(requestId, this, DownloadRequestQueue.class, 53449)) {
            return;
        }
        DownloadRequest request = downloadRequests.get(Integer.valueOf(requestId));
        if (request != null) {
            // Only the status changes. No executor or delayed runnable is touched, and nothing is
            // delivered from here.
            if (!(request.getStatus() == Status.PAUSED)) {
                request.setStatus(Status.PAUSED);
            }
        }
    }

    /**
     * Re-submits waiting V2 requests of one business and one source. The first pass cancels and
     * collects matches that have no task in DownloadTask and are not at foreground priority. The
     * second pass copies each match and swaps the copy in. Collecting first keeps enqueue's map
     * writes out of the iteration.
     */
    public synchronized void restartByBiz(String bizName, String subBizName) {
        if (PatchProxy.proxyVoid2Para(bizName, subBizName, this, DownloadRequestQueue.class, 53473)) {
            return;
        }
        // Nothing happens for a business that is not enabled.
        if (!BizThreadPoolManager.getInstance().isBizEnabled(bizName)) {
            return;
        }
        List<DownloadRequest> cancelledRequests = new ArrayList<>();
        for (Map.Entry<Integer, DownloadRequest> entry : downloadRequests.entrySet()) {
            DownloadRequest value = entry.getValue();
            if (value != null && value.getV2Request() != null && bizName.equals(value.getBizName())
                    && subBizName.equals(value.getV2Request().getSource())
                    && !DownloadTask.containsTask(entry.getKey())
                    && value.getPriority() != DownloadPriority.DOWNLOAD_FOREGROUND.getPriority()) {
                value.cancel();
                cancelledRequests.add(value);
            }
        }
        for (DownloadRequest request : cancelledRequests) {
            int taskId = request.getTaskId();
            DownloadRequest copy = request.copy();
            // The task check is repeated, because a task may have started for this id between the
            // two passes. In that case the old entry is left in place.
            if (!DownloadTask.containsTask(taskId)) {
                downloadRequests.remove(Integer.valueOf(taskId));
                enqueue(copy);
            }
        }
    }

    /**
     * Single-id form of restartByBiz, with the same business, running-task and foreground checks.
     * It does not filter by source.
     */
    public synchronized void restartById(String bizName, int taskId) {
        if (PatchProxy.proxyVoid2Para(bizName, taskId, this, DownloadRequestQueue.class, 53476)) {
            return;
        }
        if (!BizThreadPoolManager.getInstance().isBizEnabled(bizName)) {
            return;
        }
        DownloadRequest request = downloadRequests.get(taskId);
        if (request != null && request.getV2Request() != null && bizName.equals(request.getBizName())
                && !DownloadTask.containsTask(taskId)
                && request.getPriority() != DownloadPriority.DOWNLOAD_FOREGROUND.getPriority()) {
            request.cancel();
            DownloadRequest copy = request.copy();
            if (!DownloadTask.containsTask(taskId)) {
                downloadRequests.remove(Integer.valueOf(taskId));
                enqueue(copy);
            }
        }
    }

    /**
     * Runs the same routing as doEnqueue for a request that is already registered. It skips
     * requests in PROGRESS, and unlike doEnqueue it keeps the existing sequence number and map
     * entry.
     */
    public void requeue(int requestId) {
        if (PatchProxy.proxyVoid1Para(requestId, this, DownloadRequestQueue.class, 53450)) {
            return;
        }
        DownloadRequest request = downloadRequests.get(Integer.valueOf(requestId));
        if (request != null) {
            if (!(request.getStatus() == Status.PROGRESS)) {
                request.setStatus(Status.QUEUED);

                if (shouldEscape(request)) {
                    dispatchUrgent(request);
                } else if (shouldDelay(request)) {
                    dispatchDelayed(request, DownloaderCnyDegradeManager.INSTANCE.getDegradeTimeMillis());
                } else {
                    dispatch(request);
                }
            }
        }
    }


    /**
     * Returns false when the request is null, cancelled, or no longer the table's entry for its
     * task id.
     */
    public synchronized boolean replaceIfCurrent(DownloadRequest request) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(request, this, DownloadRequestQueue.class, 53464);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (request == null) return false;

        int taskId = request.getTaskId();
        if (request.getCancelled() || downloadRequests.get(taskId) != request) {
            return false;
        }

        // A null from addIfAbsent means true is returned. A different non-null request returned
        // here takes this request's place in the table through a conditional replace. That replace
        // changes nothing if the entry has already moved, and the method then returns false.
        DownloadRequest existing = DownloadTask.addIfAbsent(request);

        if (existing == null) {
            return true;
        } else {
            if (existing != request) {
                downloadRequests.replace(taskId, request, existing);
            }
            return false;
        }
    }

    /**
     * Calling this early builds the singleton, which starts DownloadDelayThread before the first
     * enqueue.
     */
    public static void warmUp() {
        if (PatchProxy.proxyVoid0Para(null, DownloadRequestQueue.class, 53446)) {
            return;
        }
        getInstance();
    }

    @Nullable
    public DownloadRequest getRequest(int requestId) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(requestId, this, DownloadRequestQueue.class, 53456);
        if (proxyResult.isSupported) {
            return (DownloadRequest) proxyResult.result;
        }
        return downloadRequests.get(Integer.valueOf(requestId));
    }

    public void remove(DownloadRequest request) {
        if (PatchProxy.proxyVoid1Para(request, this, DownloadRequestQueue.class, 53470)) {
            return;
        }
        // With the flag on, the entry is removed only if the id still maps to this exact request,
        // so a newer request under the same id survives. Otherwise whatever is under the id is
        // removed.
        if (ComponentHolder.getInstance().isPriorityTaskDedupFixEnable()) {
            downloadRequests.remove(Integer.valueOf(request.getTaskId()), request);
        } else {
            downloadRequests.remove(Integer.valueOf(request.getTaskId()));
        }
    }

    public synchronized void removeFinished(DownloadRequest request) {
        if (PatchProxy.proxyVoid1Para(request, this, DownloadRequestQueue.class, 53467)) {
            return;
        }
        if (request == null) return;
        // The request always leaves DownloadTask. A PAUSED request stays in the table so that
        // requeue, cancel and getRequest can still find it.
        DownloadTask.removeRequest(request);
        if (request.getStatus() != Status.PAUSED) {
            downloadRequests.remove(Integer.valueOf(request.getTaskId()), request);
        }
    }

    public void deliverStatus(DownloadRequest request) {
        if (PatchProxy.proxyVoid1Para(request, this, DownloadRequestQueue.class, 53472)) {
            return;
        }
        statusDelivery.deliver(request.copy());
    }

    /**
     * True only for a V2 request when resume is enabled, the URL is not black, the business is
     * enabled, the degrade manager reports degraded, and the priority is strictly below urgent.
     */
    public final boolean shouldDelay(DownloadRequest request) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(request, this, DownloadRequestQueue.class, 53516);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (request != null && request.getV2Request() != null) {
            String bizName = request.getBizName();
            boolean isolationEnable = ComponentHolder.getInstance().isResumeEnabled();
            boolean isBlackUrl = BizThreadPoolManager.getInstance().isBlackUrl(request.getName());
            boolean bizEnabled = BizThreadPoolManager.getInstance().isBizEnabled(bizName);
            boolean launchAtCnyPeak = DownloaderCnyDegradeManager.INSTANCE.isDegraded();
            // The comparison is strict, so a request at DOWNLOAD_URGENT, such as one raised by
            // dispatchUrgent, is never delayed.
            boolean notUrgent = request.getPriority() < DownloadPriority.DOWNLOAD_URGENT.getPriority();
            DefaultDownloadLog.INSTANCE.log("isDelayedTask check result: isolationEnable=" + isolationEnable
                    + ", isBlackUrl=" + isBlackUrl
                    + ", bizEnabled=" + bizEnabled
                    + ", launchAtCnyPeak=" + launchAtCnyPeak
                    + ", notUrgent=" + notUrgent
                    + ", url=" + request.getName());
            return isolationEnable && !isBlackUrl && bizEnabled && launchAtCnyPeak && notUrgent;
        }
        return false;
    }

    private void runDelayed(int taskId, DownloadRequest request) {
        if (PatchProxy.proxyVoid2Para(Integer.valueOf(taskId), request, this, DownloadRequestQueue.class, 53520)) {
            return;
        }
        // The entry is removed before dispatching, so a later cancelDelayed finds nothing and
        // leaves the status alone.
        delayedTasks.remove(Integer.valueOf(taskId));
        dispatch(request);
    }
 }
