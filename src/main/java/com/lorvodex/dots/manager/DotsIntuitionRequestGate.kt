/*
 * Gates requests per key with a token: begin registers a pending request and callback, and only a
 * finish carrying that same token object ends it and fires the callback. While a key is pending,
 * another begin is answered false at once. For 1.5 seconds after an accepted finish, begin is
 * answered true at once. release fails all pending callbacks.
 */
package com.lorvodex.dots.manager

internal class DotsIntuitionRequestGate(private val clock: () -> Long) {

    data class Pending(val token: Any, val callback: (Boolean) -> Unit)

    private val pending = mutableMapOf<String, Pending>()
    private val accepted = mutableMapOf<String, Long>()

    /**
     * 登记一次请求。只有持有同一 token 的调用才能通过 [finish] 结束该请求并触发 callback。
     *
     * @return true 表示请求已登记；false 表示该 key 仍在冷却期内或已有进行中的请求，此时 callback 已被立即回调。
     */
    fun begin(key: String, token: Any, callback: (Boolean) -> Unit): Boolean {
        val now = clock()
        /**
         * Expired entries are swept on every begin, so a key stays blocked only while it is under
         * the cooldown.
         */
        accepted.entries.removeAll { now - it.value >= ACCEPTED_COOLDOWN_MILLIS }

        if (accepted.containsKey(key)) {
            callback(true)
            return false
        }
        if (pending.containsKey(key)) {
            callback(false)
            return false
        }

        pending[key] = Pending(token, callback)
        return true
    }

    fun finish(key: String, token: Any, accepted: Boolean) {
        // The identity check means a finish with a stale or foreign token does nothing.
        val current = pending[key]?.takeIf { it.token === token } ?: return
        pending.remove(key)
        if (accepted) {
            this.accepted[key] = clock()
        }
        current.callback(accepted)
    }

    fun release() {
        val callbacks = pending.values.map { it.callback }
        pending.clear()
        accepted.clear()
        // Callbacks run after both maps are cleared, so a callback that calls begin again sees an
        // empty gate.
        callbacks.forEach { it(false) }
    }

    private companion object {
        // 同一 key 成功结束后的冷却时长，期间不再受理该 key 的新请求。
        const val ACCEPTED_COOLDOWN_MILLIS = 1_500L
    }
}
