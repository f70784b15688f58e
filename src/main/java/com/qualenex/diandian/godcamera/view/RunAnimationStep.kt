package com.qualenex.diandian.godcamera.view

// Moves a grid card from its start transform back to its resting position, full scale and full opacity.
suspend fun runAnimationStep(
            view: GodCameraPrintAnimationView.GridCardView,
            sx: Float,
            sy: Float,
            ss: Float,
            sa: Float,
        ) {
            animateValueSuspend(300, PolaroidEasing.easeInOutAlt) { p ->
                view.setTranslationX(sx + (0f - sx) * p)
                view.setTranslationY(sy + (0f - sy) * p)
                // Both axes share one scale so the card keeps its aspect ratio; start 0.8 at p 0.5
                // gives 0.9.
                val s = ss + (1f - ss) * p
                view.setScaleX(s)
                view.setScaleY(s)
                view.setAlpha(sa + (1f - sa) * p)
            }
        }
