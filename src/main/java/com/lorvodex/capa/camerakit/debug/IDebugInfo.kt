/*
 * debugLabel identifies a debug entry, and DebugInfoProvider keeps one entry per label.
 */
package com.lorvodex.capa.camerakit.debug

interface IDebugInfo {
    val debugLabel: String
}
