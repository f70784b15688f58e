/*
 * Lets a tool executor supply its own context providers to AuthContextStore.
 */
package com.lorvodex.fortuna.engine.auth

interface AuthContextProvider {

    val providers: List<IAuthContextProvider>
}
