/*
 * Runs one download request as a Runnable. run registers the request in the shared activeRequests
 * map and restores or resets its progress from a database row. It then connects over HTTP, streams
 * the body into a temporary file, renames that file to the target path, and checks that the file
 * exists and matches its MD5. Progress lives on the DownloadRequest and is copied into a
 * DownloadModel row through the database helper's insert, update and remove calls. Failures travel
 * as RequestException codes, which run turns into a final status before range-error handling,
 * retry, status delivery and a database save run in that order.
 */
package com.lorvodex.download.downloader.internal;

import android.text.TextUtils;

import com.lorvodex.download.downloader.Status;
import com.lorvodex.download.downloader.database.DownloadModel;
import com.lorvodex.download.downloader.exception.RequestException;
import com.lorvodex.download.downloader.httpclient.HttpClient;
import com.lorvodex.download.downloader.internal.stream.FileDownloadOutputStream;
import com.lorvodex.download.downloader.internal.stream.FileDownloadRandomAccessFile;
import com.lorvodex.download.downloader.request.DownloadRequest;
import com.lorvodex.download.downloader.request.DownloadTimeoutLevel;
import com.lorvodex.download.downloader.utils.DownloaderCnyDegradeManager;
import com.lorvodex.download.downloader.utils.ErrorUtils;
import com.lorvodex.download.downloader.utils.Utils;
import com.lorvodex.download.downloaderv2.DownloaderImpl;
import com.lorvodex.download.downloaderv2.data.DownloadV2Request;
import com.lorvodex.download.downloaderv2.internal.DownloadTaskV2;
import com.lorvodex.download.downloaderv2.log.DefaultDownloadLog;
import com.lorvodex.download.downloaderv2.network.NetworkCqMonitor;
import com.lorvodex.download.downloaderv2.retry.DefaultRetryPolicy;
import com.lorvodex.download.downloaderv2.retry.RetryPolicy;
import com.lorvodex.net.nqev2.NQEManager;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.utils.core.MD5Util;
import com.lorvodex.xhs.log.XHSLog;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads a single request into a temporary file and moves it to its target path.
 */
public class DownloadTask implements Runnable, Comparable<DownloadTask> {
    private static final String TAG = "DownloadTask";
    /**
     * Shared by all tasks and keyed by task id. run adds its request here, removeRequest takes it
     * out, and containsTask, addIfAbsent and getRunningCount read it, so these calls can come from
     * different threads without extra locking.
     */
    public static final ConcurrentHashMap<Integer, DownloadRequest> activeRequests = new ConcurrentHashMap<>();
    /**
     * Copied from the request at construction. compareTo reads this copy, so changing the
     * request's priority later does not reorder a task that already exists.
     */
    public final int priority;
    public final int sequenceNumber;
    /**
     * The request being processed.
     */
    public final DownloadRequest request;
    /**
     * Each task has its own policy. retryRequest passes it the attempt counter to get the sleep
     * time before the request is queued again.
     */
    public final RetryPolicy retryPolicy = new DefaultRetryPolicy();
    /**
     * Size of each read in bytes. It is also the step between checkStatus calls, so a pause or
     * cancel is seen after at most one buffer.
     */
    private static final int DEFAULT_BUFFER_SIZE = 10240;
    /**
     * Both fields start at zero. The first time check in syncIfNeeded therefore passes at once,
     * and the first sync happens as soon as more than 65536 bytes have been counted.
     */
    public long lastSyncBytes;
    public long lastSyncTime;

    /**
     * Takes a snapshot of the ordering keys that compareTo needs from the request.
     */
    public DownloadTask(DownloadRequest request) {
        this.request = request;
        this.priority = request.getPriority();
        // The request's sequence number only breaks ties between equal priorities in compareTo.
        this.sequenceNumber = request.getSequenceNumber();
    }

    public static void removeRequest(DownloadRequest request) {
        // If PatchProxy reports that it handled the call, the method returns at once. The same
        // guard opens the other methods, and the rest of the body runs only when the proxy
        // declines.
        if (PatchProxy.proxyVoid1Para(request, null, DownloadTask.class, 53572)) {
            return;
        }

        // With the flag on, the two-argument remove deletes the entry only if the id still maps to
        // a request equal to this one. A different request registered later under the same id is
        // then left in place. With the flag off, the entry for the id is removed whatever it maps
        // to.
        if (ComponentHolder.getInstance().isPriorityTaskDedupFixEnable()) {
            activeRequests.remove(request.getTaskId(), request);
        } else {
            activeRequests.remove(request.getTaskId());
        }
    }

