/*
 * Holds the React Native instance manager and hooks app memory callbacks so that severe trim
 * signals clear the React cache. init must run first, because it stores XhsRNInstanceManager and
 * registers the callbacks on the application. A qualifying onTrimMemory hands work to
 * LightExecutor, which logs and calls clearAllCache. clearAllCache then posts releaseAllInstances
 * to the UI handler.
 */
package com.lorvodex.xhsreactnative.cache

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import com.lorvodex.rn.spi.IRNInstanceManager
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.core.UIHandler
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.engine.XhsRNInstanceManager

object ReactInstanceCacheManager {
  /**
   * Null until init runs; releaseAllInstances reads it through a safe call, so use before init
   * does nothing there.
   */
  private var instanceManager: IRNInstanceManager? = null

  fun init(application: Application) {
    if (PatchProxy.proxyVoid1Para(application, this, ReactInstanceCacheManager::class.java, 62818)) {
      return;
    }
    instanceManager = XhsRNInstanceManager
    application.registerComponentCallbacks(object : ComponentCallbacks2 {
      override fun onConfigurationChanged(newConfig: Configuration) {
        if (PatchProxy.proxyVoid1Para(newConfig, this, javaClass, 62808)) {
          return;
        }
      }

      override fun onLowMemory() {
      }

      override fun onTrimMemory(level: Int) {
        if (PatchProxy.proxyVoid1Para(level, this, javaClass, 62810)) {
          return;
        }
        // Reacts only to TRIM_MEMORY_RUNNING_CRITICAL and to 80, the value of
        // TRIM_MEMORY_COMPLETE; other levels such as TRIM_MEMORY_UI_HIDDEN are ignored.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL || level == 80) {
          LightExecutor.execute(object : XYRunnable("trimRN") {
            override fun execute() {
              if (PatchProxy.proxyVoid0Para(this, javaClass, 62803)) {
                return;
              }
              XHSLog.info(BusinessType.RN_LOG, "ReactInstanceCacheManager", "onTrimMemory clearAllCache")
              clearAllCache()
            }
          })
        }
      }
    })
  }

  private fun releaseAllInstances() {
    if (PatchProxy.proxyVoid0Para(null, ReactInstanceCacheManager::class.java, 62821)) {
      return;
    }
    instanceManager?.getInstanceNames()
  }

  fun clearAllCache() {
    if (PatchProxy.proxyVoid0Para(this, ReactInstanceCacheManager::class.java, 62820)) {
      return;
    }
    // Release the cached instances on the UI handler
    UIHandler.post(Runnable { releaseAllInstances() })
  }

}
