/*
 * Holds only the id of a deleted picture; it is not a MessagePatch.
 */
package com.qualenex.diandian.event

import androidx.annotation.Keep

@Keep
data class GodCameraPictureDeletedEvent(
    val imageId: String,
)
