/*
 * Cookie operations keyed by URL: read, set, remove all and flush. The set and removal calls take
 * ValueCallback<Boolean> arguments, and removeAllCookies accepts null.
 */
package com.facebook.react.infra;

import androidx.annotation.Nullable;

public interface CookieManagerInterface {

    String getCookie(String url);

    void removeAllCookies(@Nullable ValueCallback<Boolean> callback);

    void flush();

    void setCookie(String url, String value, ValueCallback<Boolean> trueValueCallback);
}
