/*
 * Drives one plugin through download, validation, install and load by mapping its current state to
 * the next start event and stage. dispatchEvent reports an event to PetalRuntimeCache, moves the
 * state machine, and can start runAutoFlow. runAutoFlow copies the state code into the record,
 * then reports and applies a start event before calling the downloader, validator, installer or
 * launcher. The state machine is the source of truth, and syncStatus keeps the record's
 * pluginStatus in step.
 */
package com.lorvodex.petal.pluginmanager.detector

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalPluginAspect
import com.lorvodex.petal.core.common.PluginInstallRecord
import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.petal.core.common.StateSideEffect
import com.lorvodex.petal.pluginmanager.isFileMd5Valid
import com.lorvodex.petal.pluginmanager.cache.PetalRuntimeCache
import com.lorvodex.petal.pluginmanager.downloader.PetalPluginDownloader
import com.lorvodex.petal.pluginmanager.installer.PetalPluginInstaller
import com.lorvodex.petal.pluginmanager.installer.PriorityStrategyManager
import com.lorvodex.petal.pluginmanager.launcher.PetalLaunchManager
import com.lorvodex.petal.pluginmanager.launcher.PetalLauncher
import com.lorvodex.petal.pluginmanager.state.PetalStateMachine
import com.lorvodex.petal.pluginmanager.validate.PetalValidator

/**
 * Pairs one install record with its own state machine; the record is public and is changed by
 * syncStatus.
 */
