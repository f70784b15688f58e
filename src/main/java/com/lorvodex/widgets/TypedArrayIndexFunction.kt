/*
 * Wraps a TypedArray as a function mapping a position to its attribute index through getIndex.
 */
package com.lorvodex.widgets

import android.content.res.TypedArray

internal class TypedArrayIndexFunction(private val typedArray: TypedArray) : (Int) -> Int {

    override operator fun invoke(arg: Int): Int = typedArray.getIndex(arg)

}
