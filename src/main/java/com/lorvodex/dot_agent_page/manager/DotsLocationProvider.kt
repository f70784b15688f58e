/*
 * Supplies device location snapshots, either from the last known location or from one fresh
 * request to the LBS manager. requestLocation returns null at once when permission or location
 * services are missing. Unless forced, it answers from resolveLatestSnapshot. Otherwise it queues
 * the callback so that concurrent callers share one in-flight request. An AtomicBoolean lets only
 * the first of SDK success, SDK failure or the 15-second timeout settle that request: it clears
 * requestId and timeoutRunnable, then drains the queue. latestSnapshot keeps the last valid result
 * as a fallback, and cancelPendingRequest discards it along with the queued callbacks.
 */
package com.lorvodex.dot_agent_page.manager

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.qualenex.common.XLocationManager
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.lbs.ILBS
import com.lorvodex.lbs.XhsLocationManager
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.entities.LBSError
import java.util.concurrent.atomic.AtomicBoolean

class DotsLocationProvider(
    context: Context,
    private val onLocationUpdated: (DotsLocationSnapshot) -> Unit = {},
) {

    private val application = context.applicationContext as Application
    private val lbsManager = XhsLocationManager.getOrCreate(application)
    private val systemLocationManager = XLocationManager(application)
    private val mainHandler = Handler(Looper.getMainLooper())
    // Callers waiting on the current in-flight request; notifyCallbacks invokes and empties this
    // list.
    private val pendingCallbacks = mutableListOf<(DotsLocationSnapshot?) -> Unit>()

    // Non-null only while a fresh request is in flight, so requestLocation also uses it as the
    // "already requesting" flag.
    private var requestId: Int? = null
    private var timeoutRunnable: Runnable? = null
    @Volatile
    private var latestSnapshot: DotsLocationSnapshot? = null

    fun requestLocation(
        forceRefresh: Boolean,
        callback: (DotsLocationSnapshot?) -> Unit,
    ) {
        val hasPermission = hasLocationPermission()
        val isLocationEnabled = isLocationEnabled()
        log.infoWithTag(
            TAG_LOCATION,
            "requestLocation: start, hasPermission=$hasPermission, isLocationEnabled=$isLocationEnabled, forceRefresh=$forceRefresh, hasInFlightRequest=${requestId != null}"
        )
        // Fails with null without queuing the callback or calling the SDK.
        if (!hasPermission || !isLocationEnabled) {
            callback(null)
            return
        }
        // A snapshot from the SDK's last location, or else from memory, answers the caller
        // synchronously with no new request.
        if (!forceRefresh) {
            resolveLatestSnapshot()?.let {
                log.infoWithTag(TAG_LOCATION, "requestLocation: completed from latest snapshot")
                callback(it)
                return
            }
        }

        pendingCallbacks.add(callback)
        // A caller arriving during an in-flight request only joins the queue and receives that
        // request's result.
        if (requestId != null) {
            return
        }

        // Whichever of the SDK callback or the timeout fires first settles the request.
        val settled = AtomicBoolean(false)
        // Captured by the timeout runnable; its >= 0 guard skips cancelRequest for an id below
        // zero.
        var pendingRequestId = REQUEST_ID_INVALID
        val timeoutRunnable = Runnable {
            if (settled.compareAndSet(false, true)) {
                if (pendingRequestId >= 0) {
                    lbsManager.cancelRequest(pendingRequestId)
                }
                requestId = null
                this.timeoutRunnable = null
                log.warnWithTag(TAG_LOCATION, "requestLocation: timeout")
                notifyCallbacks(null)
            }
        }

        // The SDK gets REQUEST_TIMEOUT_MS (2 s), while the runnable posted below uses
        // SETTLE_TIMEOUT_MS (15 s) to settle the request if no SDK callback arrives.
        pendingRequestId = lbsManager.requestLocationOnce(
            DEFAULT_FLAG,
            REQUEST_TIMEOUT_MS,
            object : ILBS.LocationCallback {
                override fun onLocationFail(error: LBSError) {
                    if (settled.compareAndSet(false, true)) {
                        mainHandler.removeCallbacks(timeoutRunnable)
                        requestId = null
                        this@DotsLocationProvider.timeoutRunnable = null
                        // Builds a key-sorted status list, e.g. entries {b: X, a: Y} give
                        // "a=Y,b=X".
                        val deviceStatusSummary = error.deviceStatusMap
                            .entries
                            .sortedBy { it.key }
                            .joinToString(separator = ",") { entry ->
                                "${entry.key}=${entry.value.status}"
                            }
                        // The reason is flattened to one line and cut to 160 characters before
                        // logging.
                        log.warnWithTag(
                            TAG_LOCATION,
                            "requestLocation failed: code=${error.errorCode}, reason=${error.reason.orEmpty().replace('\n', ' ').replace('\r', ' ').take(160)}, deviceStatus=$deviceStatusSummary"
                        )
                        notifyCallbacks(null)
                    }
                }

                override fun onLocationSuccess(location: LBSBaseResult) {
                    if (settled.compareAndSet(false, true)) {
                        mainHandler.removeCallbacks(timeoutRunnable)
                        requestId = null
                        this@DotsLocationProvider.timeoutRunnable = null
                        val snapshot = location.toSnapshot()
                        // An invalid result leaves the cache and onLocationUpdated untouched, but
                        // queued callers still receive null.
                        if (snapshot != null) {
                            latestSnapshot = snapshot
                            onLocationUpdated(snapshot)
                        }
                        log.infoWithTag(
                            TAG_LOCATION,
                            "requestLocation: callback success, hasValidSnapshot=${snapshot != null}"
                        )
                        notifyCallbacks(snapshot)
                    }
                }
            },
        )
        // If the SDK called back synchronously inside requestLocationOnce, settled is already
        // true, so the returned id is cancelled instead of stored and no timeout is posted.
        if (settled.get()) {
            lbsManager.cancelRequest(pendingRequestId)
        } else {
            requestId = pendingRequestId
            this.timeoutRunnable = timeoutRunnable
            log.infoWithTag(TAG_LOCATION, "requestLocation: request started")
            mainHandler.postDelayed(timeoutRunnable, SETTLE_TIMEOUT_MS)
        }
    }

    // Queued callbacks are dropped without being invoked, so those callers get no result.
    fun cancelPendingRequest() {
        requestId?.let(lbsManager::cancelRequest)
        requestId = null
        timeoutRunnable?.let(mainHandler::removeCallbacks)
        timeoutRunnable = null
        pendingCallbacks.clear()
        latestSnapshot = null
    }

    // Prefers the SDK's last location and caches it, otherwise falls back to the in-memory
    // snapshot; only permission is checked here, not whether location services are enabled.
    fun resolveLatestSnapshot(): DotsLocationSnapshot? {
        if (!hasLocationPermission()) {
            log.infoWithTag(TAG_LOCATION, "latestSnapshot: source=none, hasPermission=false")
            return null
        }

        val snapshot = lbsManager.getLastLocation()?.toSnapshot()
        if (snapshot != null) {
            latestSnapshot = snapshot
            log.infoWithTag(TAG_LOCATION, "latestSnapshot: source=sdk, hasValidSnapshot=true")
            return snapshot
        }
        val cached = latestSnapshot
        log.infoWithTag(
            TAG_LOCATION,
            "latestSnapshot: source=${if (cached != null) "memory" else "none"}, hasValidSnapshot=${cached != null}"
        )
        return cached
    }

    // Either a coarse or a fine location grant is enough.
    fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            application,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
            application,
            Manifest.permission.ACCESS_FINE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun isLocationEnabled(): Boolean {
        return systemLocationManager.isLocationEnabled()
    }

    private fun notifyCallbacks(snapshot: DotsLocationSnapshot?) {
        // Copies the list before clearing it, so a callback that calls requestLocation again adds
        // to a fresh queue rather than the list being iterated.
        val callbacks = pendingCallbacks.toList()
        pendingCallbacks.clear()
        callbacks.forEach { callback -> callback(snapshot) }
    }

    companion object {
        private const val TAG_LOCATION = "dian-DotsLocationProvider"
        private const val REQUEST_ID_INVALID = -1
        private const val DEFAULT_FLAG = 3
        private const val REQUEST_TIMEOUT_MS = 2_000L
        private const val SETTLE_TIMEOUT_MS = 15_000L
    }

    // Joins the non-blank address parts from province down to street number with no separator and
    // drops duplicates, e.g. province "A", city "A", district "B" give "AB"; returns null when the
    // coordinates fail isValid.
    private fun LBSBaseResult.toSnapshot(): DotsLocationSnapshot? {
        val latitude = this.latitude
        val longitude = this.longtitude
        val userLocation = listOf(
            this.province,
            this.city,
            this.district,
            this.town,
            this.village,
            this.street,
            this.streetNum,
        )
            .filter { it.isNotBlank() }
            .distinct()
            .joinToString(separator = "")
            .takeIf { it.isNotBlank() }
        return DotsLocationSnapshot(
            latitude = latitude,
            longitude = longitude,
            userLocation = userLocation,
        ).takeIf { it.isValid }
    }
}
