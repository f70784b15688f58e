/*
 * Factory contract that builds one object from an Android Context, for use only inside the library
 * group.
 */
package com.lorvodex.spi.service.base;

import android.content.Context;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface IDefServiceProxy {
    Object newInstance(Context context);
}
