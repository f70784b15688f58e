/*
 * Input bar element for the outfit screen that attaches the current outfit image to text
 * submissions and can hide the keyboard on request. createScene wraps the base submission with
 * withOutfitImageContext, which calls recordProvider on every submit, so the latest record is used
 * each time. createHost stores the host the parent creates, and dismissKeyboard later reaches its
 * keyboard controller through it.
 */
package com.lorvodex.dots.component.outfit.input

import android.content.Context
import android.os.Bundle
import android.view.View
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.input.ui.DefaultInputBarElement
import com.lorvodex.dots.component.input.ui.InputBarAppearance
import com.lorvodex.dots.component.input.ui.InputBarHost
import com.lorvodex.dots.component.input.ui.InputBarHostCapabilities
import com.lorvodex.dots.component.input.ui.InputBarSlots
import com.lorvodex.dots.component.outfit.data.OutfitRecord
import com.lorvodex.dots.input.feature.DefaultInputBarScene
import com.lorvodex.dots.input.platform.InputBarPlatformConfig

internal class DotsOutfitInputBarElement(
    elementArguments: Bundle? = null,
    private val recordProvider: () -> OutfitRecord? = { null },
    hostCapabilitiesOverride: InputBarHostCapabilities? = null,
) : DefaultInputBarElement(
    initBundle = elementArguments,
    hostCapabilities = hostCapabilitiesOverride,
) {
    override fun createAppearance(host: InputBarHost): InputBarAppearance {
        return createOutfitAppearance(
            placeholderResId = R.string.dots_outfit_input_hint,
            colorResId = R.color.dots_outfit_transparent,
        )
    }

    override fun resolvePlatformConfig(context: Context): InputBarPlatformConfig {
        return super.resolvePlatformConfig(context).copy(
            cameraHint = DotsModuleCenter.appAbilityModule.getString(R.string.dots_outfit_camera_hint),
            voiceTrackSource = "dots_outfit",
        )
    }

    override fun createScene(): DefaultInputBarScene {
        return DefaultInputBarScene(
            submission = resolveSubmission(context).withOutfitImageContext(recordProvider),
            submitVoiceOnResult = true,
        )
    }

    // Stays null until createHost runs, so dismissKeyboard does nothing before the bar's views
    // exist.
    private var host: InputBarHost? = null

    override fun createHost(rootView: View, slots: InputBarSlots): InputBarHost =
        super.createHost(rootView, slots).also { host = it }

    // Hides the IME; the presentation then returns the bar to Idle.
    fun dismissKeyboard() {
        // With no host or no keyboard controller the hide call is skipped.
        host?.keyboardController?.hide()
    }

    companion object
}
