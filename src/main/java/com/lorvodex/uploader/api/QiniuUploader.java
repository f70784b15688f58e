/*
 * Uploads one file or byte array to Qiniu cloud storage through the Qiniu Android SDK, either
 * blocking (putSync) or with a callback (putAsync). The constructor builds the SDK Configuration
 * and UploadOptions once, and both put methods reuse them. The Configuration sets a resume
 * recorder in the temp directory, the chunk size, a fixed upload zone from the token's address and
 * the HTTPS flag. The options carry the MIME type plus progress and cancellation callbacks. Each
 * upload that gets past the early checks is bracketed by UploaderLifecycleManager.start and finish
 * under one per-instance taskId. The isCanceled flag set through cancel is checked before an async
 * upload and is also read by the SDK through the cancellation signal.
 */
package com.lorvodex.uploader.api;

import android.text.TextUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.Dns;
import com.qiniu.android.http.DnsPrefetcher;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.lorvodex.platform.ClientErrorCode;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.robuster.core.http.MimeType;
import com.lorvodex.robuster.core.logger.Logger;
import com.lorvodex.robuster.exception.RobusterClientException;
import com.lorvodex.uploader.lifecycle.UploaderLifecycleManager;
import com.lorvodex.xhs.log.XHSLog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class QiniuUploader extends IUploader {

    private static final String TAG = "QiniuUploader";

    /**
     * Fixed for the instance, so every upload this object makes is tracked under the same id in
     * UploaderLifecycleManager.
     */
    private final String taskId = UUID.randomUUID().toString();
    /**
     * Stays null if generateQiniuConfig failed; the upload manager and options are then never
     * built.
     */
    private Configuration qiniuConfig;
    private UploadManager qiniuUploadManager;
    private UploadOptions qiniuUploadOptions;

    /**
     * Any exception while building the manager or options is only logged, which leaves
     * qiniuUploadManager null; putAsync then reports QINIU_ERROR and putSync returns null.
     */
    public QiniuUploader(MixedToken config, UploadableFile model, CloudType cloudType, UploadConfig uploadConfig) {
        super(config, cloudType, model, uploadConfig);
        isCanceled = false;
        qiniuConfig = generateQiniuConfig();
        if (qiniuConfig != null) {
            try {
                qiniuUploadManager = new UploadManager(this.qiniuConfig, 2);
                qiniuUploadOptions = getQiniuUploadOptions(this.config);
            } catch (Exception e) {
                Logger.INSTANCE.exception(e);
            }
        }
    }

    @Override
    public void addCustomerDNS(String host, String[] ips) throws RobusterClientException {
        // When PatchProxy reports the call as handled, the rest of the body is skipped; most
        // methods in these files open with the same guard and return its result instead.
        if (PatchProxy.proxyVoid2Para(host, ips, this, QiniuUploader.class, 48372)) {
            return;
        }
        // Installs a custom resolver in the SDK's DNS prefetcher, backed by the app's HTTP DNS
        // delegate.
        DnsPrefetcher.getDnsPrefetcher().dnsPreByCustom(new Dns() {
            @Override
            public List<InetAddress> lookup(String host) throws UnknownHostException {
                PatchProxyResult patchResult = PatchProxy.proxy1Para(host, this, getClass(), 48297);
                if (patchResult.isSupported) {
                    return (List<InetAddress>) patchResult.result;
                }
                RobusterConfiguration config = RobusterConfiguration.INSTANCE;
                // If HTTP DNS is not initialized, the lookup fails outright instead of going to
                // the system resolver.
                if (!config.getHttpDnsDelegate().httpDnsInitialized()) {
                    throw new UnknownHostException(host + " unknown.");
                }
                List<InetAddress> result = config.getHttpDnsDelegate().httpDnsLookup(host);
                // An HTTP DNS answer that is null or empty falls back to OkHttp's system resolver,
                // so only a usable answer is returned as is.
                if (result == null || result.isEmpty()) {
                    return okhttp3.Dns.SYSTEM.lookup(host);
                }
                return result;
            }
        });
    }

    @Override
    public void cancel() {
        if (PatchProxy.proxyVoid0Para(this, QiniuUploader.class, 48373)) {
            return;
        }
        super.cancel();
        // Logs the flag as it stands after the base class has handled the cancel.
        XHSLog.debugAppLog(TAG, "cancel qiniu uploader " + isCanceled);
    }

    @Override
    public void putPartAsync(MultiUploadParam partParam) {
    }

    @Override
    public void putAsync(final UploaderResultListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, QiniuUploader.class, 48370)) {
            return;
        }
        // A missing token or an upload manager that could not be built is reported as QINIU_ERROR,
        // without a lifecycle start being recorded.
        if ((config == null || qiniuUploadManager == null) && listener != null) {
            ClientErrorCode qiniuError = ClientErrorCode.QINIU_ERROR;
            listener.onFailed(String.valueOf(qiniuError.getCode()), qiniuError.getErrorMsg());
            return;
        }
        // A cancel that happened before the upload began becomes TIMEOUT when it was caused by a
        // timeout, otherwise USER_CANCELLED.
        if (isCanceled) {
            if (listener != null) {
                if (isTimeout) {
                    ClientErrorCode timeOut = ClientErrorCode.TIMEOUT;
                    listener.onFailed(String.valueOf(timeOut.getCode()), timeOut.getErrorMsg());
                } else {
                    ClientErrorCode qiniuError = ClientErrorCode.USER_CANCELLED;
                    listener.onFailed(String.valueOf(qiniuError.getCode()), qiniuError.getErrorMsg());
                }
            }
            return;
        }
        // Measured once, up front, so the success path records the same size that was present when
        // the upload began.
        final long fileSize = getFinalDataLength();
        final UpCompletionHandler cb = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo respInfo, JSONObject responseBody) {
                if (PatchProxy.proxyVoid3Para(key, respInfo, responseBody, this, getClass(), 48267)) {
                    return;
                }
                try {
                    // A missing body or a non-OK status counts as failure. The error code is built
                    // from the HTTP status by concatQiniuErrorCode, and the message carries
                    // status, request id and body.
                    if (responseBody == null || !respInfo.isOK()) {
                        UploaderLifecycleManager.finish(QiniuUploader.this.config, taskId, false, 0);
                        reportErrorMessage(listener, ClientErrorCode.concatQiniuErrorCode(respInfo.statusCode), formatError(respInfo.statusCode, respInfo.reqId, responseBody));
                        return;
                    }
                    // getString throws if the body has no "key", which lands in the catch below
                    // and turns the upload into a failure.
                    final UploaderResult successResult = new UploaderResult(respInfo.statusCode,
                            responseBody.getString("key"), CloudType.QINIU.name().toLowerCase(Locale.getDefault()),
                            config.getMasterCloudId(), config.getBucket(), config.getRegion(), config.bizCode, config.fileType);
                    UploaderLifecycleManager.finish(QiniuUploader.this.config, taskId, true, fileSize);
                    // Finish is recorded before the listener is called, and the listener runs on
                    // uploadExecutor rather than on the SDK's callback thread.
                    uploadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (PatchProxy.proxyVoid0Para(this, getClass(), 48260)) {
                                return;
                            }
                            if (listener != null) {
                                listener.onSuccess(successResult);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Reached when building the result or scheduling the listener throws; the
                    // exception message is prefixed to the usual status, request id and body text.
                    UploaderLifecycleManager.finish(QiniuUploader.this.config, taskId, false, 0);
                    Logger.INSTANCE.exception(e);
                    reportErrorMessage(listener, ClientErrorCode.concatQiniuErrorCode(respInfo.statusCode), e.getMessage() + ","
                            + formatError(respInfo.statusCode, respInfo.reqId, responseBody));
                }
            }
        };
        // Recorded only after the early-exit checks, so rejected or already-cancelled uploads
        // never appear as started.
        UploaderLifecycleManager.start(this.config, taskId);

        try {
            // In-memory bytes win over filePath whenever both are set; putSync and
            // getFinalDataLength follow the same order.
            if (this.config.fileBytes != null) {
                qiniuUploadManager.put(this.config.fileBytes, this.config.fileId, this.config.getToken(), cb, qiniuUploadOptions);
            } else {
                qiniuUploadManager.put(this.config.filePath, this.config.fileId, this.config.getToken(), cb, qiniuUploadOptions);
            }
        } catch (Exception e) {
            // Covers exceptions thrown synchronously by put before the SDK takes over; the raw
            // exception message is passed on.
            UploaderLifecycleManager.finish(QiniuUploader.this.config, taskId, false, 0);
            Logger.INSTANCE.exception(e);
            if (listener != null) {
                listener.onFailed(String.valueOf(ClientErrorCode.QINIU_ERROR.getCode()), e.getMessage());
            }
        }
    }

    @Override
    public UploaderResult putSync() {
        PatchProxyResult patchResult = PatchProxy.proxy0Para(this, QiniuUploader.class, 48368);
        if (patchResult.isSupported) {
            return (UploaderResult) patchResult.result;
        }
        try {
            ResponseInfo info;
            UploaderLifecycleManager.start(this.config, taskId);
            if (this.config.fileBytes != null) {
                info = qiniuUploadManager.syncPut(this.config.fileBytes, this.config.fileId, this.config.getToken(), qiniuUploadOptions);
            } else {
                info = qiniuUploadManager.syncPut(this.config.filePath, this.config.fileId, this.config.getToken(), qiniuUploadOptions);
            }
            if (info.response != null) {
                UploaderResult result = new UploaderResult(info.statusCode, info.response.getString("key"), CloudType.QINIU.name().toLowerCase(Locale.getDefault()),
                        this.config.getMasterCloudId(), this.config.getBucket(), this.config.getRegion(), this.config.bizCode, this.config.fileType);
                // Size is measured after the upload here, unlike putAsync, which measures before.
                UploaderLifecycleManager.finish(this.config, taskId, true, getFinalDataLength());
                return result;
            }
        } catch (Exception e) {
            Logger.INSTANCE.exception(e);
        }
        UploaderLifecycleManager.finish(QiniuUploader.this.config, taskId, false, 0);
        return null;
    }

    /**
     * Example: status 403, reqId "r1" and a null body give "statusCode 403, reqId r1,res " with an
     * empty body part.
     */
    private String formatError(int status, String reqId, JSONObject res) {
        PatchProxyResult patchResult = PatchProxy.proxy3Para(new Integer(status), reqId, res, this, QiniuUploader.class, 48377);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        String resStr = "";
        if (res != null) {
            resStr = res.toString();
        }
        return String.format("statusCode %s, reqId %s,res %s", status, reqId, resStr);
    }

    /**
     * Creates and deletes a temp file only to learn the temp directory, which then holds the SDK's
     * resume records. An IOException yields null, which leaves the uploader without a manager.
     */
    private Configuration generateQiniuConfig() {
        PatchProxyResult patchResult = PatchProxy.proxy0Para(this, QiniuUploader.class, 48375);
        if (patchResult.isSupported) {
            return (Configuration) patchResult.result;
        }
        try {
            File s = File.createTempFile("qiuniu_tmp", ".tmp");
            String recorderFolder = s.getParentFile().getAbsolutePath();
            s.delete();
            long fileSize = getFinalDataLength();
            return new Configuration.Builder()
                    .chunkSize(getChunkSize(fileSize))
                    .recorder(new FileRecorder(recorderFolder), new KeyGenerator() {
                        // Record key: upload key + chunk size + "_._" + reversed absolute file path
                        @Override
                        public String gen(String key, File file) {
                            PatchProxyResult patchResult = PatchProxy.proxy2Para(key, file, this, getClass(), 48317);
                            if (patchResult.isSupported) {
                                return (String) patchResult.result;
                            }
                            // Example: key "k1", chunk size 4 and path "/a/b" give "k14_._b/a/",
                            // so a different file or chunk size never reuses another upload's
                            // resume record.
                            return key + config.chunkSize + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                        }
                    })
                    .zone(new FixedZone(new String[]{this.config.getAddress()}))
                    .chunkSize(getChunkSize(fileSize))
                    .useHttps(RobusterConfiguration.INSTANCE.isHttps()).build();
        } catch (IOException i) {
            i.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 for a file that does not exist, and any exception, such as a null path, is
     * swallowed and also gives 0.
     */
    private long getFinalDataLength() {
        PatchProxyResult patchResult = PatchProxy.proxy0Para(this, QiniuUploader.class, 48371);
        if (patchResult.isSupported) {
            return (Long) patchResult.result;
        }
        long fileSize = 0;
        try {
            if (this.config.fileBytes != null) {
                fileSize = this.config.fileBytes.length;
            } else {
                fileSize = new File(this.config.filePath).length();
            }
        } catch (Exception e) {
        }

        return fileSize;
    }

    /**
     * The MIME type comes from the upload config's content type when it is non-empty, otherwise it
     * is guessed from the file path.
     */
    private UploadOptions getQiniuUploadOptions(MixedToken config) {
        PatchProxyResult patchResult = PatchProxy.proxy1Para(config, this, QiniuUploader.class, 48376);
        if (patchResult.isSupported) {
            return (UploadOptions) patchResult.result;
        }
        String mimeType = null;
        if (mUploadConfig != null) {
            mimeType = mUploadConfig.getContentType();
        }
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = MimeType.getMimeType(config.filePath);
        }
        return new UploadOptions(Collections.EMPTY_MAP, mimeType, true, new UpProgressHandler() {
            @Override
            public void progress(String key, final double percent) {
                if (PatchProxy.proxyVoid2Para(key, new Double(percent), this, getClass(), 48338)) {
                    return;
                }
                // The percentage is forwarded exactly as the SDK reports it, and only when a
                // progress listener is set.
                if (progressListener != null) {
                    progressListener.onProgress(percent);
                }
                Logger.INSTANCE.infoWithTag(TAG, "QiniuProgress " + percent);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                PatchProxyResult patchResult = PatchProxy.proxy0Para(this, getClass(), 48355);
                if (patchResult.isSupported) {
                    return (Boolean) patchResult.result;
                }
                // Reads the live flag, so a cancel() made while the SDK is working is seen at its
                // next check.
                return isCanceled;
            }
        });
    }

    /**
     * The failure is logged even when there is no listener to notify.
     */
    private void reportErrorMessage(UploaderResultListener listener, int code, String message) {
        if (PatchProxy.proxyVoid3Para(listener, new Integer(code), message, this, QiniuUploader.class, 48378)) {
            return;
        }
        if (listener != null) {
            listener.onFailed(String.valueOf(code), message);
        }
        Logger.INSTANCE.infoWithTag(TAG, code + " ," + message);
    }
}
