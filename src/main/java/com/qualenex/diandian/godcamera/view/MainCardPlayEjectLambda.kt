package com.qualenex.diandian.godcamera.view

// Per-frame update while the main card flips out: interpolates rotation and offset by the animation fraction.
class MainCardPlayEjectLambda(
    private val card: GodCameraPrintAnimationView.MainCardView,
    private val startRotation: Float,
    private val endRotation: Float,
    private val startOffset: Float,
    private val endOffset: Float
) : (Float) -> Unit {
    override fun invoke(fraction: Float) {
        // Rotation and offset share one fraction, so both reach their end values together; offset
        // 0 to 40 at 0.25 gives 10.
        card.rotationX = startRotation + (endRotation - startRotation) * fraction
        GodCameraPrintAnimationView.MainCardView.setEjectOffset(card, startOffset + (endOffset - startOffset) * fraction)
        card.invalidate()
    }
}
