/*
 * Runs one download request with retries, after first checking whether the target file is already
 * on disk with a matching MD5 (or no MD5 to match), in which case it reports success at once. run
 * chooses one of two entry paths by a component flag: startDownload registers the request in
 * activeRequests itself, while startDownloadInQueue proceeds only when the queue accepts the
 * request as current and always calls removeFinished afterwards. Each attempt maps the exception's
 * final status to a request status, stores the state, and decides whether to retry; the final
 * status is delivered to the queue once.
 */
package com.lorvodex.download.downloaderv2.internal;

import com.lorvodex.download.downloader.Status;
import com.lorvodex.download.downloader.exception.RequestException;
import com.lorvodex.download.downloader.internal.ComponentHolder;
import com.lorvodex.download.downloader.internal.DownloadRequestQueue;
import com.lorvodex.download.downloader.internal.DownloadTask;
import com.lorvodex.download.downloader.request.DownloadRequest;
import com.lorvodex.download.downloader.utils.ErrorUtils;
import com.lorvodex.download.downloaderv2.data.DownloadSuc;
import com.lorvodex.download.downloaderv2.data.DownloadTrackState;
import com.lorvodex.download.downloaderv2.data.DownloadV2Request;
import com.lorvodex.download.downloaderv2.retry.DefaultRetryPolicy;
import com.lorvodex.download.downloaderv2.retry.RetryPolicy;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.utils.core.MD5Util;
import com.lorvodex.xhs.log.XHSLog;

import java.io.File;

public class DownloadTaskV2 extends DownloadTask {
    public DownloadV2Request downloadV2Request;
    /**
     * Supplies the wait before each retry, keyed by attempt index; it is consulted only when V2
     * retry is enabled, otherwise retries run back to back.
     */
    public final RetryPolicy retryPolicy2 = new DefaultRetryPolicy();

    public DownloadTaskV2(DownloadRequest request) {
        super(request);
        downloadV2Request = request.getV2Request();
    }

