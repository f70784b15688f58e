/*
 * Defines the callbacks UploaderLifecycleManager invokes when an upload starts and finishes; the
 * cost passed to onFinish is elapsed milliseconds.
 */
package com.lorvodex.uploader.lifecycle;

import com.lorvodex.uploader.api.MixedToken;

public interface IUploaderLifecycle {
    /**
     * notify the start
     */
    void onStart(MixedToken mixedToken, String schema);

    /**
     * notify the finish
     */
    void onFinish(MixedToken mixedToken, String schema, boolean success, long contentLength,
                  long cost, boolean cancelled);
}
