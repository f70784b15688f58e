/*
 * Fans tunnel-level events from LongLink out to listeners registered per business id. Listeners
 * are stored under the tunnel name that LongLink.getTunnelName gives for the bizId. Events arrive
 * carrying that tunnel name, so every listener sharing a tunnel hears them. Each listener
 * collection is guarded by synchronizing on itself, and callbacks run while that lock is held.
 * With longLinkConfig.listenerFix on, the last connection and login status of each tunnel is
 * remembered and replayed to new listeners. A service disconnect tells every listener that the
 * link is idle or disconnected and forgets those statuses.
 */
package com.lorvodex.longlink.remote

import com.lorvodex.longlink.GlobalContext
import com.lorvodex.longlink.LongLink
import com.lorvodex.longlink.callback.ConnectionStatusListener
import com.lorvodex.longlink.callback.KickOutListener
import com.lorvodex.longlink.callback.LoginStatusListener
import com.lorvodex.longlink.callback.NetworkDetectListener
import com.lorvodex.robust.PatchProxy

internal object TunnelStatusManager : LongLink.LongLinkStatusListener, ServiceStatusListener {
    /**
     * Maps a tunnel name to its connection listeners; this map is also the lock that guards
     * connectionStatuses.
     */
    private val connectionListeners =
        HashMap<String, MutableList<ConnectionStatusListener>>()
    /**
     * Maps a tunnel name to its login listeners; this map is also the lock that guards
     * loginStatuses.
     */
    private val loginListeners = HashMap<String, MutableList<LoginStatusListener>>()
    private val kickOutListeners = HashMap<String, MutableList<KickOutListener>>()
    /**
     * Not keyed by tunnel: every network detection result goes to all of these listeners.
     */
    private val networkDetectListeners = ArrayList<NetworkDetectListener>()
    /**
     * Latest server time gap per tunnel, overwritten on each change.
     */
    private val serverTimeGaps = HashMap<String, Long>()
    /**
     * Last connection status per tunnel, kept only when listenerFix is on and wiped on service
     * disconnect.
     */
    private val connectionStatuses =
        HashMap<String, ConnectionStatusListener.Status>()
    /**
     * Last login status per tunnel, kept only when listenerFix is on and wiped on service
     * disconnect.
     */
    private val loginStatuses = HashMap<String, LoginStatusListener.Status>()

    fun addConnectionStatusListener(bizId: String, listener: ConnectionStatusListener) {
        if (PatchProxy.proxyVoid2Para(bizId, listener, this, TunnelStatusManager::class.java,
                44137)) {
            return
        }
        // Listeners are called while this lock is held. A callback that adds or removes a listener
        // for the same tunnel takes effect from the next onConnectionStatusChange.
        synchronized(connectionListeners) {
            // Keyed by tunnel rather than bizId, because status events arrive with the tunnel
            // name.
            val tunnelKey = LongLink.getTunnelName(bizId)
            val callbacks = connectionListeners.getOrPut(tunnelKey) { ArrayList() }
            // The contains check stops a listener that is added twice from being called twice per
            // event; the replay below still runs on every add.
            if (!callbacks.contains(listener)) {
                callbacks.add(listener)
            }
            // Replay the last known status to the newly added listener
            if (GlobalContext.longLinkConfig.listenerFix) {
                // With no recorded status the new listener is told CONNECT_IDLE, for example
                // before the first event or after a service disconnect.
                val status = connectionStatuses[tunnelKey] ?: ConnectionStatusListener.Status.CONNECT_IDLE
                listener.onConnectionStatusChange(status)
            }
        }
    }

    fun addLoginStatusListener(bizId: String, listener: LoginStatusListener) {
        if (PatchProxy.proxyVoid2Para(bizId, listener, this, TunnelStatusManager::class.java,
                44143)) {
            return
        }
        synchronized(loginListeners) {
            val tunnelKey = LongLink.getTunnelName(bizId)
            val callbacks = loginListeners.getOrPut(tunnelKey) { ArrayList() }
            if (!callbacks.contains(listener)) {
                callbacks.add(listener)
            }
            // Replay the last known status to the newly added listener
            if (GlobalContext.longLinkConfig.listenerFix) {
                // Same replay as for connection listeners, with LOGIN_IDLE as the default.
                val status = loginStatuses[tunnelKey] ?: LoginStatusListener.Status.LOGIN_IDLE
                listener.onLoginStatusChange(status)
            }
        }
    }

    fun addNetworkDetectListener(listener: NetworkDetectListener) {
        if (PatchProxy.proxyVoid1Para(listener, this, TunnelStatusManager::class.java, 44151)) {
            return
        }
        // Duplicates are ignored, as in the per-tunnel lists.
        synchronized(networkDetectListeners) {
            if (!networkDetectListeners.contains(listener)) {
                networkDetectListeners.add(listener)
            }
        }
    }

    fun removeConnectionStatusListener(bizId: String, listener: ConnectionStatusListener) {
        if (PatchProxy.proxyVoid2Para(bizId, listener, this, TunnelStatusManager::class.java,
                44141)) {
            return
        }
        synchronized(connectionListeners) {
            // For an unknown tunnel or listener nothing happens, and an emptied list stays in the
            // map.
            val callbacks = connectionListeners[LongLink.getTunnelName(bizId)]
            callbacks?.remove(listener)
        }
    }

