/*
 * Carries a LocationHintType, which defaults to APP_PERMISSION when none is given.
 */
package com.qualenex.diandian.model

data class ChatOpenLocationHint(
    val type: LocationHintType = LocationHintType.APP_PERMISSION
)
