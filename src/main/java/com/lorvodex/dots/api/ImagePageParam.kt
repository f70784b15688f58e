/*
 * Serializable arguments for an image page: the photo strings, starting and clicked indexes, and
 * the session, message and bubble context they came from. The optional lists default to null and
 * the indexes to 0.
 */
package com.lorvodex.dots.api

import java.io.Serializable
import java.util.HashMap

data class ImagePageParam(
    var photoList: List<String>,
    var initialIndex: Int = 0,
    var dotsSessionId: String,
    var pageStatus: String,
    var sourceContent: String,
    var searchResultSource: String,
    var linkType: String,
    var productList: List<DotsPageProductInfo>? = null,
    var messageId: String,
    var answerMessageId: String,
    var answerMessageOrder: Int = 0,
    var bubbleType: String,
    var imageIdMap: HashMap<String, String>,
    var noteId: String,
    var extList: List<Triple<String, String, String>>? = null,
    var imagePositions: List<ImagePositionInfo>? = null,
    var clickedIndex: Int = 0
) : Serializable
