/*
 * Declares an empty class with no members or behaviour.
 */
package com.lorvodex.capa.camerakit.render.bridge

class RenderInteractiveBridgeKt {
}
