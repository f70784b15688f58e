/*
 * Holds an image id and an integer action, passed on as a MessagePatch value.
 */
package com.qualenex.diandian.event

import androidx.annotation.Keep

@Keep
data class GodCameraPictureActionPatch(
    val imageId: String,
    val action: Int,
) : MessagePatch
