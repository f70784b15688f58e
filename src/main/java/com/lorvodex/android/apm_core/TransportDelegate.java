/*
 * Wraps another transport and returns its UploadResult unchanged, adding dev-only reporting of
 * each sent row to the configured TrackerCallback.
 */
package com.lorvodex.android.apm_core;

import com.lorvodex.android.apm_core.upload.transport.ITransport;
import com.lorvodex.android.apm_core.upload.transport.UploadResult;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.List;

public class TransportDelegate implements ITransport<List<byte[]>> {

    public final ITransport<List<byte[]>> delegate;

    public TransportDelegate(ITransport<List<byte[]>> delegate) {
        this.delegate = delegate;
    }

    @Override
    public UploadResult send(List<byte[]> data, String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(data, path, this, TransportDelegate.class, 39296);
        if (proxyResult.isSupported) {
            return (UploadResult) proxyResult.result;
        }
        // The real send happens first so that each row's report can carry its outcome.
        UploadResult result = delegate.send(data, path);

        // dev 环境打印行数据
        TrackerCallback callback = TrackerConfig.INSTANCE.callback;
        // Reporting needs all three: the DEV data environment, printJsonDataToLog enabled, and a
        // registered callback.
        boolean printRecord = TrackerConfig.INSTANCE.trackerDataEnv == TrackerDataEnv.DEV
                && TrackerConfig.INSTANCE.printJsonDataToLog && callback != null;
        if (printRecord) {
            for (byte[] bytes : data) {
                String encode = TrackerEncoder.encode(bytes);
                // Rows that TrackerEncoder cannot encode are skipped; others get onSuccess, or
                // onFailure with the error message, and then onResponse with the whole result.
                if (encode == null) continue;
                if (result.success) {
                    callback.onSuccess("apmlite", encode, "");
                } else {
                    callback.onFailure("apmlite", encode, result.errorMessage);
                }
                callback.onResponse(result.success, encode, result.toString());
            }
        }
        return result;
    }
}
