/*
 * Supplies a fixed page environment for the read-only share-replay page. It uses an empty session
 * id, an empty conversation id, page params built only from the open source, fresh status,
 * extra-info and selection managers, and sharing switched off. uiAssistant and asrManager throw on
 * first access, so any input, attachment or speech component wired into this page fails at once.
 * Some members simply forward to the interface's default implementations.
 */
package com.lorvodex.dot_agent_page.share

import com.lorvodex.dot_agent_page.NordaDorPageParams
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import com.lorvodex.dot_agent_page.ui.NordaDorPageUIAssistant
import com.lorvodex.dots.manager.DotsExtraInfoManager
import com.lorvodex.dots.manager.DotsStatusManager
import com.lorvodex.dots.params.DotsConversation
import com.lorvodex.dots.params.DotsConversationSource
import com.lorvodex.dots.share.DotsSelectionMode
import com.lorvodex.entities.diandian.DotsEntranceSource

/**
 * Callers that give no open source get the SHARE entrance value.
 */
internal class NordaDorShareEnvironment(pageParamsOpenSource: String = DotsEntranceSource.SHARE.strValue) :
    NordaDorPageEnvironment {
    override val sessionId: String = ""
    override val conversation: DotsConversation = DotsConversation(
        id = "",
        source = DotsConversationSource.FIRST
    )

    /**
     * Forwards to the interface's default getter.
     */
    override val openSource: String get() = super.openSource

    override val pageParams: NordaDorPageParams = NordaDorPageParams(
        pageParamsOpenSource,
        isFloating = false,
        sourceContent = null,
        trackInfo = null,
        attachContent = null,
        sourceInfo = null
    )

    // The share-replay page has no input components, so these fail fast when touched.
    override val uiAssistant: NordaDorPageUIAssistant by lazy {
        // error throws IllegalStateException. A lazy initializer that throws stores no value, so
        // every later access throws again.
        error(
            ("NordaDorShareEnvironment.%s should never be accessed: " +
                    "share-replay page is read-only and has no input/attachment/asr capabilities. " +
                    "If you intentionally added such a component, please use NordaDorPageEnvironmentImpl in NordaDorPageActivity instead.")
                .format("uiAssistant")
        )
    }

    /**
     * Typed Nothing because its initializer can only throw.
     */
    private val asrManager: Nothing by lazy {
        error(
            ("NordaDorShareEnvironment.%s should never be accessed: " +
                    "share-replay page is read-only and has no input/attachment/asr capabilities. " +
                    "If you intentionally added such a component, please use NordaDorPageEnvironmentImpl in NordaDorPageActivity instead.")
                .format("asrManager")
        )
    }

    override val statusManager: DotsStatusManager = DotsStatusManager()
    override val extraInfoManager: DotsExtraInfoManager = DotsExtraInfoManager()
    override val selectionMode: DotsSelectionMode = DotsSelectionMode()

    val interactive: Boolean = true

    // A replay is never the page's first open.
    override val isFirstOpen: Boolean = false

    /**
     * Calls are ignored, so share permission cannot be changed through this environment.
     */
    override fun setShareAllowed(shareAllowed: Boolean) = Unit

    override val isShareEnabledByParams: Boolean = false

    /**
     * Both this and isPageReadOnly below defer to the interface defaults.
     */
    override fun isMessageShareAllowed(): Boolean = super.isMessageShareAllowed()

    override val isPageReadOnly: Boolean get() = super.isPageReadOnly

    companion object {
    }
}
