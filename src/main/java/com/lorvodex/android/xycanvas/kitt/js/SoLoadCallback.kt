package com.lorvodex.android.xycanvas.kitt.js

/**
 * Only code 0 counts as success, and the caller's callback gets every code.
 */
class SoLoadCallback(
    private val wrapper: DslJSRuntimeWrapper,
    private val callback: ((Int) -> Unit)?
) : (Int) -> Unit {
    override fun invoke(code: Int) {
        // A non-zero code means the native library failed to load
        if (code != 0) {
            // This runs before the forward below, so on failure the state callbacks fire first.
            wrapper.notifyInitStateCallbacks(
                false,
                -1,
                "so加载失败(${wrapper.bizType}),code=$code",
                0
            )
        }
        callback?.invoke(code)
    }
}
