/*
 * Wraps a J2V8 V8Function handle as a case of the value hierarchy.
 */
package com.lorvodex.v8runtime.entity

import com.eclipsesource.v8.V8Function

data class RedV8Function(val v8Func: V8Function) : RedV8Value()
