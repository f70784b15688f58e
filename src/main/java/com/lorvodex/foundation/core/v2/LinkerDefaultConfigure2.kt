/*
 * Another configure step with an empty body that never touches the builder.
 */
package com.lorvodex.foundation.core.v2

private object LinkerDefaultConfigure2 : (LinkerBuilder) -> Unit {

    override fun invoke(builder: LinkerBuilder) {

    }

}