    public static DownloadTask create(DownloadRequest request) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(request, null, DownloadTask.class, 53557);
        if (proxyResult.isSupported) {
            return (DownloadTask) proxyResult.result;
        }

        // A request that carries a v2 request is handled by DownloadTaskV2; any other request is
        // handled by this class.
        if (request.getV2Request() != null) {
            return new DownloadTaskV2(request);
        } else {
            return new DownloadTask(request);
        }
    }

    public boolean shouldRetry(int errorCode) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Integer(errorCode), this, DownloadTask.class, 53600);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }

        // While the degrade manager is enabled, no error code leads to a retry.
        if (DownloaderCnyDegradeManager.INSTANCE.isCnyEnabled()) {
            DefaultDownloadLog.INSTANCE.log("cny degrade enabled, disable retry");
            return false;
        }
        // The codes accepted here are HTTP 500 and 503, 1008 (set by run for unexpected
        // throwables), 1009 (file and stream errors), 1010 (connection, read and content-length
        // failures) and 1012 (set by handleRangeError after a 416).
        switch (errorCode) {
            case 500:
            case 503:
            case 1008:
            case 1009:
            case 1010:
            case 1012:
                return true;
            default:
                return false;
        }
    }

    /**
     * An empty checksum skips the check. Otherwise the file at getFullPath is hashed and compared
     * ignoring case. If hashing throws, the result counts as a mismatch and the message shows an
     * empty actual hash. Code 1014 makes run call resetProgress and mark the request FAILED.
     */
    @TryCatchReviewed
    public void md5Check() throws RequestException {
        if (PatchProxy.proxyVoid0Para(this, DownloadTask.class, 53569)) {
            return;
        }
        boolean isMD5Correct = true;
        String realFileMD5 = "";
        if (!TextUtils.isEmpty(request.getChecksum())) {
            try {
                realFileMD5 = MD5Util.getFileMd5ByPath(request.getFullPath());
                isMD5Correct = request.getChecksum().equalsIgnoreCase(realFileMD5);
            } catch (Exception e) {
                XHSLog.errorAppLogWithThrowable(TAG, "md5Check: Exception ", e);
                isMD5Correct = false;
            }
        }

        if (!isMD5Correct) {
            throw new RequestException(1014,
                    request.getName() + " : download error, reason : md5 check error, request "
                            + request.getChecksum() + ", but downloaded file md5 is " + realFileMD5);
        }
    }

    /**
     * Called by connect only after a 200 response. A gzip Content-Encoding marks the request
     * finished. The total starts as Content-Length, and a parsable X-cdn-OriginalLength replaces
     * it. For example, Content-Length 1000 with that header at 4000 stores 4000, while an
     * unparsable header leaves 1000. The ETag is saved as the tag and the row is updated.
     */
    @TryCatchReviewed
    public final void parseHeaders(HttpClient client) {
        if (PatchProxy.proxyVoid1Para(client, this, DownloadTask.class, 53598)) {
            return;
        }

        if ("gzip".equalsIgnoreCase(client.getHeader("Content-Encoding"))) {
            request.setFinished(true);
        }

        request.setTotalBytes(client.getContentLength());
        long totalBytes = client.getContentLength();
        //use Origin_Length check file length
        if (!TextUtils.isEmpty(client.getHeader("X-cdn-OriginalLength"))) {
            try {
                totalBytes = Long.parseLong(client.getHeader("X-cdn-OriginalLength"));
            } catch (Exception e) {
                XHSLog.errorAppLogWithThrowable(TAG, "parseOkHeaders: parse X-cdn-OriginalLength error ", e);
            }
        }

        request.setTotalBytes(totalBytes);
        request.setTag(client.getHeader("ETag"));
        saveToDatabase();
    }

    /**
     * Resumes only when a stored row exists, its resumeSupported is 1 and checkCanResume agrees.
     * In every other case progress is reset and the row is replaced with a fresh insert.
     */
    public final void prepareRequest() {
        if (PatchProxy.proxyVoid0Para(this, DownloadTask.class, 53559)) {
            return;
        }

        // If is support resuming, read a model from database, and prepare to resume
        XHSLog.debugAppLog(TAG, "prepareRequest: " + "downloadId: " + request.getTaskId() + ", fileName" + request.getFileName() + ", dirPath" + request.getDirectory());
        DownloadModel model = queryDownloadModel();
        if (model != null && model.getResumeSupported() == 1 && checkCanResume(model)) {
            XHSLog.debugAppLog(TAG, "download resume, last download progress: " + model.getDownloadedBytes());
            request.setTotalBytes(model.getTotalBytes());
            request.setDownloadedBytes(model.getDownloadedBytes());
            request.setStatus(Status.ofValue(model.getStatus()));
            // The enclosing condition already required resumeSupported == 1, so this always
            // enables the request.
            request.setEnabled(model.getResumeSupported() == 1);
        } else {
            resetProgress();
            if (model != null) {
                removeModelById(model.getTaskId());
            }
            insertDownloadModel();
        }
    }

    public void handleRangeError(String exception) {
        if (PatchProxy.proxyVoid1Para(exception, this, DownloadTask.class, 53584)) {
            return;
        }
        // The exact string is the message connect throws for HTTP 416. run stores that message
        // through setErrorMessage and passes it back here from its finally block. A match clears the
        // message, stores 1012 as the code (which shouldRetry accepts) and deletes the temp file,
        // so the retry downloads from the start.
        if (exception != null && exception.equals("Requested range not satisfiable")) {
            request.setErrorMessage("");
            request.setErrorCode(1012);
            request.setDownloadedBytes(0L);
            cleanupTempFile();
        }
    }

    @TryCatchReviewed
    public void retryRequest() {
        if (PatchProxy.proxyVoid0Para(this, DownloadTask.class, 53581)) {
            return;
        }
        // getRetryAttempt is the attempt counter. Retries continue while counter + 1 <=
        // getMaxRetryCount(), and the delay grows with it. For example, with a max retry count of
        // 3, attempts are made at counter values 0, 1 and 2.
        if (shouldRetry(request.getErrorCode()) && (request.getRetryAttempt() + 1 <= request.getMaxRetryCount())) {
            // An interrupted sleep is only logged, and the retry still goes ahead.
            long delayTime = retryPolicy.computeDelay(request.getRetryAttempt());
            try {
                Thread.sleep(delayTime);
            } catch (InterruptedException e) {
                XHSLog.errorAppLogWithThrowable(TAG, "retryRequest: InterruptedException ", e);
            }
            request.setRetryAttempt(request.getRetryAttempt() + 1);
            //retry the request
            request.setErrorCode(1000);
            DownloadRequestQueue.getInstance().enqueue(request);
        }
    }

    /**
     * A sync needs both more than 65536 new bytes and more than 2000 ms since the last sync. For
     * example, after a sync at 100000 bytes and t=10000, reaching 170000 bytes at t=12500 syncs.
     * Reaching 160000 bytes does not sync, however much time has passed.
     */
    public final void syncIfNeeded(FileDownloadOutputStream output) {
        if (PatchProxy.proxyVoid1Para(output, this, DownloadTask.class, 53603)) {
            return;
        }

        long curBytes = request.getDownloadedBytes();
        long curTime = System.currentTimeMillis();

        long diffBytes = curBytes - lastSyncBytes;
        long diffTime = curTime - lastSyncTime;

        if (diffBytes > 65536 && diffTime > 2000) {
            syncToFile(output);
            lastSyncBytes = curBytes;
            lastSyncTime = curTime;
        }
    }

    @TryCatchReviewed
    public final void syncToFile(FileDownloadOutputStream output) {
        if (PatchProxy.proxyVoid1Para(output, this, DownloadTask.class, 53606)) {
            return;
        }
        // The database is updated only after flushAndSync succeeds. This keeps the stored progress
        // of a resumable request from counting bytes that failed to reach the file.
        boolean syncSucceeded;
        try {
            output.flushAndSync();
            syncSucceeded = true;
        } catch (IOException e) {
            XHSLog.errorAppLogWithThrowable(TAG, "syncToFile: IOException ", e);
            syncSucceeded = false;
        }

        // After successful fsync, update the database if it's a resumable task.
        if (syncSucceeded && request.isReady()) {
            saveToDatabase();
        }
    }

    /**
     * Copies the response body into the temporary file, then moves it to the target path.
     * Both streams are closed when done.
     */
    @TryCatchReviewed
    public final void transferData(HttpClient client) throws RequestException {
        if (PatchProxy.proxyVoid1Para(client, this, DownloadTask.class, 53593)) {
            return;
        }

        long startRecord = System.currentTimeMillis();
        InputStream input = null;
        FileDownloadOutputStream output = null;
        try {
            try {
                // A failure to open the response stream becomes code 1010, which shouldRetry
                // accepts.
                input = client.getInputStream();
            } catch (IOException e) {
                throw new RequestException(1010, e);
            }
            String tempPath = getTempFilePath(request);
            File newFile = new File(tempPath);
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            // prepareFile creates the temp file and its directories. If the request is not
            // resumable, it first clears any old temp file and sets the downloaded count to zero.
            prepareFile(newFile);
            output = FileDownloadRandomAccessFile.open(newFile);

            // Seeking to the stored count makes new bytes follow those already in the file. A
            // count of zero writes from the start.
            if (request.getDownloadedBytes() != 0) {
                output.seek(request.getDownloadedBytes());
            }
            // Token checking interval is set to the buffer length
            // The pause operation will be performed once within the interval
            long total = request.getTotalBytes();
            long t1Mills = System.currentTimeMillis();
            long readBytes = 0;
            while (true) {
                // Throws 1004 or 1007 when the request is paused or cancelled. run turns these
                // into PAUSED (temp file kept) or CANCELLED (temp file removed).
                checkStatus();
                int n = input.read(buffer, 0, DEFAULT_BUFFER_SIZE);
                readBytes += n;
                // At end of stream, a known total (not -1) must equal the downloaded count. For
                // example, a total of 5000 against 4990 bytes received throws 1010, which can be
                // retried, and the temp file is left in place. Only a matching or unknown total
                // moves the temp file to the final path.
                if (n == -1) {
                    if (request.getTotalBytes() != -1 && request.getDownloadedBytes() != request.getTotalBytes()) {
                        throw new RequestException(1010, "Content length mismatch, download: " +
                                request.getDownloadedBytes() +
                                " total: " +
                                request.getTotalBytes());
                    }
                    Utils.moveTempFile(tempPath, Utils.buildFullPath(request.getDirectory(), request.getFileName()));
                    break;
                }

                DownloaderImpl.Companion mComp = DownloaderImpl.Companion;
                // Throttling for v2 requests, used only when restraint is enabled and the resolved
                // limit differs from the default limit.
                if (mComp.isRestrainEnabled() && request.getV2Request() != null) {
                    long maxSpeed = mComp.resolveRateLimit(request.getV2Request());
                    if (maxSpeed != DownloadV2Request.Companion.getDefaultRateLimit()) {
                        // A limit of zero or less waits on the shared restrain lock with no
                        // timeout until another thread notifies it. The waiting time is added to
                        // the v2 request's elapsed time, and the chunk is written afterwards even
                        // if the wait was interrupted.
                        if (maxSpeed <= 0) {
                            // No bandwidth granted: block until woken up, then write this chunk
                            synchronized (mComp.getRestrainLock()) {
                                long tLockMills = System.currentTimeMillis();
                                try {
                                    mComp.getRestrainLock().wait();
                                } catch (InterruptedException e) {
                                    XHSLog.errorAppLogWithThrowable(TAG, "transferData: InterruptedException ", e);
                                } finally {
                                    request.getV2Request().addElapsed(System.currentTimeMillis() - tLockMills);
                                }
                            }
                        } else {
                            // The limit is treated as bytes per second, and the byte count is
                            // divided before the multiply, so the estimate moves in whole seconds.
                            // For example, 250000 bytes read at a limit of 100000 gives 2000 ms.
                            // If 1500 ms have passed since startRecord, the thread waits 500 ms,
                            // and that delay is added to the elapsed time before the wait.
                            long now = System.currentTimeMillis();
                            long dur = now - startRecord;
                            long estimated = (readBytes / maxSpeed) * 1000L;
                            if (estimated > dur) {
                                try {
                                    request.getV2Request().addElapsed(estimated - dur);
                                    synchronized (mComp.getRestrainLock()) {
                                        mComp.getRestrainLock().wait(estimated - dur);
                                    }
                                } catch (InterruptedException e) {
                                    XHSLog.debugAppLog(TAG, "transferData: InterruptedException ");
                                }
                            }
                        }
                    }
                } else {
                    // Restrict only when paused.
                    if (request.getPaused() && ComponentHolder.getInstance().getLimitSpeed() > 0) {
                        // Applies a per-chunk limit measured from the last throttled chunk. For
                        // example, 10240 bytes at a limit of 5120 per second allow 2000 ms. If 300
                        // ms have passed, the wait is 1700 ms on the request's own lock, and
                        // t1Mills then restarts the timing.
                        long mSpeed = ComponentHolder.getInstance().getLimitSpeed();
                        long t2Mills = System.currentTimeMillis();
                        long elapsedMills = t2Mills - t1Mills;
                        long estimatedTime = n * 1000L / mSpeed;
                        long diff = estimatedTime - elapsedMills;
                        if (diff > 0) {
                            try {
                                synchronized (request.getLock()) {
                                    request.getLock().wait(diff);
                                }
                            } catch (InterruptedException e) {
                                DefaultDownloadLog.INSTANCE.log("request limit error: " +
                                        e.getMessage() + ", url: " + request.getName() + ", diff:" + diff);
                            }
                        }
                        t1Mills = System.currentTimeMillis();
                    }
                }

                // The whole chunk is written before the status check. A pause or cancel that
                // arrives now is seen by checkStatus on the next pass.
                output.write(buffer, 0, n);
                //notify speed status
                if (request.getStatus() != Status.CANCELLED && request.getStatus() != Status.PAUSED) {
                    request.setStatus(Status.PROGRESS);
                }

                // The downloaded count advances only while the status is PROGRESS and the total is
                // non-zero. A status update is sent only when the whole-number percentage changes.
                // For example, with a total of 1000000, moving from 12300 to 22540 bytes goes from
                // 1 to 2 percent and triggers a delivery.
                if (request.getStatus() == Status.PROGRESS && total != 0) {
                    // current progress
                    float oldProgress = (float) request.getDownloadedBytes();
                    float max = (float) total;
                    request.setDownloadedBytes(request.getDownloadedBytes() + n);

                    if ((int) (((float) request.getDownloadedBytes() / max) * 100) != (int) ((oldProgress / max) * 100)) {
                        DownloadRequestQueue.getInstance().deliverStatus(request);
                    }
                }

                // Called after every chunk; the thresholds in syncIfNeeded decide whether anything
                // is actually flushed.
                syncIfNeeded(output);
            }
        } catch (IOException e) {
            // Both stream failures become 1009, so the retry path treats them the same way.
            throw new RequestException(1009, e);
        } catch (IllegalAccessException e) {
            throw new RequestException(1009, e);
        } finally {
            // The last sync is still limited by the byte and time thresholds. The streams are then
            // closed, input first, and close errors are only logged.
            if (output != null) {
                syncIfNeeded(output);
            }
            if (input != null) {
                closeQuietly(input);
            }
            if (output != null) {
                closeQuietly(output);
            }
        }
    }

    /**
     * True when Accept-Ranges is exactly "bytes" or Content-Length parses to a positive number. A
     * missing or non-numeric length makes Long.parseLong throw NumberFormatException, which leaves
     * len at 0. For example, "none" with a length of 2048 still returns true.
     */
    @TryCatchReviewed
    public final boolean isRangeSupported(HttpClient client) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(client, this, DownloadTask.class, 53590);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }

        String accept = client.getHeader("Accept-Ranges");
        String length = client.getHeader("Content-Length");
        long len = 0;
        try {
            len = Long.parseLong(length);
        } catch (NumberFormatException e) {
            XHSLog.errorAppLogWithThrowable(TAG, "checkIsSupportRange: NumberFormatException ", e);
        }

        return "bytes".equals(accept) || len > 0;
    }

    /**
     * Saves the current request status to the database so we can resume it later.
     */
    public void saveToDatabase() {
        if (PatchProxy.proxyVoid0Para(this, DownloadTask.class, 53566)) {
            return;
        }
        DownloadModel model = buildDownloadModel();
        ComponentHolder.getInstance().getDbHelper().update(model);
    }

    /**
     * Code 1004 means paused and 1007 means cancelled. run relies on exactly these codes to choose
     * the final status.
     */
    public final void checkStatus() throws RequestException {
        if (PatchProxy.proxyVoid0Para(this, DownloadTask.class, 53586)) {
            return;
        }

        if (request.getStatus() == Status.CANCELLED) {
            throw new RequestException(1007, "user canceled");
        }
        if (request.getStatus() == Status.PAUSED) {
            throw new RequestException(1004, "user paused");
        }
    }

    /**
     * A count above the total means the request cannot resume. For example, an unknown total of -1
     * with 0 bytes downloaded fails this test. A count below the total needs the temp file to
     * exist. Equal counts resume freely unless the fix flag is on, in which case the temp file
     * must also exist. A false result removes the row here. A null model returns true without
     * touching the database.
     */
    @TryCatchReviewed
    public final Boolean checkCanResume(DownloadModel model) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(model, this, DownloadTask.class, 53563);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        // If we generate a temporary file and finish downloading data to the temporary file,
        // and we did not rename the temporary file successfully,
        // we think we can continue the task.
        boolean isCanResume = true;
        if (model != null) {
            if (model.getDownloadedBytes() > model.getTotalBytes()) {
                isCanResume = false;
            } else if (model.getDownloadedBytes() < model.getTotalBytes()) {
                //continue transfer data
                String tempPath = getTempFilePath(request);
                File file = new File(tempPath);
                try {
                    if (file.exists()) {
                        file.length();
                        isCanResume = true;
                    } else {
                        isCanResume = false;
                    }
                } catch (Exception e) {
                    XHSLog.errorAppLogWithThrowable(TAG, "checkRequestIllegal: SecurityException ", e);
                    isCanResume = false;
                }
            } else {
                if (ComponentHolder.getInstance().isFixResumeError()) {
                    String tempPath = getTempFilePath(request);
                    File file = new File(tempPath);
                    try {
                        if (file.exists()) {
                            file.length();
                        } else {
                            isCanResume = false;
                        }
                    } catch (Exception e) {
                        isCanResume = false;
                    }
                }
            }
        }

        if (!isCanResume) {
            removeModelById(model.getTaskId());
        }
        return isCanResume;
    }

    /**
     * Acts only when Utils reports that resuming is unsupported. In that case it sets the count to
     * zero and deletes the temp file; otherwise progress is left unchanged.
     */
    public void resetProgress() {
        if (PatchProxy.proxyVoid0Para(this, DownloadTask.class, 53561)) {
            return;
        }

        if (Utils.INSTANCE.isResumeUnsupported()) {
            request.setDownloadedBytes(0L);
            deleteDownloadFile();
        }
    }

    /**
     * Logs close failures instead of throwing them, so closing streams in the finally block of
     * transferData cannot replace the exception being thrown.
     */
    @TryCatchReviewed
    public final void closeQuietly(Closeable closeable) {
        if (PatchProxy.proxyVoid1Para(closeable, this, DownloadTask.class, 53596)) {
            return;
        }

        try {
            closeable.close();
        } catch (IOException e) {
            XHSLog.errorAppLogWithThrowable(TAG, "closeQuietly: IOException ", e);
        }
    }

    @Override
    public int compareTo(DownloadTask other) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(other, this, DownloadTask.class, 53609);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }

        // Each comparison writes a log line with both request names.
        DefaultDownloadLog.INSTANCE.log(request.getName() + "::2::" + other.request.getName());
        // Note: The order must be the opposite for the priority to be correct.
        return other.priority != priority ? Integer.compare(other.priority, priority) :
                Integer.compare(sequenceNumber, other.sequenceNumber);
    }

    /**
     * isReady becomes resumeSupported 1 or 0, and prepareRequest later requires 1 before it
     * resumes from this row. lastTime is the time the model is built.
     */
    public final DownloadModel buildDownloadModel() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DownloadTask.class, 53601);
        if (proxyResult.isSupported) {
            return (DownloadModel) proxyResult.result;
        }

        int isSupportResume = request.isReady() ? 1 : 0;
        DownloadModel model = new DownloadModel();
        model.setTaskId(request.getTaskId());
        model.setName(request.getName());
        model.setTag(request.getTag());
        model.setDirectory(request.getDirectory());
        model.setFileName(request.getFileName());
        model.setDownloadedBytes(request.getDownloadedBytes());
        model.setTotalBytes(request.getTotalBytes());
        model.setStatus(request.getStatus().getValue());
        model.setLastTime(System.currentTimeMillis());
        model.setResumeSupported(isSupportResume);

        return model;
    }

    public final void insertDownloadModel() {
        if (PatchProxy.proxyVoid0Para(this, DownloadTask.class, 53562)) {
            return;
        }

        DownloadModel model = buildDownloadModel();
        ComponentHolder.getInstance().getDbHelper().insert(model);
    }

    /**
     * Order matters: prepareDownload connects and transfers, verifyFileExists checks the final
     * path, and md5Check validates its contents. COMPLETED is set only after all three pass.
     */
    @TryCatchReviewed
    @Override
    public void run() {
        if (PatchProxy.proxyVoid0Para(this, DownloadTask.class, 53570)) {
            return;
        }

        // Registered before any work starts; removeRequest in the finally block takes it out once
        // the run ends.
        activeRequests.put(request.getTaskId(), request);
        try {
            prepareDownload();
            verifyFileExists();
            md5Check();
            request.setStatus(Status.COMPLETED);
        } catch (RequestException e) {
            if (e.getFinalStatus() == 1004) {
                request.setStatus(Status.PAUSED);
            } else if (e.getFinalStatus() == 1007) {
                request.setStatus(Status.CANCELLED);
                cleanupTempFile();
            } else if (e.getFinalStatus() == 1014) {
                resetProgress();
                request.setStatus(Status.FAILED);
            } else {
                request.setStatus(Status.FAILED);
            }
            // The final error code is stored through setErrorCode and read back by shouldRetry in
            // retryRequest. The message is stored through setErrorMessage and read by
            // handleRangeError.
            request.setErrorCode(e.getFinalStatus());
            request.setErrorMessage(e.getMessage());
        } catch (Throwable e) {
            request.setStatus(Status.FAILED);
            request.setErrorCode(1008);
            String stacktrace = e.getMessage() + "---cause" + e.getCause() + "---stacktrace---" + ErrorUtils.INSTANCE.getStackTraceString(e);
            request.setErrorMessage(stacktrace);
        } finally {
            // handleRangeError runs first so a 416 failure becomes code 1012 before retryRequest
            // asks shouldRetry. retryRequest may sleep on this thread, so the request stays in
            // activeRequests during that delay. removeRequest runs last.
            handleRangeError(request.getErrorMessage());
            // Completed and failed requests leave the queue here. A retry then puts a failed
            // request back through enqueue.
            if (request.getStatus() == Status.COMPLETED || request.getStatus() == Status.FAILED) {
                DownloadRequestQueue.getInstance().remove(request);
            }
            retryRequest();
            DownloadRequestQueue.getInstance().deliverStatus(request);
            saveToDatabase();
            removeRequest(request);
        }
    }

    /**
     * Removes only the temp path, never the final file, and ignores whether the delete succeeded.
     */
    public final void deleteDownloadFile() {
        if (PatchProxy.proxyVoid0Para(this, DownloadTask.class, 53599)) {
            return;
        }
        String filePath = getTempFilePath(request);
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * A resumable request may restore stored progress. Any other request starts from zero, with
     * its row removed, its temp file deleted and a fresh row inserted.
     */
    public void prepareDownload() throws RequestException {
        if (PatchProxy.proxyVoid0Para(this, DownloadTask.class, 53567)) {
            return;
        }

        XHSLog.debugAppLog(TAG, "isSupportResuming: " + request.isReady());
        if (request.isReady()) {
            prepareRequest();
        } else {
            request.setDownloadedBytes(0L);
            removeModelFromDatabase();
            deleteDownloadFile();
            insertDownloadModel();
        }

        boolean needConnect = true;
        // When getResumeSupported is true and the final file already exists, no connection is
        // made. verifyFileExists and md5Check then check the existing file.
        if (request.getResumeSupported()) {
            String path = Utils.buildFullPath(request.getDirectory(), request.getFileName());
            needConnect = !new File(path).exists();
        } else {
            if (request.getStatus() == Status.COMPLETED) {
                request.setDownloadedBytes(0);
            }
        }
        request.setStatus(Status.START);
        request.setLastTime(System.currentTimeMillis());
        // START is delivered before connecting. The network quality is recorded only if connect
        // returns without throwing.
        DownloadRequestQueue.getInstance().deliverStatus(request);
        if (needConnect) {
            connect();
        }
        request.setNetworkQuality(NetworkCqMonitor.INSTANCE.getNetworkQuality());
    }

    /**
     * If the file already exists, it is kept for a resumable request and deleted otherwise. If it
     * does not exist, the missing parent directories and then the file are created. Any failure to
     * create them becomes 1009.
     */
    @TryCatchReviewed
    public final void prepareFile(File file) throws RequestException {
        if (PatchProxy.proxyVoid1Para(file, this, DownloadTask.class, 53597)) {
            return;
        }

        if (file.exists()) {
            if (!request.isReady()) {
                request.setDownloadedBytes(0L);
                deleteDownloadFile();
            }
            return;
        }
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            if (!file.getParentFile().mkdirs()) {
                throw new RequestException(1009, "create parent dir failed");
            }
        }
        try {
            if (!file.createNewFile()) {
                throw new RequestException(1009, "create file failed");
            }
        } catch (IOException e) {
            throw new RequestException(1009, e);
        }
    }

    /**
     * Only redirects repeat the loop, using a new client for each attempt; every other response
     * returns or throws. After 10 redirects the method throws 1011. Each attempt closes its client
     * and ends the streaming mark in the finally block, and a RequestException from transferData
     * still passes through that finally block.
     */
    @TryCatchReviewed
    public final void connect() throws RequestException {
        if (PatchProxy.proxyVoid0Para(this, DownloadTask.class, 53587)) {
            return;
        }

        DownloadTimeoutLevel level = request.getTimeoutLevel();
        DownloadV2Request v2Request = request.getV2Request();
        if (v2Request != null) {
            level = v2Request.getTimeoutLevel();
        }
        for (int i = 0; i < 10; i++) {
            HttpClient client = ComponentHolder.getInstance().getHttpClientForLevel(level);
            String streamingName = request.getName();
            try {
                NQEManager.INSTANCE.setAPPStreaming("download", streamingName);
                client.execute(request);
                int responseCode = client.getResponseCode();
                String responseMessage = client.getResponseBody();
                request.setContentType(getContentType(client));
                request.setStatus(Status.CONNECTED);
                DownloadRequestQueue.getInstance().deliverStatus(request);
                switch (responseCode) {
                    // A full 200 body starts from byte 0, so the stored count is cleared before
                    // the headers set the new total and the transfer begins.
                    case 200:
                        request.setEnabled(isRangeSupported(client));
                        request.setDownloadedBytes(0L);
                        parseHeaders(client);
                        transferData(client);
                        return;
                    case 206:
                        // A 206 continues from the stored count, and the total restored from the
                        // database is kept because the headers are not parsed again.
                        transferData(client);
                        return;
                    case 301:
                    case 302:
                    case 303:
                    case 307:
                    case 308: {
                        String location = client.getHeader("Location");
                        if (location != null && !location.isEmpty()) {
                            // The Location value becomes the request name before the next pass of
                            // the loop.
                            request.setName(location);
                        } else {
                            throw new RequestException(1013, "Location header is empty");
                        }
                        break;
                    }
                    // 412 and 416 both use 1006, which shouldRetry rejects. run and
                    // handleRangeError then turn a 416 into 1012 by matching its message.
                    case 412:
                        throw new RequestException(1006, "Precondition failed");
                    case 416:
                        throw new RequestException(1006, "Requested range not satisfiable");
                    case 500:
                        throw new RequestException(500, "http internal error");
                    case 503:
                        throw new RequestException(503, "http unavailable");
                    default:
                        // Any other status becomes both the error code and part of the message,
                        // together with the response body.
                        throw new RequestException(responseCode, responseCode + ": " + responseMessage);
                }
            } catch (IOException e) {
                // Network failures during execute or transfer become 1010, which can be retried.
                throw new RequestException(1010, e);
            } finally {
                client.close();
                if (request != null) {
                    NQEManager.INSTANCE.closeAPPStreaming("download", streamingName);
                }
            }
        }
        throw new RequestException(1011, "Too many redirects");
    }

    /**
     * Code 1015 is not in the retry list, so a missing final file ends the request as FAILED.
     */
    public void verifyFileExists() throws RequestException {
        if (PatchProxy.proxyVoid0Para(this, DownloadTask.class, 53579)) {
            return;
        }
        if (!new File(Utils.buildFullPath(request.getDirectory(), request.getFileName())).exists()) {
            throw new RequestException(1015,
                    request.getName() + " : download error, reason : file exist check error");
        }
    }

    public static boolean containsTask(Integer requestId) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(requestId, null, DownloadTask.class, 53574);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }

        return activeRequests.containsKey(requestId);
    }

    /**
     * Returns null when this request was added, or the request already stored under the id, in
     * which case the map is left unchanged.
     */
    public static DownloadRequest addIfAbsent(DownloadRequest request) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(request, null, DownloadTask.class, 53571);
        if (proxyResult.isSupported) {
            return (DownloadRequest) proxyResult.result;
        }
        return activeRequests.putIfAbsent(request.getTaskId(), request);
    }

    /**
     * Counts every registered request, including those sleeping in retryRequest before they are
     * removed.
     */
    public static int getRunningCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, DownloadTask.class, 53576);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }

        return activeRequests.size();
    }

    /**
     * Remove task from database.
     */
    public final void removeModelFromDatabase() {
        if (PatchProxy.proxyVoid0Para(this, DownloadTask.class, 53602)) {
            return;
        }
        ComponentHolder.getInstance().getDbHelper().remove(request.getTaskId());
    }

    /**
     * prepareRequest treats a null result as having no stored row.
     */
    public final DownloadModel queryDownloadModel() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DownloadTask.class, 53565);
        if (proxyResult.isSupported) {
            return (DownloadModel) proxyResult.result;
        }
        return ComponentHolder.getInstance().getDbHelper().getById(request.getTaskId());
    }

    /**
     * Removes task from database by id.
     */
    public final void removeModelById(int id) {
        if (PatchProxy.proxyVoid1Para(new Integer(id), this, DownloadTask.class, 53564)) {
            return;
        }
        ComponentHolder.getInstance().getDbHelper().remove(id);
    }

    /**
     * Unlike deleteDownloadFile, this passes the task id along with the temp path to
     * Utils.deleteTempFile.
     */
    public void cleanupTempFile() {
        if (PatchProxy.proxyVoid0Para(this, DownloadTask.class, 53585)) {
            return;
        }

        String tempPath = getTempFilePath(request);
        Utils.deleteTempFile(tempPath, request.getTaskId());
    }

    public final String getContentType(HttpClient client) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(client, this, DownloadTask.class, 53591);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        return client.getHeader("Content-Type");
    }

    /**
     * The temp path is built from the same directory and file name as the final path.
     * transferData, prepareFile, deleteDownloadFile, checkCanResume and cleanupTempFile all rely
     * on getting this same path.
     */
    public final String getTempFilePath(DownloadRequest request) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(request, this, DownloadTask.class, 53592);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        return Utils.buildTempPath(request.getDirectory(), request.getFileName());
    }
}
