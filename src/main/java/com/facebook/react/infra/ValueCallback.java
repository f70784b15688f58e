/*
 * Generic type with no methods, used for the cookie callback parameters.
 */
package com.facebook.react.infra;

public interface ValueCallback<T> {
}
