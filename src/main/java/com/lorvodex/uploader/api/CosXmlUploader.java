/*
 * Uploads one file or byte array to object storage through the COS XML SDK in one of three ways: a
 * single put, a managed transfer that can resume through persisted upload ids, or a caller-driven
 * multipart flow of init, parts and complete. Each network step asks getCosXmlService for a
 * service and, on failure, asks again with the failed one. With QUIC enabled, an attempt therefore
 * moves from the session-reuse QUIC service to TCP to a second QUIC service before the failure
 * reaches the listener; with QUIC off, the first failure is final. The three services are built
 * lazily, cached, and share endpoint, host, retry strategy, timeouts and the custom DNS entries
 * recorded before they are built. Resume state lives in PlatformPersist under keys derived from
 * the bucket and the file, and the inner credential provider can reuse a token saved with an
 * unfinished upload. The inherited isCanceled and isTimeout flags are checked before each request
 * starts and again inside the callbacks.
 */
package com.lorvodex.uploader.api;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.common.VersionInfo;
import com.tencent.cos.xml.crypto.ObjectMetadata;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.CompleteMultiUploadRequest;
import com.tencent.cos.xml.model.object.InitMultipartUploadRequest;
import com.tencent.cos.xml.model.object.InitMultipartUploadResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.UploadPartRequest;
import com.tencent.cos.xml.model.object.UploadPartResult;
import com.tencent.cos.xml.model.tag.InitiateMultipartUpload;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.InitMultipleUploadListener;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.tencent.qcloud.core.logger.QCloudLogger;
import com.tencent.qcloud.core.task.RetryStrategy;
import com.tencent.qcloud.quic.QuicClientImpl;
import com.tencent.tquic.impl.TnetConfig;
import com.tencent.tquic.impl.TnetQuicRequest;
import com.lorvodex.platform.ClientErrorCode;
import com.lorvodex.platform.ContextGetter;
import com.lorvodex.platform.PlatformPersist;
import com.lorvodex.robuster.core.logger.Logger;
import com.lorvodex.robuster.core.util.IOUtils;
import com.lorvodex.robuster.exception.RobusterClientException;
import com.lorvodex.robuster.exception.RobusterServiceException;
import com.lorvodex.uploader.lifecycle.UploaderLifecycleManager;
import com.lorvodex.uploader.speedtest.CloudStorageType;
import com.lorvodex.utils.async.run.XYThreadPriority;
import com.lorvodex.utils.async.run.task.XYRunnable;
import com.lorvodex.utils.core.MD5Util;
import com.lorvodex.utils.core.NetworkUtils;
import com.lorvodex.xhs.log.XHSLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State such as config, file, mUploadConfig, mCloudType, isCanceled, isTimeout, progressListener
 * and uploadExecutor() is inherited from IUploader. This class only reads that state and adds the
 * service selection and persistence around it.
 */
public class CosXmlUploader extends IUploader {
    //1. init -> initMultiUpload
    //2. 多次putPartAsync上传数据块
    //3. 全部块上传完以后调用completeMultiUpload
    private static final String TAG = "CosXmlUploader";
    /**
     * Response header names. Their values are copied into previewUrl, staticUrl and videoId of
     * every UploaderResult built in this class, in the sync, async, resumable and
     * multipart-complete paths alike.
     */
    public static final String ROS_PREVIEW_URL = "X-Ros-Preview-Url";
    public static final String ROS_STATIC_URL = "X-Ros-Static-Url";
    public static final String ROS_VIDEO_ID = "X-Ros-Video-Id";

    /**
     * Minimum token lifetime still needed to start a resumable upload: 30 * 60 * 1000 = 1,800,000
     * ms. checkTokenExpired treats a saved token with less time left than this as expired.
     */
    public static final long TIME_LEFT_FOR_UPLOAD = 30 * 60 * 1000L;

    /**
     * Passed in the part-number slot of IMultiUploadListener.onFailed when the complete request
     * fails for good. Cancel and timeout both pass the value -2 there, so listeners tell those two
     * apart only by the error code string.
     */
    public static final int MULTI_UPLOAD_FAIL_CODE = -1;
    public static final int MULTI_UPLOAD_USER_CANCELLED = -2;

    /**
     * serializeNulls makes the logged service configs show unset fields as null instead of
     * dropping them. The instance is used only for logging.
     */
    private final Gson gson;
    private IMultiUploadListener multiUploadListener;

    /**
     * Written by the init callback on an SDK thread and read by putPartAsync and
     * completeMultiUpload on other threads, which is why it is volatile. It stays null until the
     * init request has succeeded, so parts must not be sent before onInitSuccess.
     */
    private volatile String multiUploadId;
    /**
     * Primary QUIC service, first in the fallback order when QUIC is enabled. It is created once
     * under the instance lock and then reused, like the other two services.
     */
    private CosXmlSimpleService quicService;

    /**
     * QUIC transport settings for the backup service. The two configs differ only in session reuse
     * (off here, on in the other) and in the idle timeout, which is set only here.
     */
    private static final TnetConfig TNET_CONFIG = new TnetConfig.Builder()
            .setQuicVersion(43)
            .setCongestionType(2)
            .enableCongetionOptimization(true)
            .setUseSessionReuse(false)
            .setForceZeroRTT(true)
            .setConnectTimeoutMillis(8000)
            .setTotalTimeoutMillis(40000)
            .setIdleTimeoutMillis(40000)
            .build();

    /**
     * Settings for the primary QUIC service. QuicClientImpl.setTnetConfig is static and is called
     * right before each QUIC service is built.
     */
    private static final TnetConfig TNET_CONFIG_SESSION_REUSE = new TnetConfig.Builder()
            .setQuicVersion(43)
            .setCongestionType(2)
            .enableCongetionOptimization(true)
            .setUseSessionReuse(true)
            .setForceZeroRTT(true)
            .setConnectTimeoutMillis(8000)
            .setTotalTimeoutMillis(40000)
            .build();

    /**
     * TCP service: the second step of the fallback when QUIC is enabled, and the only service when
     * it is not.
     */
    private CosXmlSimpleService tcpService;
    private CosXmlSimpleService backupQuicService;
    /**
     * Null until the first isQuicEnable call computes the value once and caches it for the life of
     * this uploader.
     */
    private Boolean isQuicEnable;
    /**
     * Transfer task of the latest managed upload. It is written on the worker thread by putAsync
     * and putAsyncV2 and read by cancel on the caller's thread, hence volatile.
     */
    private volatile COSXMLUploadTask task;

    /**
     * Host to IP-list overrides. They are copied into a service only when that service is first
     * built, so an entry added afterwards does not reach a service that already exists.
     */
    private final Map<String, String[]> CUSTOM_DNS_MAP = new ConcurrentHashMap<>();

    /**
     * Set by the first multipart cancel or timeout callback. Later parts that also see isCanceled
     * then report nothing, so the multipart listener gets at most one such failure.
     */
    private volatile boolean cancelIsCallback = false;
    /**
     * Identifies this uploader's attempts to UploaderLifecycleManager. Fallback attempts on other
     * services reuse the same id.
     */
    private final String taskId = UUID.randomUUID().toString();

    /**
     * Chooses putAsyncV2 over putAsync for asynchronous uploads. It is also handed to each
     * LocalCredentialProvider when a service is built.
     */
    private Boolean useBreakPointContinue = false;

    /**
     * With useMultiUpload the init request is sent right here, so onInitSuccess reaches a listener
     * only if setMultiUploadListener has run before the SDK callback fires. Until then the
     * callback only stores multiUploadId.
     */
    public CosXmlUploader(MixedToken config, UploadableFile file, CloudType type, @Nullable UploadConfig uploadConfig,
                         boolean useMultiUpload, boolean useBreakPointContinue) {
        super(config, type, file, uploadConfig);

        // Routes the SDK's log output through QCloudLogcatAdapter. A new adapter is added each
        // time an uploader is constructed.
        QCloudLogger.addAdapter(new QCloudLogcatAdapter());
        Logger.INSTANCE.infoWithTag(TAG, "CosXmlUploader init, token fileId is  " + config.fileId);
        Logger.INSTANCE.infoWithTag(TAG, "CosXmlUploader init " + mFileType);
        gson = new GsonBuilder().serializeNulls().create();
        if (useMultiUpload) {
            initMultiUpload();
        }
        this.useBreakPointContinue = useBreakPointContinue;
    }

    /**
     * Starts at the head of the fallback order; later services are tried inside
     * initMultiUpload(service) when the request fails.
     */
    public void initMultiUpload() {
        initMultiUpload(getCosXmlService(null));
    }

    @Override
    public void setMultiUploadListener(IMultiUploadListener listener) {
        multiUploadListener = listener;
    }

