/*
 * Holds the shared configuration and state of the location dispatcher and routes location and
 * network events to storage and interval control. setUp must run first: it keeps the ILBS and
 * Application, registers an LBSReceiver whose constructor immediately reports the current Wi-Fi
 * and location state back here, and schedules periodic retries. A valid location is paired on a
 * background executor with recent Wi-Fi and cell observations and written to Store. Once-location
 * results drive FrequencyControler, which compares each one with the last location kept in Store.
 */
package com.lorvodex.lbs.dispatcher

import android.app.Application
import android.content.IntentFilter
import android.os.SystemClock
import com.lorvodex.lbs.ILBS
import com.lorvodex.lbs.dispatcher.model.CellInfosCache
import com.lorvodex.lbs.dispatcher.model.ScanResultsCache
import com.lorvodex.lbs.dispatcher.model.WifiInfoCache
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.entities.LBSError
import com.lorvodex.lbs.utils.LBSLog
import com.lorvodex.lbs.utils.Utils
import com.lorvodex.smarttracking.business.monitor.MonitorCallbackManager
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable

object Dispatcher {

    /**
     * Read at each call, so assigning a new Config changes behaviour from the next event on; setUp
     * and the location callbacks return early when its enable flag is false.
     */
    @Volatile var config = Config()

    /**
     * Assigned only by setUp, and only when config.enable is true; reading either before that
     * throws UninitializedPropertyAccessException.
     */
    @Volatile lateinit var lbs: ILBS
    @Volatile lateinit var app: Application
    @Volatile var isSetUp = false

    @Volatile var wifiInfoCache: WifiInfoCache? = null
    @Volatile var scanResultsCache: ScanResultsCache? = null
    @Volatile var cellInfosCache: CellInfosCache? = null
    /**
     * Set to -1 after a success; after an error it holds the elapsedRealtime of that error, a
     * clock that does not jump with wall-clock changes.
     */
    @Volatile var lastUpdateMillis = -1L
    @Volatile var wifiConnected = false
    @Volatile var locationEnabled = false
    /**
     * Set on each Wi-Fi connect and cleared by the next onOnceLocationSuccess, so the Wi-Fi
     * interval gain is applied once per connection.
     */
    @Volatile var wifiRefreshPending = false

    internal val makeUper: MakeUper by lazy {
        MakeUper()
    }

    val frequencyControler: FrequencyControler by lazy {
        FrequencyControler()
    }

    val isLocationEnabled: Boolean get() = locationEnabled

    fun onLocationDisabled() {
        LBSLog.logInfo("LocationDispatch", "LocationDisable")
        locationEnabled = false
    }

    fun onLocationEnabled() {
        LBSLog.logInfo("LocationDispatch", "LocationEnable")
        makeUper.scheduleMakeUpPreviousFail()
        locationEnabled = true
    }

    fun onLocationSuccess(location: LBSBaseResult?) {
        if (!config.enable) {
            return
        }
        lastUpdateMillis = -1L

        // Attach the fresh location to the cached Wi-Fi and cell observations
        LightExecutor.submitNamedFunctionShortIo("lbs_cache_loc") {
            if (location != null && location.isLocationValid()) {
                if (config.enableWifiLoc) {
                    if (config.wInfo) {
                        wifiInfoCache?.let {
                            // The connected network is stored only if its signal reaches
                            // wInfoRssi: with a threshold of -70, an rssi of -65 is kept and -80
                            // is dropped.
                            if (it.isTimeValid(config.locWifiTime) && Utils.isValidWifiInfo(it.wifiInfo) && it.wifiInfo.rssi >= config.wInfoRssi) {
                                Store.storeWifiLocation(it.wifiInfo, location)
                            }
                        }
                    }
                    if (config.wScan) {
                        scanResultsCache?.let {
                            if (it.isTimeValid(config.locWifiTime)) {
                                it.scanResults.forEach { sr ->
                                    if (Utils.isValidScanResult(sr) && sr.level >= config.wScanRssi) {
                                        Store.storeScanLocation(sr, location)
                                    }
                                }
                            }
                        }
                    }
                }
                if (config.enableCellLoc) {
                    cellInfosCache?.let {
                        if (it.isTimeValid(config.locCellTime)) {
                            // Cells get no signal filter, so every cached cell is paired with the
                            // location.
                            it.cellInfos.forEach { ci ->
                                Store.storeCellLocation(ci, location)
                            }
                        }
                    }
                }
            }
        }
    }

    fun onLocationError(error: LBSError) {
        // Reported before the enable check, so errors are tracked even while the dispatcher is
        // disabled.
        Tracker.reportRequestOnceError(error)
        if (!config.enable) {
            return
        }
        lastUpdateMillis = SystemClock.elapsedRealtime()
    }

    fun onOnceLocationSuccess(loc: LBSBaseResult) {
        if (!config.enable) {
            return
        }
        if (config.enableFreq) {
            if (wifiRefreshPending) {
                wifiRefreshPending = false
                frequencyControler.onWifiGain()
            }
            LightExecutor.submitNamedFunctionShortIo("lbs_cal_freg") {
                // The first call finds no previous location and only saves this one as the
                // baseline for the next adjustment.
                Store.getLastLocation()?.let {
                    frequencyControler.adjustInterval(it, loc)
                }
                Store.saveLastLocation(loc)
            }
        }
    }

    fun onWifiConnected() {
        LBSLog.logInfo("LocationDispatch", "WifiConnect")
        wifiConnected = true
        wifiRefreshPending = true
    }

    fun onWifiDisconnected() {
        LBSLog.logInfo("LocationDispatch", "WifiDisconnect")
        wifiConnected = false
        wifiRefreshPending = false
        frequencyControler.onWifiLoss()
    }

    fun setUp(lbs: ILBS, app: Application) {
        if (!config.enable) {
            return
        }
        Dispatcher.lbs = lbs
        Dispatcher.app = app
        this.isSetUp = true

        val filter = IntentFilter()
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        filter.addAction("android.location.PROVIDERS_CHANGED")
        // The receiver's constructor calls onWifiConnected or onWifiDisconnected and
        // onLocationEnabled or onLocationDisabled synchronously, seeding the flags before any
        // broadcast arrives.
        app.registerReceiver(LBSReceiver(app), filter)

        MonitorCallbackManager.addCallback(PageListener())

        // Periodically retry locations that failed earlier
        if (config.enableRetry) {
            val millis = config.retryInterval
            // With a fixed delay, the first retry runs after retryInterval and each later one runs
            // that long after the previous run ends.
            LightExecutor.scheduleFixedDelay(object : XYRunnable("lbs_retry") {
                override fun execute() {
                    makeUper.scheduleMakeUpPreviousFail()
                }
            }, millis, millis)
        }
    }
}
