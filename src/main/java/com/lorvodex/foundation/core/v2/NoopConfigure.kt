/*
 * A configure callback whose body is empty, so the builder is never changed.
 */
package com.lorvodex.foundation.core.v2

private object NoopConfigure : (LinkerBuilder, DynamicLinkerEvent) -> Unit {

    override fun invoke(builder: LinkerBuilder, event: DynamicLinkerEvent) {

    }
}
