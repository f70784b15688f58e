/*
 * Holds one loading state's text, its action key (defaulting to the init key) and an optional
 * suffix.
 */
package com.lorvodex.dots.element.binder.generate_state.loading

import com.lorvodex.dots.element.output.DotsThinkingSuffix

data class DotsLoadingAnimData(
    val content: String = "",
    val action: String = ACTION_INIT,
    val suffix: DotsThinkingSuffix? = null
) {
    companion object {
        const val ACTION_INIT = "init"
    }
}
