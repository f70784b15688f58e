/*
 * A configure step that does nothing and leaves any given builder unchanged.
 */
package com.lorvodex.foundation.core.v2

private object LinkerDefaultConfigure : (LinkerBuilder) -> Unit {

    override fun invoke(builder: LinkerBuilder) {

    }

}
