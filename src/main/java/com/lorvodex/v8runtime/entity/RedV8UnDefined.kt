/*
 * Marks the undefined case; value is the text "undefined" unless another string is passed.
 */
package com.lorvodex.v8runtime.entity

data class RedV8UnDefined(val value: String = "undefined") : RedV8Value()
