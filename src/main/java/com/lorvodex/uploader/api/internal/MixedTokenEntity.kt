/*
 * Holds a result code (default 0) and an optional ResultInfo payload, null until set.
 */
package com.lorvodex.uploader.api.internal

class MixedTokenEntity {

    var result: Int = 0
    var data: ResultInfo? = null
}
