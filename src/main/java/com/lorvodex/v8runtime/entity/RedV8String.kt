/*
 * Holds a String as one case of the sealed value hierarchy.
 */
package com.lorvodex.v8runtime.entity

data class RedV8String(val value: String) : RedV8Value()
