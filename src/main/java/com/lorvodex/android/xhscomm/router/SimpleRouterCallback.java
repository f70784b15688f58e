/*
 * No-op RouterCallback: beforeOpen returns false so Routers.open goes ahead, and the other hooks
 * do nothing, so subclasses override only what they need.
 */
package com.lorvodex.android.xhscomm.router;

import android.content.Context;
import android.net.Uri;

public class SimpleRouterCallback implements RouterCallback {

	@Override
	public boolean beforeOpen(Context context, RouterBuilder builder) {
		return false;
	}

	@Override
	public void afterOpen(Context context, Uri uri) {

	}

	@Override
	public void notFound(Context context, Uri uri) {

	}

	@Override
	public void error(Context context, Uri uri, Throwable e) {

	}
}
