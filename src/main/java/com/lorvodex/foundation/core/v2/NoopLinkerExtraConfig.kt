/*
 * Extra-config counterpart of NoopLinkerConfig; invoking it leaves the builder untouched.
 */
package com.lorvodex.foundation.core.v2

object NoopLinkerExtraConfig : Function1<LinkerBuilder, Unit> {

    override fun invoke(p1: LinkerBuilder) {
    }
}
