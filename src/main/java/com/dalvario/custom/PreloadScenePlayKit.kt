/*
 * Wraps play-kit options as a function that runs the play kit on a given offscreen view.
 */
package com.dalvario.custom

internal class PreloadScenePlayKit(
    private val playKitOptions: PredyViewPlayKitOptions,
) : (PredyOffScreenContext) -> Unit {
    override fun invoke(view: PredyOffScreenContext) {
        view.runPlayKit(playKitOptions)
    }
}
