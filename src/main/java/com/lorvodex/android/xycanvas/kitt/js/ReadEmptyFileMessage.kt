package com.lorvodex.android.xycanvas.kitt.js

import kotlin.jvm.functions.Function0

internal object ReadEmptyFileMessage : Function0<String> {
    /**
     * Stateless singleton logged when the cached file is empty and gets replaced.
     */
    override fun invoke(): String = "Read JS SDK: file is empty, delete corrupted file and use assets"
}
