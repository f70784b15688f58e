/*
 * Defines a single conversion from an input value to an output value.
 */
package com.lorvodex.capa.camerakit.render.interactive

interface InteractiveHandler<Input, Output> {

    fun handle(input: Input): Output
}
