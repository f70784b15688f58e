package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.common.ClientErrorCode;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.object.PutObjectRequest;

/*
 * Stand-in of the Tencent COS storage SDK, which no registry serves: there is no storage
 * service behind it, so every request fails with a client error (NO_STORAGE_SERVICE) and the
 * uploader reports the upload failed.
 */
public class COSXMLUploadTask {
    private final PutObjectRequest request;
    private final String uploadId;
    private CosXmlProgressListener progressListener;
    private InitMultipleUploadListener initMultipleUploadListener;
    private volatile boolean cancelled;

    COSXMLUploadTask(PutObjectRequest request, String uploadId) {
        this.request = request;
        this.uploadId = uploadId;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        this.progressListener = listener;
    }

    public void setInitMultipleUploadListener(InitMultipleUploadListener listener) {
        this.initMultipleUploadListener = listener;
    }

    /**
     * The task runs when its result listener is set: it fails at once, as a cancelled task if
     * cancel came first.
     */
    public void setCosXmlResultListener(CosXmlResultListener listener) {
        if (listener == null) {
            return;
        }
        CosXmlClientException exception = cancelled
                ? new CosXmlClientException(ClientErrorCode.USER_CANCELLED.getCode(), "cancelled by user")
                : CosXmlSimpleService.noService();
        listener.onFail(request, exception, null);
    }

    public void cancel() {
        cancelled = true;
    }
}
