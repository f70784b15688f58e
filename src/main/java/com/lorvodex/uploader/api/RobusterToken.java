/*
 * Holds an upload credential as Gson reads it from JSON. It carries address, bucket, region, cloud
 * type, an opaque "v" string, a QoS value and nested temporary credentials in TokenInfo. Getters
 * for token, expiry and secrets read through tokenInfo, and the setters write into it. The copy
 * constructor passes on the same tokenInfo and fileBytes references, so a copy and its source
 * share them. Equality and hashing use only address, bucket and region, so tokens that differ only
 * in credentials compare equal.
 */
package com.lorvodex.uploader.api;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Arrays;

public class RobusterToken extends MixedToken {

    public static final float MIN_UPLOAD_QOS = 0.1f;

    /**
     * Fields start as empty strings rather than null, so equals does not fail on a token built
     * without JSON.
     */
    public static class TokenInfo {
        @SerializedName(value = "tmp_secret_key")
        public String secretKey = "";
        @SerializedName(value = "tmp_secret_id")
        public String secretId = "";
        @SerializedName(value = "session_token")
        public String token = "";
        @SerializedName(value = "expired_time")
        public long expiredTime;
        @SerializedName(value = "start_time")
        public long startTime;

        @Override
        public boolean equals(Object object) {
            PatchProxyResult patchResult = PatchProxy.proxy1Para(object, this, TokenInfo.class, 48420);
            if (patchResult.isSupported) {
                return (Boolean) patchResult.result;
            }
            if (this == object) return true;
            if (object == null || getClass() != object.getClass()) return false;
            TokenInfo tokenInfo = (TokenInfo) object;
            // startTime is left out of equality, so two credentials that differ only in start time
            // are equal; hashCode uses the same four fields, keeping equal objects in the same
            // hash bucket.
            return expiredTime == tokenInfo.expiredTime &&
                    secretKey.equals(tokenInfo.secretKey) &&
                    secretId.equals(tokenInfo.secretId) &&
                    token.equals(tokenInfo.token);
        }

        /**
         * Needs a non-empty session token and non-negative times. Zero times pass, and the secret
         * id and key are not checked.
         */
        public boolean checkParams() {
            PatchProxyResult patchResult = PatchProxy.proxy0Para(this, TokenInfo.class, 48419);
            if (patchResult.isSupported) {
                return (Boolean) patchResult.result;
            }
            return !TextUtils.isEmpty(token)
                    && expiredTime >= 0
                    && startTime >= 0;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{secretKey, secretId, token, expiredTime});
        }

