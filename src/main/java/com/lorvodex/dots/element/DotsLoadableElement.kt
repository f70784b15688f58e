/*
 * Defines the contract for elements that carry a loading flag; implementers get null loadingData
 * unless they override it.
 */
package com.lorvodex.dots.element

import com.lorvodex.dots.entities.offline.DotsElementLoadingData

interface DotsLoadableElement {
    val loadingId: String
    val type: String
    val loading: Boolean

    val loadingData: DotsElementLoadingData?
        get() = null
}
