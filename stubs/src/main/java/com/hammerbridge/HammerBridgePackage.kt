// Stand-in for the hammer JSI bridge library (not served by any registry): nativeInstall would put the bridge into
// the JS runtime through its native library, which is not there, so nothing is installed.
package com.hammerbridge

class HammerBridgePackage {
    companion object {
        @JvmStatic
        fun nativeInstall(jsContext: Long, bridge: Any) {
        }
    }
}
