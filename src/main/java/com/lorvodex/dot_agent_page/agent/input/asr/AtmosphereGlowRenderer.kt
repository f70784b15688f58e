/*
 * Animates a glowing capsule drawn onto a Canvas. updateFrame, called with each frame's timestamp,
 * eases the active flag and audio level into activeMix, smoothedLevel, slowLevel and energy. draw
 * turns these into alphas, colors and offsets in updateFrameState, then paints the halo and outer
 * rings, and, clipped to the capsule, the body, inner glows, blurred orb, spark and wave layers
 * and lower sheens. Most shapes are placed in a 361-unit-wide design space scaled onto the real
 * bounds. On API 31+ hardware canvases soft shapes go through blurred BlurLayer RenderNodes;
 * otherwise they are drawn directly, unblurred and dimmer.
 */
package com.lorvodex.dot_agent_page.agent.input.asr

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.Shader
import android.os.Build

import androidx.annotation.ChecksSdkIntAtLeast
import androidx.annotation.RequiresApi

import com.qualenex.diandian.nordador.util.log

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Uses resources only for display density, which converts dp-based pads, ring widths, shifts and
 * stroke widths to pixels. All animation state lives in fields and carries from frame to frame, so
 * an instance follows one capsule's animation; the public vars take effect on the next updateFrame
 * or draw.
 */
