/*
 * Called with the loaded native library path, it records the load time since start, stores the
 * path, posts V8 init and then reports code 0.
 */
package com.lorvodex.android.xycanvas.kitt.js

class V8SoLoadedCallback(private val start: Long, private val callback:((errCode: Int) -> Unit)?) : ((String) -> Unit) {
    override fun invoke(path: String) {
        DslKittJSMonitor.loadSoTime = System.currentTimeMillis() - start
        DslJSRuntime.soPath = path
        DslJSRuntime.postRunV8Init()
        callback?.invoke(0)
    }
}
