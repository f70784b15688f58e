/*
 * Declares an open XyJSValue type with no members, which subclasses can extend.
 */
package com.midenor.android.dsl.jsengine

open class XyJSException : XyJSValue
