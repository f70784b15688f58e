/*
 * Holds an Int as one case of the sealed value hierarchy.
 */
package com.lorvodex.v8runtime.entity

data class RedV8Int(val value: Int) : RedV8Value()
