/*
 * Sends attachment image events to an optional IDotsTrackHelper, tagged with where each image came
 * from. When no helper is given, nothing is sent.
 */
package com.lorvodex.dot_agent_page.agent.input.attachment

import com.lorvodex.dot_agent_page.agent.input.model.AttachmentImage
import com.lorvodex.dot_agent_page.agent.input.model.ImageSource
import com.lorvodex.dots.track.DotsImageSource
import com.lorvodex.dots.track.IDotsTrackHelper

object NordaDorAttachmentHelper {

    fun trackImageAdded(helper: IDotsTrackHelper?, image: AttachmentImage) {
        helper ?: return
        // Prefers the CDN URL once it exists and falls back to the local URI.
        helper.trackImageSource(
            image.cdnUrl ?: image.localUri,
            image.source.toDotsImageSource()
        )
    }

    fun trackImageRemoved(helper: IDotsTrackHelper?, image: AttachmentImage) {
        helper ?: return
        helper.trackImageShow(
            image.cdnUrl ?: image.localUri,
            image.source.toDotsImageSource()
        )
    }

    /**
     * The when has no else branch, so any new ImageSource value must get a mapping here before the
     * code compiles.
     */
    fun ImageSource.toDotsImageSource(): DotsImageSource = when (this) {
        ImageSource.CAMERA -> DotsImageSource.CAMERA
        ImageSource.ALBUM -> DotsImageSource.ALBUM
    }
}
