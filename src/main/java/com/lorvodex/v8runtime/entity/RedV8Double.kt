/*
 * Holds a Double as one case of the sealed value hierarchy.
 */
package com.lorvodex.v8runtime.entity

data class RedV8Double(val value: Double) : RedV8Value()
