/*
 * Removes one image attachment by id and logs the outcome.
 */
package com.lorvodex.dots.component.input.ui

internal suspend fun removeImageAttachment(
    controller: DefaultInputBarController,
    id: String,
) {
    // With no image feature, the result is null and null is logged.
    val result = controller.features.image
        ?.executeCommandAsync(id)
    controller.logCommandResult("移除图片", result)
}
