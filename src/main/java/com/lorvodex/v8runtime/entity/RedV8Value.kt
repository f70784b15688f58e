/*
 * Sealed root: subclasses share this package, so when expressions over values can be exhaustive.
 */
package com.lorvodex.v8runtime.entity

sealed class RedV8Value
