/*
 * Holds the outcome of one upload in public fields: result code, access URL, storage location,
 * business tags and timing. The constructor derives the numeric cloudCode from the cloud type
 * name, and getFileId derives an object key from the access URL.
 */
package com.lorvodex.uploader.api;

import android.text.TextUtils;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Locale;

public class UploaderResult {

    public int resultCode;
    public String accessUrl;
    public long contentLength;
    public long completeReqCost;
    public String cloudType;
    public int cloudCode;
    public long masterCloudId;
    public String bucket;
    public String region;
    public String multiUploadFilePath;
    public int bizCode;
    public String scene;
    public String staticUrl;
    public String videoId;
    public String previewUrl;

    private static final String KEY_TAG = ".com/";

    public String getFileId() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, UploaderResult.class, 48645);
        if(result.isSupported) {
            return (String) result.result;
        } else if(TextUtils.isEmpty(this.accessUrl)) {
            return "";
        } else {
            int tagIndex = this.accessUrl.lastIndexOf(".com/");
            return tagIndex >= 0 && tagIndex + 1 < this.accessUrl.length()?this.accessUrl.substring(tagIndex + ".com/".length()):this.accessUrl;
        }
    }

    public UploaderResult(int resultCode,
                          String url, String cloudType,
                          long masterCloudId,
                          String bucket, String region,
                          int biztype,
                          @FileTypeDef String scene) {
        this.resultCode = resultCode;
        this.accessUrl = url;
        this.cloudType = cloudType;
        this.masterCloudId = masterCloudId;
        this.bucket = bucket;
        this.region = region;
        this.bizCode = biztype;
        this.scene = scene;
        // Upper-cases the name with the default locale and looks it up in CloudType, so "qiniu"
        // maps to QINIU's ordinal. A name outside the enum makes valueOf throw
        // IllegalArgumentException, and a null cloudType throws NullPointerException.
        this.cloudCode = CloudType.valueOf(cloudType.toUpperCase(Locale.getDefault())).ordinal();
    }

    @Override
    public String toString() {
        // Includes only resultCode, accessUrl, masterCloudId, bucket and region.
        return "UploaderResult{" +
                "resultCode=" + resultCode +
                ", accessUrl='" + accessUrl +
                ", masterCloudId=" + masterCloudId +
                ", bucket=" + bucket +
                ", region=" + region +
                '}';
    }
}
