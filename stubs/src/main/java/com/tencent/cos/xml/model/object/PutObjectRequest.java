package com.tencent.cos.xml.model.object;

import android.net.Uri;

import com.tencent.cos.xml.crypto.ObjectMetadata;
import com.tencent.cos.xml.model.CosXmlRequest;

/*
 * Stand-in of the Tencent COS storage SDK, which no registry serves: there is no storage
 * service behind it, so every request fails with a client error (NO_STORAGE_SERVICE) and the
 * uploader reports the upload failed.
 */
public class PutObjectRequest extends CosXmlRequest {
    private String srcPath;
    private byte[] data;
    private Uri uri;
    private ObjectMetadata metadata;

    public PutObjectRequest(String bucket, String cosPath, String srcPath) {
        super(bucket, cosPath);
        this.srcPath = srcPath;
    }

    public PutObjectRequest(String bucket, String cosPath, byte[] data) {
        super(bucket, cosPath);
        this.data = data;
    }

    public PutObjectRequest(String bucket, String cosPath, Uri uri) {
        super(bucket, cosPath);
        this.uri = uri;
    }

    public void setMetadata(ObjectMetadata metadata) {
        this.metadata = metadata;
    }
}