    public final void executeDownload(DownloadRequestQueue queue, boolean usePreStoredQueue) {
        // Robust hot-patch hook
        if (PatchProxy.proxyVoid2Para(queue, Boolean.valueOf(usePreStoredQueue), this, DownloadTaskV2.class, 53919)) {
            return;
        }
        // Counts tries from zero and is also reported to succeed as the number of retries used.
        int attempt = 0;
        downloadV2Request.track(DownloadTrackState.SCHEDULE_END);
        try {
            File existedFile = downloadV2Request.getFile();
            String md5ToCheck = downloadV2Request.getFileMD5();
            // An existing file whose MD5 mismatches falls through to a fresh download; an
            // exception from this check is only logged and the download proceeds.
            if (existedFile.exists() && (md5ToCheck == null || md5ToCheck.isEmpty() || md5ToCheck.equalsIgnoreCase(MD5Util.getFileMd5(existedFile)))) {
                request.getDownloader().removeCallbacks(request.getName(), request.getV2Request().getDownloadDir());
                request.setStatus(Status.TASK_SUC);
                downloadV2Request.succeed(DownloadSuc.SUC_FILE_HAS_DOWNLOADED, request.getFullPath(), 0, false, existedFile.length());
                queue.deliverStatus(request);
                return;
            }
        } catch (Exception e) {
            XHSLog.errorAppLog("DownloadTaskV2", "run SecurityException: " + e.getMessage());
        }

        // Only the non-queue path tracks the request in activeRequests; it removes it again after
        // the loop.
        if (!usePreStoredQueue) {
            activeRequests.put(request.getTaskId(), request);
        }
        // With a max retry count of 2, attempts 0, 1 and 2 run, so at most three tries; with 0,
        // exactly one.
        while (attempt <= downloadV2Request.getMaxRetryCount()) {
            try {
                // These steps run in order, and any exception skips the remaining steps and the
                // success report.
                prepareDownload();
                verifyFileExists();
                md5Check();
                request.setStatus(Status.TASK_SUC);
                downloadV2Request.succeed(DownloadSuc.SUC_CLOUD_DOWNLOAD, request.getFullPath(), attempt, false, request.getTotalBytes());
            } catch (RequestException requestException) {
                // Final status 1004 maps to paused and 1007 to cancelled, which also reports the
                // error and deletes the temp file; every other code counts as a failure.
                if (requestException.getFinalStatus() == 1004) {
                    request.setStatus(Status.PAUSED);
                    downloadV2Request.track(DownloadTrackState.TASK_PAUSE);
                } else if (requestException.getFinalStatus() == 1007) {
                    request.setStatus(Status.CANCELLED);
                    downloadV2Request.track(DownloadTrackState.TASK_CANCEL);
                    downloadV2Request.reportError(requestException.getFinalStatus(), requestException.getMessage());
                    cleanupTempFile();
                } else {
                    // Code 1014 additionally resets progress before being treated as an ordinary
                    // failure.
                    if (requestException.getFinalStatus() == 1014) {
                        resetProgress();
                    }
                    request.setStatus(Status.FAILED);
                    downloadV2Request.reportError(requestException.getFinalStatus(), requestException.getMessage());
                }
                request.setErrorCode(requestException.getFinalStatus());
                request.setErrorMessage(requestException.getMessage());

            } catch (Throwable throwable) {
                request.setStatus(Status.FAILED);
                request.setErrorCode(1008);
                String message = throwable.getMessage() + "---cause" + throwable.getCause()
                        + "---stacktrace---" + ErrorUtils.INSTANCE.getStackTraceString(throwable);
                request.setErrorMessage(message);
                downloadV2Request.reportError(1008, message);
            } finally {
                // Runs after success too, so handleRangeError sees whatever error message the
                // request holds, and the state is saved after every attempt.
                handleRangeError(request.getErrorMessage());
                saveToDatabase();
            }

            // Only a FAILED status can lead to another attempt.
            if (request.getStatus() == Status.TASK_SUC || request.getStatus() == Status.CANCELLED || request.getStatus() == Status.PAUSED) {
                break;
            }

            if (request.getStatus() == Status.FAILED) {
                // A non-retryable code or an exhausted budget turns the failure into TASK_ERROR,
                // which ends the loop and is what gets delivered.
                if (!shouldRetry(request.getErrorCode()) || attempt >= downloadV2Request.getMaxRetryCount()) {
                    request.setStatus(Status.TASK_ERROR);
                    break;
                }

                // Records the number of the attempt about to start.
                downloadV2Request.getTracker().setRetryCount(attempt + 1);
                if (ComponentHolder.getInstance().isV2RetryEnable()) {
                    long retryDelay = retryPolicy2.computeDelay(attempt);
                    try {
                        Thread.sleep(retryDelay);
                    } catch (InterruptedException e) {
                        // An interruption is logged, the interrupt flag is restored, and no further
                        // attempt is made.
                        XHSLog.errorAppLogWithThrowable("DownloadTaskV2", "run InterruptedException: " + e.getMessage(), e);
                        Thread.currentThread().interrupt();
                        request.setStatus(Status.TASK_ERROR);
                        break;
                    }
                }
            }

            attempt++;
        }

        if (!usePreStoredQueue) {
            activeRequests.remove(request.getTaskId());
            // Paused requests are left in the queue; all other outcomes are removed from it.
            if (request.getStatus() != Status.PAUSED) {
                queue.remove(request);
            }
        }
        queue.deliverStatus(this.request);
    }

    public final void startDownload(DownloadRequestQueue queue) {
        if (PatchProxy.proxyVoid1Para(queue, this, DownloadTaskV2.class, 53917)) {
            return;
        }
        // Only this path checks the cancelled flag before starting.
        if (downloadV2Request == null || request.getCancelled()) {
            return;
        }
        executeDownload(queue, false);
    }

    public final void startDownloadInQueue(DownloadRequestQueue queue) {
        if (PatchProxy.proxyVoid1Para(queue, this, DownloadTaskV2.class, 53918)) {
            return;
        }
        if (downloadV2Request == null) {
            return;
        }
        // A false result means the queue did not take this request as current, so nothing runs and
        // removeFinished is not called.
        if (!queue.replaceIfCurrent(request)) {
            return;
        }
        try {
            executeDownload(queue, true);
        } finally {
            // Runs even when executeDownload throws, so the queue's record of this request is
            // always cleared.
            queue.removeFinished(request);
        }
    }

    @Override
    @TryCatchReviewed
    public void run() {
        if (PatchProxy.proxyVoid0Para(this, DownloadTaskV2.class, 53914)) {
            return;
        }
        DownloadRequestQueue queue = DownloadRequestQueue.getInstance();
        // The flag decides which of the two entry paths runs.
        if (!ComponentHolder.getInstance().isPriorityTaskDedupFixEnable()) {
            startDownload(queue);
            return;
        }
        startDownloadInQueue(queue);
    }
}
