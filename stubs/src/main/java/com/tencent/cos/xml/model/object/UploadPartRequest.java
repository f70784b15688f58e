package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

/*
 * Stand-in of the Tencent COS storage SDK, which no registry serves: there is no storage
 * service behind it, so every request fails with a client error (NO_STORAGE_SERVICE) and the
 * uploader reports the upload failed.
 */
public class UploadPartRequest extends CosXmlRequest {
    private final int partNumber;
    private final String srcPath;
    private final long offset;
    private final long length;
    private final String uploadId;

    public UploadPartRequest(String bucket, String cosPath, int partNumber, String srcPath, long offset, long length, String uploadId) {
        super(bucket, cosPath);
        this.partNumber = partNumber;
        this.srcPath = srcPath;
        this.offset = offset;
        this.length = length;
        this.uploadId = uploadId;
    }

    public int getPartNumber() {
        return partNumber;
    }
}
