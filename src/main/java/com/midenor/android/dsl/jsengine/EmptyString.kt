/*
 * Singleton string value that RealJSObject.getString returns when no string is found.
 */
package com.midenor.android.dsl.jsengine

object EmptyString : XyJSString {
    override val value: String
        get() = ""
}
