package com.lorvodex.android.xhscomm.router;

import android.content.Context;
import android.net.Uri;

/**
 * Hooks around one Routers.open call. beforeOpen returning true stops the open.
 */
public interface RouterCallback {

    boolean beforeOpen(Context context, RouterBuilder builder);

    void afterOpen(Context context, Uri uri);

    void notFound(Context context, Uri uri);

    void error(Context context, Uri uri, Throwable e);
}
