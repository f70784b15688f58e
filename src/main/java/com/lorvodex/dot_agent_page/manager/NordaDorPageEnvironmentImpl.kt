/*
 * Mutable page environment filled through setters after construction. Each getter first asks
 * PatchProxy for a patched result. Otherwise it returns the backing field, or throws
 * UninitializedPropertyAccessException when the matching setter has not run yet. Callers therefore
 * need setSessionId before isPageReadOnly or isMessageShareAllowed, and setPageParams before
 * openSource or isShareEnabledByParams. The overridden defaults delegate to the interface through
 * super, so a patch can apply at either level.
 */
package com.lorvodex.dot_agent_page.manager

import com.lorvodex.dot_agent_page.NordaDorPageParams
import com.lorvodex.dot_agent_page.ui.NordaDorPageUIAssistant
import com.lorvodex.dots.manager.DotsExtraInfoManager
import com.lorvodex.dots.manager.DotsStatusManager
import com.lorvodex.dots.params.DotsConversation
import com.lorvodex.dots.share.DotsSelectionMode
import com.lorvodex.robust.PatchProxy

class NordaDorPageEnvironmentImpl : NordaDorPageEnvironment {

    /**
     * Nullable backing fields let the getters below imitate lateinit while still being interface
     * overrides.
     */
    private var sessionIdValue: String? = null
    private var conversationValue: DotsConversation? = null
    private var pageParamsValue: NordaDorPageParams? = null
    private var uiAssistantValue: NordaDorPageUIAssistant? = null
    private var statusManagerValue: DotsStatusManager? = null
    // Has no setter, so unlike the fields above it is created with the environment, as in
    // NordaDorShareEnvironment.
    private var extraInfoManagerValue: DotsExtraInfoManager? = DotsExtraInfoManager()
    /**
     * Null means not yet decided; setShareAllowed sets it, or the first read of
     * isShareEnabledByParams fills it from the page params.
     */
    private var shareAllowedOverride: Boolean? = null

    override fun setShareAllowed(allowed: Boolean) {
        if (PatchProxy.proxyVoid1Para(java.lang.Boolean.valueOf(allowed), this, NordaDorPageEnvironmentImpl::class.java, 82583)) return
        shareAllowedOverride = allowed
    }

    /**
     * Stays true until setFirstOpen(false) is called.
     */
    private var firstOpen: Boolean = true

    override val uiAssistant: NordaDorPageUIAssistant
        get() {
            val result = PatchProxy.proxy0Para(this, NordaDorPageEnvironmentImpl::class.java, 82569)
            if (result.isSupported) {
                return result.result as NordaDorPageUIAssistant
            }
            return uiAssistantValue ?: throw UninitializedPropertyAccessException("lateinit property uiAssistant has not been initialized")
        }

    override val isFirstOpen: Boolean
        get() {
            val result = PatchProxy.proxy0Para(this, NordaDorPageEnvironmentImpl::class.java, 82577)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return firstOpen
        }

    override val pageParams: NordaDorPageParams
        get() {
            val result = PatchProxy.proxy0Para(this, NordaDorPageEnvironmentImpl::class.java, 82568)
            if (result.isSupported) {
                return result.result as NordaDorPageParams
            }
            return pageParamsValue ?: throw UninitializedPropertyAccessException("lateinit property pageParams has not been initialized")
        }

    override val conversation: DotsConversation
        get() {
            val result = PatchProxy.proxy0Para(this, NordaDorPageEnvironmentImpl::class.java, 82567)
            if (result.isSupported) {
                return result.result as DotsConversation
            }
            return conversationValue ?: throw UninitializedPropertyAccessException("lateinit property conversation has not been initialized")
        }

    override val extraInfoManager: DotsExtraInfoManager
        get() {
            val result = PatchProxy.proxy0Para(this, NordaDorPageEnvironmentImpl::class.java, 82572)
            if (result.isSupported) {
                return result.result as DotsExtraInfoManager
            }
            return extraInfoManagerValue ?: throw UninitializedPropertyAccessException("lateinit property extraInfoManager has not been initialized")
        }

    /**
     * Must be assigned by the owner before any use, or the access throws.
     */
    lateinit var asrManager: NordaDorPageASRManager

    /**
     * Created with the environment, so each page instance gets its own selection mode.
     */
    override val selectionMode: DotsSelectionMode
    = DotsSelectionMode()

    override val sessionId: String
        get() {
            val result = PatchProxy.proxy0Para(this, NordaDorPageEnvironmentImpl::class.java, 82566)
            if (result.isSupported) {
                return result.result as String
            }
            return sessionIdValue ?: throw UninitializedPropertyAccessException("lateinit property sessionId has not been initialized")
        }

    override val statusManager: DotsStatusManager
        get() {
            val result = PatchProxy.proxy0Para(this, NordaDorPageEnvironmentImpl::class.java, 82570)
            if (result.isSupported) {
                return result.result as DotsStatusManager
            }
            return statusManagerValue ?: throw UninitializedPropertyAccessException("lateinit property statusManager has not been initialized")
        }


    override val isPageReadOnly: Boolean
        get() {
            val result = PatchProxy.proxy0Para(this, NordaDorPageEnvironmentImpl::class.java, 82585)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // super runs the interface default, which tries its own DefaultImpls patch before
            // checking the session id.
            return super.isPageReadOnly
        }

    override fun isMessageShareAllowed(): Boolean {
        val result = PatchProxy.proxy0Para(this, NordaDorPageEnvironmentImpl::class.java, 82586)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return super.isMessageShareAllowed()
    }

    override val openSource: String
        get() {
            val result = PatchProxy.proxy0Para(this, NordaDorPageEnvironmentImpl::class.java, 82587)
            if (result.isSupported) {
                return result.result as String
            }
            return super.openSource
        }

    override val isShareEnabledByParams: Boolean
        get() {
            val result = PatchProxy.proxy0Para(this, NordaDorPageEnvironmentImpl::class.java, 82581)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // The value is cached on first read. Example: with no override and isFloating true,
            // this returns true and stores it, so later changes to pageParams are ignored. A later
            // setShareAllowed(false) still replaces it, and the next read gives false.
            return shareAllowedOverride ?: pageParams.isFloating.also {
                shareAllowedOverride = it
            }
        }

    /**
     * This setter and the plain setters below skip the patch check, and each call replaces the
     * earlier value.
     */
    fun setSessionId(sessionId: String) {
        sessionIdValue = sessionId
    }

    fun setStatusManager(statusManager: DotsStatusManager) {
        statusManagerValue = statusManager
    }

    fun setConversation(conversation: DotsConversation) {
        conversationValue = conversation
    }

    fun setPageParams(pageParams: NordaDorPageParams) {
        this.pageParamsValue = pageParams
    }

    fun setFirstOpen(firstOpen: Boolean) {
        if (PatchProxy.proxyVoid1Para(java.lang.Boolean.valueOf(firstOpen), this, NordaDorPageEnvironmentImpl::class.java, 82579)) return
        // Callers pass false here once the first open has been handled, and isFirstOpen reflects
        // it from then on.
        this.firstOpen = firstOpen
    }

    fun setUiAssistant(uiAssistant: NordaDorPageUIAssistant) {
        uiAssistantValue = uiAssistant
    }

}