    @Override
    public void putAsync(UploaderResultListener listener) {
        // The resumable path may itself drop back to putAsync, for example when the saved token is
        // too close to expiry or on most failures.
        if (useBreakPointContinue) {
            putAsyncV2(getCosXmlService(null), listener);
        } else {
            putAsync(getCosXmlService(null), listener);
        }
    }

    /**
     * Blocks the calling thread for the whole upload. Fallback happens by recursion, so the call
     * returns only after the last service tried has succeeded or failed.
     */
    @Override
    public UploaderResult putSync() throws RobusterServiceException, RobusterClientException {
        return putSync(getCosXmlService(null));
    }

    /**
     * partInfoList maps each part number to the eTag reported by onPartSuccess. Every part must
     * have succeeded before this is called.
     */
    @Override
    public void completeMultiUpload(Map<Integer, String> partInfoList) {
        completeMultiUpload(getCosXmlService(null), partInfoList);
    }

    /**
     * Requires a finished init, since the part request carries multiUploadId.
     */
    @Override
    public void putPartAsync(MultiUploadParam param) {
        putPartAsync(getCosXmlService(null), param);
    }

    /**
     * The inherited cancel runs first. A managed transfer task, if one has been assigned, is then
     * cancelled directly, and its onFail reports a USER_CANCELLED client error.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (null != task) {
            task.cancel();
        }
    }

    /**
     * Takes effect only for services not yet built; see CUSTOM_DNS_MAP.
     */
    @Override
    public void addCustomerDNS(String host, String[] ipList) {
        CUSTOM_DNS_MAP.put(host, ipList);
    }

    /**
     * Returns the service to try after currentService, or null when none is left; null as the
     * argument means the first try. QUIC on: null gives the QUIC service, QUIC gives TCP, TCP
     * gives backup QUIC, backup QUIC gives null. QUIC off: null gives TCP and TCP gives null. So
     * at most three attempts are made with QUIC and one without.
     */
    private CosXmlSimpleService getCosXmlService(CosXmlSimpleService currentService) {
        // QUIC状态为关
        if (!isQuicEnable()) {
            // QUIC关，启用正常的上传
            if (currentService == null) {
                return getTcpCosService();
            }
        } else { // QUIC状态为开
            if (currentService == null) {
                return getQuicCosService();
            } else if (currentService == getQuicCosService()) {
                return getTcpCosService();
            } else if (currentService == getTcpCosService()) {
                return getBackupQuicCosService();
            }
        }
        return null;
    }

    /**
     * Synchronized so that concurrent callbacks compute the QUIC decision once and all see the
     * same cached value.
     */
    private synchronized boolean isQuicEnable() {
        if (isQuicEnable != null) return isQuicEnable.booleanValue();
        isQuicEnable = getQuicEnable();
        return isQuicEnable.booleanValue();
    }

