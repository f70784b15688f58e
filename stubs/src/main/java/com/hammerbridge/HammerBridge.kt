// Stand-in for the hammer JSI bridge library's bridge interface (not served by any registry): the object handed to
// HammerBridgePackage.nativeInstall; JS calls nativeRequire on it to load a bundle segment.
package com.hammerbridge

interface HammerBridge {
    fun nativeRequire(localId: Long, segmentId: Long): Boolean
}
