/*
 * Input element holding image-search fields: file ids, URL, optional anchor id and bounding box,
 * request id and SKU data, mostly defaulting to empty.
 */
package com.lorvodex.dots.element.input

class DotsImageSearchInputElement(
    val imageFileId: String,
    val imageUrl: String,
    val originImageFileId: String = "",
    val anchorId: String? = null,
    val bBox: String? = null,
    val source: String = "",
    val noteId: String = "",
    val imageSearchRequestId: String = "",
    val hitSku: String = "",
    val skuSource: String = "",
    params: DotsInputParams
) : DotsInputElement(params)
