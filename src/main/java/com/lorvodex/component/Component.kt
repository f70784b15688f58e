/*
 * Holds the process-wide setup of the component frame: init stores the config, starts logging,
 * registers ComponentLifecycleCallback on the application and loads the host route group, and the
 * getters hand the stored config and application to other code. The getters call checkInitialized
 * first, so init must run before them. None of the fields are synchronized, and init is annotated
 * for the main thread and checks that it runs there.
 */
package com.lorvodex.component

import android.app.Application
import androidx.annotation.AnyThread
import androidx.annotation.UiThread
import com.lorvodex.component.common.ComponentLog
import com.lorvodex.component.common.ComponentLogTag
import com.lorvodex.component.error.FrameException
import com.lorvodex.component.impl.Router
import com.lorvodex.component.impl.RouterListener
import com.lorvodex.component.impl.RouterUtil
import com.lorvodex.component.impl.data.RouterErrorCode
import com.lorvodex.component.impl.data.RouterErrorResult
import com.lorvodex.component.support.Utils
import com.lorvodex.utils.annotation.TryCatchReviewed
import kotlin.jvm.JvmStatic

/**
 * a entry point of the component frame
 */
object Component {

    /**
     * Set only after the lifecycle callback is registered; a second init call sees it and returns
     * after a warning.
     */
    private var initialized = false

    private var debugMode = false

    /**
     * Null until init assigns it; checkInitialized tests this field, not initialized.
     */
    private var config: Config? = null

    private var routerListener: RouterListener? = null

    /**
     * registers [ComponentLifecycleCallback] on the configured application
     */
    @JvmStatic
    @UiThread
    @TryCatchReviewed
    fun init(isDebug: Boolean, config: Config) {
        if (initialized) {
            ComponentLog.log {
                tag("XCOMPONENT")
                level(ComponentLogTag.LogLevel.WARN)
                message("you have init Component already!")
            }
            return
        }
        try {
            Utils.checkMainThread()
            Utils.checkNotNull(config, "config")
            debugMode = isDebug
            this.config = config
            ComponentLog.init(isDebug, this.config!!.logProxy)
            this.config!!.application.registerActivityLifecycleCallbacks(
                ComponentLifecycleCallback()
            )
            // Set before Router.initGroup runs, so if loading the route group fails, initialized
            // stays true and later init calls still return early.
            initialized = true
            ComponentLog.log {
                level(ComponentLogTag.LogLevel.INFO)
                tag("XCOMPONENT")
                message("Component initialization ")
            }
            // The host's own route table (HostRouterGenerated) and interceptors
            Router.initGroup(this.config!!.application, "")
        } catch (throwable: Exception) {
            // Any Exception, including one from the thread or null checks, is logged and passed to
            // RouterUtil.notifyError as FRAME_ERROR with no activity or fragment, so init itself
            // does not throw it.
            ComponentLog.log {
                level(ComponentLogTag.LogLevel.ERROR)
                tag("XCOMPONENT")
                message("Component initialize failed ")
            }
            RouterUtil.notifyError(
                null, null, RouterErrorResult(
                    null, throwable,
                    RouterErrorCode.FRAME_ERROR
                )
            )
        }
    }

    @JvmStatic
    fun checkInitialized() {
        // If init assigned config but failed at a later step, this check still passes.
        if (config == null) {
            throw FrameException("[XCOMPONENT]:you must init Component first!")
        }
    }

    @JvmStatic
    fun getConfig(): Config {
        checkInitialized()
        return config!!
    }

    /**
     * get current application instance
     */
    @AnyThread
    @JvmStatic
    fun getApplication(): Application {
        checkInitialized()
        return config!!.application
    }

    /**
     * @return true if debug model is on
     */
    @JvmStatic
    fun isDebugMode(): Boolean {
        // Stays false until init runs.
        return debugMode
    }

    /**
     * Called by a generated route table (e.g. HostRouterGenerated) once its map is filled.
     */
    fun onRouterMapInit() {
        ComponentLog.log {
            level(ComponentLogTag.LogLevel.DEBUG)
            tag("ROUTER")
            message("router map initialized")
        }
    }

    @JvmStatic
    fun getRouterListener(): RouterListener? {
        return routerListener
    }
}
