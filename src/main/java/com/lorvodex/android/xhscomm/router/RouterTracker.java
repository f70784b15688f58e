package com.lorvodex.android.xhscomm.router;

import android.net.Uri;

/**
 * A global callback that also wants to know when a method mapping is invoked.
 */
public interface RouterTracker {

    void beforeInvoke(Uri uri);

    void afterInvoke(Uri uri);
}
