/*
 * Returns a map of auth context values for a given key and session.
 */
package com.lorvodex.fortuna.engine.auth

import com.lorvodex.fortuna.engine.FortunaSession

interface IAuthContextProvider {
    suspend fun provide(key: String, session: FortunaSession): Map<String, Any>
}
