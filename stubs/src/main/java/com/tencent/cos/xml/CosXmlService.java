package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

/*
 * Stand-in of the Tencent COS storage SDK, which no registry serves: there is no storage
 * service behind it, so every request fails with a client error (NO_STORAGE_SERVICE) and the
 * uploader reports the upload failed.
 */
public class CosXmlService extends CosXmlSimpleService {
    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        super(context, config, credentialProvider);
    }

    public void cancel(CosXmlRequest request) {
    }
}
