/*
 * Holds any Number subtype rather than one fixed primitive type.
 */
package com.lorvodex.v8runtime.entity

data class RedV8Number(val value: Number) : RedV8Value()
