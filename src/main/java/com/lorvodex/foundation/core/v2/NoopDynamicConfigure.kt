/*
 * A no-op configure step that takes a builder and an event and alters neither.
 */
package com.lorvodex.foundation.core.v2

private object NoopDynamicConfigure : (LinkerBuilder, DynamicLinkerEvent) -> Unit {

    override fun invoke(builder: LinkerBuilder, event: DynamicLinkerEvent) {

    }
}
