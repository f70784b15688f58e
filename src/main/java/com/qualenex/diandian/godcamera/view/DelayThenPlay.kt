package com.qualenex.diandian.godcamera.view

import kotlinx.coroutines.delay

// Waits for the optional start delay, then runs the print animation.
suspend fun delayThenPlay(view: GodCameraPrintAnimationView, delayMs: Long) {
            // A zero or negative delay skips suspending, so playback starts at once.
            if (delayMs > 0L) delay(delayMs)
            view.runAnimation()
        }
