/*
 * Input bar element for the outfit image screen: it uses the shared outfit appearance with the
 * image hint, a transparent background and the safety tip shown. Voice results are submitted
 * directly, the camera hint is cleared and voice is tagged "dots_outfit". Unlike
 * DotsOutfitInputBarElement, it sends drafts unchanged, without an outfit image attachment.
 */
package com.lorvodex.dots.component.outfit.input

import android.content.Context
import android.os.Bundle
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.input.ui.DefaultInputBarElement
import com.lorvodex.dots.component.input.ui.InputBarAppearance
import com.lorvodex.dots.component.input.ui.InputBarHost
import com.lorvodex.dots.component.input.ui.InputBarHostCapabilities
import com.lorvodex.dots.input.feature.DefaultInputBarScene
import com.lorvodex.dots.input.platform.InputBarPlatformConfig

internal class DotsOutfitImageInputBarElement(
    elementArguments: Bundle? = null,
    hostCapabilitiesOverride: InputBarHostCapabilities? = null,
) : DefaultInputBarElement(
    initBundle = elementArguments,
    hostCapabilities = hostCapabilitiesOverride,
) {
    override fun createAppearance(host: InputBarHost): InputBarAppearance {
        return createOutfitAppearance(
            placeholderResId = R.string.dots_outfit_image_input_hint,
            colorResId = android.R.color.transparent,
            showSafetyTip = true,
        )
    }

    override fun createScene(): DefaultInputBarScene {
        // The submission comes straight from resolveSubmission, so no outfit context is added to
        // drafts here.
        return DefaultInputBarScene(
            submission = resolveSubmission(context),
            submitVoiceOnResult = true,
        )
    }

    override fun resolvePlatformConfig(context: Context): InputBarPlatformConfig {
        // Copying the parent config changes only these two fields and keeps the rest of the
        // platform settings.
        return super.resolvePlatformConfig(context).copy(
            cameraHint = "",
            voiceTrackSource = "dots_outfit",
        )
    }

    companion object
}
