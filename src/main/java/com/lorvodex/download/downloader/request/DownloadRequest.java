/*
 * Holds one download's settings and its live state: the target name, directory and file name,
 * headers, priority, retry and verification options, progress counters, timestamps and atomic
 * cancel, pause and run flags. A Builder collects the settings, and build() passes them to the
 * private constructor, which computes taskId from name, directory and fileName. enqueue stores the
 * listener, recomputes taskId, links any v2Request back to this request, hands the request to the
 * DownloadRequestQueue singleton and then asks the queue to deliver its status. Many methods first
 * consult PatchProxy and return its result when it reports the call as supported.
 */
package com.lorvodex.download.downloader.request;

import androidx.annotation.Nullable;

import com.lorvodex.download.downloader.OnDownloadListener;
import com.lorvodex.download.downloader.Status;
import com.lorvodex.download.downloader.internal.ComponentHolder;
import com.lorvodex.download.downloader.internal.DownloadRequestQueue;
import com.lorvodex.download.downloader.utils.Utils;
import com.lorvodex.download.downloaderv2.DownloaderImpl;
import com.lorvodex.download.downloaderv2.data.BackoffStrategy;
import com.lorvodex.download.downloaderv2.data.DownloadV2Request;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadRequest {
    public String displayName;// 下载显示名称
    public String name;
    public String directory;
    public String fileName;
    /**
     * In a built request this is the Builder's own map, and copy() passes on the same reference,
     * so every request from one Builder and its copies share one header map; the no-arg
     * constructor leaves it null.
     */
    public HashMap<String, List<String>> headers;
    public int priority;
    public Object extra;
    public String tag;
    /**
     * Derived by Utils.getUniqueId from name, directory and fileName. It is recomputed only in the
     * Builder constructor path, isQueued and enqueue, so editing those three fields through
     * setName or directly changes the id only when one of those runs.
     */
    public int taskId;

    public long downloadedBytes;
    public long totalBytes;
    /**
     * volatile so that a status written by one thread through setStatus is visible to threads
     * reading getStatus without taking the lock.
     */
    public volatile Status status;
    public int errorCode;
    public int sequenceNumber;
    /**
     * Read by isReady only when there is no v2Request; defaults to true.
     */
    public boolean enabled = true;
    public boolean resumeSupported = false;
    /**
     * Retry settings are plain values here: maxRetryCount comes from the Builder, while
     * retryAttempt starts at 0 and changes only through setRetryAttempt.
     */
    public boolean autoRetry = false;
    public int maxRetryCount = 0;
    public int retryAttempt = 0;
    public String errorMessage;
    public String networkQuality;
    public String contentType;

    /**
     * skipVerify and checksum both come from the Builder and are copied as they are; nothing in
     * this class compares a checksum.
     */
    public boolean skipVerify = false;// 跳过校验
    public String checksum;

    public boolean finished = false;
    public String etag = null;
    /**
     * When this is non-null it decides the isReady path, and enqueue gives it a back-reference to
     * this request through setRequest.
     */
    public DownloadV2Request v2Request;
    public DownloaderImpl downloader;
    public String bizName; // 业务名称
    public DownloadTimeoutLevel timeoutLevel = DownloadTimeoutLevel.DEFAULT_10;
    /**
     * The three timestamps share whatever unit the caller stores. For example, startTime 1000,
     * lastTime 4000 and endTime 9000 give getDuration 8000 and getRealDuration 5000.
     */
    public long startTime = 0;
    public long endTime = 0;
    public long lastTime = 0;
    /**
     * Set from the Builder, where it also defaults to NONE; the no-arg constructor keeps NONE.
     */
    public BackoffStrategy backoff = BackoffStrategy.NONE;

    /**
     * Atomic flags let worker and caller threads set and read state without holding lock. Only
     * cancelled is non-final and so could be replaced. copy() carries none of these flags, so a
     * copy starts with its own unset flags and a fresh lock.
     */
    public AtomicBoolean cancelled = new AtomicBoolean(false); // 是否已经取消
    public final AtomicBoolean paused = new AtomicBoolean(false); // 是否已经暂停
    public final AtomicBoolean resumable = new AtomicBoolean(true);
    /**
     * Exposed through getLock(); no method in this class synchronizes on it.
     */
    public final Object lock = new Object();
    public final AtomicBoolean running = new AtomicBoolean(false);

    public boolean autoStart = false; // 是否自动开始下载任务

    /**
     * Stored by enqueue and shared by reference with any copy, so a copy and its source report to
     * the same listener object.
     */
    @Nullable public OnDownloadListener listener;
    public String description = ""; // 下载描述

    /**
     * Set to true only by toForeground, on the copy it returns.
     */
    public boolean foreground = false; // 是否是前台下载

    // 检查是否准备好
    public boolean isReady() {
        // When PatchProxy reports the call as supported, its boxed result is returned instead of
        // running the body; the same pattern opens the other methods here that call PatchProxy.
        PatchProxyResult result = PatchProxy.proxy0Para(this, DownloadRequest.class, 53768);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A request with a v2Request is judged only by that request's resume support together with
        // ComponentHolder's isV2RequestExp(); enabled is ignored on this path.
        if (v2Request != null) {
            return v2Request.getSupportResume() && ComponentHolder.getInstance().isV2RequestExp();
        }
        // Without a v2Request both conditions must hold: for example, enabled true with
        // isV1RequestExp() false gives false.
        return enabled && ComponentHolder.getInstance().isV1RequestExp();
    }

    // 判断是否已经再队列中
    public boolean isQueued() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DownloadRequest.class, 53813);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Recomputing taskId here is a side effect, so a request whose name, directory or fileName
        // changed after build is looked up under its new id.
        taskId = Utils.getUniqueId(name, directory, fileName);
        // The answer comes entirely from the queue singleton's tryReattach for that id.
        return DownloadRequestQueue.getInstance().tryReattach(taskId);
    }

    // 设置为前台请求
    public DownloadRequest toForeground() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DownloadRequest.class, 53811);
        if (result.isSupported) {
            return (DownloadRequest) result.result;
        }
        // A new request is returned and this one is left unchanged, so the original keeps its
        // priority and foreground flag.
        DownloadRequest request = copy();
        request.foreground = true;
        // Any earlier priority is overwritten by DOWNLOAD_FOREGROUND's value.
        request.priority = DownloadPriority.DOWNLOAD_FOREGROUND.getPriority();
        return request;
    }

    /**
     * Field-by-field shallow copy. headers, extra, listener, v2Request and downloader stay shared
     * references, so a header added through one request shows up in the other. taskId is copied
     * rather than recomputed.
     */
    public DownloadRequest copy() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DownloadRequest.class, 53810);
        if (result.isSupported) {
            return (DownloadRequest) result.result;
        }
        DownloadRequest req = new DownloadRequest();
        req.name = this.name;
        req.directory = this.directory;
        req.fileName = this.fileName;
        req.priority = this.priority;
        req.extra = this.extra;
        req.tag = this.tag;
        req.listener = this.listener;
        req.taskId = this.taskId;
        req.headers = this.headers;

        req.downloadedBytes = this.downloadedBytes;
        req.totalBytes = this.totalBytes;
        req.status = this.status;
        req.errorCode = this.errorCode;
        req.sequenceNumber = this.sequenceNumber;
        req.enabled = this.enabled;
        req.resumeSupported = this.resumeSupported;
        req.autoRetry = this.autoRetry;
        req.maxRetryCount = this.maxRetryCount;
        req.retryAttempt = this.retryAttempt;
        req.errorMessage = this.errorMessage;
        req.networkQuality = this.networkQuality;
        req.contentType = this.contentType;

        req.checksum = this.checksum;
        req.skipVerify = this.skipVerify;

        req.finished = this.finished;
        req.v2Request = this.v2Request;
        req.downloader = this.downloader;
        req.bizName = this.bizName;
        req.timeoutLevel = this.timeoutLevel;
        req.startTime = this.startTime;
        req.endTime = this.endTime;
        req.lastTime = this.lastTime;

        req.etag = this.etag;
        req.displayName = this.displayName;
        req.description = this.description;
        req.foreground = this.foreground;
        req.autoStart = this.autoStart;
        return req;
    }

    public int enqueue(OnDownloadListener listener) {
        PatchProxyResult result = PatchProxy.proxy1Para(listener, this, DownloadRequest.class, 53814);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The listener is stored before the queue sees the request, so anything the queue reads
        // from this request already finds it.
        this.listener = listener;
        taskId = Utils.getUniqueId(name, directory, fileName); // 计算taskId
        // The back-reference is set before queueing, so the v2Request already points here when the
        // queue takes the request.
        if (v2Request != null) {
            v2Request.setRequest(this);
        }
        // The queue takes the request first and its status is delivered second; the id returned is
        // the one computed just above.
        DownloadRequestQueue.getInstance().enqueue(this);
        DownloadRequestQueue.getInstance().deliverStatus(this);
        return taskId;
    }

    /**
     * Copies each Builder setting through the Builder's static accessors, except displayName,
     * which is read from the field directly. Fields the Builder lacks, such as tag, description,
     * status and the byte counters, keep their declared defaults.
     */
    private DownloadRequest(Builder builder) {
        name = Builder.getName(builder);
        directory = Builder.getDirectory(builder);
        fileName = Builder.getFileName(builder);
        headers = Builder.getHeaders(builder);
        priority = Builder.getPriority(builder);
        extra = Builder.getExtra(builder);
        enabled = Builder.getEnabled(builder);
        resumeSupported = Builder.getResumeSupported(builder);
        autoRetry = Builder.getAutoRetry(builder);
        maxRetryCount = Builder.getMaxRetryCount(builder);
        checksum = Builder.getChecksum(builder);
        skipVerify = Builder.getSkipVerify(builder);
        finished = Builder.getFinished(builder);
        v2Request = Builder.getV2Request(builder);
        downloader = Builder.getDownloader(builder);
        // This must stay after the name, directory and fileName assignments, because the id is
        // computed from those values.
        taskId = Utils.getUniqueId(name, directory, fileName);
        bizName = Builder.getBizName(builder);
        timeoutLevel = Builder.getTimeoutLevel(builder);
        etag = Builder.getEtag(builder);
        displayName = builder.displayName;
        backoff = Builder.getBackoff(builder);
        autoStart = Builder.getAutoStart(builder);
    }

    /**
     * Leaves every field at its declared default: the strings and headers are null, bizName is
     * null rather than empty, and taskId is 0. copy() starts from this constructor.
     */
    public DownloadRequest() {
    }

    public String getEtag() {
        return etag;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Status getStatus() {
        return status;
    }

    public Object getExtra() {
        return extra;
    }

    public DownloadTimeoutLevel getTimeoutLevel() {
        return timeoutLevel;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public DownloadV2Request getV2Request() {
        return v2Request;
    }

    public String getTag() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DownloadRequest.class, 53776);
        if (result.isSupported) {
            return (String) result.result;
        }
        return tag;
    }

    public boolean getSkipVerify() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DownloadRequest.class, 53769);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return skipVerify;
    }

    public boolean getCancelled() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DownloadRequest.class, 53804);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return cancelled.get();
    }

    public boolean getPaused() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DownloadRequest.class, 53806);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return paused.get();
    }

    public boolean getAutoStart() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DownloadRequest.class, 53784);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return autoStart;
    }

    public boolean getResumeSupported() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DownloadRequest.class, 53767);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return resumeSupported;
    }

    public void cancel() {
        if (PatchProxy.proxyVoid0Para(this, DownloadRequest.class, 53801)) {
            return;
        }
        // compareAndSet only turns false into true, so repeated calls change nothing more, and no
        // method here clears the flag again.
        cancelled.compareAndSet(false, true);
    }

    /**
     * endTime 与 lastTime 的差值
     */
    public long getRealDuration() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DownloadRequest.class, 53792);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // The result is negative when lastTime exceeds endTime.
        return endTime - lastTime;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setRetryAttempt(int retryAttempt) {
        if (PatchProxy.proxyVoid1Para(new Integer(retryAttempt), this, DownloadRequest.class, 53780)) {
            return;
        }
        this.retryAttempt = retryAttempt;
    }

    public void setNetworkQuality(String networkQuality) {
        this.networkQuality = networkQuality;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }


    /**
     * endTime 与 startTime 的差值
     */
    public long getDuration() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DownloadRequest.class, 53788);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // For example, startTime 1000 and endTime 4500 give 3500; while endTime is still 0 and
        // startTime is positive, the result is negative.
        return endTime - startTime;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getMaxRetryCount() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DownloadRequest.class, 53772);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return maxRetryCount;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }


    public String getBizName() {
        return bizName;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getContentType() {
        return contentType;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public String getDirectory() {
        return directory;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setTag(String tag) {
        if (PatchProxy.proxyVoid1Para(tag, this, DownloadRequest.class, 53777)) {
            return;
        }
        this.tag = tag;
    }

    public int getTaskId() {
        return taskId;
    }

    @Nullable
    public OnDownloadListener getListener() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DownloadRequest.class, 53796);
        if (result.isSupported) {
            return (OnDownloadListener) result.result;
        }
        return listener;
    }

    public String getFullPath() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DownloadRequest.class, 53773);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Joined with a literal slash and no normalisation, so "/sdcard/dl" and "a.apk" give
        // "/sdcard/dl/a.apk", a directory ending in a slash gives a double slash, and a null part
        // shows up as the text null.
        return directory + "/" + fileName;
    }

    public long getLastTime() {
        return lastTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getRetryAttempt() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DownloadRequest.class, 53779);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return retryAttempt;
    }

    public String getFileName() {
        return fileName;
    }

    public Object getLock() {
        return lock;
    }

    public String getChecksum() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DownloadRequest.class, 53815);
        if (result.isSupported) {
            return (String) result.result;
        }
        return checksum;
    }

    public String getNetworkQuality() {
        return networkQuality;
    }

    public DownloaderImpl getDownloader(){
        return downloader;
    }

    public int getPriority() {
        return priority;
    }

    public boolean getForeground(){
        return foreground;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Mutable settings holder whose setters return this for chaining. resumeSupported, autoRetry,
     * finished, name, directory and fileName have no setter and can be changed only through their
     * public fields, and headers is filled by putting entries into its final map.
     */
    public static class Builder {
        public String name;
        public String directory;
        public String fileName;
        public boolean resumeSupported = false;
        public String etag = null;
        public DownloadV2Request v2Request;
        public DownloaderImpl downloader;
        /**
         * Empty by default here, while the no-arg DownloadRequest constructor leaves bizName
         * null.
         */
        public String bizName = ""; // 业务名称
        public DownloadTimeoutLevel timeoutLevel = DownloadTimeoutLevel.DEFAULT_10;
        public BackoffStrategy backoff = BackoffStrategy.NONE;
        public String checksum;
        /**
         * This final map is handed to every request built from this Builder, so adding a header
         * after two build() calls affects both requests.
         */
        public final HashMap<String, List<String>> headers = new HashMap<>();

        public int priority;
        public Object extra;
        public boolean enabled = true;
        public boolean autoRetry = false;
        public int maxRetryCount = 0;
        public boolean skipVerify = false;
        public boolean finished = false;
        public String displayName;
        public boolean autoStart = false;

        /**
         * Only the three identity values are required, and no checks are made on them here.
         */
        public Builder(String name, String directory, String fileName) {
            this.name = name;
            this.directory = directory;
            this.fileName = fileName;
        }

        /**
         * The static accessors below are what the DownloadRequest constructor reads, and each
         * returns its field unchanged.
         */
        public static String getName(Builder builder) {
            return builder.name;
        }

        public static String getDirectory(Builder builder) {
            return builder.directory;
        }

        public static String getChecksum(Builder builder) {
            return builder.checksum;
        }

        public static boolean getSkipVerify(Builder builder) {
            return builder.skipVerify;
        }

        public static boolean getFinished(Builder builder) {
            return builder.finished;
        }

        public static DownloadV2Request getV2Request(Builder builder) {
            return builder.v2Request;
        }

        public static DownloaderImpl getDownloader(Builder builder) {
            return builder.downloader;
        }

        public static String getBizName(Builder builder) {
            return builder.bizName;
        }

        public static DownloadTimeoutLevel getTimeoutLevel(Builder builder) {
            return builder.timeoutLevel;
        }

        public static String getEtag(Builder builder) {
            return builder.etag;
        }

        public static BackoffStrategy getBackoff(Builder builder) {
            return builder.backoff;
        }

        public static boolean getAutoStart(Builder builder) {
            return builder.autoStart;
        }

        public static String getFileName(Builder builder) {
            return builder.fileName;
        }

        /**
         * The raw HashMap return type makes the assignment to the typed headers field an unchecked
         * conversion.
         */
        public static HashMap getHeaders(Builder builder) {
            return builder.headers;
        }

        public static int getPriority(Builder builder) {
            return builder.priority;
        }

        public static Object getExtra(Builder builder) {
            return builder.extra;
        }

        public static boolean getEnabled(Builder builder) {
            return builder.enabled;
        }

        public static boolean getResumeSupported(Builder builder) {
            return builder.resumeSupported;
        }

        public static boolean getAutoRetry(Builder builder) {
            return builder.autoRetry;
        }

        public static int getMaxRetryCount(Builder builder) {
            return builder.maxRetryCount;
        }

        public Builder setAutoStart(boolean autoStart) {
            this.autoStart = autoStart;
            return this;
        }

        public Builder setDownloader(DownloaderImpl downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setEtag(String etag) {
            this.etag = etag;
            return this;
        }

        public Builder setMaxRetryCount(int maxRetryCount) {
            this.maxRetryCount = maxRetryCount;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setExtra(Object extra) {
            this.extra = extra;
            return this;
        }

        public Builder setTimeoutLevel(DownloadTimeoutLevel timeoutLevel) {
            this.timeoutLevel = timeoutLevel;
            return this;
        }

        /**
         * Each call yields a separate request whose taskId is computed at that moment from the
         * Builder's current name, directory and fileName.
         */
        public DownloadRequest build() {
            PatchProxyResult result = PatchProxy.proxy0Para(this, Builder.class, 53756);
            if (result.isSupported) {
                return (DownloadRequest) result.result;
            }
            return new DownloadRequest(this);
        }

        public Builder setBackoff(BackoffStrategy backoffStrategy) {
            this.backoff = backoffStrategy;
            return this;
        }

        public Builder setBizName(String bizName) {
            this.bizName = bizName;
            return this;
        }

        public Builder setV2Request(DownloadV2Request request) {
            PatchProxyResult result = PatchProxy.proxy1Para(request, this, Builder.class, 53752);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            this.v2Request = request;
            return this;
        }

        /**
         * 是否跳过校验
         */
        public Builder setSkipVerify(boolean skipVerify) {
            PatchProxyResult result = PatchProxy.proxy1Para(new Boolean(skipVerify), this, Builder.class, 53750);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            this.skipVerify = skipVerify;
            return this;
        }

        public Builder setChecksum(String value) {
            PatchProxyResult result = PatchProxy.proxy1Para(value, this, Builder.class, 53749);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            this.checksum = value;
            return this;
        }
    }
}
