/*
 * Factory contract that builds an object from a Context, with a nested checked exception type that
 * has no members.
 */
package com.lorvodex.spi.service.base;

import android.content.Context;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface IServiceProxy {
    class RemoteMethodMatchException extends Exception {}

    Object newInstance(Context context);
}
