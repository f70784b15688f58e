/*
 * Collects the input capabilities installed in a mount context into one typed holder, so the
 * default input bar can check which of voice, image and note are present. Each kind may be
 * installed at most once. A second instance of any kind makes fromMountContext throw
 * IllegalStateException with the count it found.
 */
package com.lorvodex.dots.component.input.ui

import com.lorvodex.dots.input.feature.ImageInputCapability
import com.lorvodex.dots.input.feature.NoteInputCapability
import com.lorvodex.dots.input.feature.VoiceGestureInputCapability
import com.lorvodex.dots.input.feature.VoiceInputCapability

data class DefaultInputBarFeatureRefs(
    val voiceGesture: VoiceGestureInputCapability?,
    val voice: VoiceInputCapability?,
    val image: ImageInputCapability?,
    val note: NoteInputCapability?,
) {
    fun hasVoiceCapability(): Boolean = voice != null

    fun hasImageOrNoteCapability(): Boolean = image != null || note != null

    companion object {
        fun fromMountContext(
            mountContext: InputBarMountContext,
        ): DefaultInputBarFeatureRefs {
            // voiceGesture is taken from this same voice capability. It is set only when that
            // object also implements VoiceGestureInputCapability and isAvailable() returns true at
            // construction; otherwise it is null. For example, one plain VoiceInputCapability
            // gives voice set and voiceGesture null.
            val voiceCapability = mountContext.features.filterIsInstance<VoiceInputCapability>().let { capabilities ->
                if (capabilities.size > 1) {
                    error("默认输入框只能安装一个语音展示能力，实际安装 ${capabilities.size} 个")
                }
                capabilities.firstOrNull()
            }
            return DefaultInputBarFeatureRefs(
                voiceGesture = (voiceCapability as? VoiceGestureInputCapability)?.takeIf { it.isAvailable() },
                voice = voiceCapability,
                image = mountContext.features.filterIsInstance<ImageInputCapability>().let { capabilities ->
                    if (capabilities.size > 1) {
                        error("默认输入框只能安装一个图片展示能力，实际安装 ${capabilities.size} 个")
                    }
                    capabilities.firstOrNull()
                },
                note = mountContext.features.filterIsInstance<NoteInputCapability>().let { capabilities ->
                    if (capabilities.size > 1) {
                        error("默认输入框只能安装一个笔记展示能力，实际安装 ${capabilities.size} 个")
                    }
                    capabilities.firstOrNull()
                },
            )
        }
    }
}
