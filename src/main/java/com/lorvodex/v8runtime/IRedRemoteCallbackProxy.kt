/*
 * Receives remote V8 engine lifecycle, script-loading and function-call outcomes; RedRemoteV8Proxy
 * calls these on the main thread and passes itself when started.
 */
package com.lorvodex.v8runtime

import com.lorvodex.v8runtime.entity.RemoteErrorMsg

interface IRedRemoteCallbackProxy {
    fun onV8EngineStarted(redRemoteV8Proxy: RedRemoteV8Proxy)
    fun onV8EngineStopped()
    fun onV8EngineStartFailed(errorMsg: RemoteErrorMsg)
    fun onJsScriptLoaded()
    fun onJsScriptLoadFailed(errorMsg: RemoteErrorMsg)
    fun onFunctionResult(result: String?)
    fun onFunctionInvokeFailed(errorMsg: RemoteErrorMsg)

}
