package com.qualenex.diandian.model

/**
 * One picture of an image answer (ImageDataModel.images): its caption and its url; an empty image
 * marks a blank grid cell.
 */
data class Image(
    val text: String,
    val image: String,
    val link: String
)
