/*
 * Gives parameter types an optional revise hook whose default does nothing.
 */
package com.lorvodex.net.probe.entities.data

interface Param{
    public fun revise() {

    }
}
