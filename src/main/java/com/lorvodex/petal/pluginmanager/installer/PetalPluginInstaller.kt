/*
 * Drives a plugin install through the split-install service and handles its callbacks.
 * installPlugin checks the downloaded file's size, syncs the plugin's status unit and starts the
 * install. stateUpdatedListener then feeds each session update to onStateUpdated, which routes it
 * to the success or failure handler. Both handlers find cache entries by module name plus the
 * version code of that module's flowing install record, so every lookup depends on that record. On
 * the launch executor, success marks the record installed, cleans lower versions and resumes the
 * auto flow; failure notifies the launch manager, ends the flow and deletes the version APK.
 */
package com.lorvodex.petal.pluginmanager.installer

import android.annotation.SuppressLint
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.lorvodex.petal.core.common.IPetalCommon
import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.PetalPath
import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.findStateCode
import com.lorvodex.petal.core.common.exc.PetalErrType
import com.lorvodex.petal.core.common.exc.PetalException
import com.lorvodex.petal.core.common.executor.PetalExecutors
import com.lorvodex.petal.pluginmanager.isSizeValid
import com.lorvodex.petal.pluginmanager.cache.PetalRuntimeCache
import com.lorvodex.petal.pluginmanager.cleaner.PetalCleaner
import com.lorvodex.petal.pluginmanager.detector.PetalPluginStatusUnit
import com.lorvodex.petal.pluginmanager.external.PetalRuntime
import com.lorvodex.petal.pluginmanager.launcher.PetalLaunchManager
import com.lorvodex.petal.pluginmanager.launcher.PetalLauncher
import com.lorvodex.robust.PatchProxy

@SuppressLint("CheckResult")
internal object PetalPluginInstaller {

    /**
     * Forwards every session update it receives to onStateUpdated.
     */
    val stateUpdatedListener = SplitInstallStateUpdatedListener {
        onStateUpdated(it)
    }

    val petalCommonImpl = object : IPetalCommon {

        override fun initialize() {
            // Every method opens with this check: when PatchProxy reports the call as handled, the
            // method returns at once, or returns the proxy's result, and skips its own body.
            if (PatchProxy.proxyVoid0Para(this, this.javaClass, 44635)) {
                return
            }
            PetalLauncher.launchInstalledPlugins()
        }

        override fun getPluginInfo(pluginName: String, versionCode: Int): PluginInfo? {
            val proxy = PatchProxy.proxy2Para(pluginName, versionCode, this, this.javaClass, 44636)
            if (proxy.isSupported) {
                return proxy.result as com.lorvodex.petal.core.common.PluginInfo?
            }
            return PetalRuntimeCache.getPluginInfo(pluginName, versionCode)
        }
    }

    /**
     * Removes lower-version copies of the plugin that was just installed, unless its info is
     * flagged as an update, in which case nothing is cleaned.
     */
    fun cleanOldPlugin(currPluginInfo: PluginInfo) {
        if (PatchProxy.proxyVoid1Para(currPluginInfo, this, PetalPluginInstaller::class.java, 44667)) {
            return
        }
        if (currPluginInfo.isUpdate) {
            return
        }
        PetalCleaner.cleanLowVersionPlugin(currPluginInfo)
    }

    fun installPlugin(pluginStatusUnit: PetalPluginStatusUnit) {
        if (PatchProxy.proxyVoid1Para(pluginStatusUnit, this, PetalPluginInstaller::class.java, 44663)) {
            return
        }
        // An invalid downloaded file ends the install here: the error is logged once, the launch
        // manager is told, and no install session is started.
        if (!isSizeValid(pluginStatusUnit.record.pluginInfo)) {
            PetalLog.logOnce {
                level = PetalLogTag.PetalLogLevel.PETAL_ERROR
                message = "${pluginStatusUnit.record.pluginInfo}:check dld file fail!"
                throwable = PetalException("安装前校验失败！", PetalErrType.launchType)
            }
            PetalLaunchManager.notifyInstallFailed(
                pluginStatusUnit.record.pluginInfo,
                "安装前校验失败，下载文件无效",
                PetalException("安装前校验失败！", PetalErrType.installType)
            )
            return
        }
        // The request carries the plugin name; the session callbacks find the cache entry again by the
        // version code of that plugin's flowing install record.
        val request = SplitInstallRequest.newBuilder()
        // The module name is the plugin name, which is why the callbacks read moduleNames()[0]
        // back as the plugin name.
        request.addModule(pluginStatusUnit.record.pluginInfo.pluginName)

        // Placed before startInstall so the unit is created and synced before any session callback
        // for this module can use it.
        PetalRuntimeCache.getOrCreateStatusUnit(pluginStatusUnit.record.pluginInfo).syncStatus()
        PetalRuntime.petalInstaller.startInstall(request.build())
    }

    fun onStateUpdated(state: SplitInstallSessionState) {
        if (PatchProxy.proxyVoid1Para(state, null /* static */, PetalPluginInstaller::class.java, 44668)) {
            return
        }
        // Status 5 or 10 takes the success path and 6 or 7 the failure path; every other status is
        // ignored.
        when (state.status()) {
            5, 10 -> onPluginInstalled(state)
            6, 7 -> onPluginInstalledFailed(state)
        }
    }