        @Override
        public String toString() {
            return "TokenInfo{" +
                    "secretKey='" + secretKey + '\'' +
                    ", secretId='" + secretId + '\'' +
                    ", token='" + token + '\'' +
                    ", expiredTime=" + expiredTime +
                    ", startTime=" + startTime +
                    '}';
        }
    }

    @SerializedName("address")
    public String address = "";
    @SerializedName("bucket")
    public String bucket = "";
    @SerializedName("token_info")
    public TokenInfo tokenInfo = new TokenInfo();
    @SerializedName("cloud_type")
    public int cloudType = CloudType.QCLOUD.ordinal();
    @SerializedName("region")
    public String region = "";
    @SerializedName("v")
    public String encryptInfo = "";
    @SerializedName("qos")
    public float qos;

    public RobusterToken() {
    }

    public String getAddress() {
        return address;
    }

    public String getBucket() {
        return bucket;
    }

    public void setExpiredTime(long expiredTime) {
        if (PatchProxy.proxyVoid1Para(new Long(expiredTime), this, RobusterToken.class, 48469)) {
            return;
        }
        this.tokenInfo.expiredTime = expiredTime;
    }

    public void setSecretId(String secretId) {
        if (PatchProxy.proxyVoid1Para(secretId, this, RobusterToken.class, 48464)) {
            return;
        }
        this.tokenInfo.secretId = secretId;
    }

    public void setSecretKey(String secretKey) {
        if (PatchProxy.proxyVoid1Para(secretKey, this, RobusterToken.class, 48468)) {
            return;
        }
        this.tokenInfo.secretKey = secretKey;
    }

    public void setToken(String token) {
        if (PatchProxy.proxyVoid1Para(token, this, RobusterToken.class, 48465)) {
            return;
        }
        this.tokenInfo.token = token;
    }

    public int getCloudType() {
        return cloudType;
    }

    public float getQos() {
        return qos;
    }

    public void setQos(float qos) {
        this.qos = qos;
    }

    /**
     * Checks only the session token and the expiry; unlike TokenInfo.checkParams, startTime is
     * ignored.
     */
    public boolean checkParams() {
        PatchProxyResult patchResult = PatchProxy.proxy0Para(this, RobusterToken.class, 48472);
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        return !TextUtils.isEmpty(getToken()) && getExpiredTime() >= 0;
    }

    @Override
    public boolean equals(Object object) {
        PatchProxyResult patchResult = PatchProxy.proxy1Para(object, this, RobusterToken.class, 48475);
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        RobusterToken that = (RobusterToken) object;
        return address.equals(that.address) &&
                bucket.equals(that.bucket) &&
                region.equals(that.region);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{address, bucket, region});
    }

    @Override
    public String toString() {
        return "RobusterToken{" +
                "address='" + address + '\'' +
                ", bucket='" + bucket + '\'' +
                ", tokenInfo=" + tokenInfo +
                ", encryptInfo=" + encryptInfo +
                ", cloudType=" + cloudType +
                '}';
    }

    /**
     * A shallow copy: tokenInfo and fileBytes are the same objects as in the source, so
     * setSecretKey and the other setters on the copy also change the original.
     */
    public RobusterToken(RobusterToken robusterToken) {
        this.address = robusterToken.address;
        this.bucket = robusterToken.bucket;
        this.region = robusterToken.region;
        this.encryptInfo = robusterToken.encryptInfo;
        this.tokenInfo = robusterToken.tokenInfo;
        this.qos = robusterToken.qos;
        this.filePath = robusterToken.filePath;
        this.fileBytes = robusterToken.fileBytes;
        this.fileId = robusterToken.fileId;
        this.cloudType = robusterToken.cloudType;
        this.chunkSize = robusterToken.chunkSize;
    }

    public long getExpiredTime() {
        PatchProxyResult patchResult = PatchProxy.proxy0Para(this, RobusterToken.class, 48462);
        if (patchResult.isSupported) {
            return (Long) patchResult.result;
        }
        return tokenInfo.expiredTime;
    }

    public String getToken() {
        PatchProxyResult patchResult = PatchProxy.proxy0Para(this, RobusterToken.class, 48460);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        return tokenInfo.token;
    }

    public String getRegion() {
        return region;
    }

    public String getSecretId() {
        PatchProxyResult patchResult = PatchProxy.proxy0Para(this, RobusterToken.class, 48459);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        return tokenInfo.secretId;
    }

    public String getSecretKey() {
        PatchProxyResult patchResult = PatchProxy.proxy0Para(this, RobusterToken.class, 48458);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        return tokenInfo.secretKey;
    }

    public int getStorageType() {
        PatchProxyResult patchResult = PatchProxy.proxy0Para(this, RobusterToken.class, 48457);
        if (patchResult.isSupported) {
            return (Integer) patchResult.result;
        }
        // Always -1 for this token type; RobusterTokenPermit returns the value from its JSON
        // instead.
        return -1;
    }

    public long getMasterCloudId() {
        PatchProxyResult patchResult = PatchProxy.proxy0Para(this, RobusterToken.class, 48461);
        if (patchResult.isSupported) {
            return (Long) patchResult.result;
        }
        // Always -1 here, and QiniuUploader copies this value into every UploaderResult it builds.
        return -1;
    }
}
