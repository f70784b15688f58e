/*
 * Configures the shared input bar for the map and route-map pages on top of
 * DefaultInputBarElement, with a floating, blurred, borderless look, voice input turned off and a
 * fixed geometry. The page passes in two tracking callbacks and a page type. createTracker runs
 * those callbacks before the base tracker for input-field clicks and impressions, and forwards
 * every other event straight to the base tracker. createScene and the top-level
 * createMapInputBarScene wrap any enabled submission so that an empty draft is rejected before the
 * caller's own validator is consulted.
 */
package com.lorvodex.dots.component.page.container.feature.map.input

import android.content.Context
import android.os.Bundle
import android.view.View
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.input.ui.DefaultInputBarBindingFactory
import com.lorvodex.dots.component.input.ui.DefaultInputBarElement
import com.lorvodex.dots.component.input.ui.InputBarAppearance
import com.lorvodex.dots.component.input.ui.InputBarBackgroundConfig
import com.lorvodex.dots.component.input.ui.InputBarBinding
import com.lorvodex.dots.component.input.ui.InputBarGeometryConfig
import com.lorvodex.dots.component.input.ui.InputBarHost
import com.lorvodex.dots.component.input.ui.InputBarHostCapabilities
import com.lorvodex.dots.component.input.ui.InputBarImpressionPolicy
import com.lorvodex.dots.component.input.ui.InputBarMountContext
import com.lorvodex.dots.component.input.ui.InputBarPaddingConfig
import com.lorvodex.dots.component.input.ui.InputBarPanelStatus
import com.lorvodex.dots.component.input.ui.InputBarSlotStyles
import com.lorvodex.dots.component.input.ui.InputBarSurfaceBackgroundConfig
import com.lorvodex.dots.component.input.ui.InputBarSurfaceStyle
import com.lorvodex.dots.component.input.ui.InputBarTracker
import com.lorvodex.dots.component.input.ui.InputBarTrackingContext
import com.lorvodex.dots.component.input.ui.InputBarViewStyle
import com.lorvodex.dots.input.api.CommandResult
import com.lorvodex.dots.input.api.DraftSnapshot
import com.lorvodex.dots.input.api.InputSubmission
import com.lorvodex.dots.input.api.InputValidator
import com.lorvodex.dots.input.feature.DefaultInputBarScene
import com.lorvodex.dots.input.platform.InputBarPlatformConfig
import com.lorvodex.dots.util.dotsLogger

/**
 * `Dots` 地图 / 路线地图共享的底栏元素。
 */