    fun onPluginInstalled(sessionState: SplitInstallSessionState) {
        if (PatchProxy.proxyVoid1Para(sessionState, this, PetalPluginInstaller::class.java, 44660)) {
            return
        }
        PetalLog.logOnce {
            level = PetalLogTag.PetalLogLevel.PETAL_DEBUG
            message = "install succ：${sessionState.moduleNames()[0]} ${versionCodeOf(sessionState)}"
        }
        // The task name is built from the module name, so module "chat" runs as "pi_chat".
        PetalExecutors.executeOnLaunchExecutor("pi_${sessionState.moduleNames()[0]}") {
            handleInstallSuccess(sessionState)
        }
    }

    fun handleInstallSuccess(sessionState: SplitInstallSessionState) {
        if (PatchProxy.proxyVoid1Para(sessionState, null, PetalPluginInstaller::class.java, 44669)) {
            return
        }
        PetalLog.logOnce {
            level = PetalLogTag.PetalLogLevel.PETAL_DEBUG
            message = "install succ start load：${sessionState.moduleNames()[0]} ${versionCodeOf(sessionState)}"
        }
        // Only the first module name of the session is read, here and in every other handler.
        val pluginName = sessionState.moduleNames()[0]
        // With no flowing record versionCodeOf yields 0, so the lookup becomes (pluginName, 0).
        val versionCode = versionCodeOf(sessionState)
        val pluginInfo = PetalRuntimeCache.getPluginInfo(pluginName, versionCode)
        // Without plugin info a missing value is stored as an empty string below.
        val installedApkDir = pluginInfo?.let { PetalPath.pluginApkFilePath(it) }
        val installedSoDir = pluginInfo?.let { PetalPath.nativeLibDir(it).absolutePath }

        PetalLog.logOnce {
            level = PetalLogTag.PetalLogLevel.PETAL_DEBUG
            mainTag = PetalLogTag.PetalLogMainTag.INSTALLER
            tag = "petalInstaller"
            message = "插件 ${pluginName}-${pluginInfo?.pluginVersion} 安装成功"
        }

        // No cached info means nothing changes: no status, cleanup or event, only the log above.
        if (null == pluginInfo) {
            return
        }
        // Status and paths are written only when the install record exists, while cleanup and
        // event dispatch below run either way.
        PetalRuntimeCache.findInstallRecord(pluginName, versionCode)?.also {
            it.pluginStatus = PluginState.INSTALLED.findStateCode()
            pluginInfo.pluginApkDir = installedApkDir ?: ""
            pluginInfo.pluginSoDir = installedSoDir ?: ""
        }
        // Runs before the status unit is told, so lower versions are already cleaned when the auto
        // flow resumes.
        cleanOldPlugin(pluginInfo)
        PetalRuntimeCache.getOrCreateStatusUnit(pluginInfo).also {
            it.dispatchEvent(PluginRuntimeEvent.install_succeed)
            it.runAutoFlow()
        }
    }

    /**
     * With no flowing record for the first module this returns 0, and callers use 0 as the version
     * in their lookups.
     */
    private fun versionCodeOf(sessionState: SplitInstallSessionState): Int =
        PetalRuntimeCache.getFlowingInstallRecord(sessionState.moduleNames()[0])?.pluginVersionCode ?: 0

    /**
     * Unlike the success path, this runs on the callback thread and needs the install record
     * itself.
     */
    fun onPluginInstalledFailed(sessionState: SplitInstallSessionState) {
        if (PatchProxy.proxyVoid1Para(sessionState, this, PetalPluginInstaller::class.java, 44661)) {
            return
        }
        val pluginName = sessionState.moduleNames()[0]
        val pluginVersionCode = versionCodeOf(sessionState)
        val record = PetalRuntimeCache.findInstallRecord(pluginName, pluginVersionCode)

        PetalLog.logOnce {
            level = PetalLogTag.PetalLogLevel.PETAL_ERROR
            mainTag = PetalLogTag.PetalLogMainTag.INSTALLER
            tag = "petalInstaller"
            message = "插件 $pluginName:$pluginVersionCode 安装失败,errorCode:${sessionState.errorCode()}"
        }

        // Without a matching record the method stops after logging, so nothing is notified,
        // changed or deleted.
        val pluginInfoInCache = record?.pluginInfo ?: return
        val statusUnit = PetalRuntimeCache.getOrCreateStatusUnit(pluginInfoInCache)
        val errMsg = "${pluginInfoInCache.pluginName} pluginInstallFailed errorCode:${sessionState.errorCode()}"
        PetalLaunchManager.notifyInstallFailed(
            pluginInfoInCache,
            errMsg,
            PetalException(errMsg, PetalErrType.installType)
        )
        // The failed code goes to both the record and its plugin info before flowEnd closes the
        // flow.
        record.pluginStatus = PluginState.INSTALL_FAILED.code
        pluginInfoInCache.pluginStatus = PluginState.INSTALL_FAILED.code
        record.flowEnd()
        // Dispatched after the failure codes are set, so the event and the following sync happen
        // with INSTALL_FAILED already stored.
        statusUnit.dispatchEvent(PluginRuntimeEvent.install_failed, false, errMsg)
        statusUnit.syncStatus()
        // The version APK is deleted only when it exists; a missing file is not treated as an
        // error.
        PetalPath.versionApkFile(pluginInfoInCache).takeIf { it.exists() }?.delete()
    }
}
