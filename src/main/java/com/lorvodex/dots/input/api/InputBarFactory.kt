/*
 * Single-method interface that builds an InputBar from a scene configuration, so a lambda can
 * implement it.
 */
package com.lorvodex.dots.input.api

public fun interface InputBarFactory {
    public fun create(config: InputBarSceneConfig): InputBar
}
