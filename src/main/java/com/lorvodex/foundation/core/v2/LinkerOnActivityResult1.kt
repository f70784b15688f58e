/*
 * Filter that passes only activity result events whose request code equals requestCode, which
 * matches 0 until it is set.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.lorvodex.foundation.core.v2

import io.reactivex.functions.Predicate

internal class LinkerOnActivityResult1 : Predicate<ActivityResultEvent> {

    var requestCode: Int = 0

    private fun matchesRequestCode(it: ActivityResultEvent): Boolean {
        return it.requestCode == requestCode
    }

    override fun test(t: ActivityResultEvent): Boolean {
        return matchesRequestCode(t)
    }
}
