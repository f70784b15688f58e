package com.lorvodex.android.xhscomm.router;

import android.content.Context;
import android.os.Bundle;

/**
 * The method a Mapping calls instead of starting an Activity.
 */
public interface MethodInvoker {

    void invoke(Context context, Bundle bundle, int requestCode);
}
