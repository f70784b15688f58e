package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.tag.InitiateMultipartUpload;

/*
 * Stand-in of the Tencent COS storage SDK, which no registry serves: there is no storage
 * service behind it, so every request fails with a client error (NO_STORAGE_SERVICE) and the
 * uploader reports the upload failed.
 */
public class InitMultipartUploadResult extends CosXmlResult {
    public InitiateMultipartUpload initMultipartUpload;
}
