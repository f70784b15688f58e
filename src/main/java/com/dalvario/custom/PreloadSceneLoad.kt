/*
 * Wraps load and play options as a function that starts loading and playback on a given offscreen
 * view.
 */
package com.dalvario.custom

internal class PreloadSceneLoad(
    private val viewLoadOptions: PredyViewLoadOptions,
    private val viewPlayOptions: PredyViewPlayOptions,
) : (PredyOffScreenContext) -> Unit {
    override fun invoke(view: PredyOffScreenContext) {
        view.loadAndPlay(viewLoadOptions, viewPlayOptions)
    }
}
