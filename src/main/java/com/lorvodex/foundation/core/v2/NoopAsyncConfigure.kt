/*
 * Two-argument configure step that ignores both the builder and the event.
 */
package com.lorvodex.foundation.core.v2

private object NoopAsyncConfigure : (LinkerBuilder, DynamicLinkerEvent) -> Unit {

    override fun invoke(builder: LinkerBuilder, event: DynamicLinkerEvent) {

    }
}
