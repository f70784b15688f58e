/*
 * Creates one J2V8 engine on its own handler thread and reports results back on the main thread.
 * startEngine bumps a shared counter, starts a thread named from it, then posts engine creation to
 * that thread. On success the launcher gets a RedV8Proxy wrapping this runtime. On failure the
 * thread quits and the counter drops. Scripts run through loadJsScript report to a loader on the
 * main thread. releaseV8Engine posts teardown to the engine thread: it frees tracked handles,
 * closes the engine, clears queued work and stops the thread.
 */
package com.lorvodex.v8runtime

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.utils.MemoryManager
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * Red v8 runtime for v8 engine create
 */
open class RedV8Runtime {

    companion object {
        /**
         * Main-looper handler through which every launcher and loader callback here is delivered.
         */
        private var mainHandler = Handler(Looper.getMainLooper())
        /**
         * Shared by all runtimes. It is incremented before a thread is named and decremented when
         * an engine fails to start or is released.
         */
        private val threadCounter = AtomicInteger()

        fun mainThreadHandler(): Handler {
            return mainHandler
        }

        fun startEngine(v8EngineLauncher: IRedV8EngineLauncher) {
            // Incremented first so the new thread is named from the new value. The first engine's
            // thread is therefore red_v8_1.
            threadCounter.incrementAndGet()
            val runtime = RedV8Runtime()
            runtime.startV8Thread()
            runtime.checkV8Engine(v8EngineLauncher)
        }
    }

    @Volatile
    private var v8Thread: HandlerThread? = null
    /**
     * Written on the engine thread and read from whichever thread calls loadJsScript or
     * currentEngine.
     */
    @Volatile
    private var v8Engine: com.eclipsesource.v8.V8? = null
    private var v8Handler: Handler? = null

    private var memoryManager: MemoryManager? = null

    /**
     * Called on the engine thread after the engine and memory manager are set, and before
     * onEngineReady is posted. Does nothing here.
     */
    fun onEngineCreated(engine: V8) {
        //empty implementation
    }

    /**
     * Concatenates each argument's string form with no separator and writes null for a null
     * element. For example, the arguments "x=" and 5 give "x=5".
     */
    fun joinArgs(paramsArray: V8Array): String {
        val length = paramsArray.length()
        return (0 until length).map { index ->
            val message = paramsArray.get(index)?.toString() ?: "null"
            message
        }.fold("") { arg1, arg2 -> arg1 + arg2 }
    }

    @Synchronized
    fun startV8Thread() {
        HandlerThread("red_v8_" + threadCounter.get()).apply {
            v8Thread = this
            start()
            // The handler is built from the looper after start, so its posts run on this new
            // thread.
            v8Handler = Handler(looper)
        }
    }

    fun loadJsScript(jsScript: String, loader: IRedV8JsScripterLoader) {
        try {
            // Before the engine exists, for example while creation is still queued, this reaches
            // onLoadError on the main thread.
            if (v8Engine == null) {
                throw IllegalStateException("engine is not started yet")
            }
            // Runs the script on the calling thread, not through the engine's handler.
            v8Engine?.executeScript(jsScript)

            mainThreadHandler().post(object : Runnable {
                override fun run() {
                    loader.onLoaded()
                }
            })

        } catch (e: Exception) {

            mainThreadHandler().post(object : Runnable {
                override fun run() {
                    loader.onLoadError(e)
                }
            })
        }
    }

    fun loadJsScriptFromFile(filePath: String, loader: IRedV8JsScripterLoader) {
        val file = File(filePath)
        if (!file.exists()) {

            mainThreadHandler().post(object : Runnable {
                override fun run() {
                    loader.onLoadError(IllegalArgumentException("file does not exist when loadScripFromFile"))
                }
            })
            return
        }


        // Reads the whole file as text on the calling thread. A read failure is thrown to the
        // caller and never reaches the loader.
        file.bufferedReader().use { bufferedReader -> bufferedReader.readText() }.run {
            loadJsScript(this, loader)
        }
    }

    fun checkV8Engine(v8EngineLauncher: IRedV8EngineLauncher) {
        currentHandler()?.post(object : Runnable {
            override fun run() {
                try {
                    val thread = Thread.currentThread()
                    val name = thread.name
                    // Takes the suffix after red_v8_ from the thread name, so thread red_v8_3
                    // gives red_v8_engine_3.
                    val globalAlias = "red_v8_engine_" + name.substringAfter("red_v8_")
                    Log.d("RedV8Runtime", "createV8Runtime engine globalAlias: $globalAlias in thread: $name;")
                    // Created inside the posted task, so the engine is made on the handler thread
                    // that later tasks are posted to.
                    val engine = V8.createV8Runtime(globalAlias, v8EngineLauncher.getEnginePath())
                    setEngine(engine)
                    memoryManager = MemoryManager(engine)
                    onEngineCreated(engine)
                    mainThreadHandler().post(object : Runnable {
                        override fun run() {
                            v8EngineLauncher.onEngineReady(RedV8Proxy(this@RedV8Runtime))
                        }
                    })
                } catch (t: Throwable) {
                    // Undoes startup: clears the engine, stops the thread and gives back the
                    // counter slot, then reports the error on the main thread.
                    setEngine(null)
                    v8Thread?.quitSafely()
                    threadCounter.decrementAndGet()
                    mainThreadHandler().post(object : Runnable {
                        override fun run() {
                            v8EngineLauncher.onEngineError(t)
                        }
                    })
                }
            }
        })
    }

    fun currentEngine(): V8? {
        return v8Engine
    }

    fun currentHandler(): Handler? {
        return v8Handler
    }

    fun releaseV8Engine() {
        currentHandler()?.post(object : Runnable {
            override fun run() {
                // Frees the handles the memory manager tracked before the engine itself is closed.
                memoryManager?.release()
                currentEngine()?.close()
                setEngine(null)
                memoryManager = null
                // Drops any tasks still queued behind this one, then lets the looper finish.
                currentHandler()?.removeCallbacksAndMessages(null)
                v8Thread?.quitSafely()
                threadCounter.decrementAndGet()
            }
        })
    }

    fun setEngine(engine: V8?) {
        v8Engine = engine
    }

}