    /**
     * QUIC is used only when all three conditions hold: the cloud type is ROS, the storage type
     * matches TX, and the native QUIC library has been loaded.
     */
    private synchronized boolean getQuicEnable() {
        if (config.getCloudType() != CloudType.ROS.ordinal()) {
            return false;
        }

        if (CloudStorageType.match(config.getStorageType()) != CloudStorageType.TX) {
            return false;
        }

        // Without the loaded native library, a QUIC-enabled service could not send anything, so
        // the uploader stays on TCP.
        if (TnetQuicRequest.isSoLoaded()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Built once and cached. The host comes from formatHost, and the endpoint suffix is the
     * address with its first label removed by getEndPoint.
     */
    private synchronized CosXmlSimpleService getQuicCosService() {
        if (quicService != null) {
            return quicService;
        }

        // The static transport setting has to be in place before the service is created.
        QuicClientImpl.setTnetConfig(TNET_CONFIG_SESSION_REUSE);

        CosXmlServiceConfig.Builder builder = new CosXmlServiceConfig.Builder()
                .isHttps(RobusterConfiguration.INSTANCE.isHttps())
                .setEndpointSuffix(getEndPoint())
                .setHost(Uri.parse(formatHost()));

        // The same retry strategy is set on all three services, so the SDK's own retries happen
        // before this class moves on to the next service.
        builder.setRetryStrategy(new RetryStrategy(1000, 2000, 3));

        // Without an UploadConfig, the SDK's default connection and socket timeouts stay in
        // effect.
        if (mUploadConfig != null) {
            builder.setConnectionTimeout(mUploadConfig.getConnectionTimeout());
            builder.setSocketTimeout(mUploadConfig.getSocketTimeout());
        }

        builder.enableQuic(true);

        CosXmlServiceConfig cosXmlServiceConfig = builder.builder();

        // Credentials are produced on demand by LocalCredentialProvider from the token fields of
        // config.
        quicService = new CosXmlSimpleService(ContextGetter.getContext(),
                cosXmlServiceConfig, new LocalCredentialProvider(useBreakPointContinue));
        quicService.setNetworkClient(cosXmlServiceConfig);

        // Each DNS entry is added on its own; an entry the SDK rejects is skipped and the rest are
        // still applied.
        for (Map.Entry<String, String[]> entry : CUSTOM_DNS_MAP.entrySet()) {
            try {
                quicService.addCustomerDNS(entry.getKey(), entry.getValue());
            } catch (CosXmlClientException ignore) {}
        }

        return quicService;
    }

    /**
     * Same construction as the QUIC service, but with QUIC disabled and no transport config set.
     */
    private synchronized CosXmlSimpleService getTcpCosService() {
        if (tcpService != null) {
            return tcpService;
        }

        CosXmlServiceConfig.Builder builder = new CosXmlServiceConfig.Builder()
                .isHttps(RobusterConfiguration.INSTANCE.isHttps())
                .setEndpointSuffix(getEndPoint())
                .setHost(Uri.parse(formatHost()));

        builder.setRetryStrategy(new RetryStrategy(1000, 2000, 3));

        if (mUploadConfig != null) {
            builder.setConnectionTimeout(mUploadConfig.getConnectionTimeout());
            builder.setSocketTimeout(mUploadConfig.getSocketTimeout());
        }

        builder.enableQuic(false);

        CosXmlServiceConfig cosXmlServiceConfig = builder.builder();

        tcpService = new CosXmlSimpleService(
                ContextGetter.getContext(),
                cosXmlServiceConfig,
                new LocalCredentialProvider(useBreakPointContinue));
        tcpService.setNetworkClient(cosXmlServiceConfig);

        for (Map.Entry<String, String[]> entry : CUSTOM_DNS_MAP.entrySet()) {
            try {
                tcpService.addCustomerDNS(entry.getKey(), entry.getValue());
            } catch (CosXmlClientException ignore) {}
        }

        return tcpService;
    }

    /**
     * Third and last service in the QUIC fallback order, built with the non-reuse transport
     * config.
     */
    private synchronized CosXmlSimpleService getBackupQuicCosService() {
        if (backupQuicService != null) {
            return backupQuicService;
        }

        QuicClientImpl.setTnetConfig(TNET_CONFIG);

        CosXmlServiceConfig.Builder discoverableBuilder = new CosXmlServiceConfig.Builder()
                .isHttps(RobusterConfiguration.INSTANCE.isHttps())
                .setEndpointSuffix(getEndPoint())
                .setHost(Uri.parse(formatHost()));

        discoverableBuilder.setRetryStrategy(new RetryStrategy(1000, 2000, 3));

        if (mUploadConfig != null) {
            discoverableBuilder.setConnectionTimeout(mUploadConfig.getConnectionTimeout());
            discoverableBuilder.setSocketTimeout(mUploadConfig.getSocketTimeout());
        }

        discoverableBuilder.enableQuic(true);

        CosXmlServiceConfig cosXmlServiceConfig = discoverableBuilder.builder();

        backupQuicService = new CosXmlSimpleService(
                ContextGetter.getContext(), cosXmlServiceConfig, new LocalCredentialProvider(useBreakPointContinue));
        backupQuicService.setNetworkClient(cosXmlServiceConfig);

        for (Map.Entry<String, String[]> entry : CUSTOM_DNS_MAP.entrySet()) {
            try {
                backupQuicService.addCustomerDNS(entry.getKey(), entry.getValue());
            } catch (CosXmlClientException ignore) {}
        }

        return backupQuicService;
    }

    /**
     * Reports whether an attempt ran over QUIC, for the lifecycle statistics. The comparison calls
     * both QUIC getters, which build and cache those services if they do not exist yet, even when
     * QUIC is disabled.
     */
    private synchronized boolean isQuicService(CosXmlSimpleService service) {
        return service == getQuicCosService() || service == getBackupQuicCosService();
    }

    /**
     * With bytes in memory, the object key is config.fileId; the async paths use
     * getFileName(config.filePath) instead. Each fallback attempt calls
     * UploaderLifecycleManager.start again with the same taskId.
     */
    private UploaderResult putSync(CosXmlSimpleService cosXmlService) throws RobusterServiceException, RobusterClientException {
        Logger.INSTANCE.infoWithTag(TAG, "putSync config = " + gson.toJson(cosXmlService.getConfig()));
        UploaderLifecycleManager.start(this.config, taskId);
        // Measured before the request, so the success report carries the full size even when the
        // data came from a URI.
        long dataLength = getFinalDataLength();

        final PutObjectRequest request;
        if (config.fileBytes != null) {
            request = new PutObjectRequest(config.getBucket(), config.fileId, config.fileBytes);
        } else {
            request = createRequestByFile(config, file);
        }

        try {

            createAndPutHeaderToRequest(request, config);
            CosXmlResult result = cosXmlService.putObject(request);
            UploaderResult uploaderResult = new UploaderResult(
                    result.httpCode,
                    result.accessUrl,
                    mCloudType.name().toLowerCase(Locale.getDefault()),
                    config.getMasterCloudId(),
                    config.getBucket(), config.getRegion(), config.bizCode, config.fileType);
            uploaderResult.previewUrl = result.getHeader(ROS_PREVIEW_URL);
            uploaderResult.staticUrl = result.getHeader(ROS_STATIC_URL);
            uploaderResult.videoId = result.getHeader(ROS_VIDEO_ID);
            // Success is reported together with the byte count and whether the winning service was
            // QUIC.
            UploaderLifecycleManager.finishAndNotify(config, taskId, true, dataLength, isQuicService(cosXmlService));
            return uploaderResult;
        } catch (CosXmlClientException exception) {
            // A client error on one service leads to a full retry on the next. Only after the last
            // service does the error surface, as a RobusterClientException carrying the SDK's
            // error code.
            CosXmlSimpleService nextService = getCosXmlService(cosXmlService);
            if (nextService != null) {
                return putSync(nextService);
            } else {
                UploaderLifecycleManager.finishAndNotify(config, taskId, false, 0, isQuicService(cosXmlService));
                throw new RobusterClientException(exception.errorCode, exception.getMessage());
            }
        } catch (CosXmlServiceException exception) {
            // Service errors follow the same fallback. Only the HTTP message is kept in the thrown
            // exception.
            CosXmlSimpleService nextService = getCosXmlService(cosXmlService);
            if (nextService != null) {
                return putSync(nextService);
            } else {
                UploaderLifecycleManager.finishAndNotify(config, taskId, false, 0, isQuicService(cosXmlService));
                throw new RobusterServiceException(exception.getHttpMessage());
            }
        }
    }

    /**
     * True when the device reports no network, or when the message contains one of the two
     * connect-failure phrases. A null message counts only through the network check.
     */
    private boolean checkConnectFail(String errorMessage) {
        return !NetworkUtils.isNetworkConnected()
                || (errorMessage != null && (
                    errorMessage.contains("java.net.ConnectException: Failed to connect to")
                ||  errorMessage.contains("no response received or response is empty")));
    }

    /**
     * Runs the whole upload on the upload executor and reports through listener. Byte arrays go
     * through one putObject call; files go through TransferManager, which stores and reuses an
     * upload id under getKey so a later upload of the same unchanged file can resume.
     */
    private void putAsync(final CosXmlSimpleService cosXmlService, final UploaderResultListener listener) {
        Logger.INSTANCE.infoWithTag(TAG, "putAsync config = " + gson.toJson(cosXmlService.getConfig()));
        // The task name joins the file type and fileId, for example "cosxml_video_abc" for type
        // video and id abc.
        uploadExecutor().execute(new XYRunnable("cosxml_" + mFileType + "_" + config.fileId,
            XYThreadPriority.NORMAL) {
                @Override
                public void execute() {
                    try {
                        // Computed once per attempt and captured by the callbacks below for the
                        // lifecycle report.
                        final long dataLength = getFinalDataLength();
                        if (config.fileBytes != null) {
                            PutObjectRequest request = new PutObjectRequest(config.getBucket(),
                                    getFileName(config.filePath), config.fileBytes);
                            createAndPutHeaderToRequest(request, config);
                            // Checked after the request is built but before the lifecycle starts,
                            // so a cancelled upload reports TIMEOUT or USER_CANCELLED without ever
                            // opening a lifecycle entry.
                            if (isCanceled) {
                                if (listener != null) {
                                    if (isTimeout) {
                                        listener.onFailed(String.valueOf(ClientErrorCode.TIMEOUT.getCode()),
                                                ClientErrorCode.TIMEOUT.getErrorMsg());
                                    } else {
                                        listener.onFailed(String.valueOf(ClientErrorCode.USER_CANCELLED.getCode()),
                                                ClientErrorCode.USER_CANCELLED.getErrorMsg());
                                    }
                                }
                                return;
                            }
                            UploaderLifecycleManager.start(config, taskId);
                            // Blocking call, acceptable here because this runs on the executor
                            // thread.
                            CosXmlResult cosXmlResult = cosXmlService.putObject(request);
                            if (listener != null) {
                                // A null result with a listener present counts as failure. The
                                // next service is tried, and BAD_REQUEST is reported once none is
                                // left.
                                if (cosXmlResult != null) {
                                    UploaderResult result = new UploaderResult(
                                            cosXmlResult.httpCode,
                                            cosXmlResult.accessUrl,
                                            mCloudType.name().toLowerCase(Locale.getDefault()),
                                            config.getMasterCloudId(),
                                            config.getBucket(), config.getRegion(), config.bizCode, config.fileType);
                                    result.previewUrl = cosXmlResult.getHeader(ROS_PREVIEW_URL);
                                    result.staticUrl = cosXmlResult.getHeader(ROS_STATIC_URL);
                                    result.videoId = cosXmlResult.getHeader(ROS_VIDEO_ID);
                                    listener.onSuccess(result);
                                } else {
                                    CosXmlSimpleService nextService = getCosXmlService(cosXmlService);
                                    if (nextService != null) {
                                        putAsync(nextService, listener);
                                        // Returning here skips finishAndNotify; the attempt on the
                                        // next service reports the outcome itself.
                                        return;
                                    } else {
                                        listener.onFailed(String.valueOf(ClientErrorCode.BAD_REQUEST.getCode()),
                                                ClientErrorCode.BAD_REQUEST.getErrorMsg());
                                    }
                                }

                            }
                            // With a null result, the lifecycle is closed as failed with 0 bytes;
                            // otherwise it is closed as a success with the full length.
                            UploaderLifecycleManager.finishAndNotify(config, taskId, cosXmlResult != null,
                                    cosXmlResult == null ? 0 : dataLength, isQuicService(cosXmlService));
                        } else {
                            // Slices use getChunkSize(dataLength). The library's division
                            // threshold of 2097152 bytes (2 MiB) decides between a simple upload
                            // and a sliced one.
                            final TransferConfig transferConfig = new TransferConfig.Builder()
                                    .setForceSimpleUpload(false)
                                    .setSliceSizeForUpload(getChunkSize(dataLength))
                                    .setDivisionForUpload(2097152L)
                                    .build();

                            final TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
                            PutObjectRequest request = createRequestByFile(config, file);
                            createAndPutHeaderToRequest(request, config);
                            // The key changes whenever the file's path, length, modification time
                            // or the chunk size changes, so a modified file never resumes an old
                            // upload. Example: "b;a.mp4;/x/a.mp4;4096;1234;1024".
                            String uploadKey = getKey(config.getBucket(), getFileName(config.filePath), file,
                                    getChunkSize(dataLength));
                            // No saved id means the transfer starts a new upload; a saved one lets
                            // it continue where it stopped.
                            String uploadId = PlatformPersist.getInstance().getString(uploadKey);

                            if (isCanceled) {
                                if (listener != null) {
                                    if (isTimeout) {
                                        listener.onFailed(String.valueOf(ClientErrorCode.TIMEOUT.getCode()), ClientErrorCode.TIMEOUT.getErrorMsg());
                                    } else {
                                        listener.onFailed(String.valueOf(ClientErrorCode.USER_CANCELLED.getCode()), ClientErrorCode.USER_CANCELLED.getErrorMsg());
                                    }
                                }
                                return;
                            }
                            UploaderLifecycleManager.start(config, taskId);
                            // Assigned before the listeners are attached, so cancel can reach the
                            // task as soon as it exists.
                            task = transferManager.upload(request, uploadId);
                            task.setCosXmlProgressListener(new CosXmlProgressListener() {
                                private long progressTs = 0;
                                @Override
                                public void onProgress(long complete, long target) {
                                    // Logs at most once every 5000 ms of elapsed real time,
                                    // however often the SDK reports progress.
                                    if (SystemClock.elapsedRealtime() - progressTs > 5000) {
                                        progressTs = SystemClock.elapsedRealtime();
                                        Logger.INSTANCE.infoWithTag(TAG, "onProgress:" + complete + " target:" + target + progressListener);
                                    }
                                    // remember the upload id so the same file can resume later
                                    if (PlatformPersist.getInstance().getString(uploadKey) == null) {
                                        PlatformPersist.getInstance().putString(uploadKey, task.getUploadId());
                                    }
                                    // Reported as a fraction of the target, for example 3,145,728
                                    // of 6,291,456 bytes gives 0.5.
                                    if (progressListener != null) {
                                        progressListener.onProgress((float) complete / target);
                                    }
                                }
                            });
                            task.setCosXmlResultListener(new CosXmlResultListener() {
                                @Override
                                public void onSuccess(CosXmlRequest request, CosXmlResult cosXmlResult) {
                                    // The lifecycle is closed before the listener is told, and
                                    // even when the result is null.
                                    UploaderLifecycleManager.finishAndNotify(config, taskId, true, dataLength, isQuicService(cosXmlService));
                                    Logger.INSTANCE.infoWithTag(TAG, "setCosXmlResultListener onSuccess");
                                    if (listener != null && cosXmlResult != null) {

                                        UploaderResult result = new UploaderResult(
                                                cosXmlResult.httpCode,
                                                cosXmlResult.accessUrl,
                                                mCloudType.name().toLowerCase(Locale.getDefault()),
                                                config.getMasterCloudId(),
                                                config.getBucket(), config.getRegion(), config.bizCode, config.fileType);
                                        result.previewUrl = cosXmlResult.getHeader(ROS_PREVIEW_URL);
                                        result.staticUrl = cosXmlResult.getHeader(ROS_STATIC_URL);
                                        result.videoId = cosXmlResult.getHeader(ROS_VIDEO_ID);
                                        listener.onSuccess(result);
                                    }
                                    // After success the saved upload id is dropped, so the next
                                    // upload of the same file starts fresh.
                                    PlatformPersist.getInstance().remove(uploadKey);
                                }

                                @Override
                                public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                                    // Fallback restarts putAsync on the next service. The same
                                    // uploadKey is recomputed there, so an upload id saved during
                                    // progress is passed to the next attempt.
                                    CosXmlSimpleService nextService = getCosXmlService(cosXmlService);
                                    if (nextService != null) {
                                        putAsync(nextService, listener);
                                        return;
                                    }

                                    UploaderLifecycleManager.finishAndNotify(config, taskId, false, 0, isQuicService(cosXmlService));

                                    if (listener != null) {
                                        // The service error code wins when both kinds are present;
                                        // otherwise the client code and message are used.
                                        String errorCode = String.valueOf(serviceException != null ? serviceException.getErrorCode() : exception.errorCode);
                                        String errorMessage = serviceException != null ? serviceException.getErrorMessage() : exception.getMessage();
                                        // A user cancel that reaches this point also drops the
                                        // saved upload id, so no later call resumes that upload.
                                        if (serviceException == null && exception.errorCode == com.tencent.cos.xml.common.ClientErrorCode.USER_CANCELLED.getCode()) {
                                            Logger.INSTANCE.infoWithTag(TAG, "cancel by user");
                                            PlatformPersist.getInstance().remove(uploadKey);
                                        }
                                        Logger.INSTANCE.errorWithTag(TAG, "onFail:" + errorCode + " errorMessage:" + errorMessage);
                                        listener.onFailed(errorCode, errorMessage);
                                    }
                                }
                            });
                        }
                    } catch (CosXmlClientException exception) {
                        // Exceptions thrown while building or sending the request follow the same
                        // fallback as the callbacks. The error reported last comes from the last
                        // service tried.
                        CosXmlSimpleService nextService = getCosXmlService(cosXmlService);
                        if (nextService != null) {
                            putAsync(nextService, listener);
                        } else {
                            UploaderLifecycleManager.finishAndNotify(config, taskId, false, 0, isQuicService(cosXmlService));
                            Logger.INSTANCE.exception(exception);
                            if (listener != null) {
                                listener.onFailed(String.valueOf(exception.errorCode), exception.getMessage());
                            }
                        }
                    } catch (CosXmlServiceException exception) {
                        CosXmlSimpleService nextService = getCosXmlService(cosXmlService);
                        if (nextService != null) {
                            putAsync(nextService, listener);
                        } else {
                            UploaderLifecycleManager.finishAndNotify(config, taskId, false, 0, isQuicService(cosXmlService));
                            Logger.INSTANCE.exception(exception);
                            if (listener != null) {
                                listener.onFailed(String.valueOf(exception.getStatusCode()), exception.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        // Any other exception, including the RuntimeException from
                        // getUploadFileMd5, is reported with the SDK's UNKNOWN code and its
                        // message after a fixed prefix.
                        CosXmlSimpleService nextService = getCosXmlService(cosXmlService);
                        if (nextService != null) {
                            putAsync(nextService, listener);
                        } else {
                            UploaderLifecycleManager.finishAndNotify(config, taskId, false, 0, isQuicService(cosXmlService));
                            Logger.INSTANCE.exception(e);
                            if (listener != null) {
                                listener.onFailed(String.valueOf(com.tencent.cos.xml.common.ClientErrorCode.UNKNOWN.getCode()), "QCloud_Unknown_Error" + e.getMessage());
                            }
                        }
                    }
                }
            });

    }

    /**
     * Resumable variant. The upload id, object key and token of an unfinished upload are saved
     * under keys derived from the file's bucket, length, path and MD5. A later call for the same
     * file reuses that id, object key and token. Connect failures retry here on the next service,
     * while other failures and an expiring saved token fall back to putAsync.
     */
    private void putAsyncV2(final CosXmlSimpleService cosXmlService, final UploaderResultListener listener) {
        Logger.INSTANCE.infoWithTag(TAG, "putAsyncV2 config = " + gson.toJson(cosXmlService.getConfig()));
        uploadExecutor().execute(new XYRunnable("cosxml_" + mFileType + "_" + config.fileId,
                XYThreadPriority.NORMAL) {
            @Override
            public void execute() {

                try {
                    final long dataLength = getFinalDataLength();
                    // The byte-array branch matches putAsync, except that its fallback retries
                    // stay in putAsyncV2.
                    if (config.fileBytes != null) {
                        PutObjectRequest request = new PutObjectRequest(config.getBucket(),
                                getFileName(config.filePath), config.fileBytes);
                        createAndPutHeaderToRequest(request, config);
                        if (isCanceled) {
                            if (listener != null) {
                                if (isTimeout) {
                                    listener.onFailed(String.valueOf(ClientErrorCode.TIMEOUT.getCode()),
                                            ClientErrorCode.TIMEOUT.getErrorMsg());
                                } else {
                                    listener.onFailed(String.valueOf(ClientErrorCode.USER_CANCELLED.getCode()),
                                            ClientErrorCode.USER_CANCELLED.getErrorMsg());
                                }
                            }
                            return;
                        }
                        UploaderLifecycleManager.start(config, taskId);
                        CosXmlResult cosXmlResult = cosXmlService.putObject(request);
                        if (listener != null) {
                            if (cosXmlResult != null) {
                                UploaderResult result = new UploaderResult(
                                        cosXmlResult.httpCode,
                                        cosXmlResult.accessUrl,
                                        mCloudType.name().toLowerCase(Locale.getDefault()),
                                        config.getMasterCloudId(),
                                        config.getBucket(), config.getRegion(), config.bizCode, config.fileType);
                                result.previewUrl = cosXmlResult.getHeader(ROS_PREVIEW_URL);
                                result.staticUrl = cosXmlResult.getHeader(ROS_STATIC_URL);
                                result.videoId = cosXmlResult.getHeader(ROS_VIDEO_ID);
                                listener.onSuccess(result);
                            } else {
                                CosXmlSimpleService nextService = getCosXmlService(cosXmlService);
                                if (nextService != null) {
                                    putAsyncV2(nextService, listener);
                                    return;
                                } else {
                                    listener.onFailed(String.valueOf(ClientErrorCode.BAD_REQUEST.getCode()),
                                            ClientErrorCode.BAD_REQUEST.getErrorMsg());
                                }
                            }
                        }
                        UploaderLifecycleManager.finishAndNotify(config, taskId, cosXmlResult != null,
                                cosXmlResult == null ? 0 : dataLength, isQuicService(cosXmlService));
                    } else {
                        final TransferConfig transferConfig = new TransferConfig.Builder()
                                .setForceSimpleUpload(false)
                                .setSliceSizeForUpload(getChunkSize(dataLength))
                                .setDivisionForUpload(2097152L)
                                .build();

                        // Reads and hashes the whole file only for logging; getStoreKeyForUploadId
                        // hashes it again.
                        String uploadFileMd5 = getUploadFileMd5(file);
                        Logger.INSTANCE.infoWithTag(TAG, "putAsyncV2 uploadFileMd5 is " + uploadFileMd5);
                        // Key chain: uploadIdKey maps to the upload id, and that id plus
                        // "_obj_key" or "_token" maps to the object key and the token. With no
                        // saved id, both derived keys are empty strings.
                        String uploadIdKey = getStoreKeyForUploadId(config.getBucket(), file);
                        Logger.INSTANCE.infoWithTag(TAG, "putAsyncV2 uploadIdKey is " + uploadIdKey);
                        String uploadId = PlatformPersist.getInstance().getString(uploadIdKey);
                        Logger.INSTANCE.infoWithTag(TAG, "putAsyncV2 uploadIdKey_uploadId is " + uploadId);
                        String uploadObjectKey = getStoreKeyForObjectKey(uploadId);
                        Logger.INSTANCE.infoWithTag(TAG, "putAsyncV2 uploadObjectKey is " + uploadObjectKey);
                        String uploadTokenKey = getStoreKeyForToken(uploadId);
                        Logger.INSTANCE.infoWithTag(TAG, "putAsyncV2 uploadTokenKey is " + uploadTokenKey);

                        String uploadToken = PlatformPersist.getInstance().getString(uploadTokenKey);
                        // An empty saved token counts as not expired, so a first upload continues
                        // here. An expired one clears the saved upload id, object key, token and
                        // the token's expiry entry (keyed by the token itself). The upload then
                        // restarts through putAsync; getCosXmlService(null) always returns a
                        // service, so that return is always taken.
                        if (checkTokenExpired(uploadToken)) {
                            Logger.INSTANCE.errorWithTag(TAG, "local token is expired, can not use putAsyncV2，fallback to putAsync");
                            PlatformPersist.getInstance().remove(uploadIdKey);
                            PlatformPersist.getInstance().remove(uploadObjectKey);
                            PlatformPersist.getInstance().remove(uploadTokenKey);
                            PlatformPersist.getInstance().remove(uploadToken);
                            CosXmlSimpleService nextService = getCosXmlService(null);
                            if (nextService != null) {
                                putAsync(nextService, listener);
                                return;
                            }
                        }

                        final TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
                        // The saved object key is passed on so that a resumed upload writes to the
                        // same object as the one it continues.
                        PutObjectRequest request = createRequestByFileV2(config, file, uploadObjectKey);
                        // Adds the saved token as the x-cos-security-token header when one exists
                        // for the saved upload id.
                        createAndPutHeaderToRequestV2(request, config, uploadTokenKey);
                        if (isCanceled) {
                            if (listener != null) {
                                if (isTimeout) {
                                    listener.onFailed(String.valueOf(ClientErrorCode.TIMEOUT.getCode()),
                                            ClientErrorCode.TIMEOUT.getErrorMsg());
                                } else {
                                    listener.onFailed(String.valueOf(ClientErrorCode.USER_CANCELLED.getCode()),
                                            ClientErrorCode.USER_CANCELLED.getErrorMsg());
                                }
                            }
                            Logger.INSTANCE.infoWithTag(TAG, "cancel called");
                            return;
                        }
                        UploaderLifecycleManager.start(config, taskId);

                        // A null uploadId starts a new multipart upload, and the init listener
                        // below then records it.
                        task = transferManager.upload(request, uploadId);
                        // Runs only when the transfer starts a new multipart upload. It saves the
                        // upload id under uploadIdKey, then fileId and the current token under
                        // keys derived from that id, so a later call can resume with the same
                        // object key and token.
                        task.setInitMultipleUploadListener(new InitMultipleUploadListener() {
                            @Override
                            public void onSuccess(InitiateMultipartUpload initiateMultipartUpload) {
                                String store_key = uploadIdKey;
                                String store_value = initiateMultipartUpload.uploadId;
                                PlatformPersist.getInstance().putString(store_key, store_value);
                                Logger.INSTANCE.infoWithTag(TAG, "putAsyncV2, InitMultipleUpload success, save uploadId, store_key  is " + store_key + ", store_value is " + store_value);
                                if (!TextUtils.isEmpty(config.fileId)) {
                                    store_key = getStoreKeyForObjectKey(initiateMultipartUpload.uploadId);
                                    store_value = config.fileId;
                                    PlatformPersist.getInstance().putString(store_key, store_value);
                                    Logger.INSTANCE.infoWithTag(TAG, "putAsyncV2, InitMultipleUpload success, save uploadObject, store_key  is " + store_key + ", store_value is " + store_value);
                                }

                                if (!TextUtils.isEmpty(config.getToken())) {
                                    store_key = getStoreKeyForToken(initiateMultipartUpload.uploadId);
                                    store_value = config.getToken();
                                    PlatformPersist.getInstance().putString(store_key, store_value);
                                    Logger.INSTANCE.infoWithTag(TAG, "putAsyncV2, InitMultipleUpload success, save token, store_key  is " + store_key);
                                    long expiredTime = config.getExpiredTime();
                                    // The token string itself becomes the key for its expiry time.
                                    // checkTokenExpired and the cleanup code both depend on this.
                                    PlatformPersist.getInstance().putLong(config.getToken(), expiredTime);
                                    Logger.INSTANCE.infoWithTag(TAG, "putAsyncV2, InitMultipleUpload success, save token expired time, expired time is " + expiredTime);
                                }

                            }
                        });
                        task.setCosXmlProgressListener(new CosXmlProgressListener() {
                            private long progressTs = 0;

                            @Override
                            public void onProgress(long complete, long target) {
                                // Throttled to one log pair every 3000 ms of elapsed real time.
                                // The progress listener still sees every update.
                                if (SystemClock.elapsedRealtime() - progressTs > 3000) {
                                    progressTs = SystemClock.elapsedRealtime();
                                    Logger.INSTANCE.infoWithTag(TAG, "putAsyncV2 onProgress:" + complete + " target:" + target + progressListener);
                                    Logger.INSTANCE.infoWithTag(TAG, "putAsyncV2 onProgress, percent is " + (float)complete / (float) target + ", uploadId is " + task.getUploadId());
                                }
                                if (progressListener != null) {
                                    progressListener.onProgress((float) complete / target);
                                }
                            }
                        });
                        task.setCosXmlResultListener(new CosXmlResultListener() {
                            @Override
                            public void onSuccess(CosXmlRequest request, CosXmlResult cosXmlResult) {
                                UploaderLifecycleManager.finishAndNotify(config, taskId, true, dataLength, isQuicService(cosXmlService));
                                Logger.INSTANCE.infoWithTag(TAG, "putAsyncV2 setCosXmlResultListener onSuccess");
                                if (listener != null && cosXmlResult != null) {

                                    UploaderResult result = new UploaderResult(
                                            cosXmlResult.httpCode,
                                            cosXmlResult.accessUrl,
                                            mCloudType.name().toLowerCase(Locale.getDefault()),
                                            config.getMasterCloudId(),
                                            config.getBucket(), config.getRegion(), config.bizCode, config.fileType);
                                    result.previewUrl = cosXmlResult.getHeader(ROS_PREVIEW_URL);
                                    result.staticUrl = cosXmlResult.getHeader(ROS_STATIC_URL);
                                    result.videoId = cosXmlResult.getHeader(ROS_VIDEO_ID);
                                    listener.onSuccess(result);
                                }
                                Logger.INSTANCE.infoWithTag(TAG, "putAsyncV2 onSuccess called, clear uploadIdKey");
                                // Reads the id back from storage rather than using the local
                                // uploadId, which is null for a new upload whose id was only just
                                // saved by the init listener.
                                String doneUploadId = PlatformPersist.getInstance().getString(uploadIdKey);
                                String doneTokenKey = getStoreKeyForToken(doneUploadId);
                                String doneToken = PlatformPersist.getInstance().getString(doneTokenKey);
                                // Clears every entry the init listener wrote, so a later upload of
                                // the same file starts a new upload.
                                PlatformPersist.getInstance().remove(uploadIdKey);
                                PlatformPersist.getInstance().remove(getStoreKeyForObjectKey(doneUploadId));
                                PlatformPersist.getInstance().remove(doneTokenKey);
                                PlatformPersist.getInstance().remove(doneToken);
                            }

                            @Override
                            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                                Logger.INSTANCE.errorWithTag(TAG, "putAsyncV2 onFail() called with: request = [" + request + "], clientException = [" + exception + "], serverException = [" + serviceException + "]");
                                String errorCode = String.valueOf(serviceException != null ? serviceException.getErrorCode() : exception.errorCode);
                                String errorMessage = serviceException != null ? serviceException.getErrorMessage() : exception.getMessage();
                                Logger.INSTANCE.errorWithTag(TAG, "putAsyncV2 onFail: errorCode:" + errorCode + ", errorMessage:" + errorMessage);
                                String errMessage = serviceException != null ? serviceException.getErrorMessage() : exception.getMessage();
                                if (serviceException == null && exception.errorCode == com.tencent.cos.xml.common.ClientErrorCode.USER_CANCELLED.getCode()) {
                                    Logger.INSTANCE.infoWithTag(TAG, "cancel by user, errorCode is " + exception.errorCode + ", clear uploadId");
                                    PlatformPersist.getInstance().remove(uploadIdKey);
                                } else {
                                    // For an internal client error caused by a lost connection,
                                    // the retry stays resumable on the next service. Any other
                                    // internal error restarts through putAsync from the first
                                    // service.
                                    if (serviceException == null && exception.errorCode == com.tencent.cos.xml.common.ClientErrorCode.INTERNAL_ERROR.getCode()) {
                                            //try again for connection fail
                                            if (checkConnectFail(errMessage)) {
                                                CosXmlSimpleService nextService = getCosXmlService(cosXmlService);
                                                if (nextService != null) {
                                                    Logger.INSTANCE.errorWithTag(TAG, "putAsyncV2 onFail: connection fail, try again");
                                                    putAsyncV2(nextService, listener);
                                                    return;
                                                }
                                        } else {
                                                CosXmlSimpleService nextService = getCosXmlService(null);
                                                if (nextService != null) {
                                                    Logger.INSTANCE.errorWithTag(TAG, "putAsyncV2 onFail: downgrade to putAsync invoked again");
                                                    putAsync(nextService, listener);
                                                    return;
                                                }
                                            }
                                    } else {
                                        // Every remaining error, including all service errors,
                                        // restarts through putAsync from the head of the fallback
                                        // order.
                                        CosXmlSimpleService nextService = getCosXmlService(null);
                                        if (nextService != null) {
                                            Logger.INSTANCE.errorWithTag(TAG, "putAsyncV2 onFail: downgrade to putAsync invoked again");
                                            putAsync(nextService, listener);
                                            return;
                                        }
                                    }
                                }

                                // Reached for a user cancel, or when no further service is left
                                // for a connect failure.
                                UploaderLifecycleManager.finishAndNotify(config, taskId, false, 0, isQuicService(cosXmlService));

                                if (listener != null) {
                                    listener.onFailed(errorCode, errorMessage);
                                }
                            }
                        });
                        // Covers a cancel that arrived after the earlier isCanceled check but
                        // before task was assigned, when cancel could not reach the task.
                        if (isCanceled) {
                            task.cancel();
                        }
                    }
                } catch (CosXmlClientException exception) {
                    // Same fallback as putAsync, but retries stay in the resumable path.
                    CosXmlSimpleService nextService = getCosXmlService(cosXmlService);
                    if (nextService != null) {
                        putAsyncV2(nextService, listener);
                    } else {
                        UploaderLifecycleManager.finishAndNotify(config, taskId, false, 0, isQuicService(cosXmlService));
                        Logger.INSTANCE.exception(exception);
                        if (listener != null) {
                            listener.onFailed(String.valueOf(exception.errorCode), exception.getMessage());
                        }
                    }
                } catch (CosXmlServiceException exception) {
                    CosXmlSimpleService nextService = getCosXmlService(cosXmlService);
                    if (nextService != null) {
                        putAsyncV2(nextService, listener);
                    } else {
                        UploaderLifecycleManager.finishAndNotify(config, taskId, false, 0, isQuicService(cosXmlService));
                        Logger.INSTANCE.exception(exception);
                        if (listener != null) {
                            listener.onFailed(String.valueOf(exception.getStatusCode()), exception.getMessage());
                        }
                    }
                } catch (Exception e) {
                    CosXmlSimpleService nextService = getCosXmlService(cosXmlService);
                    if (nextService != null) {
                        putAsyncV2(nextService, listener);
                    } else {
                        UploaderLifecycleManager.finishAndNotify(config, taskId, false, 0, isQuicService(cosXmlService));
                        Logger.INSTANCE.exception(e);
                        if (listener != null) {
                            listener.onFailed(String.valueOf(com.tencent.cos.xml.common.ClientErrorCode.UNKNOWN.getCode()), "QCloud_Unknown_Error" + e.getMessage());
                        }
                    }
                }
            }
        });

    }

    /**
     * Sends one part through the SDK's async call, using the upload id from initMultiUpload. A
     * failing part is retried with the same param on the next service, and success is reported per
     * part through multiUploadListener.
     */
    private void putPartAsync(final CosXmlSimpleService cosXmlService, final MultiUploadParam param) {
        uploadExecutor().execute(new XYRunnable("cosxml_" + mFileType + "_" + config.fileId, XYThreadPriority.NORMAL) {
            @Override
            public void execute() {
                // A cancel seen before sending skips the request and reports once through the
                // cancel or timeout handler.
                if (isCanceled) {
                    if (multiUploadListener != null) {
                        if (isTimeout) {
                            handleTimeoutCallbackForMultiUpload();
                        } else {
                            handleCancelCallbackForMultiUpload();
                        }
                    }
                    return;
                }
                // Each part opens and closes its own lifecycle entry under the shared taskId.
                UploaderLifecycleManager.start(config, taskId);

                String bucketName = config.getBucket();
                String srcPath = config.filePath;
                String cosPath = getFileName(srcPath);
                int partNumber = param.getPartNum();
                long offset = param.getPartOffset();
                long sliceSize = param.getPartLength();

                Logger.INSTANCE.infoWithTag(TAG, "putPartAsync srcPath: " + srcPath + ", partNum: " + partNumber
                        + ", partOffset: " + offset + ", partLength: " + sliceSize);

                // The SDK reads sliceSize bytes from srcPath starting at offset. For example, part
                // 3 with offset 2,097,152 and length 1,048,576 reads the bytes from 2,097,152 up
                // to 3,145,727.
                UploadPartRequest uploadPartRequest = new UploadPartRequest(bucketName, cosPath, partNumber,
                        srcPath, offset, sliceSize, multiUploadId);

                // execute an async upload operation
                cosXmlService.uploadPartAsync(uploadPartRequest, new CosXmlResultListener() {

                    @Override
                    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                        // Recorded as a success with the part's length even if a cancel is then
                        // reported instead of onPartSuccess.
                        UploaderLifecycleManager.finishAndNotify(config, taskId, true, sliceSize, isQuicService(cosXmlService));
                        if (multiUploadListener != null) {
                            if (isCanceled) {
                                if (isTimeout) {
                                    handleTimeoutCallbackForMultiUpload();
                                } else {
                                    handleCancelCallbackForMultiUpload();
                                }
                                return;
                            }
                            UploadPartResult uploadPartResult = (UploadPartResult) result;
                            String eTag = uploadPartResult.eTag;
                            // The part number is taken from the request the SDK hands back,
                            // matching the number in param.
                            int partNumber = ((UploadPartRequest) request).getPartNumber();
                            multiUploadListener.onPartSuccess(partNumber, eTag);
                        }
                    }

                    @Override
                    public void onFail(CosXmlRequest request, @Nullable CosXmlClientException exception,
                                       @Nullable CosXmlServiceException serviceException) {
                        // Each part walks the fallback order on its own, so different parts may
                        // finish on different services.
                        CosXmlSimpleService nextService = getCosXmlService(cosXmlService);
                        if (nextService != null) {
                            putPartAsync(nextService, param);
                        } else {
                            UploaderLifecycleManager.finishAndNotify(config, taskId, false, 0, isQuicService(cosXmlService));
                            if (multiUploadListener != null) {
                                if (isCanceled) {
                                    if (isTimeout) {
                                        handleTimeoutCallbackForMultiUpload();
                                    } else {
                                        handleCancelCallbackForMultiUpload();
                                    }
                                    return;
                                }
                                int partNumber = ((UploadPartRequest) request).getPartNumber();
                                // Stay "unknown" only when the SDK supplies neither exception.
                                String errorCode = "unknown";
                                String errorMsg = "unknown";
                                if (serviceException != null) {
                                    errorCode = serviceException.getErrorCode();
                                    errorMsg = serviceException.getErrorMessage();
                                } else if (exception != null) {
                                    errorCode = String.valueOf(exception.errorCode);
                                    errorMsg = exception.getMessage();
                                }
                                multiUploadListener.onFailed(partNumber, errorCode, errorMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the service to join the uploaded parts into the final object. Its success produces the
     * UploaderResult for the whole multipart flow, and its failure walks the same fallback order.
     */
    private void completeMultiUpload(final CosXmlSimpleService cosXmlService, final Map<Integer, String> partInfoList) {
        Logger.INSTANCE.infoWithTag(TAG, "completeMultiUpload config = " + gson.toJson(cosXmlService.getConfig()));
        // Taken before the request, so completeReqCost covers the full round trip and any earlier
        // failed attempts are not included.
        final long completeStartReq = System.currentTimeMillis();

        String bucketName = config.getBucket();
        String srcPath = config.filePath;
        String cosPath = getFileName(srcPath);

        CompleteMultiUploadRequest completeMultiUploadRequest
                = new CompleteMultiUploadRequest(bucketName, cosPath, multiUploadId, partInfoList);

        cosXmlService.completeMultiUploadAsync(completeMultiUploadRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                if (multiUploadListener != null) {
                    // A cancel that arrived while the request was in flight still wins over the
                    // success.
                    if (isCanceled) {
                        if (isTimeout) {
                            handleTimeoutCallbackForMultiUpload();
                        } else {
                            handleCancelCallbackForMultiUpload();
                        }
                        return;
                    }
                    UploaderResult uploadResult = new UploaderResult(
                            result.httpCode,
                            result.accessUrl,
                            mCloudType.name().toLowerCase(Locale.getDefault()),
                            config.getMasterCloudId(),
                            config.getBucket(), config.getRegion(), config.bizCode, config.fileType);
                    uploadResult.previewUrl = result.getHeader(ROS_PREVIEW_URL);
                    uploadResult.staticUrl = result.getHeader(ROS_STATIC_URL);
                    uploadResult.videoId = result.getHeader(ROS_VIDEO_ID);
                    uploadResult.completeReqCost = System.currentTimeMillis() - completeStartReq;
                    multiUploadListener.onSuccess(uploadResult);
                }
            }

            @Override
            public void onFail(CosXmlRequest request, @Nullable CosXmlClientException exception, @Nullable CosXmlServiceException serviceException) {

                // Retries the complete request with the same part map on the next service.
                CosXmlSimpleService nextService = getCosXmlService(cosXmlService);
                if (nextService != null) {
                    completeMultiUpload(nextService, partInfoList);
                } else {
                    if (multiUploadListener != null) {
                        if (isCanceled) {
                            if (isTimeout) {
                                handleTimeoutCallbackForMultiUpload();
                            } else {
                                handleCancelCallbackForMultiUpload();
                            }
                            return;
                        }
                        // Defaults used only when the SDK supplies neither exception.
                        String errorCode = "unknown_complete";
                        String errorMsg = "unknown_complete";
                        if (serviceException != null) {
                            errorCode = serviceException.getErrorCode();
                            errorMsg = serviceException.getErrorMessage();
                        } else if (exception != null) {
                            errorCode = String.valueOf(exception.errorCode);
                            errorMsg = exception.getMessage();
                        }
                        multiUploadListener.onFailed(MULTI_UPLOAD_FAIL_CODE, errorCode, errorMsg);
                    }
                }
            }
        });
    }

    /**
     * Starts the multipart upload and stores the returned upload id. onInitSuccess is the signal
     * that putPartAsync may be called.
     */
    private void initMultiUpload(final CosXmlSimpleService cosXmlService) {
        Logger.INSTANCE.infoWithTag(TAG, "initMultiUpload config = " + gson.toJson(cosXmlService.getConfig()));
        String bucketName = config.getBucket();
        String srcPath = config.filePath;
        String cosPath = getFileName(srcPath);
        InitMultipartUploadRequest initMultipartUploadRequest
                = new InitMultipartUploadRequest(bucketName, cosPath);
        // execute an async upload operation
        cosXmlService.initMultipartUploadAsync(initMultipartUploadRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                InitMultipartUploadResult initMultipartUploadResult = (InitMultipartUploadResult) result;
                // Stored before the cancel check, so the id is set even when a cancel is reported
                // instead of onInitSuccess.
                multiUploadId = initMultipartUploadResult.initMultipartUpload.uploadId;
                if (multiUploadListener != null) {
                    if (isCanceled) {
                        if (isTimeout) {
                            handleTimeoutCallbackForMultiUpload();
                        } else {
                            handleCancelCallbackForMultiUpload();
                        }
                        return;
                    }
                    multiUploadListener.onInitSuccess();
                }
            }

            @Override
            public void onFail(CosXmlRequest request, @Nullable CosXmlClientException exception,
                               @Nullable CosXmlServiceException serviceException) {
                // A failed init is retried on the next service. onInitFailed is called only after
                // the last service has failed.
                CosXmlSimpleService nextService = getCosXmlService(cosXmlService);
                if (nextService != null) {
                    initMultiUpload(nextService);
                } else {
                    if (multiUploadListener != null) {
                        if (isCanceled) {
                            if (isTimeout) {
                                handleTimeoutCallbackForMultiUpload();
                            } else {
                                handleCancelCallbackForMultiUpload();
                            }
                            return;
                        }
                        String errorCode = "unknown_init";
                        String errorMsg = "unknown_init";
                        if (serviceException != null) {
                            errorCode = serviceException.getErrorCode();
                            errorMsg = serviceException.getErrorMessage();
                        } else if (exception != null) {
                            errorCode = String.valueOf(exception.errorCode);
                            errorMsg = exception.getMessage();
                        }
                        multiUploadListener.onInitFailed(errorCode, errorMsg);
                    }
                }
            }
        });
    }

    /**
     * Callers check multiUploadListener for null first. The flag makes the listener see this
     * failure, with part number -2 and the USER_CANCELLED code, at most once.
     */
    private void handleCancelCallbackForMultiUpload() {
        if (!cancelIsCallback) {
            cancelIsCallback = true;
            Logger.INSTANCE.infoWithTag("UploadFlowMulti", "handleCancelCallbackForMultiUpload");
            multiUploadListener.onFailed(CosXmlUploader.MULTI_UPLOAD_USER_CANCELLED,
                    String.valueOf(ClientErrorCode.USER_CANCELLED.getCode()),
                    ClientErrorCode.USER_CANCELLED.getErrorMsg());
        }
    }

    /**
     * Shares the cancelIsCallback flag with the cancel handler, so at most one of the two reports
     * ever reaches the listener. The timeout also uses part number -2, with the TIMEOUT code.
     */
    private void handleTimeoutCallbackForMultiUpload() {
        if (!cancelIsCallback) {
            cancelIsCallback = true;
            Logger.INSTANCE.infoWithTag("UploadFlowMulti", "handleTimeoutCallbackForMultiUpload");
            multiUploadListener.onFailed(CosXmlUploader.MULTI_UPLOAD_USER_CANCELLED,
                    String.valueOf(ClientErrorCode.TIMEOUT.getCode()),
                    ClientErrorCode.TIMEOUT.getErrorMsg());
        }
    }

    /**
     * Credential source for all three services. In resumable mode it prefers the token saved with
     * the unfinished upload, so resumed parts are signed with the same token as the start of that
     * upload.
     */
    public class LocalCredentialProvider extends BasicLifecycleCredentialProvider {

        private boolean mUseBreakPointContinue;

        public LocalCredentialProvider(boolean mUseBreakPointContinue) {
            this.mUseBreakPointContinue = mUseBreakPointContinue;
        }

        /**
         * The saved token is used only if a saved upload id produced a non-empty token key, the
         * token is stored under it, and checkTokenExpired still gives it at least 30 minutes. In
         * every other case the token from config is returned.
         */
        private String getToken() {
            if (mUseBreakPointContinue) {
                Logger.INSTANCE.infoWithTag(TAG, "getToken called, mUseBreakPointContinue is true");
                String uploadIdKey = getStoreKeyForUploadId(config.getBucket(), file);
                String uploadId = PlatformPersist.getInstance().getString(uploadIdKey);

                String uploadTokenKey = getStoreKeyForToken(uploadId);
                String tokenFromLocalCache = PlatformPersist.getInstance().getString(uploadTokenKey);

                if (!TextUtils.isEmpty(uploadTokenKey) && !TextUtils.isEmpty(tokenFromLocalCache)) {
                    if (!checkTokenExpired(tokenFromLocalCache)) {
                        Logger.INSTANCE.infoWithTag(TAG, "use tokenFromLocalCache");
                        return tokenFromLocalCache;
                    }
                }
            }
            return config.getToken();
        }

        /**
         * Fails with QCloudClientException when the token, secretId or secretKey in config is
         * empty, even if a saved token would be used.
         */
        @Override
        public QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            if (TextUtils.isEmpty(config.getToken())
                    || TextUtils.isEmpty(config.getSecretId())
                    || TextUtils.isEmpty(config.getSecretKey())) {
                throw new QCloudClientException("illegal token " + config.getToken());
            }
            Logger.INSTANCE.infoWithTag(TAG, "fetchNewCredentials called ");
            // Start time 0 with the expiry time from config. The secret id and key always come
            // from config, whichever token getToken picks.
            return new SessionQCloudCredentials(
                    config.getSecretId(),           // secretId
                    config.getSecretKey(),          // secretKey
                    getToken(),                     // token
                    0L,                             // startTime
                    config.getExpiredTime()
            );
        }
    }

    public String formatHost() {
        StringBuffer hostBuffer = new StringBuffer();
        if (RobusterConfiguration.INSTANCE.isHttps()) {
            hostBuffer.append("https://");
        } else {
            hostBuffer.append("http://");
        }
        hostBuffer.append(config.getAddress());
        return hostBuffer.toString();
    }

    /**
     * Drops everything up to and including the first dot: "up.example.com" gives "example.com".
     * With no dot, or a dot at the start, index becomes 0, so only the first character is dropped.
     */
    public String getEndPoint() {
        int index = config.getAddress().indexOf(".");
        if (index <= 0) {
            index = 0;
        }
        return config.getAddress().substring(index + 1);
    }

    /**
     * Uses the byte array's length when present, otherwise the file's length. Any exception leaves
     * 0, which is also what File.length returns for a missing path.
     */
    private long getFinalDataLength() {
        long dataLength = 0;
        try {
            if (config.fileBytes != null) {
                dataLength = config.fileBytes.length;
            } else {
                dataLength = file == null ? new File(config.filePath).length() : file.length();
            }
        } catch (Exception e) {}
        return dataLength;
    }

    /**
     * Prefers a readable local path. Otherwise it uses the UploadableFile's URI when it is not
     * Uri.EMPTY, then a file URI built from the path. If neither is available, it falls back to a
     * path request on config.filePath.
     */
    private PutObjectRequest createRequestByFile(MixedToken token, UploadableFile uploadableFile) {
        String fileName;
        String filePath = uploadableFile.getPath();
        Uri fileUri = null;
        if (!TextUtils.isEmpty(filePath) && isAccesseble(filePath)) {
            fileName = getFileName(filePath);
            return new PutObjectRequest(token.getBucket(), fileName, filePath);
        } else {
            try {
                // URI lookup errors are printed and leave fileUri null, which sends the code to
                // the path-based request below.
                if (uploadableFile.getUri() != Uri.EMPTY) {
                    fileUri = uploadableFile.getUri();
                } else if (filePath != null) {
                    fileUri = Uri.fromFile(new File(filePath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fileUri != null) {
                fileName = getFileName(uploadableFile.getPath());
                return new PutObjectRequest(token.getBucket(), fileName, fileUri);
            } else {
                return new PutObjectRequest(token.getBucket(), getFileName(uploadableFile.getPath()), config.filePath);
            }
        }
    }

    /**
     * Same source choice as createRequestByFile, but the object key comes from getFileNameV2 with
     * the saved object key, so a resumed upload keeps its object name.
     */
    private PutObjectRequest createRequestByFileV2(MixedToken token, UploadableFile uploadableFile, String fileName) {
        String filePath = uploadableFile.getPath();
        if (!TextUtils.isEmpty(filePath) && isAccesseble(filePath)) {
            return new PutObjectRequest(token.getBucket(), getFileNameV2(filePath, fileName), filePath);
        }

        Uri fileUri = getFileUri(filePath);
        if (fileUri != null) {
            return new PutObjectRequest(token.getBucket(), getFileNameV2(uploadableFile.getPath(), fileName), getFileUri(filePath));
        } else {
            return new PutObjectRequest(token.getBucket(), getFileNameV2(uploadableFile.getPath(), fileName), config.filePath);
        }
    }

    /**
     * Reads the URI from the file field, not from a parameter. Any exception is printed and gives
     * null.
     */
    private Uri getFileUri(String filePath) {
        Uri fileUri = null;
        try {
            if (file.getUri() != Uri.EMPTY) {
                fileUri = file.getUri();
            } else if (filePath != null) {
                fileUri = Uri.fromFile(new File(filePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileUri;
    }

    /**
     * Sets Host to the configured address and User-Agent to the SDK's agent with a fixed prefix. A
     * configured content type goes both into the object metadata and into the Content-Type header.
     */
    private void createAndPutHeaderToRequest(PutObjectRequest putObjectRequest, MixedToken config) throws CosXmlClientException {
        putObjectRequest.setRequestHeaders("Host", config.getAddress(), false);
        putObjectRequest.setRequestHeaders("User-Agent", "xhs-" + VersionInfo.getUserAgent(), false);
        if (mUploadConfig != null && !TextUtils.isEmpty(mUploadConfig.getContentType())) {
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentType(mUploadConfig.getContentType());
            putObjectRequest.setMetadata(metadata);
            putObjectRequest.setRequestHeaders("Content-Type", mUploadConfig.getContentType(), false);
        }
    }

    private void createAndPutHeaderToRequestV2(PutObjectRequest putObjectRequest, MixedToken config, String uploadKey) throws CosXmlClientException {
        Logger.INSTANCE.infoWithTag(TAG, "createAndPutHeaderToRequestV2() called with: putObjectRequest = [" + putObjectRequest + "], config = [" + config + "], tokenKey = [" + uploadKey + "]");
        putObjectRequest.setRequestHeaders("Host", config.getAddress(), false);
        putObjectRequest.setRequestHeaders("User-Agent", "xhs-" + VersionInfo.getUserAgent(), false);
        if (mUploadConfig != null && !TextUtils.isEmpty(mUploadConfig.getContentType())) {
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentType(mUploadConfig.getContentType());
            putObjectRequest.setMetadata(metadata);
            putObjectRequest.setRequestHeaders("Content-Type", mUploadConfig.getContentType(), false);
        }

        // The token is read again by key; when the key is empty or nothing is stored under it, no
        // security-token header is added.
        if (!TextUtils.isEmpty(uploadKey) && !TextUtils.isEmpty(PlatformPersist.getInstance().getString(uploadKey))) {
            putObjectRequest.setRequestHeaders("x-cos-security-token", PlatformPersist.getInstance().getString(uploadKey), false);
            Logger.INSTANCE.infoWithTag(TAG, "put token into header");
        }
    }

    // Checks that at least one byte of the file can be read.
    private boolean isAccesseble(String filePath) {
        // An empty file also returns true: read returns -1 without throwing. Only a failure to
        // open or read makes this false.
        FileInputStream inputStream = null;
        try {
            File file = new File(filePath);
            inputStream = new FileInputStream(file);
            byte[] cache = new byte[1];
            inputStream.read(cache);
            return true;
        }
        catch (Throwable e) {
            XHSLog.debugAppLog(TAG, "isAccesseble " + filePath + "false");
            return false;
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Returns null when the file does not exist, so no stored upload id is found for it. Any
     * change in one of the six joined parts gives a different key.
     */
    private String getKey(String bucket, String filename, UploadableFile file, long chunkSize) {

        String key = null;
        if (file.exists()) {
            key = bucket + ";" + filename + ";" + file.getPath() + ";" + file.length() + ";" + file.lastModified() + ";" + chunkSize;
        }
        return key;
    }

    /**
     * Example: bucket "b", length 4096, path "/x/a.mp4" and hash h give "b;4096;/x/a.mp4;h". A
     * missing file gives an empty key.
     */
    private String getStoreKeyForUploadId(String bucket, UploadableFile file) {

        String key = "";
        if (file.exists()) {
            key = bucket + ";" + file.length() + ";" + file.getPath() + ";" + getUploadFileMd5(file);
        }
        return key;
    }

    /**
     * Checked exceptions become RuntimeException. In putAsyncV2 these are caught by the generic
     * catch and sent down the fallback order.
     */
    private String getUploadFileMd5(UploadableFile file) {
        String uploadFileMd5 = "";
        try {
            uploadFileMd5 = MD5Util.getFileMd5ByPath(file.getPath());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return uploadFileMd5;
    }

    /**
     * Empty token: not expired. No stored expiry (0): expired. Otherwise the token is expired when
     * less than 1,800,000 ms remain; for example, an expiry 20 minutes ahead leaves 1,200,000 ms
     * and counts as expired.
     */
    private boolean checkTokenExpired(String token) {
        if (TextUtils.isEmpty(token)) {
            Logger.INSTANCE.infoWithTag(TAG, "checkTokenValid, token is empty，can not check its expired");
            return false;
        }

        long expiredTime = PlatformPersist.getInstance().getLong(token);
        Logger.INSTANCE.infoWithTag(TAG, "checkTokenValid, expiredTime is " + expiredTime + " ,currentTime is " + System.currentTimeMillis());
        if (expiredTime != 0) {
            long tokenLeftTime = expiredTime - System.currentTimeMillis();
            return tokenLeftTime < TIME_LEFT_FOR_UPLOAD;
        }
        return true;
    }

    /**
     * Example: upload id "u1" gives "u1_obj_key"; an empty or null id gives an empty string.
     */
    private String getStoreKeyForObjectKey(String uploadId) {
        if (!TextUtils.isEmpty(uploadId)) {
            return uploadId + "_obj_key";
        }
        return "";
    }

    /**
     * Example: upload id "u1" gives "u1_token"; an empty or null id gives an empty string.
     */
    private String getStoreKeyForToken(String uploadId) {

        if (!TextUtils.isEmpty(uploadId)) {
            return uploadId + "_token";
        }
        return "";
    }
}
