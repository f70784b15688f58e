package com.qualenex.diandian.godcamera.view

// Per-frame update while the ejected card flips out: interpolates rotation and offset by the animation fraction.
class EjectedCardPlayEjectLambda(
    private val card: GodCameraPrintAnimationView.EjectedCardView,
    private val startRotation: Float,
    private val endRotation: Float,
    private val startOffset: Float,
    private val endOffset: Float
) : (Float) -> Unit {
    override fun invoke(fraction: Float) {
        // Linear blend: fraction 0 gives the start value and 1 the end; rotating 0 to 90 at
        // fraction 0.5 gives 45.
        card.rotationX = startRotation + (endRotation - startRotation) * fraction
        GodCameraPrintAnimationView.EjectedCardView.setEjectOffset(card, startOffset + (endOffset - startOffset) * fraction)
        card.invalidate()
    }
}
