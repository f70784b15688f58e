/*
 * Fails every upload call with a NO_STORAGE_SERVICE client error, since no storage service is
 * reached.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.common.ClientErrorCode;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.object.CompleteMultiUploadRequest;
import com.tencent.cos.xml.model.object.InitMultipartUploadRequest;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;
import com.tencent.cos.xml.model.object.UploadPartRequest;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in of the Tencent COS storage SDK, which no registry serves: there is no storage
 * service behind it, so every request fails with a client error (NO_STORAGE_SERVICE) and the
 * uploader reports the upload failed.
 */
public class CosXmlSimpleService {
    private CosXmlServiceConfig config;
    private final Map<String, String[]> customerDns = new HashMap<>();

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.config = config;
    }

    public void setNetworkClient(CosXmlServiceConfig config) {
        this.config = config;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }

    public void addCustomerDNS(String domain, String[] ips) throws CosXmlClientException {
        if (domain == null || ips == null) {
            throw new CosXmlClientException(ClientErrorCode.INVALID_ARGUMENT.getCode(), "invalid dns entry");
        }
        customerDns.put(domain, ips);
    }

    public PutObjectResult putObject(PutObjectRequest request) throws CosXmlClientException, CosXmlServiceException {
        throw noService();
    }

    public void uploadPartAsync(UploadPartRequest request, CosXmlResultListener listener) {
        fail(request, listener);
    }

    public void completeMultiUploadAsync(CompleteMultiUploadRequest request, CosXmlResultListener listener) {
        fail(request, listener);
    }

    public void initMultipartUploadAsync(InitMultipartUploadRequest request, CosXmlResultListener listener) {
        fail(request, listener);
    }

    /**
     * Calls onFail at once on the caller's thread, unlike the SDK's async calls, which return
     * first and report later; a null listener drops the failure.
     */
    static void fail(CosXmlRequest request, CosXmlResultListener listener) {
        if (listener != null) {
            listener.onFail(request, noService(), null);
        }
    }

    public static CosXmlClientException noService() {
        return new CosXmlClientException(ClientErrorCode.NO_STORAGE_SERVICE.getCode(), "no storage service in this build");
    }
}
