/*
 * Answers network-status queries for the whole process through a single object. Each query first
 * goes to PatchProxy with its own fixed id, and when the proxy reports the call as supported, its
 * result is cast and returned without running the rest. Otherwise the query goes to delegate if
 * one is set, else to backUpManager inherited from AbsNetStatusManager. HTTP success reports pass
 * the same proxy check but reach only delegate.
 */
package com.lorvodex.net.statusv2

import com.lorvodex.net.statusv2.enumeration.NetSubType
import com.lorvodex.net.statusv2.enumeration.NetType
import com.lorvodex.robust.PatchProxy

object NetStatusManager: AbsNetStatusManager() {
    /**
     * Null until assigned. While null, queries fall through to `backUpManager`.
     */
    var delegate: AbsNetStatusManager? = null

    override fun getNetSubType(): NetSubType? {
        val result = PatchProxy.proxy0Para(
            this,
            NetStatusManager::class.java,
            49228
        )
        // The cast keeps the nullable type, so a supported proxy result of null is returned as
        // null instead of falling back to delegate or backUpManager.
        if (result.isSupported) {
            return result.result as NetSubType?
        } else {
            if (delegate != null) {
                return delegate!!.getNetSubType()
            } else {
                return backUpManager.getNetSubType()
            }
        }
    }

    override fun getNetType(): NetType? {
        val result = PatchProxy.proxy0Para(
            this,
            NetStatusManager::class.java,
            49225
        )
        if (result.isSupported) {
            return result.result as NetType?
        } else {
            if (delegate != null) {
                return delegate!!.getNetType()
            } else {
                return backUpManager.getNetType()
            }
        }
    }

    override fun isConnected(): Boolean? {
        val result = PatchProxy.proxy0Para(
            this,
            NetStatusManager::class.java,
            49223
        )
        if (result.isSupported) {
            return result.result as Boolean?
        } else {
            if (delegate != null) {
                return delegate!!.isConnected()
            } else {
                return backUpManager.isConnected()
            }
        }
    }

    override fun isMobile(): Boolean? {
        val result = PatchProxy.proxy0Para(
            this,
            NetStatusManager::class.java,
            49245
        )
        if (result.isSupported) {
            return result.result as Boolean?
        } else {
            if (delegate != null) {
                return delegate!!.isMobile()
            } else {
                return backUpManager.isMobile()
            }
        }
    }

    override fun isWiFi(): Boolean? {
        val result = PatchProxy.proxy0Para(
            this,
            NetStatusManager::class.java,
            49238
        )
        if (result.isSupported) {
            return result.result as Boolean?
        } else {
            if (delegate != null) {
                return delegate!!.isWiFi()
            } else {
                return backUpManager.isWifi()
            }
        }
    }

    /**
     * With no delegate set this does nothing, because backUpManager is never told about HTTP
     * success from here.
     */
    override fun onHttpSuccess() {
        // proxyVoid0Para returning true means the proxy handled the call, so the rest of the body
        // is skipped.
        if (PatchProxy.proxyVoid0Para(
                this,
                NetStatusManager::class.java,
                49263
            )
        ) {
            return
        } else {
            delegate?.onHttpSuccess()
            return
        }
    }
}