class PetalPluginStatusUnit(
    val record: PluginInstallRecord,
    private val stateMachine: PetalStateMachine<PluginState, PluginRuntimeEvent, StateSideEffect>
) {
    /**
     * Hold the last non-empty message and last non-null throwable passed to dispatchEvent; nothing
     * here clears them.
     */
    var errorMsg: String? = null
    var throwable: Throwable? = null

    fun dispatchEvent(
        event: PluginRuntimeEvent,
        autoFlow: Boolean = false,
        errorMsg: String? = null,
        throwable: Throwable? = null
    ) {
        // The event is reported before the transition, and the auto flow then reads the state
        // after it.
        PetalRuntimeCache.reportRuntimeEvent(event, record.pluginInfo, errorMsg, throwable)
        stateMachine.transition(event)
        if (autoFlow) {
            runAutoFlow()
        }
        // Error details are stored only after the auto flow returns, so code reading errorMsg or
        // throwable during that flow sees the earlier values; a null or empty argument keeps the
        // old ones.
        if (!errorMsg.isNullOrEmpty()) {
            this.errorMsg = errorMsg
        }
        if (throwable != null) {
            this.throwable = throwable
        }
    }

    fun runAutoFlow() {
        syncStatus()

        // Only priority-hit plugins get a lifecycle report; it logs the record's status and the
        // machine's code, which match after the sync above.
        if (PriorityStrategyManager.isPriorityHit(record.pluginName)) {
            PetalLog.reportPluginLifecycle(
                "autoFlowState",
                record.pluginName,
                record.pluginVersionCode,
                record.pluginStatus,
                "state-" + stateMachine.state.code
            )
        }

        // 如果没有状态则下载
        when (stateMachine.state) {
            // A plugin with no state, one caught mid-download, or one whose download failed
            // restarts with start_download; DOWNLOAD_VALIDATE_FAILED below takes the same path.
            PluginState.NO_STATE, PluginState.DOWNLOADING, PluginState.DOWNLOAD_FAILED -> {
                val event = PluginRuntimeEvent.start_download
                PetalRuntimeCache.reportRuntimeEvent(event, record.pluginInfo)
                stateMachine.transition(event)
                PetalPluginDownloader.downloadPlugin(record)
            }
            PluginState.DOWNLOADED, PluginState.VALIDATING -> {
                val event = PluginRuntimeEvent.start_download_validate
                PetalRuntimeCache.reportRuntimeEvent(event, record.pluginInfo)
                stateMachine.transition(event)
                PetalValidator.validateDownloadFile(this)
            }
            PluginState.DOWNLOAD_VALIDATE_FAILED -> {
                val event = PluginRuntimeEvent.start_download
                PetalRuntimeCache.reportRuntimeEvent(event, record.pluginInfo)
                stateMachine.transition(event)
                PetalPluginDownloader.downloadPlugin(record)
            }
            PluginState.DOWNLOAD_VALIDATED, PluginState.INSTALLING -> {
                val event = PluginRuntimeEvent.start_install
                PetalRuntimeCache.reportRuntimeEvent(event, record.pluginInfo)
                stateMachine.transition(event)
                PetalPluginInstaller.installPlugin(this)
            }
            PluginState.INSTALL_FAILED, PluginState.INSTALL_VALIDATED_FAILED -> {
                // After a failed install or failed install validation, a download whose MD5 still
                // checks out is reinstalled; otherwise the file is fetched again.
                if (isFileMd5Valid(record.pluginInfo)) {
                    // 已有文件可安装，就安装
                    val event = PluginRuntimeEvent.start_install
                    PetalRuntimeCache.reportRuntimeEvent(event, record.pluginInfo)
                    stateMachine.transition(event)
                    PetalPluginInstaller.installPlugin(this)

                } else {
                    // 重新下载
                    val event = PluginRuntimeEvent.start_download
                    PetalRuntimeCache.reportRuntimeEvent(event, record.pluginInfo)
                    stateMachine.transition(event)
                    PetalPluginDownloader.downloadPlugin(record)
                }
            }
            PluginState.INSTALLED -> {
                val event = PluginRuntimeEvent.start_install_validate
                PetalRuntimeCache.reportRuntimeEvent(event, record.pluginInfo)
                stateMachine.transition(event)
                PetalValidator.validateInstallFiles(this)
            }
            // Unlike INSTALLED, a failed load is rechecked with the strict install validation
            // before another attempt.
            PluginState.LOAD_FAILED -> {
                val event = PluginRuntimeEvent.start_install_validate
                PetalRuntimeCache.reportRuntimeEvent(event, record.pluginInfo)
                stateMachine.transition(event)
                PetalValidator.validateInstallStrict(this)
            }
            PluginState.INSTALL_VALIDATED -> {
                // 若RuntimeContext中插件状态为loadFail，则终止流程
                val moduleInfo = RuntimeContext.findModuleInfo(record.pluginInfo.pluginName)
                // A load failure recorded in RuntimeContext ends the flow with no event, so the
                // state stays INSTALL_VALIDATED.
                if (moduleInfo != null && moduleInfo.isLoadFail()) return
                // 非优先插件仅完成安装，不加载
                if (record.isAutoLine() && !PriorityStrategyManager.isPriorityHit(record.pluginName)) {
                    PetalLaunchManager.notifyInstalled(
                        record.pluginInfo,
                        "install verify finish:${record.pluginName}"
                    )
                    return
                }
                val event = PluginRuntimeEvent.start_load
                PetalRuntimeCache.reportRuntimeEvent(event, record.pluginInfo)
                stateMachine.transition(event)
                PetalLauncher.loadPluginIntoJvm(this)
            }
            else -> {}
        }

    }

    /**
     * Same value as getCurrentState; both read the state machine directly, not
     * record.pluginStatus, which can lag until syncStatus runs.
     */
    fun getState(): PluginState {
        return stateMachine.state
    }

    fun syncStatus() {
        // Writes to the record and cache only on a change, so repeated syncs with an unchanged
        // state do no writes.
        if (record.pluginStatus != stateMachine.state.code) {
            record.pluginStatus = stateMachine.state.code
            PetalRuntimeCache.cacheInstallRecord(record, false)
        }
    }

    /**
     * Equality is true for the same unit, or against a PluginInstallRecord with the same name and
     * version code, never against another status unit.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (other is PluginInstallRecord) {
            return record.pluginInfo.pluginName == other.pluginName && record.pluginInfo.pluginVersionCode == other.pluginInfo.pluginVersionCode
        }
        return false
    }

    fun getCurrentState(): PluginState {
        return stateMachine.state
    }

    /**
     * Renamed on the JVM because the public record property already produces a getRecord() getter,
     * and the two signatures would clash.
     */
    @JvmName("getRecordOfUnit")
    fun getRecord(): PluginInstallRecord {
        return record
    }

    /**
     * Mixes name, version code and the state machine's hash with the usual 31 multiplier: for name
     * hash h, version code 5 and machine hash m, the result is 31*(31*h+5)+m.
     */
    override fun hashCode(): Int {
        var result = record.pluginInfo.pluginName.hashCode()
        result = 31 * result + record.pluginInfo.pluginVersionCode
        result = 31 * result + stateMachine.hashCode()
        return result
    }

    /**
     * The error fields come from earlier dispatchEvent calls; the source is local when
     * pluginInfo.isLocalPlugin holds and remote otherwise.
     */
    fun toAspect(): PetalPluginAspect {
        return PetalPluginAspect(
            record.pluginInfo.pluginName,
            record.pluginInfo.pluginVersion,
            record.pluginInfo.pluginVersionCode,
            getState(),
            errorMsg,
            throwable,
            false,
            RuntimeContext.isSimplePluginRegistered(record.pluginName),
            if (record.pluginInfo.isLocalPlugin) {
                "local"
            } else {
                "remote"
            },
            RuntimeContext.isNewerThanInstalled(record.pluginName, record.pluginVersion)

        )
    }
}
