/*
 * Holds a Boolean as one case of the sealed value hierarchy.
 */
package com.lorvodex.v8runtime.entity

data class RedV8Boolean(val value: Boolean) : RedV8Value()
