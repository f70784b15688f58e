/*
 * Wraps a RedV8Runtime's engine so callers can call JavaScript functions, load scripts and turn
 * JavaScript argument arrays into strings. The engine is read once, at construction.
 * asyncInvokeJsFunction posts the call to the runtime's handler and reports back through the
 * main-thread handler. callJsFunction runs synchronously on its caller's thread. The native-method
 * runnables reuse toStringList and v8 from here.
 */
package com.lorvodex.v8runtime

import androidx.annotation.WorkerThread
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import com.google.gson.reflect.TypeToken
import com.lorvodex.v8runtime.utils.GsonUtils
import com.lorvodex.v8runtime.utils.V8EntityUtil

class RedV8Proxy(val v8Runtime: RedV8Runtime) {
    /**
     * Because this is a val, an engine the runtime starts or replaces later is not seen by this
     * proxy.
     */
    val v8: V8? = v8Runtime.currentEngine()

    @WorkerThread
    fun <T> asyncInvokeJsFunction(
        functionName: String,
        typeToken: TypeToken<T?>,
        v8JsHandler: IRedV8JsFunctionHandler<T?>,
        vararg args: Any
    ) {
        // With no handler nothing is posted, so neither onResult nor onError is ever called.
        val handler = v8Runtime.currentHandler()
        if (handler != null) {
            handler.post(object : Runnable {
                override fun run() {
                    try {
                        // Failures in argument conversion, the call or Gson decoding all go to
                        // onError, and the result itself may be null.
                        val `object` = callJsFunction(
                            functionName, typeToken, *args
                        )
                        RedV8Runtime.mainThreadHandler().post(object : Runnable {
                            override fun run() {
                                v8JsHandler.onResult(`object`)
                            }
                        })
                    } catch (e: Throwable) {
                        RedV8Runtime.mainThreadHandler().post(object : Runnable {
                            override fun run() {
                                v8JsHandler.onError(e)
                            }
                        })
                    }
                }
            })
        }
    }

    fun toStringList(v8ArgsArray: V8Array): ArrayList<String> {
        val argsList = ArrayList<String>()
        for (i in 0 until v8ArgsArray.length()) {
            val o = v8ArgsArray[i]
            // Arrays are also V8Object, so they are stringified too; other values use toString, so
            // a JavaScript 2 gives "2".
            if (o is V8Object) {
                val v8 = this.v8
                if (v8 != null) {
                    // Objects are serialized with the engine's JSON.stringify
                    val jsonObject = v8.getObject("JSON")
                    val stringifyArgs = V8Array(v8).push(o)
                    argsList.add(
                        jsonObject?.executeFunction(
                            "stringify",
                            stringifyArgs
                        ).toString()
                    )
                    // Both handles are closed after each element to free their native references.
                    stringifyArgs.close()
                    jsonObject.close()
                }
                o.close()
            } else {
                argsList.add(v8ArgsArray[i].toString())
            }
        }
        return argsList
    }

    fun loadJsScript(jsScript: String, loader: IRedV8JsScripterLoader) {
        // Loading runs on the handler's thread; with no handler the script is silently skipped.
        val handler = v8Runtime.currentHandler()
        if (handler != null) {
            handler.post(object : Runnable {
                override fun run() {
                    v8Runtime.loadJsScript(jsScript, loader)
                }
            })
        }
    }

    fun loadJsScriptFromFile(filePath: String, loader: IRedV8JsScripterLoader) {
        val handler = v8Runtime.currentHandler()
        if (handler != null) {
            handler.post(object : Runnable {
                override fun run() {
                    v8Runtime.loadJsScriptFromFile(filePath, loader)
                }
            })
        }
    }

    fun <T> callJsFunction(
        functionName: String,
        typeToken: TypeToken<T?>,
        vararg args: Any
    ): T? {
        // Throws IllegalStateException when the engine is null.
        checkNotNull(v8) { "engine is not started when invoke js Function!" }
        val v8Args = args.map { V8EntityUtil.convertArg(v8, it) }.toTypedArray()
        val v8Object = v8.executeJSFunction(functionName, *v8Args)
        // The result becomes JSON text, which Gson decodes into T using typeToken.
        val jsonString = V8EntityUtil.toJsonString(v8Object, v8)
        return GsonUtils.fromJson<T?>(jsonString, typeToken)
    }

    fun release() {
        v8Runtime.releaseV8Engine()
    }
}
