/*
 * Declares isSupport for a string key and accessDispatch taking a string, argument array and
 * object.
 */
package com.lorvodex.robust.base;

public interface ChangeQuickRedirect {
    boolean isSupport(String str);

    Object accessDispatch(String str, Object[] objArr, Object obj);
}