class AtmosphereGlowRenderer(
    private val resources: Resources,
) {
    /**
     * Target for activeMix. It is read only in updateFrame, so toggling it fades the active look
     * in or out over several frames instead of switching at once.
     */
    private var active = false
    /**
     * Raw input level read by each updateFrame. Values below 0.018 are raised to it, and after the
     * 1.3 gain anything above about 0.77 already saturates level at 1.
     */
    var audioLevel = 0f
    /**
     * When false, supportsRenderNode reports false, so every blurred layer is drawn directly
     * without blur and the level and brightness helpers switch to their dimmer direct-draw
     * weights.
     */
    var enabled = true
    /**
     * Overall glow opacity multiplier. At or below 0.001 the blurred body layers and ambient phase
     * layers are skipped; at 0 the inner glow band, the stroke border's gradient and the inner
     * shadows are skipped.
     */
    var alpha = 1f
    /**
     * Multiplier for the body: fill, sheens, lower layers, bottom glows, outer glow and
     * inner-shadow alphas. At or below 0.001 the body fill, lower layers and bottom glows are
     * skipped entirely.
     */
    var scale = 1f
    /**
     * Chooses drawDarkBody over drawFallbackBody and lowers computeBodyScale and the bottom glow
     * alphas.
     */
    private var dark = false
    /**
     * Selects the lightActive argument in pickByTheme and pickColor and lets gradientMix follow
     * activeMix; when false gradientMix stays 0.
     */
    var light = true
    /**
     * Horizontal pixel shift applied only to the two blobs in drawBottomGlows.
     */
    var offsetBias = 0f
    /**
     * Eased copy of the input level that rises faster than it falls; it drives the outer rim
     * widths and inner shadow radii directly.
     */
    private var smoothedLevel = 0f
    /**
     * Main animation drive in 0..1, derived from smoothedLevel and squeezed into 0.38..0.62 as
     * activeMix reaches 1.
     */
    private var energy = 0f
    /**
     * Slow follower of the gated motion value; it feeds glowIntensity, which steers how far colors
     * blend from primary toward secondary.
     */
    private var slowLevel = 0f
    /**
     * Eased 0..1 blend between idle and active parameter sets, read by pickByTheme, pickColor and
     * several lerps.
     */
    private var activeMix = 0f
    /**
     * Timestamp of the first updateFrame since construction or resetTiming; elapsedMs counts from
     * it.
     */
    private var startNanos = 0L
    /**
     * Previous frame timestamp; 0 means there is none, so the next delta is assumed to be 16.67
     * ms.
     */
    private var lastNanos = 0L
    private var elapsedMs = 0f
    /**
     * Copied from draw's argument each call; it stretches only the vertical blur radii in
     * drawBlurredLayers.
     */
    private var blurScaleY = 1f
    /**
     * Copied from draw's argument; saturation passed to the blurred body layers' RenderEffect.
     */
    private var saturation = 1f

    /**
     * Shared by the inner glow band, the stroke border and the inner shadow fill; the band resets
     * shader and alpha, drawStrokeBorder returns the style to FILL and drawInnerShadow sets
     * everything it uses.
     */
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rimPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Shared by line, wave, beam, orb and radial-blob drawing; its shader is cleared in a finally
     * block after each use so the next user starts without one.
     */
    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * SCREEN blending brightens instead of covering, so overlapping spark dots, side orbs and wave
     * glows add light.
     */
    private val screenPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)
    }
    /**
     * DST_IN keeps what is already drawn only as far as the mask is opaque; drawWavePath uses it
     * to fade the wave toward its crest.
     */
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
    /**
     * Composites saveLayer contents with SCREEN in drawBlurredLayer, drawRenderNodeLayer and
     * drawInnerLowerGlow.
     */
    private val layerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)
    }

    private val bounds = RectF()
    /**
     * Corner radius clamped by draw to 0..half the capsule height.
     */
    private var cornerRadius = 0f
    private val capsulePath = Path()
    /**
     * Even-odd path of the padded rectangle plus the capsule, so it fills only the frame around
     * the capsule; drawInnerShadow blurs it so color bleeds inward across the edge.
     */
    private val shadowPath = Path()
    private val shadowBounds = RectF()
    private val wavePathA = Path()
    private val wavePathB = Path()
    /**
     * Scratch arrays for drawRadialDot, one slot per glowStops entry.
     */
    private val radialColors = IntArray(glowStops.size)
    private val radialStops = FloatArray(glowStops.size)
    /**
     * Sized for the rising half (all positions) plus the falling half (all but the shared split
     * point): 6 + 5 = 11 entries.
     */
    private val waveColors = IntArray(waveStopPositions.size * 2 - 1)
    private val waveStops = FloatArray(waveStopPositions.size * 2 - 1)
    private val maskColors = IntArray(3)
    /**
     * Fixed stops for the wave mask: transparent at the crest, 0.42 alpha at 32% of the way down,
     * opaque at the bottom.
     */
    private val maskStops = floatArrayOf(0f, 0.32f, 1f)
    private val lobeColors = IntArray(4)
    private val lobeStops = FloatArray(4)
    private val pulseColors = IntArray(3)
    private val pulseStops = FloatArray(3)
    private val lineColors = IntArray(4)

    /**
     * Halo rectangle computed in drawHaloLayer and reused by drawHaloRings and drawInnerLobes
     * within the same frame.
     */
    private val blobRect = RectF()
    private val lobePath = Path()
    private val highlightRectA = RectF()
    private val highlightRectB = RectF()
    private val highlightRectC = RectF()
    /**
     * Written by clipRoundedRect and reread by drawBodyGlow's ring stacks, so those stacks follow
     * the clip set just before them.
     */
    private val clipRect = RectF()
    private val clipRoundPath = Path()
    private val outerRect = RectF()
    private val strokeRect = RectF()
    /**
     * Even-odd so the two overlapping rounded rects in drawRingStack fill only the area covered by
     * exactly one of them.
     */
    private val ringPath = Path().apply {
        fillType = Path.FillType.EVEN_ODD
    }
    private val lowerBounds = RectF()
    private val innerBounds = RectF()
    private val lowerPath = Path()
    private val innerPath = Path()

    /**
     * Two-stop scratch shared by drawFallbackBody, drawEdgeSheen and drawSoftBlob; each call
     * rewrites both colors and both stops before drawing, including the second stop that sets the
     * fade radius.
     */
    private val capColors = IntArray(2)
    private val capStops = floatArrayOf(0f, 1f)
    private val ringColors = IntArray(3)
    private val innerColors = IntArray(4)
    private val innerStops = FloatArray(4)
    private val sheenColors = IntArray(6)
    private val sheenStops = floatArrayOf(0.06f, 0.22f, 0.39f, 0.59f, 0.74f, 0.94f)

    /**
     * Each layer is null below API 31, in which case drawBlurredLayer draws its content directly.
     */
    private val coreLayer = createBlurLayer("dots-fluid-core")
    private val edgeLayer = createBlurLayer("dots-fluid-edge")
    private val lobeLayer = createBlurLayer("dots-fluid-lobe")
    private val waveLayerA = createBlurLayer("dots-fluid-wave-a")
    private val waveLayerB = createBlurLayer("dots-fluid-wave-b")
    private val cancelLayer = createBlurLayer("dots-fluid-cancel")
    private val ambientMainLayer = createBlurLayer("dots-ambient-main")
    private val ambientDetailLayer = createBlurLayer("dots-ambient-detail")
    private val ambientFineLayer = createBlurLayer("dots-ambient-fine")
    private val haloLayer = createBlurLayer("dots-halo")
    private val innerPrimaryLayer = createBlurLayer("dots-inner-primary")
    private val innerAccentLayer = createBlurLayer("dots-inner-accent")
    private val innerBottomLayer = createBlurLayer("dots-inner-bottom-primary")
    private val innerBottomAccentLayer = createBlurLayer("dots-inner-bottom-accent")
    /**
     * Bounds and frame number of the last halo recording; an empty rect forces the next RenderNode
     * draw to re-record.
     */
    private val lastHaloRect = RectF()
    private var frameCount = 0L
    private var lastHaloFrame = -1L
    /**
     * Set once any RenderNode draw throws and never cleared in this class, so all later frames
     * draw without blur.
     */
    private var blurDisabled = false
    /**
     * Pixels per design unit: x over a 361-wide design, y over a 52-tall one. unitHeightAlt,
     * height over 72, is the y scale used for pills, the halo and the ambient rects.
     */
    private var scaleX = 1f
    private var scaleY = 1f
    /**
     * Current primary and secondary RGB values from pickColor; packColor discards any alpha bits,
     * so only the low 24 bits matter.
     */
    private var colorPrimary = 0xFFBF
    private var colorSecondary = 0x6EEBF8
    private var glowIntensity = 0f
    private var radialScale = 1f
    private var radialSizeScale = 1f
    private var radialStopScale = 1f
    /**
     * Exponent applied to 0.7071 in updateWaveColors; a larger value lowers the wave's peak alpha.
     */
    private var glowDecay = 0.62f
    /**
     * Weight between the piecewise glow profile and a smoothstep profile in drawRadialDot and
     * updateWaveColors; it follows activeMix only when light is set.
     */
    private var gradientMix = 0f
    private var cancelAlpha = 0f
    /**
     * Snapshot of supportsRenderNode for the frame, read by computeLevelAlpha and
     * computeBrightAlpha to choose full or dimmed weights.
     */
    private var renderNodeSupported = false
    /**
     * Slow horizontal sway as a fraction of the design width, at most about 0.137 at full energy;
     * it shifts the beam, orbs, wave split point and spark tint.
     */
    private var wobble = 0f
    private var breathe = 0f
    private var blendedPrimary = 0xFFBF
    private var blendedSecondary = 0x6EEBF8
    private var unitHeightAlt = 1f
    private var haloAlpha = 1f
    private var levelAlphaScale = 1f
    private var baseScaleX = 1f
    private var baseScaleY = 1f
    private var bodyGlowAlphaA = 1f
    private var bodyGlowAlphaB = 1f
    private var dotAlphaA = 1f
    private var dotAlphaB = 1f
    private var sizeScaleX = 1f
    private var sizeScaleY = 1f
    /**
     * Position in the 1700 ms ambient loop, 0..1, read by easeWobble.
     */
    private var loopPhase = 0f
    private var offsetX = 0f
    private var offsetY = 0f
    private var innerScale = 1f
    private var shiftX = 0f
    private var shiftY = 0f
    private var trailAlpha = 1f
    private var rimAlpha = 0f
    private var outerGlowAlpha = 0f
    private var outerAccentAlpha = 0f
    private var innerPrimaryAlpha = 0f
    private var innerAccentAlpha = 0f
    private var innerBottomAlpha = 0f
    private var innerBottomAccentAlpha = 0f

    /**
     * Lambdas are created once and passed to drawBlurredLayer every frame, avoiding a new closure
     * per call. They go by content, not name: core draws the center orbs, edge the wave glow, lobe
     * the spark dots, cancel the top beam and halo the inner lobes.
     */
    private val coreDrawer: (Canvas) -> Unit = { drawCenterOrbs(it) }
    private val edgeDrawer: (Canvas) -> Unit = { drawWaveGlow(it) }
    private val lobeDrawer: (Canvas) -> Unit = { drawSparkDots(it) }
    private val waveADrawer: (Canvas) -> Unit = { drawWavePath(it, wavePathA, 0.4f, 1f, 0.09f, 0.2f) }
    private val waveBDrawer: (Canvas) -> Unit = { drawWavePath(it, wavePathB, 2.1f, -1f, 0.11f, 0.24f) }
    private val cancelDrawer: (Canvas) -> Unit = { drawTopBeam(it) }
    private val haloDrawer: (Canvas) -> Unit = { drawInnerLobes(it) }
    private val ambientMainDrawer: (Canvas) -> Unit = { drawBodyGlow(it) }
    private val ambientDetailDrawer: (Canvas) -> Unit = { drawDotRows(it) }
    private val ambientFineDrawer: (Canvas) -> Unit = { drawSmallDots(it) }

    /**
     * Only stores the flag; activeMix eases toward it over later updateFrame calls with a 42 ms
     * time constant.
     */
    fun setActive(active: Boolean) {
        this.active = active
    }

    /**
     * Takes effect on the next draw through drawBodyFill, computeBodyScale and drawBottomGlows.
     */
    fun setDark(dark: Boolean) {
        this.dark = dark
    }

    /**
     * All animated values come from fields set by updateFrame, so draw shows the state the last
     * updateFrame left. Does nothing for an empty rect. Steps before the save may paint outside
     * the capsule; steps between save and restore are clipped to it.
     */
    fun draw(canvas: Canvas, capsuleRect: RectF, cornerRadius: Float, blurScaleY: Float, saturation: Float) {
        if (capsuleRect.isEmpty) return
        this.blurScaleY = blurScaleY
        this.saturation = saturation
        bounds.set(capsuleRect)
        // Example: a 52 px tall capsule with a requested radius of 40 gets 26, a full pill end.
        this.cornerRadius = cornerRadius.coerceIn(0f, bounds.height() / 2f)
        capsulePath.reset()
        capsulePath.addRoundRect(bounds, this.cornerRadius, this.cornerRadius, Path.Direction.CW)
        // A 32 dp margin (96 px at density 3) around the capsule; it bounds the inner-shadow frame
        // and so how far that shadow can be blurred inward.
        val pad = resources.displayMetrics.density * 32f
        shadowBounds.set(bounds.left - pad, bounds.top - pad, bounds.right + pad, bounds.bottom + pad)
        shadowPath.reset()
        shadowPath.fillType = Path.FillType.EVEN_ODD
        shadowPath.addRect(shadowBounds, Path.Direction.CW)
        shadowPath.addRoundRect(bounds, this.cornerRadius, this.cornerRadius, Path.Direction.CW)

        // Must run first: every later step reads the alphas, scales and colors it sets.
        updateFrameState(canvas)
        drawHaloLayer(canvas)
        drawOuterGlow(canvas)
        drawOuterRims(canvas)
        // Clipping here keeps the body, inner glows and blurred layers inside the rounded capsule;
        // the halo and rims drawn above it stay unclipped.
        canvas.save()
        canvas.clipPath(capsulePath)
        drawBodyFill(canvas)
        drawInnerGlow(canvas)
        drawBlurredLayers(canvas)
        updateAndDrawPhase(canvas)
        drawLowerLayers(canvas)
        drawBottomGlows(canvas)
        canvas.restore()
    }

    /**
     * Advances the animation for one frame timestamp in nanoseconds. It eases activeMix toward the
     * active target and smoothedLevel toward the input, then derives slowLevel and energy; draw
     * reads only these results, so this runs before draw each frame.
     */
    fun updateFrame(frameTimeNanos: Long) {
        if (startNanos == 0L) {
            startNanos = frameTimeNanos
        }
        // The first frame assumes 16.67 ms; later deltas are clamped to 0..32 ms, so a stall
        // advances the easing by at most two nominal frames and an out-of-order timestamp changes
        // nothing.
        val deltaMs = if (lastNanos == 0L) 16.666666f else ((frameTimeNanos - lastNanos) / 1_000_000f).coerceIn(0f, 32f)
        lastNanos = frameTimeNanos
        val target = if (active) 1f else 0f
        // Frame-rate independent exponential easing: at 16.67 ms the rate is 1 - e^(-0.397) ≈
        // 0.33, so activeMix goes 0 → 0.33 → 0.55 over two frames.
        val rate = 1f - exp(-deltaMs / 42f)
        activeMix += (target - activeMix) * rate
        // Snaps to the target once within 0.001 so activeMix settles at exactly 0 or 1.
        if (abs(target - activeMix) < 0.001f) activeMix = target
        elapsedMs = ((frameTimeNanos - startNanos) / 1_000_000f).coerceAtLeast(0f)
        // For the first 400 ms an idle floor starts at 0.8 and falls by smoothstep to 0, giving an
        // opening swell even with no audio; after that only the input level counts.
        val intro = (elapsedMs / 400f).coerceIn(0f, 1f)
        val idle = (1f - smoothstep(intro)) * 0.8f
        val targetLevel = max(audioLevel.coerceAtLeast(0.018f), idle)
        // Rises with factor 0.44 per 16.67 ms, falls with 0.24 during the intro and 0.095
        // afterwards; computeSmoothing rescales these for other frame lengths.
        smoothedLevel += (targetLevel - smoothedLevel) * computeSmoothing(if (targetLevel > smoothedLevel) 0.44f else if (intro < 1f) 0.24f else 0.095f, deltaMs)
        // Example: smoothedLevel 0.35 gives level 0.455; (0.455 - 0.1) / 0.7 ≈ 0.507 and
        // smoothstep ≈ 0.51. Motion stays 0 below about 0.077 raw and saturates near 0.615 raw.
        val level = (smoothedLevel * 1.3f).coerceIn(0f, 1f)
        val motion = smoothstep(((level - 0.1f) / 0.7f).coerceIn(0f, 1f))
        slowLevel += (motion - slowLevel) * computeSmoothing(if (motion > slowLevel) 0.105f else 0.048f, deltaMs)
        // Inactive, energy equals level. Fully active it is squeezed into 0.38..0.62: level 0.19
        // gives 0.5 × 0.24 + 0.38 = 0.5, and any level from 0.38 up gives 0.62.
        energy = lerp(level, min(1f, level / 0.38f) * 0.24f + 0.38f, activeMix)
        // Frame counter read by drawHaloLayer to re-record the halo only on even frames.
        frameCount += 1L
    }

    /**
     * Releases the recorded display lists of all blur layers; below API 31 the layers are null and
     * there is nothing to release.
     */
    fun discardLayers() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
        getBlurLayers().forEach { it?.discard() }
    }

    /**
     * Restarts the clock so the next updateFrame becomes time zero, which replays the 400 ms intro
     * swell, and clears the halo cache so the next draw re-records it. Levels, activeMix and
     * blurDisabled keep their values.
     */
    fun resetTiming() {
        startNanos = 0L
        lastNanos = 0L
        elapsedMs = 0f
        frameCount = 0L
        lastHaloFrame = -1L
        lastHaloRect.setEmpty()
    }

    /**
     * Recomputes every per-frame parameter from energy, slowLevel and activeMix. pickByTheme and
     * pickColor blend from the idle value toward the light or non-light active value, so each call
     * reads as an idle, active, light-active triple.
     */
    private fun updateFrameState(canvas: Canvas) {
        // Example: a 722 × 104 px capsule gives scaleX 2, scaleY 2 and unitHeightAlt ≈ 1.44.
        scaleX = bounds.width() / 361f
        scaleY = bounds.height() / 52f
        unitHeightAlt = bounds.height() / 72f

        colorPrimary = pickColor(0xFFBF, 0xFF2442, 0x5E5E5E)
        colorSecondary = pickColor(0x6EEBF8, 0xFF3B63, 0xA4A4A4)

        // Idle, the color tint follows slowLevel alone; active, it gets a floor of 0.26 (0.18 in
        // light mode) so the colors mix even when silent.
        glowIntensity = pickByTheme(slowLevel, (1f - slowLevel) * 0.26f + slowLevel, (1f - slowLevel) * 0.18f + slowLevel)
        // Radial dots dim when active: at energy 0.5 the factor is 0.47 in non-light and 0.74 in
        // light mode, times alpha.
        radialScale = pickByTheme(1f, 0.52f - energy * 0.1f, 0.78f - energy * 0.08f) * alpha
        // Active dots shrink to 92% and their gradient stops compress to 84% of the radius.
        radialSizeScale = lerp(1f, 0.92f, activeMix)
        radialStopScale = lerp(1f, 0.84f, activeMix)
        // Idle 0.62, active 1.28 or 0.92 in light mode; larger values give a lower wave peak.
        glowDecay = pickByTheme(0.62f, 1.28f, 0.92f)
        gradientMix = if (light) activeMix else 0f
        cancelAlpha = pickByTheme(0f, energy * 0.08f + 0.32f, energy * 0.05f + 0.22f) * alpha
        haloAlpha = pickByTheme(energy * 0.09f + 0.36f, energy * 0.09f + 0.36f, energy * 0.055f + 0.24f) * alpha
        // Maps energy 0.08..0.9 through smoothstep; it sets the idle alphas of the ambient pills
        // and dots.
        val heightMix = smoothstep(((energy - 0.08f) / 0.82f).coerceIn(0f, 1f))
        levelAlphaScale = pickByTheme(lerp(0.14f, 0.86f, heightMix), energy * 0.1f + 0.42f, energy * 0.06f + 0.27f) * alpha
        baseScaleX = pickByTheme(energy * 0.055f + 1f, 0.055f * energy + 1f, energy * 0.015f + 0.97f)
        baseScaleY = pickByTheme(energy * 0.09f + 1f, 0.09f * energy + 1f, energy * 0.025f + 0.94f)
        bodyGlowAlphaA = pickByTheme(lerp(0.12f, 0.82f, heightMix), energy * 0.1f + 0.34f, energy * 0.06f + 0.22f)
        bodyGlowAlphaB = pickByTheme(lerp(0.14f, 0.9f, heightMix), energy * 0.12f + 0.38f, energy * 0.07f + 0.25f)
        dotAlphaA = pickByTheme(lerp(0.1f, 0.78f, heightMix), energy * 0.1f + 0.31f, energy * 0.06f + 0.2f)
        dotAlphaB = pickByTheme(lerp(0.12f, 0.84f, heightMix), energy * 0.12f + 0.34f, energy * 0.07f + 0.22f)
        // The thin outer rim appears only when active, since its idle value is 0.
        rimAlpha = pickByTheme(0f, 0.03f * energy + 0.12f, energy * 0.015f + 0.045f) * alpha
        outerGlowAlpha = pickByTheme(0.11f * energy * (1f - 0.64f * glowIntensity) + 0.064f, 0.03f * energy + 0.052f, energy * 0.018f + 0.027f) * alpha
        outerAccentAlpha = pickByTheme(glowIntensity * energy * 0.1f + 0.032f, energy * 0.018f + 0.018f, energy * 0.01f + 0.012f) * alpha
        // Inner-shadow bases: the plain ones fade as glowIntensity grows while the accent ones
        // grow with it, handing the inner edge color from primary toward secondary.
        val primaryBase = 0.19f * energy * (1f - 0.68f * glowIntensity) + 0.018f
        val bottomBase = 0.24f * energy * (1f - glowIntensity * 0.72f) + 0.025f
        val accentBase = energy * glowIntensity * 0.14f
        val bottomAccentBase = glowIntensity * energy * 0.18f
        // Active scale for inner-shadow alphas in non-light mode, 0.52 at energy 0 and 0.42 at
        // energy 1; light mode uses a fixed 0.52 or 0.56.
        val liveFrame = 0.52f - energy * 0.1f
        innerPrimaryAlpha = pickByTheme(primaryBase, primaryBase * liveFrame, primaryBase * 0.52f) * scale
        innerAccentAlpha = pickByTheme(accentBase, accentBase * liveFrame, 0.52f * accentBase) * scale
        innerBottomAlpha = pickByTheme(bottomBase, bottomBase * liveFrame, 0.56f * bottomBase) * scale
        innerBottomAccentAlpha = pickByTheme(bottomAccentBase, liveFrame * bottomAccentBase, 0.56f * bottomAccentBase) * scale
        // Snapshot used by the alpha helpers for every layer drawn this frame.
        renderNodeSupported = supportsRenderNode(canvas)
        // Breathing value in 0..1 with a period of about 1.9 s, used to move the two side orbs'
        // heights in opposite directions.
        breathe = sin(elapsedMs * 0.0033f) * 0.5f + 0.5f
        // Sum of two sines with different periods, scaled from 0.38 to 1 times by energy, so the
        // sway is at most about 0.137.
        wobble = (sin(elapsedMs * 0.00117f + 0.35f) * 0.095f + sin(elapsedMs * 0.00231f + 1.7f) * 0.042f) * (energy * 0.62f + 0.38f)
        val primaryPhase = sin(elapsedMs * 0.00103f + 0.8f) * 0.5f + 0.5f
        val secondaryPhase = sin(elapsedMs * 0.00131f + 3.05f) * 0.5f + 0.5f
        // Each blended color drifts between 72% and 100% of glowIntensity toward secondary on its
        // own slow sine.
        blendedPrimary = blendColors(colorPrimary, colorSecondary, glowIntensity * (primaryPhase * 0.28f + 0.72f))
        blendedSecondary = blendColors(colorPrimary, colorSecondary, glowIntensity * (secondaryPhase * 0.28f + 0.72f))
    }

    /**
     * Draws the three ambient layers: keyframed offsets and scales from the 1700 ms loop move the
     * pill rects, and a 1400 ms raised cosine further shifts the finest layer. Skipped when alpha
     * is near 0.
     */
    private fun updateAndDrawPhase(canvas: Canvas) {
        if (alpha <= 0.001f) return
        // Remainder then division keeps loopPhase in 0..1, since elapsedMs is never negative.
        loopPhase = elapsedMs % 1700f / 1700f
        offsetX = easeWobble(-1f, 1f, 0f)
        offsetY = easeWobble(0f, -1f, 1f)
        sizeScaleX = baseScaleX + easeWobble(0f, 0.015f, 0.008f)
        sizeScaleY = baseScaleY + easeWobble(0f, 0.025f, 0.014f)
        // cycle is 0 at the start and 1 halfway through each 1400 ms period.
        val cycle = cyclicEase(1400f)
        shiftX = lerp(-2f, 2f, cycle)
        shiftY = lerp(0f, -0.5f, cycle)
        innerScale = lerp(0.99f, 1.015f, cycle)
        trailAlpha = lerp(0.72f, 1f, cycle) * 0.68f
        // Rects in design units, padded beyond the 361-wide capsule, scaled about the design
        // center and shifted by the loop offsets; each drawer clips to the same rect.
        setScaledRect(highlightRectA, -5f, -8f, 371f, 87f, sizeScaleX, sizeScaleY, offsetX, offsetY)
        setScaledRect(highlightRectB, 3f, -1f, 355f, 75f, sizeScaleX, sizeScaleY, offsetX, offsetY)
        setScaledRect(highlightRectC, 1f, 0f, 359f, 74f, innerScale * sizeScaleX, sizeScaleY, shiftX + offsetX, shiftY + offsetY)
        // Blur per design unit for the main ambient layer, keyframed 3.7 → 2.9 → 4.1 and back,
        // paired with a slight oversaturation.
        val blurScale = easeWobble(3.7f, 2.9f, 4.1f)
        val ambientSaturation = easeWobble(1.16f, 1.24f, 1.2f)
        drawBlurredLayer(canvas, ambientMainLayer, highlightRectA, blurScale * scaleX, blurScale * unitHeightAlt, saturation = ambientSaturation, saveLayer = true, drawContent = ambientMainDrawer)
        drawBlurredLayer(canvas, ambientDetailLayer, highlightRectB, scaleX * 1.4f, unitHeightAlt * 1.4f, saveLayer = true, drawContent = ambientDetailDrawer)
        drawBlurredLayer(canvas, ambientFineLayer, highlightRectC, scaleX * 1.15f, unitHeightAlt * 1.15f, saveLayer = true, drawContent = ambientFineDrawer)
    }

    /**
     * Maps a design-space rect to pixels: edges scaled about the design center by the factors,
     * then shifted by phase units of scaleX and unitHeightAlt. Example: left -5, width 371,
     * factors 1, phases 0, scaleX 1 give left bounds.left - 5 and right bounds.left + 366.
     */
    private fun setScaledRect(
        rect: RectF,
        left: Float,
        top: Float,
        width: Float,
        height: Float,
        factorX: Float,
        factorY: Float,
        phaseX: Float,
        phaseY: Float,
    ) {
        rect.set(
            mapX(left, factorX) + scaleX * phaseX,
            mapY(top, factorY) + unitHeightAlt * phaseY,
            mapX(left + width, factorX) + phaseX * scaleX,
            mapY(top + height, factorY) + phaseY * unitHeightAlt,
        )
    }

    /**
     * Keyframes on loopPhase: start at 0, mid at 0.45, end at 0.72, eased back to start by 1.
     * Example: easeWobble(-1, 1, 0) is 0 at phase 0.225.
     */
    private fun easeWobble(start: Float, mid: Float, end: Float): Float =
        easeKeyframes(loopPhase, 0.45f, 0.72f, start, mid, end)

    // Raised-cosine wave in [0, 1] over the given period.
    private fun cyclicEase(durationMs: Float): Float =
        ((1.0 - cos((elapsedMs % durationMs / durationMs).toDouble() * 6.283185307179586)) * 0.5).toFloat()

    /**
     * Detail layer: side pills at both ends, a faint horizontal edge gradient and two bottom
     * pills, all moved by the loop translation, which also moves the clip.
     */
    private fun drawDotRows(canvas: Canvas) {
        val save = canvas.save()
        try {
            canvas.translate(offsetX * scaleX, offsetY * unitHeightAlt)
            clipRoundedRect(canvas, 3f, -1f, 355f, 75f, sizeScaleX, sizeScaleY)

            val rowLevel = computeLevelAlpha()
            // Arguments are design center, design radii, color and peak alpha; the last three are
            // the mid-stop alpha fraction, the mid-stop and the end stop of the falloff.
            drawPill(canvas, 0f, 36f, 12f, 51.840004f, sizeScaleX, sizeScaleY, colorPrimary, rowLevel * 0.14f, 0.37857142f, 0.48f, 1f)
            drawPill(canvas, 361f, 36f, 12f, 51.840004f, sizeScaleX, sizeScaleY, colorSecondary, rowLevel * 0.13f, 0.37692308f, 0.48f, 1f)
            drawPill(canvas, 3f, 44f, 16f, 52.5f, sizeScaleX, sizeScaleY, colorSecondary, rowLevel * 0.239f, 0.30962345f, 0.48f, 1f)
            drawPill(canvas, 358f, 30.499998f, 18f, 54.000004f, sizeScaleX, sizeScaleY, colorPrimary, rowLevel * 0.221f, 0.31221718f, 0.48f, 1f)
            drawLineGradient(canvas, rowLevel)

            drawPill(canvas, 158.84f, 72f, 223.82f, 18f, sizeScaleX, sizeScaleY, colorPrimary, rowLevel * 0.23f, 0.34782606f, 0.48f, 1f)
            drawPill(canvas, 245.48f, 72f, 187.71999f, 13f, sizeScaleX, sizeScaleY, colorSecondary, rowLevel * 0.2f, 0.35f, 0.48f, 1f)
        } finally {
            canvas.restoreToCount(save)
        }
    }

    /**
     * Horizontal gradient across the detail rect: primary at the left edge fading out by 22%,
     * transparent in the middle, and secondary rising from 76% to the right edge.
     */
    private fun drawLineGradient(canvas: Canvas, rowLevel: Float) {
        lineColors[0] = packColor(0.083f * rowLevel, colorPrimary)
        lineColors[1] = packColor(0f, colorPrimary)
        lineColors[2] = packColor(0f, colorSecondary)
        lineColors[3] = packColor(rowLevel * 0.078f, colorSecondary)

        val left = mapX(3f, sizeScaleX)
        val right = mapX(358f, sizeScaleX)
        val top = mapY(-1f, sizeScaleY)
        val bottom = mapY(74f, sizeScaleY)
        try {
            gradientPaint.shader = LinearGradient(
                left,
                0f,
                right,
                0f,
                lineColors,
                lineStops,
                Shader.TileMode.CLAMP,
            )
            canvas.drawRect(left, top, right, bottom, gradientPaint)
        } finally {
            gradientPaint.shader = null
        }
    }

    /**
     * Finest ambient layer: small edge and bottom pills, drawn with the extra 1400 ms shift and
     * the horizontal breathing scale innerScale, faded by trailAlpha.
     */
    private fun drawSmallDots(canvas: Canvas) {
        val save = canvas.save()
        val factorX = sizeScaleX * innerScale
        try {
            canvas.translate((offsetX + shiftX) * scaleX, (offsetY + shiftY) * unitHeightAlt)
            clipRoundedRect(canvas, 1f, 0f, 359f, 74f, factorX, sizeScaleY)

            val smallLevel = trailAlpha * computeLevelAlpha()
            drawPill(canvas, 1f, 37f, 4.2f, 48.84f, factorX, sizeScaleY, colorPrimary, dotAlphaA * smallLevel, 0.38f, 0.48f, 1f)
            drawPill(canvas, 360f, 37f, 4.2f, 48.84f, factorX, sizeScaleY, colorSecondary, dotAlphaA * smallLevel, 0.38f, 0.48f, 1f)
            drawPill(canvas, 166.14f, 74f, 208.22f, 6f, factorX, sizeScaleY, colorPrimary, dotAlphaB * smallLevel, 0.38f, 0.48f, 1f)
            drawPill(canvas, 252.3f, 73f, 165.14f, 5f, factorX, sizeScaleY, colorSecondary, dotAlphaB * smallLevel, 0.38f, 0.48f, 1f)
        } finally {
            canvas.restoreToCount(save)
        }
    }

    /**
     * Main ambient layer: four large pills whose positions are keyframed separately on the 1700 ms
     * loop, then four inward ring stacks along the clip rect.
     */
    private fun drawBodyGlow(canvas: Canvas) {
        val save = canvas.save()
        try {
            canvas.translate(offsetX * scaleX, offsetY * unitHeightAlt)
            clipRoundedRect(canvas, -5f, -8f, 371f, 87f, sizeScaleX, sizeScaleY)

            val level = computeLevelAlpha()
            val sideAlpha = bodyGlowAlphaA * level
            val bandAlpha = bodyGlowAlphaB * level
            // Each coordinate is the rect origin (-5, -8) plus a fixed offset plus its own
            // keyframed wobble, so the pills drift independently.
            drawPill(canvas, easeWobble(-4f, 5f, 1f) + -5f, easeWobble(0f, -2f, 2f) + -8f + 54.566402f, 26f, 74.0544f, sizeScaleX, sizeScaleY, colorPrimary, sideAlpha)
            drawPill(canvas, easeWobble(5f, -4f, 3f) + -5f + 437.77997f, easeWobble(1f, 2f, -1f) + -8f + 46.4232f, 28f, 78.7176f, sizeScaleX, sizeScaleY, colorSecondary, sideAlpha)
            drawPill(canvas, easeWobble(-10f, 8f, 2f) + -5f + 156.4136f, easeWobble(4f, 1f, 5f) + -8f + 105.73979f, 349.6304f, 34f, sizeScaleX, sizeScaleY, colorPrimary, bandAlpha)
            drawPill(canvas, easeWobble(10f, -8f, 3f) + -5f + 389.40158f, easeWobble(2f, 5f, 0f) + -8f + 105.965996f, 313.4208f, 36f, sizeScaleX, sizeScaleY, colorSecondary, bandAlpha)

            val density = resources.displayMetrics.density
            val radius = cornerRadius
            // clipRect was just set by clipRoundedRect, so the rings hug the clipped ambient rect;
            // the dx/dy shifts add an offset band on one side.
            drawRingStack(canvas, clipRect, radius, radius, colorSecondary, level * 0.2f, 0f, density * -4f, density * 6.5f)
            drawRingStack(canvas, clipRect, radius, radius, colorPrimary, level * 0.23137255f, 0f, density * -8f, density * 9f)
            drawRingStack(canvas, clipRect, radius, radius, colorSecondary, level * 0.1882353f, density * -7f, 0f, density * 7.5f)
            drawRingStack(canvas, clipRect, radius, radius, colorPrimary, level * 0.2f, density * 7f, 0f, density * 7.5f)
        } finally {
            canvas.restoreToCount(save)
        }
    }

    /**
     * Body used when dark is false: a flat translucent white fill, then a white top-to-bottom
     * gradient layered over it.
     */
    private fun drawFallbackBody(canvas: Canvas) {
        fillPaint.shader = null
        fillPaint.color = packColor(scale * 0.5294118f, 0xFFFFFF)
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint)
        capColors[0] = packColor(scale * 0.6313726f, 0xFFFFFF)
        capColors[1] = packColor(scale * 0.4509804f, 0xFFFFFF)
        capStops[0] = 0f
        capStops[1] = 1f
        try {
            fillPaint.shader = LinearGradient(bounds.centerX(), bounds.top, bounds.centerX(), bounds.bottom, capColors, capStops, Shader.TileMode.CLAMP)
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint)
        } finally {
            fillPaint.shader = null
        }
    }

    /**
     * Drawn only when cancelAlpha exceeds 0.001, which needs activeMix above 0 since its idle
     * value is 0; it sways with 8% of wobble around the design center.
     */
    private fun drawTopBeam(canvas: Canvas) {
        val x = wobble * 361f * 0.08f + 180.5f
        drawRadialDot(canvas, x, 52.5f, 14f * energy + 60f, energy * 6f + 10f, colorPrimary, cancelAlpha * computeBrightAlpha(), gradientPaint)
    }

    /**
     * Five spark dots near the capsule bottom. Example at energy 0.5, bump -0.62: x = 180.5 - 0.62
     * × 96 ≈ 121, horizontal radius (17 + 30) × 0.64 ≈ 30 design units; each dot rises with its
     * shimmer lift.
     */
    private fun drawSparkDots(canvas: Canvas) {
        val weight = computeOverallAlpha()
        for (index in bumpCenters.indices) {
            val bumpWeight = bumpWeights[index]
            val phase = bumpPhases[index]
            val shimmer = sin(elapsedMs * (index * 7e-5f + 0.00115f) + phase) * 0.5f + 0.5f
            val lift = shimmer * 16f
            val pulse = sin(elapsedMs * 0.0016f + phase) * 0.5f + 0.5f
            // Distance of the bump from the swayed center sets how far its color leans to
            // secondary: the center bump stays near primary (at most 0.08 from pulse), while bump
            // 0.64 reaches about 0.73 when wobble is 0.
            val heightTint = abs(bumpCenters[index] - wobble * 1.45f).pow(0.72f) + pulse * 0.08f
            drawRadialDot(
                canvas,
                180.5f + bumpCenters[index] * (20f * energy + 86f),
                52f - energy * (9f + lift) * bumpWeight,
                (34f * energy + 30f) * bumpWeight,
                energy * (lift + 29f) * bumpWeight + 15f,
                blendColors(colorPrimary, colorSecondary, glowIntensity * min(1f, heightTint)),
                (energy * 0.13f + 0.055f) * weight,
                screenPaint,
            )
        }
    }

    /**
     * Four soft lobes inside the halo rect, clipped to a rounded rect with 42% radii; relies on
     * blobRect set earlier in drawHaloLayer.
     */
    private fun drawInnerLobes(canvas: Canvas) {
        lobePath.reset()
        lobePath.addRoundRect(blobRect, blobRect.width() * 0.42f, blobRect.height() * 0.42f, Path.Direction.CW)
        val save = canvas.save()
        try {
            canvas.clipPath(lobePath)
            drawLobe(canvas, 0.14f, 0.48f, 0.46f, 0.86f, colorPrimary, 0.15f, 0.09f, 0.028f, 0.3f, 0.6f, 0.88f)
            drawLobe(canvas, 0.86f, 0.52f, 0.48f, 0.84f, colorSecondary, 0.13f, 0.075f, 0.022f, 0.32f, 0.62f, 0.88f)
            drawLobe(canvas, 0.46f, 0.78f, 0.76f, 0.68f, colorPrimary, 0.20f, 0.105f, 0.026f, 0.36f, 0.68f, 0.92f)
            drawLobe(canvas, 0.72f, 0.86f, 0.58f, 0.60f, colorSecondary, 0.14f, 0.07f, 0.018f, 0.38f, 0.70f, 0.94f)
        } finally {
            canvas.restoreToCount(save)
        }
    }

    /**
     * Four orbs: a wide base and a swaying one in primary, plus two side orbs in the blended
     * colors drawn with SCREEN. Radii and alphas grow linearly with energy.
     */
    private fun drawCenterOrbs(canvas: Canvas) {
        val pulse = energy
        val radius = 42f * pulse + 18f
        // fade falls from 1 at energy 0.3 to 0.86 at energy 1, trimming the two primary orbs at
        // high energy.
        val fade = 1f - smoothstep(((pulse - 0.3f) / 0.7f).coerceIn(0f, 1f)) * 0.14f
        val weight = computeOverallAlpha()
        drawRadialDot(canvas, 180.5f, 54f - 0.05f * radius, pulse * 54f + 124f, radius, colorPrimary, (pulse * 0.38f + 0.24f) * weight * fade, gradientPaint)
        drawRadialDot(canvas, wobble * 361f + 180.5f, 54f - radius * 0.14f, 28f * pulse + 54f, 29f * pulse + 12f, colorPrimary, (pulse * 0.18f + 0.1f) * weight * fade, gradientPaint)
        drawRadialDot(canvas, 149.5f - pulse * 7f, 53f - (breathe * 0.06f + 0.1f) * radius, pulse * 38f + 56f, 46f * pulse + 16f, blendedPrimary, (pulse * 0.36f + 0.14f) * weight, screenPaint)
        drawRadialDot(canvas, 7f * pulse + 211.5f, 53f - radius * ((1f - breathe) * 0.06f + 0.1f), 38f * pulse + 56f, 44f * pulse + 16f, blendedSecondary, (pulse * 0.33f + 0.13f) * weight, screenPaint)
    }

    /**
     * Edge glows at design x 5 and 356 bob in opposite phase (tick vs 1 - tick), plus a wide
     * swaying glow below center in a slowly shifting blend.
     */
    private fun drawWaveGlow(canvas: Canvas) {
        val weight = computeOverallAlpha()
        val tick = sin(elapsedMs * 0.0019f + 0.55f) * 0.5f + 0.5f
        val centerColor = blendColors(colorPrimary, colorSecondary, glowIntensity * (sin(elapsedMs * 0.0014f + 1.2f) * 0.2f + 0.42f))
        drawRadialDot(canvas, 5f, 50f - (tick * 5f + 4f) * energy, energy * 36f + 30f, (tick * 8f + 29f) * energy + 18f, blendedPrimary, (energy * 0.18f + 0.055f) * weight, screenPaint)
        val reverse = 1f - tick
        drawRadialDot(canvas, 356f, 50f - (5f * reverse + 4f) * energy, energy * 36f + 30f, (reverse * 8f + 29f) * energy + 18f, blendedSecondary, (energy * 0.18f + 0.055f) * weight, screenPaint)
        drawRadialDot(canvas, wobble * 361f * 0.28f + 180.5f, 61f, 36f * energy + 142f, 18f * energy + 10f, centerColor, (energy * 0.22f + 0.075f) * weight, screenPaint)
    }

    /**
     * Fills the area under one wave outline with the horizontal wave gradient, then masks with
     * DST_IN so the result is opaque at the bottom and clear at the crest. The two wave layers
     * differ only in phase, lift and alpha parameters.
     */
    private fun drawWavePath(canvas: Canvas, path: Path, phase: Float, lift: Float, baseAlpha: Float, energyAlpha: Float) {
        // crestY is the smallest pixel y on the outline and becomes the mask's start.
        val crestY = buildWavePath(path, phase, lift)
        updateWaveColors((energy * energyAlpha + baseAlpha) * computeOverallAlpha())
        val save = canvas.save()
        try {
            // The gradient covers the whole bounds but shows only inside the wave outline.
            canvas.clipPath(path)
            gradientPaint.shader = LinearGradient(
                bounds.left,
                bounds.centerY(),
                bounds.right,
                bounds.centerY(),
                waveColors,
                waveStops,
                Shader.TileMode.CLAMP,
            )
            canvas.drawRect(bounds, gradientPaint)
        } finally {
            gradientPaint.shader = null
            canvas.restoreToCount(save)
        }

        // The mask runs from the highest wave point down, so the crest line is transparent however
        // tall the wave gets.
        maskColors[0] = packColor(0f, 0xFFFFFF)
        maskColors[1] = packColor(0.42f, 0xFFFFFF)
        maskColors[2] = packColor(1f, 0xFFFFFF)
        try {
            maskPaint.shader = LinearGradient(
                bounds.centerX(),
                crestY,
                bounds.centerX(),
                bounds.bottom,
                maskColors,
                maskStops,
                Shader.TileMode.CLAMP,
            )
            canvas.drawRect(bounds, maskPaint)
        } finally {
            maskPaint.shader = null
        }
    }

    // Builds the wave outline into the path and returns its highest point.
    private fun buildWavePath(path: Path, phase: Float, lift: Float): Float {
        // Samples design x from -8 to 368 every 4 units, 95 points, so the outline spans the
        // capsule width with a margin on each side.
        path.reset()
        var step = -8f
        var currentMin = bounds.bottom
        var first = true
        while (step <= 369f) {
            // progress is -1 at the left edge and 1 at the right; the Gaussian envelope is 1 at
            // center and e^-1.7 ≈ 0.18 at the edges.
            val progress = (step - 180.5f) / 180.5f
            val envelope = exp(-progress * progress * 1.7f)
            var spikes = 0f
            for (index in bumpCenters.indices) {
                // Each bump adds a Gaussian spike at its center, width 0.24 plus 0.08 times its
                // weight, pulsing between 0.44 and 1 of its height.
                val relative = (progress - bumpCenters[index]) / (bumpWeights[index] * 0.08f + 0.24f)
                val burst = sin(elapsedMs * 0.00122f + bumpPhases[index] + phase) * 0.28f + 0.72f
                spikes += exp(-relative * relative) * bumpWeights[index] * burst
            }
            val ripple = sin(0.091f * step + phase) * (sin(elapsedMs * 0.0011f + phase) * 0.35f + 0.65f) +
                sin(0.177f * step + 1.9f * phase) * 0.34f
            val x = bounds.left + scaleX * step
            // Height above the baseline 52 - lift is envelope plus spikes plus ripple, each scaled
            // by energy, so at energy 0 only a 5-unit hump and a small ripple remain.
            val y = bounds.top + (52f - lift - ((10f * energy + 5f) * envelope + 19f * energy * spikes + (energy * 1.7f + 0.5f) * ripple)) * scaleY
            if (first) {
                path.moveTo(x, y)
            } else {
                path.lineTo(x, y)
            }
            currentMin = min(currentMin, y)
            step += 4f
            first = false
        }
        // Closes below the capsule (design y 60 against a height of 52) and past both sides so the
        // filled region covers the whole lower area.
        path.lineTo(bounds.right + scaleX * 8f, bounds.top + scaleY * 60f)
        path.lineTo(bounds.left - scaleX * 8f, bounds.top + scaleY * 60f)
        path.close()
        return currentMin
    }

    /**
     * Paints the body, then two white radial sheens whose strength follows computeBodyScale.
     */
    private fun drawBodyFill(canvas: Canvas) {
        if (scale <= 0.001f) return
        if (dark) {
            drawDarkBody(canvas)
        } else {
            drawFallbackBody(canvas)
        }

        // 1 for the non-dark body; dark bodies get 0.316 (light) or 0.083, the ratios of their
        // bottom-glow top alphas to the non-dark 0.651.
        val shape = computeBodyScale()
        drawEdgeSheen(canvas, 0.82f, 1.58f, 1.05f, 1.45f, scale * 0.21960784f * shape, 0.54f)
        drawEdgeSheen(canvas, 0.18f, -0.92f, 1.2f, 1.7f, scale * 0.52156866f * shape, 0.48f)
    }

    /**
     * Dark body: a near-black translucent fill whose alpha lerps with activeMix, then a vertical
     * gradient with white at the top, clear at 52% and a tinted rim color at the bottom.
     */
    private fun drawDarkBody(canvas: Canvas) {
        val heightMix = activeMix.coerceIn(0f, 1f)
        val fillAlpha = if (light) 0.1f else 0.14f
        val fillBoost = if (light) 0.18f else 0.15f
        val fillColor = if (light && heightMix > 0f) 0x141419 else 0x141418
        fillPaint.shader = null
        fillPaint.color = packColor(lerp(fillAlpha, fillBoost, heightMix) * scale, fillColor)
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint)

        // Top highlight and bottom rim alphas move from idle to active values; the rim color
        // blends between two fixed colors picked by light.
        val glassStart = lerp(if (light) 0.106f else 0.055f, if (light) 0.169f else 0.051f, heightMix)
        val rimEnd = lerp(if (light) 0.043f else 0.027f, if (!light) 0.035f else 0.051f, heightMix)
        val rimColor = blendColors(if (light) 0xFFFFFF else 0xFFBF, if (light) 0xA4A4A4 else 0xFF2442, heightMix)
        ringColors[0] = packColor(glassStart * scale, 0xFFFFFF)
        ringColors[1] = packColor(0f, 0xFFFFFF)
        ringColors[2] = packColor(rimEnd * scale, rimColor)
        try {
            fillPaint.shader = LinearGradient(
                bounds.centerX(),
                bounds.top,
                bounds.centerX(),
                bounds.bottom,
                ringColors,
                bodyStops,
                Shader.TileMode.CLAMP,
            )
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint)
        } finally {
            fillPaint.shader = null
        }
    }

    /**
     * White radial highlight centered at fractions of the bounds (y -0.92 lies above the top),
     * sized as fractions of width and height, fading to clear at the radius stop.
     */
    private fun drawEdgeSheen(
        canvas: Canvas,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        alpha: Float,
        radius: Float,
    ) {
        capColors[0] = packColor(alpha, 0xFFFFFF)
        capColors[1] = packColor(0f, 0xFFFFFF)
        capStops[0] = 0f
        capStops[1] = radius
        drawRadialBlob(
            canvas,
            bounds.left + bounds.width() * x,
            bounds.top + bounds.height() * y,
            bounds.width() * width,
            bounds.height() * height,
            capColors,
            capStops,
        )
    }

    /**
     * Two white soft blobs, one near the top at 32% of the width and one hanging below the bottom
     * at 68%, strongest for the non-dark body; offsetBias shifts both.
     */
    private fun drawBottomGlows(canvas: Canvas) {
        if (scale <= 0.001f) return
        val topAlpha = if (!dark) 0.6509804f else if (light) 0.206f else 0.054f
        val bottomAlpha = if (!dark) 0.2f else if (light) 0.086f else 0.04f
        val glowAlpha = scale * 0.9f
        drawSoftBlob(
            canvas,
            bounds.left + bounds.width() * 0.32f + offsetBias,
            bounds.top + bounds.height() * 0.06f,
            scaleX * 76f,
            unitHeightAlt * 20f,
            topAlpha * glowAlpha,
            1f,
        )
        drawSoftBlob(
            canvas,
            bounds.left + bounds.width() * 0.68f + offsetBias,
            bounds.top + bounds.height() * 1.02f,
            scaleX * 110f,
            unitHeightAlt * 32f,
            bottomAlpha * glowAlpha,
            1f,
        )
    }

    /**
     * Draws a bottom band tinted toward the blended color, then either a thin stroke border or
     * four blurred inner shadows, depending on RenderNode support.
     */
    private fun drawInnerGlow(canvas: Canvas) {
        // Band height in pixels: 7 design units at energy 0 up to 21 at energy 1, times scaleY.
        val glowHeight = (energy * 14f + 7f) * scaleY
        if (glowHeight > 0f && alpha > 0f) {
            val save = canvas.save()
            try {
                canvas.clipPath(capsulePath)
                strokePaint.shader = LinearGradient(
                    bounds.centerX(),
                    bounds.bottom - glowHeight,
                    bounds.centerX(),
                    bounds.bottom,
                    packColor(0f, colorPrimary),
                    packColor(innerBottomAlpha + innerBottomAccentAlpha, blendColors(colorPrimary, colorSecondary, glowIntensity)),
                    Shader.TileMode.CLAMP,
                )
                // Paint alpha scales the gradient as a whole; it goes back to 255 afterwards
                // because strokePaint is shared.
                strokePaint.alpha = (255 * alpha).toInt()
                canvas.drawRect(
                    bounds.left,
                    bounds.bottom - glowHeight,
                    bounds.right,
                    bounds.bottom,
                    strokePaint,
                )
                strokePaint.shader = null
                strokePaint.alpha = 255
            } finally {
                canvas.restoreToCount(save)
            }
        }

        // Without RenderNode support a thin gradient outline is drawn instead of the four shadows.
        if (!supportsRenderNode(canvas)) {
            drawStrokeBorder(canvas)
            return
        }

        // The negative offset lifts the shadow frame, pushing its bottom band further into the
        // capsule as smoothedLevel rises.
        val bottomOffset = -(smoothedLevel * 2f + 1f) * scaleY
        val save = canvas.save()
        try {
            canvas.clipPath(capsulePath)
            drawInnerShadow(canvas, innerPrimaryLayer, colorPrimary, innerPrimaryAlpha, smoothedLevel * 6f + 3f, 0f)
            drawInnerShadow(canvas, innerAccentLayer, colorSecondary, innerAccentAlpha, smoothedLevel * 4f + 2f, 0f)
            drawInnerShadow(canvas, innerBottomLayer, colorPrimary, innerBottomAlpha, smoothedLevel * 7f + 3.5f, bottomOffset)
            drawInnerShadow(canvas, innerBottomAccentLayer, colorSecondary, innerBottomAccentAlpha, smoothedLevel * 8f + 4.5f, bottomOffset)
        } finally {
            canvas.restoreToCount(save)
        }
    }

    /**
     * Stroke width is at least 1 px, or 0.5 dp on denser screens. Style and alpha return to FILL
     * and 255 afterwards so the next frame's band is filled, not stroked.
     */
    private fun drawStrokeBorder(canvas: Canvas) {
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = 1f.coerceAtLeast(resources.displayMetrics.density * 0.5f)
        if (alpha > 0f) {
            strokePaint.shader = LinearGradient(
                bounds.left,
                bounds.centerY(),
                bounds.right,
                bounds.centerY(),
                packColor(innerPrimaryAlpha, colorPrimary),
                packColor(innerAccentAlpha, colorSecondary),
                Shader.TileMode.CLAMP,
            )
            strokePaint.alpha = (255 * alpha).toInt()
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint)
            strokePaint.shader = null
        }
        strokePaint.alpha = 255
        strokePaint.style = Paint.Style.FILL
    }

    /**
     * Blurs the frame-shaped shadowPath in the given color so the part that bleeds inside the
     * capsule clip forms an inner glow. Skipped for zero alphas.
     */
    private fun drawInnerShadow(
        canvas: Canvas,
        layer: BlurLayer?,
        color: Int,
        alphaBase: Float,
        blurRadius: Float,
        yOffset: Float,
    ) {
        if (alphaBase <= 0f || alpha <= 0f) return
        // Example: smoothedLevel 0.5 gives a primary radius of 6 and an amount of 6 × 0.9 - 0.15 =
        // 5.25, so the blur is 5.25 × scaleX by 5.25 × scaleY px.
        val innerShadowAmount = computeInnerShadowAmount(blurRadius)
        drawBlurredLayer(
            canvas,
            layer,
            shadowBounds,
            scaleX * innerShadowAmount,
            scaleY * innerShadowAmount,
            drawContent = { layerCanvas ->
                strokePaint.shader = null
                strokePaint.xfermode = null
                strokePaint.style = Paint.Style.FILL
                strokePaint.alpha = 255
                strokePaint.color = packColor(alphaBase * alpha, color)
                val save = layerCanvas.save()
                try {
                    layerCanvas.translate(0f, yOffset)
                    layerCanvas.drawPath(shadowPath, strokePaint)
                } finally {
                    layerCanvas.restoreToCount(save)
                }
            },
        )
    }

    /**
     * Draws the center orbs, wave glow, spark dots, two waves and, when active, the top beam into
     * one offscreen layer clipped to the capsule. Blur radii shrink as energy rises, so loud input
     * looks sharper.
     */
    private fun drawBlurredLayers(canvas: Canvas) {
        if (alpha <= 0.001f) return
        val verticalScale = blurScaleY
        val layerSaturation = saturation
        val layerCount = canvas.saveLayer(bounds, null)
        canvas.clipPath(capsulePath)
        try {
            // Example: energy 0 gives a core blur of 17 design units and energy 1 gives 9;
            // vertical radii are further stretched by blurScaleY.
            val coreBlur = (1f - energy) * 8f + 9f
            drawBlurredLayer(canvas, coreLayer, bounds, scaleX * coreBlur, coreBlur * scaleY * verticalScale, saturation = layerSaturation, drawContent = coreDrawer)
            val edgeBlur = (1f - energy) * 4f + 6.5f
            drawBlurredLayer(canvas, edgeLayer, bounds, scaleX * edgeBlur, edgeBlur * scaleY * verticalScale, saturation = layerSaturation, saveLayer = true, drawContent = edgeDrawer)
            val lobeBlur = (1f - energy) * 5f + 7f
            drawBlurredLayer(canvas, lobeLayer, bounds, scaleX * lobeBlur, lobeBlur * scaleY * verticalScale, saturation = layerSaturation, saveLayer = true, drawContent = lobeDrawer)
            val secondaryWave = (1f - energy) * 3.2f + 4.2f
            drawBlurredLayer(canvas, waveLayerA, bounds, secondaryWave * scaleX, scaleY * secondaryWave * verticalScale, saturation = layerSaturation, saveLayer = true, drawContent = waveADrawer)
            drawBlurredLayer(canvas, waveLayerB, bounds, secondaryWave * scaleX, secondaryWave * scaleY * verticalScale, saturation = layerSaturation, saveLayer = true, drawContent = waveBDrawer)
            // Order matters: layers drawn with saveLayer true are composited with SCREEN over
            // those before them, while the core and beam layers use normal blending.
            if (cancelAlpha > 0.001f) {
                drawBlurredLayer(canvas, cancelLayer, bounds, scaleX * 2.8f, scaleY * 2.8f * verticalScale, saturation = layerSaturation, drawContent = cancelDrawer)
            }
        } finally {
            canvas.restoreToCount(layerCount)
        }
    }

    // Draws through a blurred RenderNode when possible, otherwise draws the content directly.
    private fun drawBlurredLayer(
        canvas: Canvas,
        layer: BlurLayer?,
        region: RectF,
        radiusX: Float,
        radiusY: Float,
        saturation: Float = 1f,
        saveLayer: Boolean = false,
        invalidate: Boolean = true,
        drawContent: (Canvas) -> Unit,
    ) {
        // RenderNode path: radii are floored at 0.01 px before recording and blurring.
        if (supportsRenderNode(canvas) && layer != null) {
            try {
                drawRenderNodeLayer(canvas, layer, region, radiusX.coerceAtLeast(0.01f), radiusY.coerceAtLeast(0.01f), saturation, saveLayer, invalidate, drawContent)
                return
            } catch (throwable: Throwable) {
                blurDisabled = true
                log.w(TAG, "drawBlurredLayer: RenderNode failed, disable layer blur", throwable)
            }
        }
        // Direct path, with no blur: saveLayer composites the content with SCREEN over what is
        // below; otherwise it draws straight onto the canvas.
        val saveCount = if (saveLayer) {
            canvas.saveLayer(region, layerPaint)
        } else {
            canvas.save()
        }
        try {
            drawContent(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * With invalidate false the previously recorded display list and effect are drawn again
     * unchanged, which drawHaloLayer uses on its cached frames.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    private fun drawRenderNodeLayer(
        canvas: Canvas,
        layer: BlurLayer,
        region: RectF,
        radiusX: Float,
        radiusY: Float,
        saturation: Float,
        saveLayer: Boolean,
        invalidate: Boolean,
        drawContent: (Canvas) -> Unit,
    ) {
        if (invalidate) {
            layer.update(region, radiusX, radiusY, saturation, drawContent)
        }
        // The layer uses the node's padded bounds so the blur spread is not cut off by the
        // saveLayer.
        val saveCount = if (saveLayer) {
            canvas.saveLayer(layer.bounds, layerPaint)
        } else {
            canvas.save()
        }
        try {
            canvas.drawRenderNode(layer.node)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * White radial blob with full alpha at the center fading to clear at the radius stop.
     */
    private fun drawSoftBlob(canvas: Canvas, x: Float, y: Float, rx: Float, ry: Float, alpha: Float, radius: Float) {
        capColors[0] = packColor(alpha, 0xFFFFFF)
        capColors[1] = packColor(0f, 0xFFFFFF)
        capStops[0] = 0f
        capStops[1] = radius
        drawRadialBlob(canvas, x, y, rx, ry, capColors, capStops)
    }

    /**
     * Both lower layers are skipped when scale is near 0.
     */
    private fun drawLowerLayers(canvas: Canvas) {
        if (scale <= 0.001f) return
        drawInnerLowerGlow(canvas)
        drawLowerBand(canvas)
    }

    /**
     * Inside an inset capsule: a white top-and-bottom edge gradient, a soft blob below the bottom
     * and four white ring stacks shifted left, right, up and down, in an offscreen layer so they
     * composite as one.
     */
    private fun drawLowerBand(canvas: Canvas) {
        val density = resources.displayMetrics.density
        val intensity = scale * 0.84f * computeBodyScale()
        val inset = density * 0.75f
        insetRectPath(innerBounds, innerPath, inset)
        val layer = canvas.saveLayer(bounds, null)
        val clip = canvas.save()
        try {
            canvas.clipPath(innerPath)
            // Top edge bright (0.32) fading out by 18%, clear to 72%, then a weaker bottom edge
            // (0.12).
            innerColors[0] = packColor(0.32156864f * intensity, 0xFFFFFF)
            innerColors[1] = packColor(0f, 0xFFFFFF)
            innerColors[2] = packColor(0f, 0xFFFFFF)
            innerColors[3] = packColor(0.12156863f * intensity, 0xFFFFFF)
            innerStops[0] = 0f
            innerStops[1] = 0.18f
            innerStops[2] = 0.72f
            innerStops[3] = 1f
            try {
                fillPaint.shader = LinearGradient(
                    innerBounds.centerX(),
                    innerBounds.top,
                    innerBounds.centerX(),
                    innerBounds.bottom,
                    innerColors,
                    innerStops,
                    Shader.TileMode.CLAMP,
                )
                canvas.drawRect(innerBounds, fillPaint)
            } finally {
                fillPaint.shader = null
            }
            // Centered 24% of the inner height below the bottom, so only its upper part shows
            // inside the clip.
            drawSoftBlob(
                canvas,
                innerBounds.centerX(),
                innerBounds.top + innerBounds.height() * 1.24f,
                innerBounds.width() * 0.7f,
                innerBounds.height() * 0.82f,
                intensity * 0.16078432f,
                0.68f,
            )
            // Ring radii follow the inset so the rings stay concentric with the capsule corners.
            val radius = max(cornerRadius - inset, 0f)
            val negativeShift = density * -3f
            val ringWidth = density * 3.5f
            drawRingStack(canvas, innerBounds, radius, radius, 0xFFFFFF, intensity * 0.12941177f, negativeShift, 0f, ringWidth)
            val positiveShift = density * 3f
            drawRingStack(canvas, innerBounds, radius, radius, 0xFFFFFF, intensity * 0.2f, positiveShift, 0f, ringWidth)
            drawRingStack(canvas, innerBounds, radius, radius, 0xFFFFFF, intensity * 0.21960784f, 0f, negativeShift, ringWidth)
            drawRingStack(canvas, innerBounds, radius, radius, 0xFFFFFF, intensity * 0.56078434f, 0f, positiveShift, positiveShift)
        } finally {
            canvas.restoreToCount(clip)
            canvas.restoreToCount(layer)
        }
    }

    /**
     * SCREEN layer with two white blobs and a diagonal sheen, swayed, scaled and brightened by a
     * 2400 ms raised cosine; intensity spans 0.7..0.94 times scale and body scale.
     */
    private fun drawInnerLowerGlow(canvas: Canvas) {
        val density = resources.displayMetrics.density
        insetRectPath(lowerBounds, lowerPath, 1.5f * density)
        val cycle = cyclicEase(2400f)
        val intensity = lerp(0.7f, 0.94f, cycle) * scale * computeBodyScale()
        val save = canvas.saveLayer(bounds, layerPaint)
        val clip = canvas.save()
        try {
            // Translation and scale come before the clip, so the clip path moves and stretches
            // with the content.
            canvas.translate(lerp(-3f, 4f, cycle) * density, lerp(0f, -1f, cycle) * density)
            canvas.scale(lerp(1.02f, 0.98f, cycle), 1f, bounds.centerX(), bounds.centerY())
            canvas.clipPath(lowerPath)
            drawSoftBlob(canvas, lowerBounds.left + lowerBounds.width() * 0.29f, lowerBounds.top - lowerBounds.height() * 0.02f, scaleX * 92f, unitHeightAlt * 24f, intensity * 0.81960785f, 0.68f)
            drawSoftBlob(canvas, lowerBounds.left + lowerBounds.width() * 0.72f, lowerBounds.top + lowerBounds.height() * 1.05f, scaleX * 118f, unitHeightAlt * 30f, intensity * 0.2784314f, 0.72f)
            drawSheenStrip(canvas, intensity)
        } finally {
            canvas.restoreToCount(clip)
            canvas.restoreToCount(save)
        }
    }

    /**
     * Insets rect from the current bounds and rebuilds path with the corner radius reduced by the
     * same amount, never below 0.
     */
    private fun insetRectPath(rect: RectF, path: Path, amount: Float) {
        rect.set(bounds.left + amount, bounds.top + amount, bounds.right - amount, bounds.bottom - amount)
        path.reset()
        val insetRadius = max(cornerRadius - amount, 0f)
        path.addRoundRect(rect, insetRadius, insetRadius, Path.Direction.CW)
    }

    /**
     * Two faint white bands across lowerBounds, peaking at 22% and 74% along a 105 degree
     * direction and clear at 6%, 39%, 59% and 94%.
     */
    private fun drawSheenStrip(canvas: Canvas, intensity: Float) {
        sheenColors[0] = packColor(0f, 0xFFFFFF)
        sheenColors[1] = packColor(0.18039216f * intensity, 0xFFFFFF)
        sheenColors[2] = packColor(0f, 0xFFFFFF)
        sheenColors[3] = packColor(0f, 0xFFFFFF)
        sheenColors[4] = packColor(intensity * 0.16078432f, 0xFFFFFF)
        sheenColors[5] = packColor(0f, 0xFFFFFF)
        // Gradient direction for a 105 degree angle.
        val dx = sin(1.8325957145940461).toFloat()
        val dy = -cos(1.8325957145940461).toFloat()
        // Half the rect's extent along the direction, so the gradient spans corner to corner; for
        // a 361 × 52 rect, dx ≈ 0.966 and dy ≈ 0.259 give (349 + 13.5) / 2 ≈ 181.
        val extent = (abs(dx) * lowerBounds.width() + abs(dy) * lowerBounds.height()) / 2f
        val centerX = lowerBounds.centerX()
        val centerY = lowerBounds.centerY()
        try {
            fillPaint.shader = LinearGradient(
                centerX - dx * extent,
                centerY - dy * extent,
                centerX + dx * extent,
                centerY + dy * extent,
                sheenColors,
                sheenStops,
                Shader.TileMode.CLAMP,
            )
            canvas.drawRect(lowerBounds, fillPaint)
        } finally {
            fillPaint.shader = null
        }
    }

    /**
     * Draws the halo behind the capsule: an 1800 ms keyframed loop drifts, scales and blurs a 417
     * × 146 design-unit rect centered near the capsule; unblurred glow rings go around it, then
     * the blurred inner lobes.
     */
    private fun drawHaloLayer(canvas: Canvas) {
        if (haloAlpha <= 0.002f) return
        // Same keyframe shape as easeWobble, but on its own 1800 ms loop with breakpoints 0.48 and
        // 0.72.
        val phase = elapsedMs % 1800f / 1800f
        val xWave = easeKeyframes(phase, 0.48f, 0.72f, -3f, 3f, -1f)
        val yWave = easeKeyframes(phase, 0.48f, 0.72f, 4f, 5f, 3f)
        val xScale = easeKeyframes(phase, 0.48f, 0.72f, 0f, 0.025f, 0.012f)
        val yScale = easeKeyframes(phase, 0.48f, 0.72f, 0f, 0.04f, 0.022f)
        val blurRadius = easeKeyframes(phase, 0.48f, 0.72f, 19f, 23f, 18f)
        val haloSaturation = easeKeyframes(phase, 0.48f, 0.72f, 1.03f, 1.07f, 1.04f)

        // Width and height shrink when active; idle at energy 0 and phase 0 the rect is 0.96 × 417
        // ≈ 400 units wide and 0.82 × 146 ≈ 120 tall.
        val widthScale = pickByTheme(0.06f * energy + 0.96f, 0.04f * energy + 0.9f, energy * 0.025f + 0.82f) + xScale
        val heightScale = pickByTheme(0.12f * energy + 0.82f, 0.08f * energy + 0.74f, energy * 0.05f + 0.66f) + yScale
        val cx = bounds.left + (xWave + 180.5f) * scaleX
        val cy = bounds.top + (yWave + 41f) * unitHeightAlt
        // Example: scaleX 2 and widthScale 0.96 give a half width of 2 × 417 × 0.96 / 2 ≈ 400 px.
        val halfWidth = scaleX * 417f * widthScale / 2f
        val halfHeight = unitHeightAlt * 146f * heightScale / 2f
        blobRect.set(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight)

        drawHaloRings(canvas)

        // Without RenderNode support the lobes are redrawn every frame with no caching.
        if (!supportsRenderNode(canvas)) {
            drawBlurredLayer(canvas, haloLayer, blobRect, blobRect.width() * blurRadius / 417f, blurRadius * blobRect.height() / 146f, saturation = haloSaturation, drawContent = haloDrawer)
            return
        }
        // The halo is re-recorded every other frame; in between the last recording is reused.
        val invalidateFrame = frameCount % 2L == 0L && lastHaloFrame != frameCount || lastHaloRect.isEmpty
        // invalidateFrame reads as (even frame and not yet recorded this frame) or no recording
        // yet. On other frames the previous node is redrawn clipped to its old rect even if
        // blobRect has moved, halving halo recording work.
        val invalidBounds = if (invalidateFrame) blobRect else lastHaloRect
        val save = canvas.save()
        try {
            canvas.clipRect(invalidBounds)
            drawBlurredLayer(canvas, haloLayer, invalidBounds, blobRect.width() * blurRadius / 417f, blurRadius * blobRect.height() / 146f, saturation = haloSaturation, invalidate = invalidateFrame, drawContent = haloDrawer)
        } finally {
            canvas.restoreToCount(save)
        }
        // The cache is marked valid only if the RenderNode draw did not fail and disable blur.
        if (invalidateFrame && !blurDisabled) {
            lastHaloRect.set(blobRect)
            lastHaloFrame = frameCount
        }
    }

    /**
     * Two filled outward glow rings in secondary then primary, at 0.04 and 0.07 of haloAlpha,
     * shifted down by 16 and 12 dp.
     */
    private fun drawHaloRings(canvas: Canvas) {
        val density = resources.displayMetrics.density
        val spread = density * 16f
        drawGlowRings(canvas, blobRect, blobRect.width() * 0.42f, blobRect.height() * 0.42f, colorSecondary, haloAlpha * 0.04f, 0f, spread, density * 20f, fill = true)
        drawGlowRings(canvas, blobRect, blobRect.width() * 0.42f, blobRect.height() * 0.42f, colorPrimary, haloAlpha * 0.07f, 0f, density * 12f, spread, fill = true)
    }

    /**
     * Five ring sets around a rect 1 dp larger than the capsule: two shifted down, two shifted
     * sideways by ±3 dp, all widening with smoothedLevel, plus a thin unfilled rim.
     */
    private fun drawOuterRims(canvas: Canvas) {
        val density = resources.displayMetrics.density
        outerRect.set(bounds.left - density, bounds.top - density, bounds.right + density, bounds.bottom + density)
        val radius = cornerRadius
        drawGlowRings(canvas, outerRect, radius, radius, colorSecondary, outerAccentAlpha, 0f, density * 6f, (smoothedLevel * 8f + 7.5f) * density, fill = true)
        drawGlowRings(canvas, outerRect, radius, radius, colorPrimary, outerGlowAlpha, 0f, density * 5f, (smoothedLevel * 9f + 9f) * density, fill = true)
        drawGlowRings(canvas, outerRect, radius, radius, colorSecondary, outerAccentAlpha, density * 3f, 0f, (smoothedLevel * 7f + 6f) * density, fill = true)
        drawGlowRings(canvas, outerRect, radius, radius, colorPrimary, outerGlowAlpha, density * -3f, 0f, (smoothedLevel * 7f + 6f) * density, fill = true)
        // The last set is unfilled: a thin rim shifted 1 dp down.
        drawGlowRings(canvas, outerRect, radius, radius, colorPrimary, rimAlpha, 0f, density, density * 3.5f, fill = false)
    }

    // Inward stack of fading strokes, optionally with a band between the rect and its offset copy.
    private fun drawRingStack(
        canvas: Canvas,
        rect: RectF,
        rx: Float,
        ry: Float,
        color: Int,
        maxAlpha: Float,
        dx: Float,
        dy: Float,
        width: Float,
    ) {
        // Example: width 13 px gives step 13 × 2.5 / 8 ≈ 4.06 px; rings sit at insets 2.03, 6.09 …
        // 30.5 px with alphas from 0.438 down to 0.0095 times maxAlpha.
        if (maxAlpha <= 0.001f || width <= 0f) return
        val step = width * 2.5f / ringAlphas.size
        rimPaint.shader = null
        rimPaint.xfermode = null
        rimPaint.alpha = 255

        // With an offset, fills at half alpha the band covered by exactly one of the rect and its
        // shifted copy.
        if (dx != 0f || dy != 0f) {
            rimPaint.style = Paint.Style.FILL
            rimPaint.color = packColor(maxAlpha * 0.5f, color)
            ringPath.reset()
            ringPath.fillType = Path.FillType.EVEN_ODD
            ringPath.addRoundRect(rect, rx, ry, Path.Direction.CW)
            strokeRect.set(rect.left + dx, rect.top + dy, rect.right + dx, rect.bottom + dy)
            ringPath.addRoundRect(strokeRect, rx, ry, Path.Direction.CW)
            canvas.drawPath(ringPath, rimPaint)
        }

        rimPaint.style = Paint.Style.STROKE
        rimPaint.strokeWidth = step
        // Innermost, faintest rings are drawn first; each stroke is one step wide so neighbours
        // touch. Rings whose inset rect has collapsed are skipped.
        for (index in ringAlphas.size - 1 downTo 0) {
            val inset = (index + 0.5f) * step
            strokeRect.set(rect.left + dx + inset, rect.top + dy + inset, rect.right + dx - inset, rect.bottom + dy - inset)
            if (strokeRect.width() > 0f && strokeRect.height() > 0f) {
                rimPaint.color = packColor(ringAlphas[index] * maxAlpha, color)
                canvas.drawRoundRect(strokeRect, max(rx - inset, 0f), max(ry - inset, 0f), rimPaint)
            }
        }
        rimPaint.style = Paint.Style.FILL
    }

    // Outward stack of fading strokes, optionally with a filled base.
    private fun drawGlowRings(
        canvas: Canvas,
        rect: RectF,
        rx: Float,
        ry: Float,
        color: Int,
        maxAlpha: Float,
        dx: Float,
        dy: Float,
        maxWidth: Float,
        fill: Boolean,
    ) {
        // Same stepping as drawRingStack but growing outward from the optionally shifted rect,
        // with radii enlarged by the inset so the rings stay concentric.
        if (maxAlpha <= 0.001f || maxWidth <= 0f) return
        val step = maxWidth * 2.5f / ringAlphas.size
        rimPaint.shader = null
        rimPaint.xfermode = null
        rimPaint.alpha = 255
        // Optional filled base at half alpha under the shifted rect.
        if (fill) {
            strokeRect.set(rect.left + dx, rect.top + dy, rect.right + dx, rect.bottom + dy)
            rimPaint.style = Paint.Style.FILL
            rimPaint.color = packColor(maxAlpha * 0.5f, color)
            canvas.drawRoundRect(strokeRect, rx, ry, rimPaint)
        }
        rimPaint.style = Paint.Style.STROKE
        rimPaint.strokeWidth = step
        for (index in ringAlphas.size - 1 downTo 0) {
            val inset = (index + 0.5f) * step
            strokeRect.set(rect.left + dx - inset, rect.top + dy - inset, rect.right + dx + inset, rect.bottom + dy + inset)
            rimPaint.color = packColor(ringAlphas[index] * maxAlpha, color)
            canvas.drawRoundRect(strokeRect, rx + inset, inset + ry, rimPaint)
        }
        rimPaint.style = Paint.Style.FILL
    }

    /**
     * Faint outward glow 8 dp below the capsule, blending from a fixed color toward colorPrimary
     * as activeMix rises.
     */
    private fun drawOuterGlow(canvas: Canvas) {
        val density = resources.displayMetrics.density
        val glowColor = blendColors(0x1A6B54, colorPrimary, activeMix)
        val glowAlpha = lerp(0.050980393f, 0.055f, activeMix) * scale
        drawGlowRings(canvas, bounds, cornerRadius, cornerRadius, glowColor, glowAlpha, 0f, density * 8f, density * 13f, fill = true)
    }

    /**
     * Draws an elliptical radial gradient at design coordinates with design radii; y uses scaleY,
     * the 52-tall grid, unlike the pills. Skipped below 0.001 alpha.
     */
    private fun drawRadialDot(canvas: Canvas, cx: Float, cy: Float, rx: Float, ry: Float, color: Int, alphaWeight: Float, paint: Paint) {
        if (alphaWeight <= 0.001f) return
        for (index in glowStops.indices) {
            val mid = glowStops[index]
            // Piecewise profile: 1 at the center, 0.68 at stop 0.44, 0.2 at 0.76, 0 at 1. Example
            // stop 0.6: 0.68 - 0.5 × 0.48 = 0.44. gradientMix blends it toward 1 -
            // smoothstep(stop).
            val midValue = when {
                mid <= 0.44f -> 1f - mid / 0.44f * 0.32f
                mid <= 0.76f -> 0.68f - (mid - 0.44f) / 0.32f * 0.48f
                else -> 0.2f * (1f - (mid - 0.76f) / 0.24f)
            }
            // Scaling stops below 1 leaves the outer ring clamped to the last, transparent color,
            // shrinking the visible dot.
            radialStops[index] = radialStopScale * mid
            radialColors[index] = packColor(lerp(midValue, 1f - smoothstep(mid), gradientMix) * alphaWeight, color)
        }
        val save = canvas.save()
        try {
            canvas.translate(bounds.left + cx * scaleX, bounds.top + cy * scaleY)
            // The unit circle is scaled to the radii, each at least 1 design unit.
            canvas.scale(max(radialSizeScale * rx, 1f) * scaleX, max(radialSizeScale * ry, 1f) * scaleY)
            paint.shader = RadialGradient(0f, 0f, 1f, radialColors, radialStops, Shader.TileMode.CLAMP)
            paint.alpha = 255
            canvas.drawCircle(0f, 0f, 1f, paint)
        } finally {
            paint.shader = null
            canvas.restoreToCount(save)
        }
    }

    /**
     * Four-stop lobe gradient placed in halo-rect fractions and faded by haloAlpha: edgeAlpha at
     * the center, midAlpha at start, innerAlpha at middle, clear at end.
     */
    private fun drawLobe(
        canvas: Canvas,
        centerX: Float,
        centerY: Float,
        width: Float,
        height: Float,
        color: Int,
        edgeAlpha: Float,
        midAlpha: Float,
        innerAlpha: Float,
        start: Float,
        middle: Float,
        end: Float,
    ) {
        lobeColors[0] = packColor(edgeAlpha * haloAlpha, color)
        lobeColors[1] = packColor(midAlpha * haloAlpha, color)
        lobeColors[2] = packColor(haloAlpha * innerAlpha, color)
        lobeColors[3] = packColor(0f, color)
        lobeStops[0] = 0f
        lobeStops[1] = start
        lobeStops[2] = middle
        lobeStops[3] = end
        drawRadialBlob(
            canvas,
            blobRect.left + blobRect.width() * centerX,
            blobRect.top + blobRect.height() * centerY,
            width * blobRect.width(),
            height * blobRect.height(),
            lobeColors,
            lobeStops,
        )
    }

    /**
     * Design-space pill: the center passes through mapX and mapY with the factors, and radii scale
     * by scaleX and unitHeightAlt. Skipped below 0.001 alpha.
     */
    private fun drawPill(
        canvas: Canvas,
        centerX: Float,
        centerY: Float,
        rx: Float,
        ry: Float,
        factorX: Float,
        factorY: Float,
        color: Int,
        alphaWeight: Float,
        edge1: Float = 0.46f,
        edge2: Float = 0.36f,
        edge3: Float = 0.72f,
    ) {
        if (alphaWeight <= 0.001f) return
        pulseColors[0] = packColor(alphaWeight, color)
        pulseColors[1] = packColor(alphaWeight * edge1, color)
        pulseColors[2] = packColor(0f, color)
        pulseStops[0] = 0f
        pulseStops[1] = edge2
        pulseStops[2] = edge3
        drawRadialBlob(
            canvas,
            mapX(centerX, factorX),
            mapY(centerY, factorY),
            rx * scaleX * factorX,
            ry * unitHeightAlt * factorY,
            pulseColors,
            pulseStops,
        )
    }

    /**
     * Clips to a design rect mapped like the pills, using the capsule's corner radius, and leaves
     * the mapped rect in clipRect.
     */
    private fun clipRoundedRect(
        canvas: Canvas,
        left: Float,
        top: Float,
        width: Float,
        height: Float,
        factorX: Float,
        factorY: Float,
    ) {
        clipRect.set(mapX(left, factorX), mapY(top, factorY), mapX(left + width, factorX), mapY(top + height, factorY))
        clipRoundPath.reset()
        clipRoundPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.clipPath(clipRoundPath)
    }

    // Maps a design x coordinate (361 wide, scaled around its center) into the capsule.
    private fun mapX(value: Float, factorX: Float) = bounds.left + ((value - 180.5f) * factorX + 180.5f) * scaleX

    // Maps a design y coordinate (scaled around y = 36) into the capsule.
    private fun mapY(value: Float, factorY: Float) = bounds.top + ((value - 36f) * factorY + 36f) * unitHeightAlt

    /**
     * Draws a unit circle under translate and scale so a circular RadialGradient becomes an
     * ellipse with radii rx and ry in pixels, each at least 1 px.
     */
    private fun drawRadialBlob(
        canvas: Canvas,
        cx: Float,
        cy: Float,
        rx: Float,
        ry: Float,
        colors: IntArray,
        stops: FloatArray,
    ) {
        val save = canvas.save()
        try {
            canvas.translate(cx, cy)
            canvas.scale(max(rx, 1f), max(ry, 1f))
            gradientPaint.shader = RadialGradient(0f, 0f, 1f, colors, stops, Shader.TileMode.CLAMP)
            gradientPaint.alpha = 255
            canvas.drawCircle(0f, 0f, 1f, gradientPaint)
        } finally {
            gradientPaint.shader = null
            canvas.restoreToCount(save)
        }
    }

    // Fills the wave gradient: rising from the left edge to a split point, then falling to the right edge.
    private fun updateWaveColors(dynamicAlpha: Float) {
        // The peak position follows wobble, clamped to 0.3..0.7, which keeps both denominators
        // (splitPoint - 0.25) and (0.75 - splitPoint) at least 0.05.
        val splitPoint = (wobble + 0.5f).coerceIn(0.3f, 0.7f)
        // Example idle: glowDecay 0.62 gives 0.7071^0.62 ≈ 0.807, so the peak is 0.818 of
        // dynamicAlpha at positions 0.25 and 0.75 while the edges sit at 0.06.
        val peakHeight = (0.70710677f.pow(glowDecay) * 0.94f + 0.06f) * dynamicAlpha
        val baseline = 0.06f * dynamicAlpha
        var colorIndex = 0
        // Rising half: stops spread over 0..splitPoint; alpha climbs from baseline to peak by
        // 0.25, then to full at the split, while color moves from blendedPrimary to primary.
        for (index in waveStopPositions.indices) {
            val stop = waveStopPositions[index]
            val y = splitPoint * stop
            val power = if (y <= 0.25f) {
                lerp(baseline, peakHeight, y / 0.25f)
            } else {
                lerp(peakHeight, dynamicAlpha, (y - 0.25f) / (splitPoint - 0.25f))
            }
            val eased = smoothstep(stop)
            val blend = lerp(if (y <= 0.25f) 0f else (y - 0.25f) / (splitPoint - 0.25f), eased, gradientMix)
            waveStops[colorIndex] = y
            waveColors[colorIndex] = packColor(
                lerp(power, lerp(baseline, dynamicAlpha, eased), gradientMix),
                blendColors(blendedPrimary, colorPrimary, blend),
            )
            colorIndex++
        }
        // The falling half starts at index 1 so the split point is not repeated; color moves from
        // primary to blendedSecondary.
        for (index in 1 until waveStopPositions.size) {
            val stop = waveStopPositions[index]
            val y = (1f - splitPoint) * stop + splitPoint
            val power = if (y >= 0.75f) {
                lerp(peakHeight, baseline, (y - 0.75f) / 0.25f)
            } else {
                lerp(dynamicAlpha, peakHeight, (y - splitPoint) / (0.75f - splitPoint))
            }
            val eased = smoothstep(stop)
            val blendStart = if (y >= 0.75f) 1f else (y - splitPoint) / (0.75f - splitPoint)
            val weight = lerp(blendStart, eased, gradientMix)
            waveStops[colorIndex] = y
            waveColors[colorIndex] = packColor(
                lerp(power, lerp(dynamicAlpha, baseline, eased), gradientMix),
                blendColors(colorPrimary, blendedSecondary, weight),
            )
            colorIndex++
        }
    }

    private fun computeBodyScale(): Float {
        if (!dark) return 1f
        return (if (light) 0.206f else 0.054f) / 0.6509804f
    }

    /**
     * Converts a design blur radius into the multiplier for the scale factors, with a 0.15 offset
     * and a floor at 0.
     */
    private fun computeInnerShadowAmount(value: Float): Float =
        (value * 0.9f - 0.15f).coerceAtLeast(0f)

    /**
     * Full weight while blur works; unblurred drawing keeps 0.78..0.9 of it depending on energy.
     */
    private fun computeLevelAlpha(): Float =
        levelAlphaScale * (if (renderNodeSupported && !blurDisabled) 1f else lerp(0.78f, 0.9f, energy))

    private fun computeOverallAlpha(): Float = radialScale * computeBrightAlpha()

    /**
     * Unblurred content is dimmed to 0.72 at energy 0, rising to 0.86 at energy 1.
     */
    private fun computeBrightAlpha(): Float =
        if (renderNodeSupported && !blurDisabled) 1f else lerp(0.72f, 0.86f, energy)

    private fun pickColor(baseColor: Int, activeColor: Int, lightActiveColor: Int): Int =
        blendColors(baseColor, if (light) lightActiveColor else activeColor, activeMix)

    private fun pickByTheme(base: Float, active: Float, lightActive: Float): Float =
        lerp(base, if (light) lightActive else active, activeMix)

    /**
     * Progress is clamped, so lerp never extrapolates; easeKeyframes and blendColors stay within
     * their endpoints because of it.
     */
    private fun lerp(start: Float, end: Float, progress: Float): Float =
        start + (end - start) * progress.coerceIn(0f, 1f)

    /**
     * Cubic ease 3x² - 2x³ on the clamped input; 0.5 maps to 0.5.
     */
    private fun smoothstep(value: Float): Float {
        val x = value.coerceIn(0f, 1f)
        return x * x * (3f - x * 2f)
    }

    /**
     * mid and mid2 are phase breakpoints and mid3 is the value reached at mid; phase is expected
     * in 0..1 with mid < mid2 < 1, otherwise a segment divides by zero.
     */
    private fun easeKeyframes(
        phase: Float,
        mid: Float,
        mid2: Float,
        start: Float,
        mid3: Float,
        end: Float,
    ): Float {
        val value = when {
            phase < mid -> lerp(start, mid3, smoothstep(phase / mid))
            phase < mid2 -> lerp(mid3, end, smoothstep((phase - mid) / (mid2 - mid)))
            else -> lerp(end, start, smoothstep((phase - mid2) / (1f - mid2)))
        }
        return value
    }

    /**
     * Turns a per-16.67 ms factor into one for any delta: base 0.44 at 33.3 ms gives 1 - 0.56² ≈
     * 0.69, and a zero delta gives 0, leaving values unchanged.
     */
    private fun computeSmoothing(base: Float, deltaMs: Float): Float {
        if (deltaMs <= 0f) return 0f
        return 1f - (1f - base).pow(deltaMs / 16.666666f)
    }

    /**
     * Example: opacity 0.5 gives alpha 128; the color's own alpha byte is dropped and replaced.
     */
    private fun packColor(opacity: Float, color: Int): Int {
        val alpha = (opacity.coerceIn(0f, 1f) * 255f).roundToInt()
        val blended = alpha shl 24
        return blended or (color and 0x00FFFFFF)
    }

    /**
     * Channel-wise linear RGB blend returning an opaque color; weight is clamped to 0..1.
     */
    private fun blendColors(first: Int, second: Int, weight: Float): Int {
        val blend = weight.coerceIn(0f, 1f)
        val r = lerp(Color.red(first).toFloat(), Color.red(second).toFloat(), blend).roundToInt()
        val g = lerp(Color.green(first).toFloat(), Color.green(second).toFloat(), blend).roundToInt()
        val b = lerp(Color.blue(first).toFloat(), Color.blue(second).toFloat(), blend).roundToInt()
        return Color.rgb(r, g, b)
    }

    /**
     * RenderNode blur layers exist only on API 31+, where RenderEffect is available.
     */
    private fun createBlurLayer(name: String): BlurLayer? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return null
        return BlurLayer(name)
    }

    /**
     * True only on API 31+, with enabled set, blur not disabled by an earlier failure and a
     * hardware-accelerated canvas, the only kind that can draw a RenderNode.
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.S)
    private fun supportsRenderNode(canvas: Canvas): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            enabled &&
            !blurDisabled &&
            canvas.isHardwareAccelerated

    /**
     * All fourteen layers, used by discardLayers.
     */
    private fun getBlurLayers(): Array<BlurLayer?> = arrayOf(
        coreLayer,
        edgeLayer,
        lobeLayer,
        waveLayerA,
        waveLayerB,
        cancelLayer,
        ambientMainLayer,
        ambientDetailLayer,
        ambientFineLayer,
        haloLayer,
        innerPrimaryLayer,
        innerAccentLayer,
        innerBottomLayer,
        innerBottomAccentLayer,
    )

    /**
     * One named RenderNode holding a recorded drawing plus its blur and optional saturation
     * effect; bounds is the padded pixel area the node occupies.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    class BlurLayer(name: String) {
        val node: RenderNode = RenderNode(name)
        val bounds = RectF()
        // -1 never matches a real radius, so the first update always builds the effect.
        private var lastSigmaX = -1f
        private var lastSigmaY = -1f
        private var lastSaturation = -1f

        // Records the content into the node and refreshes the blur effect when its parameters changed.
        fun update(rect: RectF, sigmaX: Float, sigmaY: Float, saturation: Float, drawContent: (Canvas) -> Unit) {
            // Pads by three radii so the blur spread fits inside the node. Example: rect left
            // 10.4, right 100.6, radius 5 gives a pad of 15 and a node spanning -5..116.
            val padX = ceil(sigmaX * 3f).toInt()
            val padY = ceil(3f * sigmaY).toInt()
            val left = floor(rect.left).toInt() - padX
            val top = floor(rect.top).toInt() - padY
            val right = ceil(rect.right).toInt() + padX
            val bottom = ceil(rect.bottom).toInt() + padY
            node.setPosition(left, top, right, bottom)
            bounds.set(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())

            val canvas = node.beginRecording()
            try {
                // The node records in local coordinates, so translating back lets content draw in
                // parent coordinates; the clip keeps it within the requested rect.
                canvas.translate(-left.toFloat(), -top.toFloat())
                val saved = canvas.save()
                try {
                    canvas.clipRect(rect)
                    drawContent(canvas)
                } finally {
                    canvas.restoreToCount(saved)
                }
            } finally {
                node.endRecording()
            }

            // The effect is rebuilt only when a radius moves by 0.25 or saturation by 0.01, so
            // small frame-to-frame changes reuse the existing effect.
            if (abs(lastSigmaX - sigmaX) >= 0.25f ||
                abs(lastSigmaY - sigmaY) >= 0.25f ||
                abs(lastSaturation - saturation) >= 0.01f
            ) {
                // DECAL treats pixels outside the node as transparent, so edges fade rather than
                // smear.
                var effect = RenderEffect.createBlurEffect(toSigma(sigmaX), toSigma(sigmaY), Shader.TileMode.DECAL)
                if (!(abs(saturation - 1f) < 0.001f)) {
                    val matrix = ColorMatrix().apply { setSaturation(saturation) }
                    val colorFilter = RenderEffect.createColorFilterEffect(ColorMatrixColorFilter(matrix))
                    // createChainEffect applies the inner blur first, then the saturation filter
                    // to the blurred result.
                    effect = RenderEffect.createChainEffect(colorFilter, effect)
                }
                node.setRenderEffect(effect)
                lastSigmaX = sigmaX
                lastSigmaY = sigmaY
                lastSaturation = saturation
            }
        }

        // Drops the recorded display list; the next update records a new one.
        fun discard() {
            node.discardDisplayList()
        }

        // Inverse of radius = 0.57735 × sigma + 0.5: radius 6 gives sigma ≈ 9.53, and radii up to
        // 0.5 give no blur.
        private fun toSigma(radius: Float): Float = if (radius > 0.5f) (radius - 0.5f) / 0.57735f else 0f
    }

    companion object {
        private const val TAG = "dian-AtmosphereGlowView"

        /**
         * Stops for drawDarkBody's vertical gradient.
         */
        private val bodyStops = floatArrayOf(0f, 0.52f, 1f)
        /**
         * Stop positions for drawRadialDot's eight-color profile.
         */
        private val glowStops = floatArrayOf(0f, 0.14f, 0.28f, 0.44f, 0.6f, 0.76f, 0.88f, 1f)
        /**
         * Six stops per wave half, giving the eleven-entry wave gradient.
         */
        private val waveStopPositions = floatArrayOf(0f, 0.18f, 0.38f, 0.62f, 0.82f, 1f)
        /**
         * Five spark bumps shared by drawSparkDots and buildWavePath: centers in -1..1 across the
         * width, then relative heights and phase offsets.
         */
        private val bumpCenters = floatArrayOf(-0.62f, -0.29f, 0f, 0.31f, 0.64f)
        private val bumpWeights = floatArrayOf(0.64f, 0.88f, 1f, 0.84f, 0.61f)
        private val bumpPhases = floatArrayOf(0.2f, 1.15f, 2.05f, 3.1f, 4.15f)
        private val lineStops = floatArrayOf(0f, 0.22f, 0.76f, 1f)
        /**
         * Eight ring alphas, strongest nearest the edge; their count sets the ring step in
         * drawRingStack and drawGlowRings.
         */
        private val ringAlphas = floatArrayOf(0.438f, 0.319f, 0.217f, 0.137f, 0.08f, 0.043f, 0.021f, 0.0095f)
    }
}
