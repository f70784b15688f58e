/*
 * Page-level environment that adds UI, params, first-open and selection-mode values to
 * DotsEnvironment. It also gives default derivations: a page is read-only when its session id is
 * app-private, message sharing is allowed only when the page is not read-only, and openSource
 * comes from the page params. Each default first asks PatchProxy, keyed by the DefaultImpls class,
 * for a patched result.
 */
package com.lorvodex.dot_agent_page.manager

import com.lorvodex.dot_agent_page.NordaDorPageParams
import com.lorvodex.dot_agent_page.ui.NordaDorPageUIAssistant
import com.lorvodex.dots.DotsSessionId
import com.lorvodex.dots.manager.DotsEnvironment
import com.lorvodex.dots.share.DotsSelectionMode
import com.lorvodex.robust.PatchProxy

interface NordaDorPageEnvironment : DotsEnvironment {
    val uiAssistant: NordaDorPageUIAssistant

    val pageParams: NordaDorPageParams

    val isFirstOpen: Boolean

    val selectionMode: DotsSelectionMode

    fun setShareAllowed(allowed: Boolean)

    // Patches for the default bodies are looked up by the compiled DefaultImpls class
    val isPageReadOnly: Boolean
        get() {
            val result = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment\$DefaultImpls"), 82393)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // Depends on sessionId, so an implementation must have its session id ready before
            // this is read.
            return DotsSessionId.isAppPriSessionId(sessionId)
        }


    /**
     * Separate from isMessageShareAllowed, which does not consult this value or setShareAllowed.
     */
    val isShareEnabledByParams: Boolean

    override fun isMessageShareAllowed(): Boolean {
        val result = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment\$DefaultImpls"), 82395)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Any implementation that overrides isPageReadOnly changes this result too.
        return !isPageReadOnly
    }

    override val openSource: String
        get() {
            val result = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment\$DefaultImpls"), 82397)
            if (result.isSupported) {
                return result.result as String
            }
            // Reads pageParams, so it fails the same way pageParams does when the params are
            // unset.
            return pageParams.openSource
        }


}
