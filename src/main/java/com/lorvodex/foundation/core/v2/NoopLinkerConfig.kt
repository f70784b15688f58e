/*
 * Builder configuration function that leaves the given LinkerBuilder unchanged.
 */
package com.lorvodex.foundation.core.v2

object NoopLinkerConfig : Function1<LinkerBuilder, Unit> {

    override fun invoke(p1: LinkerBuilder) {
    }
}
