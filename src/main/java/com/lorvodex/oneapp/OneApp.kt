/*
 * Keeps a process-wide registry of account-change listeners, each wrapped with a priority, in a
 * list guarded by a private lock. It also exposes the current country code, which any thread can
 * read but only this object can set.
 */
package com.lorvodex.oneapp

object OneApp {
    interface OnAccountChangedListener

    enum class ListenerPriority {
        HIGH,
        MEDIUM,
        LOW
    }

    interface UserService {
    }

    data class ListenerWrapper(
            val listener: OnAccountChangedListener,
            val priority: ListenerPriority,
    ) : Comparable<ListenerWrapper> {
        override fun equals(other: Any?): Boolean {
            return if (this === other) {
                true
            } else if (other !is ListenerWrapper) {
                false
            } else {
                // Equality and hash use only the listener, so one listener wrapped with two
                // different priorities counts as the same wrapper.
                listener == other.listener
            }
        }

        override fun compareTo(other: ListenerWrapper): Int {
            // Subtracting ordinals puts HIGH first in ascending order: HIGH against LOW gives 0 -
            // 2 = -2.
            return this.priority.ordinal - other.priority.ordinal
        }

        override fun hashCode(): Int {
            return listener.hashCode()
        }
    }

    /**
     * The listener list is changed only while holding this monitor.
     */
    private val lock = Any()

    private val listeners = mutableListOf<OneApp.ListenerWrapper>()

    /** 当前账户的国家码 */
    @JvmStatic
    @Volatile
    var countryCode = "CN"
        private set

    /**
     * 取消注册一个账户变更监听器，该方法会遍历整个监听列表去寻找对应的回调
     */
    fun removeAccountChangedListener(listener: OnAccountChangedListener) {
        synchronized(lock) {
            // Every wrapper holding this listener is dropped, including copies under other
            // priorities; an unregistered listener leaves the list unchanged.
            listeners.removeAll { wrapper -> wrapper.listener == listener }
        }
    }

    private var accountChangeFinishedAction = { _: Boolean -> }

    // 目前支持的国家码
    private val supportedCountryCodes = setOf("CN", "HK", "MO", "TW")
}
