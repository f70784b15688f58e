/*
 * Wraps one concrete uploader, chosen once from the token's cloud type, and forwards uploads,
 * cancel, timeout, listeners and custom DNS entries to it. The constructor builds that delegate
 * through create, and the final field keeps it fixed for the object's lifetime. Each public method
 * other than the constructor first asks PatchProxy. When a replacement reports isSupported, or
 * proxyVoid returns true, the local body is skipped and the replacement's result is used.
 */
package com.lorvodex.uploader.api;

import androidx.annotation.Nullable;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.robuster.core.logger.Logger;
import com.lorvodex.robuster.exception.RobusterClientException;
import com.lorvodex.robuster.exception.RobusterServiceException;

import java.util.Map;

public class RobusterUploader {
    private static final String TAG = "Robuster";
    private final MixedToken uploaderToken;
    private final UploadableFile file;
    private final IUploader mUploader;

    public RobusterUploader(MixedToken uploaderToken, UploadableFile file,
                            @Nullable UploadConfig config, boolean overrideHttps, boolean overrideAcc) {
        this.uploaderToken = uploaderToken;
        this.file = file;
        // create reads this.uploaderToken and this.file, so both must be assigned before this call
        // or the backend would be built with nulls.
        this.mUploader = this.create(this.uploaderToken.getCloudType(), config, overrideHttps, overrideAcc);
    }

    /**
     * Compares the integer code with CloudType ordinals. QINIU gives a QiniuUploader. QCLOUD and
     * ROS both give a CosXmlUploader tagged with their own type, and only that class receives the
     * https and acceleration overrides. Any other code falls back to UnknownUploader; for example,
     * a code equal to CloudType.ROS.ordinal() yields a CosXmlUploader carrying CloudType.ROS.
     */
    public IUploader create(int cloudCode, @Nullable UploadConfig config, boolean overrideHttps, boolean overrideAcc) {
        PatchProxyResult result = PatchProxy.proxy4Para(new Integer(cloudCode), config, new Boolean(overrideHttps), new Boolean(overrideAcc), this, RobusterUploader.class, 48551);
        if (result.isSupported) {
            return (IUploader) result.result;
        } else {
            Logger.INSTANCE.infoWithTag(TAG, "create cloudType=" + cloudCode);
            // The match depends on declaration order, so reordering CloudType constants changes
            // which backend a given code selects.
            if (cloudCode == CloudType.QINIU.ordinal()) {
                return new QiniuUploader(this.uploaderToken, this.file, CloudType.QINIU, config);
            } else if (cloudCode == CloudType.QCLOUD.ordinal()) {
                return new CosXmlUploader(this.uploaderToken, this.file, CloudType.QCLOUD, config, overrideHttps, overrideAcc);
            } else {
                return cloudCode == CloudType.ROS.ordinal() ? new CosXmlUploader(this.uploaderToken, this.file, CloudType.ROS, config, overrideHttps, overrideAcc) : new UnknownUploader(this.uploaderToken, this.file, CloudType.UNKNOWN);
            }
        }
    }

    public void addCustomDNS(String cloudDomain, String[] ips) throws RobusterClientException {
        // A true return means a replacement already handled the call, so the delegate is not
        // touched.
        if (!PatchProxy.proxyVoid2Para(cloudDomain, ips, this, RobusterUploader.class, 48539)) {
            this.mUploader.addCustomerDNS(cloudDomain, ips);
        }
    }

    public void cancel() {
        if (!PatchProxy.proxyVoid0Para(this, RobusterUploader.class, 48549)) {
            this.mUploader.cancel();
        }
    }

    public void completeMultiUpload(Map<Integer, String> eTagMap) {
        if (!PatchProxy.proxyVoid1Para(eTagMap, this, RobusterUploader.class, 48536)) {
            this.mUploader.completeMultiUpload(eTagMap);
        }
    }

    public boolean isCanceled() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, RobusterUploader.class, 48548);
        // Reads the delegate's isCanceled field directly instead of calling a method.
        return result.isSupported ? ((Boolean) result.result).booleanValue() : this.mUploader.isCanceled;
    }

    public void putAsync(UploaderResultListener cb) {
        if (!PatchProxy.proxyVoid1Para(cb, this, RobusterUploader.class, 48534)) {
            this.mUploader.putAsync(cb);
        }
    }

    public void putPartAsync(MultiUploadParam multiUploadParam) {
        if (!PatchProxy.proxyVoid1Para(multiUploadParam, this, RobusterUploader.class, 48535)) {
            this.mUploader.putPartAsync(multiUploadParam);
        }
    }

    public UploaderResult putSync() throws RobusterClientException, RobusterServiceException {
        PatchProxyResult result = PatchProxy.proxy0Para(this, RobusterUploader.class, 48533);
        // With an UnknownUploader delegate this returns null unless patched, so callers must
        // handle a null result.
        return result.isSupported ? (UploaderResult) result.result : this.mUploader.putSync();
    }

    public void setDnsListener(IDnsCallback listener) {
        if (!PatchProxy.proxyVoid1Para(listener, this, RobusterUploader.class, 48542)) {
            this.mUploader.setDnsCallback(listener);
        }
    }

    public void setMultiUploadListener(IMultiUploadListener mMultiUploadListener) {
        if (!PatchProxy.proxyVoid1Para(mMultiUploadListener, this, RobusterUploader.class, 48544)) {
            this.mUploader.setMultiUploadListener(mMultiUploadListener);
        }
    }

    public void setProgressListener(UploaderProgressListener cb) {
        if (!PatchProxy.proxyVoid1Para(cb, this, RobusterUploader.class, 48537)) {
            this.mUploader.setProgressListener(cb);
        }
    }

    public boolean supportHttps() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, RobusterUploader.class, 48546);
        // Answers from the global RobusterConfiguration, not from the overrideHttps flag given to
        // the constructor, so per-instance overrides are not reflected here.
        return result.isSupported ? ((Boolean) result.result).booleanValue() : RobusterConfiguration.INSTANCE.isHttps();
    }

    public void timeout() {
        if (!PatchProxy.proxyVoid0Para(this, RobusterUploader.class, 48550)) {
            this.mUploader.timeout();
        }
    }
}