class DotsMapInputBarElement(
    bundle: Bundle? = null,
    capabilities: InputBarHostCapabilities? = null,
    private val onAskView: (View?) -> Unit = {},
    private val onAskClick: () -> Unit = {},
    private val pageType: String = "poi",
) : DefaultInputBarElement(bundle, capabilities) {

    // Builds the visual configuration: the root and safety-tip slots get transparent backgrounds,
    // the bubble is hidden, and the surface is FLOATING with the corner and blur values from the
    // companion constants.
    override fun createAppearance(host: InputBarHost): InputBarAppearance {
        return InputBarAppearance(
            placeholderResId = if (pageType == "route") {
                R.string.dots_map_route_input_bar_placeholder
            } else {
                R.string.dots_map_input_bar_placeholder
            },
            slotStyles = InputBarSlotStyles(
                root = InputBarViewStyle(
                    background = InputBarBackgroundConfig(colorResId = android.R.color.transparent),
                ),
                safetyTip = InputBarViewStyle(
                    background = InputBarBackgroundConfig(colorResId = android.R.color.transparent),
                ),
            ),
            showBubble = false,
            surfaceStyle = InputBarSurfaceStyle.FLOATING,
            inputSurfaceBackground = InputBarSurfaceBackgroundConfig(
                cornerRadiusDp = DOTS_INPUT_BAR_CORNER_RADIUS_DP,
                blurRadiusDp = DOTS_INPUT_BAR_BLUR_RADIUS_DP,
                blurQuality = DOTS_INPUT_BAR_BLUR_QUALITY,
            ),
        )
    }

    // Voice is forced off here whatever the mount context allows, and the geometry comes from
    // getGeometryConfig.
    override fun createBinding(context: InputBarMountContext): InputBarBinding {
        val binding = DefaultInputBarBindingFactory.createBinding(
            mountContext = context,
            isVoiceEnabledByContext = false,
            geometry = getGeometryConfig(),
        )
        // A backdrop is created each time a binding is built, and its close is registered on the
        // mount's cleanup, so its lifetime is tied to that mount rather than to this element.
        context.cleanup.register(DotsMapInputBackdrop(context)::close)
        return binding
    }

    override fun createTracker(): InputBarTracker {
        // The base may supply no tracker; an anonymous InputBarTracker with no overrides is used
        // instead, so all forwarding below never has to null-check.
        val delegateTracker = super.createTracker() ?: object : InputBarTracker {}
        return object : InputBarTracker, InputBarImpressionPolicy {
            /**
             * The same object also implements InputBarImpressionPolicy, exposing a visibleRatio of
             * 0.8.
             */
            override val visibleRatio: Float = 0.8f

            override fun onInputFieldClick(context: InputBarTrackingContext) {
                // The page callback runs first, inside runCatching, so an exception is logged
                // instead of escaping and the delegate call below still runs.
                runCatching(onAskClick).onFailure {
                    dotsLogger.e("DotsMapInputBarElement", "input click tracking failed", it)
                }
                // The delegate is guarded separately, so a failure in one tracker never suppresses
                // the other.
                runCatching { delegateTracker.onInputFieldClick(context) }.onFailure {
                    dotsLogger.e("DotsMapInputBarElement", "input delegate tracking failed", it)
                }
            }

            override fun onInputFieldImpression(context: InputBarTrackingContext) {
                // The page receives the tracked view, which may be null, before the base tracker
                // sees the impression; both calls are guarded the same way as the click.
                runCatching { onAskView(context.view) }.onFailure {
                    dotsLogger.e("DotsMapInputBarElement", "input exposure tracking failed", it)
                }
                runCatching { delegateTracker.onInputFieldImpression(context) }.onFailure {
                    dotsLogger.e("DotsMapInputBarElement", "input delegate tracking failed", it)
                }
            }

            /**
             * This forward and the others below are not wrapped, so an exception from the delegate
             * propagates to the caller.
             */
            override fun onAlbumEntryClick(context: InputBarTrackingContext) = delegateTracker.onAlbumEntryClick(context)

            override fun onVoiceBarImpression(context: InputBarTrackingContext) = delegateTracker.onVoiceBarImpression(context)

            override fun onKeyboardIconImpression(context: InputBarTrackingContext) = delegateTracker.onKeyboardIconImpression(context)

            override fun onVoiceIconImpression(context: InputBarTrackingContext) = delegateTracker.onVoiceIconImpression(context)

            override fun onVoiceIconClick(context: InputBarTrackingContext) = delegateTracker.onVoiceIconClick(context)

            override fun onPlusButtonClick(context: InputBarTrackingContext, status: InputBarPanelStatus) {
                delegateTracker.onPlusButtonClick(context, status)
            }

            override fun onSendButtonImpression(context: InputBarTrackingContext) = delegateTracker.onSendButtonImpression(context)

            override fun onAlbumEntryImpression(context: InputBarTrackingContext) = delegateTracker.onAlbumEntryImpression(context)

            override fun onSendButtonClick(context: InputBarTrackingContext) = delegateTracker.onSendButtonClick(context)

            override fun onKeyboardIconClick(context: InputBarTrackingContext) = delegateTracker.onKeyboardIconClick(context)

            override fun onInputFieldLongPress(context: InputBarTrackingContext) = delegateTracker.onInputFieldLongPress(context)

            override fun onCameraIconClick(context: InputBarTrackingContext) = delegateTracker.onCameraIconClick(context)

            override fun onVoiceBarLongPress(context: InputBarTrackingContext) = delegateTracker.onVoiceBarLongPress(context)

            override fun onNoteEntryClick(context: InputBarTrackingContext) = delegateTracker.onNoteEntryClick(context)

            override fun onCameraIconImpression(context: InputBarTrackingContext) = delegateTracker.onCameraIconImpression(context)

            override fun onNoteEntryImpression(context: InputBarTrackingContext) = delegateTracker.onNoteEntryImpression(context)

            override fun onCameraEntryClick(context: InputBarTrackingContext) = delegateTracker.onCameraEntryClick(context)

            override fun onPlusButtonImpression(context: InputBarTrackingContext) = delegateTracker.onPlusButtonImpression(context)

            override fun onCameraEntryImpression(context: InputBarTrackingContext) = delegateTracker.onCameraEntryImpression(context)
        }
    }

    // Only the end and top padding and the minimum height are set; the other padding sides keep
    // InputBarPaddingConfig's defaults. createBinding reads this configuration.
    fun getGeometryConfig(): InputBarGeometryConfig {
        return InputBarGeometryConfig(
            padding = InputBarPaddingConfig(
                endResId = R.dimen.xhs_theme_dimension_12,
                topResId = R.dimen.xhs_theme_dimension_12,
            ),
            minHeightResId = R.dimen.xhs_theme_dimension_48,
        )
    }

    override fun resolvePlatformConfig(context: Context): InputBarPlatformConfig {
        // Copies the base platform configuration and overrides just the camera hint and the voice
        // tracking source, leaving every other field as the base resolved it.
        return super.resolvePlatformConfig(context).copy(
            cameraHint = "",
            voiceTrackSource = "dots_map",
        )
    }

    override fun createScene(): DefaultInputBarScene {
        // Builds the submission from the base's context and passes it through the map-specific
        // validator wrapping.
        return createMapInputBarScene(resolveSubmission(context))
    }

    // Surface values read by createAppearance: corner radius and blur radius in dp, plus the blur
    // quality.
    companion object {
        private const val DOTS_INPUT_BAR_CORNER_RADIUS_DP = 16f
        private const val DOTS_INPUT_BAR_BLUR_RADIUS_DP = 4f
        private const val DOTS_INPUT_BAR_BLUR_QUALITY = 1.0f
    }
}

/**
 * Wraps the submission in a scene whose validation first rejects empty drafts; a disabled
 * submission passes through unchanged.
 */
fun createMapInputBarScene(
    submission: InputSubmission
): DefaultInputBarScene {
    // Shadowing the parameter lets the Enabled branch read the smart-cast value, including its
    // original validator, inside the anonymous validator.
    val normalizedSubmission = when (val submission = submission) {
        // Nothing to validate when submission is disabled, so the same instance is reused.
        InputSubmission.Disabled -> submission
        is InputSubmission.Enabled -> submission.copy(
            validator = object : InputValidator {
                override fun validate(draft: DraftSnapshot): CommandResult {
                    // An empty draft (blank text, no attachments) is never submittable.
                    if (draft.text.isBlank() && draft.attachments.isEmpty()) {
                        return CommandResult.Invalid
                    }
                    // Example: text "  " with no attachments is rejected above as Invalid; text
                    // "hi" with no original validator yields Applied; with an original validator,
                    // that validator's result is returned unchanged.
                    return submission.validator?.validate(draft) ?: CommandResult.Applied
                }
            }
        )
    }
    // The scene always receives the normalized submission, never the raw one.
    return DefaultInputBarScene(submission = normalizedSubmission)
}
