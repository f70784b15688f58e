/*
 * Base for uploaders that send an UploadableFile to a cloud described by a MixedToken and
 * CloudType. It holds the token, file, file type and optional UploadConfig, and leaves sync, async
 * and multipart uploading to subclasses. Shared helpers pick the remote object name, the chunk
 * size for multipart uploads and the executor to run on by priority and file type. cancel and
 * timeout only raise volatile flags for other code to read.
 */
package com.lorvodex.uploader.api;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lorvodex.platform.PlatformPersist;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.robuster.core.auth.Utils;
import com.lorvodex.robuster.core.logger.Logger;
import com.lorvodex.robuster.core.task.TaskExecutors;
import com.lorvodex.robuster.exception.RobusterClientException;
import com.lorvodex.robuster.exception.RobusterServiceException;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public abstract class IUploader {
    private static final int MIDDLE_LEVEL = 1;
    private static final int HIGH_LEVEL = 2;
    private static final int LOW_LEVEL = 0;
    private static final int LOW_TMP_SIZE = 100 * 1024;
    private static final int MIDDLE_TMP_SIZE = 2 * LOW_TMP_SIZE;
    private static final int HIGH_TMP_SIZE = 5 * LOW_TMP_SIZE;
    /**
     * Upper bound on parts; getChunkSize enlarges the chunk so a file never needs more parts than
     * this.
     */
    private static final int MAX_PART_COUNT = 2000;
    public static final int DEFAULT_CONCURRENT_SIZE = 2;
    public static final int MAX_CONCURRENT_SIZE = 3;
    /**
     * Chunks from getChunkSize are whole multiples of this 1 MiB and never smaller.
     */
    public static final int SMALL_SLICE_SIZE = 1024 * 1024;
    public static final int LARGE_SLICE_SIZE = 4 * 1024 * 1024;
    public static final int SIZE_LIMIT = 2 * 1024 * 1024;

    public MixedToken config;
    public UploadableFile file;
    public CloudType mCloudType;
    public @FileTypeDef String mFileType;
    public @Nullable
    UploadConfig mUploadConfig;

    /**
     * Volatile so a flag set by cancel or timeout on one thread is seen by reads on any other
     * thread.
     */
    public volatile boolean isCanceled = false;

    public volatile boolean isTimeout = false;

    /**
     * Same as the four-argument constructor with no UploadConfig; the argument order differs
     * between the two.
     */
    public IUploader(MixedToken config, UploadableFile file, CloudType cloudType) {
        this(config, cloudType, file, null);
    }

    /**
     * Uses config.fileId when set; otherwise hashes the path with System.nanoTime, so each call on
     * the same path yields a new name, and an empty path throws.
     */
    public String getFileName(String path) {
        // When PatchProxy reports the call as supported, its result is returned and the rest of
        // the method is skipped; several methods here open with the same check.
        PatchProxyResult result = PatchProxy.proxy1Para(path, this, IUploader.class, 48181);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (!TextUtils.isEmpty(config.fileId)) {
            return config.fileId;
        } else {
            if (TextUtils.isEmpty(path)) {
                throw new IllegalArgumentException("path is null..");
            }
            return Utils.toHexString(Utils.digest(path + System.nanoTime()));
        }
    }

    /**
     * Tries in order a name stored in PlatformPersist under the task id, then config.fileId, then
     * a fresh hash of path and time as in getFileName, so a task id with a stored name gets that
     * same name back.
     */
    public String getFileNameV2(String path, String upLoadFileTaskId) {
        PatchProxyResult result = PatchProxy.proxy2Para(path, upLoadFileTaskId, this, IUploader.class, 48183);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (!TextUtils.isEmpty(upLoadFileTaskId)
                && !TextUtils.isEmpty(PlatformPersist.getInstance().getString(upLoadFileTaskId))) {
            Logger.INSTANCE.infoWithTag("IUploader", "getFileNameV2 called, uploadObj is " + PlatformPersist.getInstance().getString(upLoadFileTaskId));
            return PlatformPersist.getInstance().getString(upLoadFileTaskId);
        } else if (!TextUtils.isEmpty(config.fileId)) {
            return config.fileId;
        } else {
            if (TextUtils.isEmpty(path)) {
                throw new IllegalArgumentException("path is null..");
            }
            return Utils.toHexString(Utils.digest(path + System.nanoTime()));
        }
    }

    /**
     * 取消上传
     */
    public void cancel() {
        if (PatchProxy.proxyVoid0Para(this, IUploader.class, 48175)) {
            return;
        }
        isCanceled = true;
    }

    /**
     * 超时
     */
    public void timeout() {
        if (PatchProxy.proxyVoid0Para(this, IUploader.class, 48176)) {
            return;
        }
        isTimeout = true;
    }

    /**
     * 取得分片大小
     */
    public static int getChunkSize(long total) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Long(total), null, IUploader.class, 48178);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        // Zero or negative sizes get the smallest 1 MiB chunk.
        if (total <= 0) {
            return SMALL_SLICE_SIZE;
        }
        // Ceiling of total over 2000 parts, rounded up to a whole MiB. For 3 GiB, 3,221,225,472 /
        // 2000 rounds up to 1,610,613, which rounds up to 2 MiB, giving 1536 parts; any file up to
        // 2000 MiB gets 1 MiB chunks.
        return (int) (((total + MAX_PART_COUNT - 1) / MAX_PART_COUNT + SMALL_SLICE_SIZE - 1) / SMALL_SLICE_SIZE) * SMALL_SLICE_SIZE;
    }

    public UploaderProgressListener progressListener;

    public UploaderPriority uploaderPriority = UploaderPriority.DEFAULT;

    public void setProgressListener(UploaderProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 同步(阻塞)上传
     *
     * @throws RobusterClientException
     * @throws com.lorvodex.robuster.exception.RobusterServiceException
     */
    public abstract UploaderResult putSync() throws RobusterServiceException, RobusterClientException;

    /**
     * 异步非阻塞上传
     */
    public abstract void putAsync(final UploaderResultListener listener);

    /**
     * 分片上传相关API
     **/
    public abstract void putPartAsync(MultiUploadParam param);

    /**
     * Empty by default, as are the two setters below; a subclass that doesn't override them
     * ignores the call.
     */
    public void completeMultiUpload(Map<Integer, String> eTags) {
    }

    public void setMultiUploadListener(IMultiUploadListener listener) {
    }

    public void setDnsCallback(IDnsCallback callback) {
    }

    public ExecutorService uploadExecutor() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, IUploader.class, 48187);
        if (result.isSupported) {
            return (ExecutorService) result.result;
        }

        // With DEFAULT priority the file type decides: "other" runs on the low-priority pool,
        // "video" on the high one, and anything else, null included, on the normal one.
        if (uploaderPriority == UploaderPriority.DEFAULT) {
            if ("other".equals(mFileType)) {
                return TaskExecutors.lowPriorityExecutor;
            } else if ("video".equals(mFileType)) {
                return TaskExecutors.highPriorityExecutor;
            }
            return TaskExecutors.normalPriorityExecutor;
        } else if (uploaderPriority == UploaderPriority.HIGH) {
            return TaskExecutors.highPriorityExecutor;
        } else if (uploaderPriority == UploaderPriority.NORMAL) {
            return TaskExecutors.normalPriorityExecutor;
        }
        // Any priority other than DEFAULT, HIGH and NORMAL, null included, falls through to the
        // low-priority pool.
        return TaskExecutors.lowPriorityExecutor;
    }

    /**
     * 动态添加DNS
     */
    public abstract void addCustomerDNS(String cloudDomain, String[] cloudIps) throws RobusterClientException;

    /**
     * The file type is copied from config once here, so uploadExecutor keeps using it even if
     * config is later replaced.
     */
    public IUploader(MixedToken config, CloudType cloudType, UploadableFile file, @Nullable UploadConfig uploadConfig) {
        this.config = config;
        this.file = file;
        this.mCloudType = cloudType;
        this.mFileType = config.fileType;
        mUploadConfig = uploadConfig;
    }
}
