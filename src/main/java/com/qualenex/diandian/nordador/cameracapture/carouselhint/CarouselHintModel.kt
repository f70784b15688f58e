/*
 * Holds the hint strings shown by the carousel.
 */
package com.qualenex.diandian.nordador.cameracapture.carouselhint

data class CarouselHintModel(
    val hintList: List<String> = emptyList()
)
