/*
 * Holds a Float as one case of the sealed value hierarchy.
 */
package com.lorvodex.v8runtime.entity

data class RedV8Float(val value: Float) : RedV8Value()
