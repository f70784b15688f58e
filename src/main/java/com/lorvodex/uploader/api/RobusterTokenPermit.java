/*
 * Upload permit read from JSON with camelCase names, storing the same values as RobusterToken in
 * flat fields instead of a nested credential object. It overrides the MixedToken getters to read
 * those fields directly. Bucket, region, secret id and secret key fall back to fixed names when
 * the stored value is null or empty, while address and token are returned unchanged, even when
 * null. qos and clientBootTime are set through setters.
 */
package com.lorvodex.uploader.api;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.List;

public class RobusterTokenPermit extends MixedToken {
    @SerializedName(value = "uploadAddr")
    public String uploadAddr;
    @SerializedName(value = "cloudType")
    public int cloudType;
    /**
     * Has no SerializedName and no accessor in this class.
     */
    public Object[] uploadAddrIPInfo;
    @SerializedName(value = "token")
    public String token;
    @SerializedName(value = "bucket")
    public String bucket;
    @SerializedName(value = "region")
    public String region;
    @SerializedName(value = "secretId")
    public String secretId;
    @SerializedName(value = "secretKey")
    public String secretKey;
    @SerializedName(value = "expireTime")
    public long expiredTime;
    @SerializedName(value = "currentTime")
    public long currentTime;
    public long clientBootTime;
    @SerializedName(value = "storageType")
    public int storageType;
    @SerializedName(value = "masterCloudId")
    public long masterCloudId = -1;

    @SerializedName(value = "fileIds")
    public List<String> fileIds;

    // 内部定义参数
    public float qos;

    public void setQos(float qos) {
        this.qos = qos;
    }

    public String getAddress() {
        PatchProxyResult patchResult = PatchProxy.proxy0Para(this, RobusterTokenPermit.class, 48505);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        return uploadAddr;
    }

    public String getBucket() {
        PatchProxyResult patchResult = PatchProxy.proxy0Para(this, RobusterTokenPermit.class, 48507);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        // Example: a bucket that is "" or null makes this return "ros-bucket"; the next three
        // getters behave the same with their own fixed names.
        if (TextUtils.isEmpty(bucket)) {
            return "ros-bucket";
        }
        return bucket;
    }

    public String getRegion() {
        PatchProxyResult patchResult = PatchProxy.proxy0Para(this, RobusterTokenPermit.class, 48510);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        if (TextUtils.isEmpty(region)) {
            return "ros-region";
        }
        return region;
    }

    public String getSecretId() {
        PatchProxyResult patchResult = PatchProxy.proxy0Para(this, RobusterTokenPermit.class, 48513);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        if (TextUtils.isEmpty(secretId)) {
            return "ros-sid";
        }
        return secretId;
    }

    public String getSecretKey() {
        PatchProxyResult patchResult = PatchProxy.proxy0Para(this, RobusterTokenPermit.class, 48512);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        if (TextUtils.isEmpty(secretKey)) {
            return "ros-sk";
        }
        return secretKey;
    }

    @Override
    public long getExpiredTime() {
        // Returned exactly as it came from "expireTime", with no adjustment for clientBootTime or
        // currentTime here.
        return expiredTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getClientBootTime() {
        return clientBootTime;
    }

    public void setClientBootTime(long clientBootTime) {
        this.clientBootTime = clientBootTime;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public int getCloudType() {
        return cloudType;
    }

    @Override
    public float getQos() {
        return qos;
    }

    @Override
    public int getStorageType() {
        return storageType;
    }

    @Override
    public long getMasterCloudId() {
        return masterCloudId;
    }
}