    fun removeLoginStatusListener(bizId: String, listener: LoginStatusListener) {
        if (PatchProxy.proxyVoid2Para(bizId, listener, this, TunnelStatusManager::class.java,
                44145)) {
            return
        }
        synchronized(loginListeners) {
            val callbacks = loginListeners[LongLink.getTunnelName(bizId)]
            callbacks?.remove(listener)
        }
    }

    override fun onConnectionStatusChange(tunnelName: String, status: Int) {
        if (PatchProxy.proxyVoid2Para(tunnelName, status, this, TunnelStatusManager::class.java,
                44153)) {
            return
        }
        synchronized(connectionListeners) {
            if (GlobalContext.longLinkConfig.listenerFix) {
                // Recorded before dispatch, so a listener added from inside a callback replays the
                // new status.
                connectionStatuses[tunnelName] = ConnectionStatusListener.Status.fromValue(status)
            }
            // Copied so that a callback adding or removing listeners through the reentrant lock
            // does not change the list being iterated.
            val callbacks = connectionListeners[tunnelName]?.toList()
            callbacks?.forEach { listener ->
                when (status) {
                    0 -> listener.onConnectionStatusChange(ConnectionStatusListener.Status.CONNECT_IDLE)
                    1 -> listener.onConnectionStatusChange(ConnectionStatusListener.Status.CONNECTING)
                    2 -> listener.onConnectionStatusChange(ConnectionStatusListener.Status.CONNECTED)
                    3 -> listener.onConnectionStatusChange(ConnectionStatusListener.Status.CONNECT_FAILED)
                    4 -> listener.onConnectionStatusChange(ConnectionStatusListener.Status.DISCONNECTED)
                    else -> {}
                }
            }
        }
    }

    override fun onKickOut(tunnelName: String) {
        if (PatchProxy.proxyVoid1Para(tunnelName, this, TunnelStatusManager::class.java, 44155)) {
            return
        }
        // Only listeners stored under this exact tunnel name are told.
        synchronized(kickOutListeners) { kickOutListeners[tunnelName]?.forEach { it.onKickOut() } }
    }

    override fun onLoginStatusChange(tunnelName: String, status: Int) {
        if (PatchProxy.proxyVoid2Para(tunnelName, status, this, TunnelStatusManager::class.java,
                44154)) {
            return
        }
        synchronized(loginListeners) {
            if (GlobalContext.longLinkConfig.listenerFix) {
                loginStatuses[tunnelName] = LoginStatusListener.Status.fromValue(status)
            }
            // Same record-then-dispatch order and the same copy as onConnectionStatusChange.
            loginListeners[tunnelName]?.toList()?.forEach { listener ->
                when (status) {
                    // Codes 0 to 4 map in order to the five login statuses; any other code reaches
                    // no listener.
                    0 -> listener.onLoginStatusChange(LoginStatusListener.Status.LOGIN_IDLE)
                    1 -> listener.onLoginStatusChange(LoginStatusListener.Status.LOGGING_IN)
                    2 -> listener.onLoginStatusChange(LoginStatusListener.Status.LOGGED_IN)
                    3 -> listener.onLoginStatusChange(LoginStatusListener.Status.LOGGING_OUT)
                    4 -> listener.onLoginStatusChange(LoginStatusListener.Status.LOGGED_OUT)
                    else -> {}
                }
            }
        }
    }

    override fun onNetworkDetectResult(available: Boolean) {
        if (PatchProxy.proxyVoid1Para(available, this, TunnelStatusManager::class.java, 44156)) {
            return
        }
        synchronized(networkDetectListeners) {
            networkDetectListeners.forEach { it.onNetworkDetectResult(available) }
        }
    }

    override fun onServerTimeChange(tunnelName: String, gap: Long) {
        if (PatchProxy.proxyVoid2Para(tunnelName, gap, this, TunnelStatusManager::class.java,
                44157)) {
            return
        }
        // Only stored here; a later change for the same tunnel replaces the gap.
        synchronized(serverTimeGaps) { serverTimeGaps[tunnelName] = gap }
    }

    override fun onServiceConnected() {
    }

    override fun onServiceDisconnected() {
        if (PatchProxy.proxyVoid0Para(this, TunnelStatusManager::class.java, 44159)) {
            return
        }
        // Login listeners are told first, then connection listeners; the two locks are taken one
        // after the other, never nested.
        synchronized(loginListeners) {
            if (GlobalContext.longLinkConfig.listenerFix) {
                // Forgetting the statuses makes later registrations replay LOGIN_IDLE and
                // CONNECT_IDLE.
                loginStatuses.clear()
            }
            // Every login listener on every tunnel gets LOGIN_IDLE, and all of them stay
            // registered.
            loginListeners.values.forEach { listeners ->
                listeners.toList().forEach { listener -> listener.onLoginStatusChange(LoginStatusListener.Status.LOGIN_IDLE) }
            }
        }
        synchronized(connectionListeners) {
            if (GlobalContext.longLinkConfig.listenerFix) {
                connectionStatuses.clear()
            }
            // Connection listeners get DISCONNECTED now, yet one added afterwards replays
            // CONNECT_IDLE, because the status was cleared.
            connectionListeners.values.forEach { listeners ->
                listeners.toList().forEach { listener -> listener.onConnectionStatusChange(ConnectionStatusListener.Status.DISCONNECTED) }
            }
        }
    }
}
