/*
 * Serves as the fallback backend for cloud codes that match no known type. Async puts report an
 * internal-error failure, the sync put returns null, and custom DNS and part uploads do nothing.
 */
package com.lorvodex.uploader.api;

import androidx.annotation.Nullable;

import com.lorvodex.platform.ClientErrorCode;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.robuster.exception.RobusterClientException;
import com.lorvodex.robuster.exception.RobusterServiceException;

public class UnknownUploader extends  IUploader {
    public UnknownUploader(MixedToken token, UploadableFile file, CloudType CloudType) {
        super(token, file, CloudType);
    }

    @Override
    public void addCustomerDNS(String cloudDomain, String[] ips) throws RobusterClientException {

    }

    @Override
    public void putAsync(UploaderResultListener listener) {
        if(!PatchProxy.proxyVoid1Para(listener, this, UnknownUploader.class, 48584)) {
            // The failure code is ClientErrorCode.INTERNAL_ERROR's numeric code as a string, and
            // the message carries the cloud type from the inherited config.
            listener.onFailed(
                    String.valueOf(ClientErrorCode.INTERNAL_ERROR.getCode()),
                    "unkown token " + this.config.getCloudType());
        }
    }

    @Override
    public void putPartAsync(MultiUploadParam multiUploadParam) {

    }


    @Nullable
    @Override
    public UploaderResult putSync() throws RobusterServiceException, RobusterClientException {
        PatchProxyResult result = PatchProxy.proxy0Para(this, UnknownUploader.class, 48583);
        if(result.isSupported) {
            return (UploaderResult) result.result;
        } else {
            // Null is the unpatched outcome, so callers of putSync must check for it.
            return null;
        }
    }
}
