/*
 * Handles a successful V8 library load by recording the load time, storing the path on the
 * wrapper, starting init and reporting 0.
 */
package com.lorvodex.android.xycanvas.kitt.js


/**
 * V8加载回调：成功加载
 */
class V8SoLoadedHandler(
    private val start: Long,
    private val wrapper: DslJSRuntimeWrapper,
    private val callback: ((Int) -> Unit)?
) : Function1<String, Unit> {
    override fun invoke(v8SoPath: String) {
        // Elapsed milliseconds since start; for example, a start of 1000 and a current time of
        // 1250 record 250.
        DslKittJSMonitor.loadSoTime = System.currentTimeMillis() - start
        wrapper.soPath = v8SoPath
        // Runs only after soPath has been stored on the line above.
        wrapper.postRunV8Init()
        // A null callback is skipped, and 0 signals success.
        callback?.invoke(0)
    }
}
