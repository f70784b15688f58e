package com.lorvodex.uploader.api;

/**
 * An upload token of either kind (RobusterToken, RobusterTokenPermit): the cloud, bucket and
 * credentials it grants, and the file the flow has picked it for (fileId, filePath or fileBytes,
 * chunk size, business and file type). hasFailed marks a token that already failed an upload, so
 * the flow picks another.
 */
public abstract class MixedToken {
    public String fileId;
    public String filePath;
    public byte[] fileBytes;
    public Integer chunkSize;
    public int bizCode;
    public String fileType;
    public boolean hasFailed;

    public abstract String getToken();

    public abstract long getExpiredTime();

    public abstract int getCloudType();

    public abstract float getQos();

    public abstract int getStorageType();

    public abstract long getMasterCloudId();

    public abstract String getAddress();

    public abstract String getBucket();

    public abstract String getRegion();

    public abstract String getSecretId();

    public abstract String getSecretKey();
}
