package com.lorvodex.fortuna.engine.auth.consent

import com.lorvodex.fortuna.engine.auth.model.AuthContext
import com.lorvodex.fortuna.log.FortunaLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles user consent interactions for permission authorization.
 * 处理权限授予的用户交互。
 *
 * When an interaction is registered for a permission in the [SessionConsentInteractionRegistry],
 * that interaction is used for consent requests. Otherwise, the fallback [IConsentInteraction] is used.
 * This design allows each session to have its own consent interactions without mutating
 * the global ConsentInteractionRegistry.
 * 当 [SessionConsentInteractionRegistry] 中为该权限注册了交互时，使用该交互；
 * 否则使用兜底的 [IConsentInteraction]。
 */
class ConsentHandler(
    private val registry: SessionConsentInteractionRegistry,
    private val fallbackInteraction: IConsentInteraction?,
) {

    /**
     * Returns true only if every permission that has an interaction is granted; an empty list, or
     * permissions without any interaction, return true.
     */
    suspend fun requestConsent(
        permissions: List<String>,
        sessionId: String,
        context: AuthContext,
    ): Boolean {
        FortunaLogger.debug(
            "ConsentHandler", "Requesting consent: permissions=$permissions"
        )
        for (perm in permissions) {
            // The session registry already falls back to the global registry, so the fallback
            // interaction is used only when both miss.
            val interaction = registry.findInteraction(perm) ?: fallbackInteraction
            if (interaction == null) {
                // No consent interaction registered for this permission key —
                // skip (auto-allow).
                // 未注册 consent 交互的权限 key（无需用户确认）—— 跳过（自动许可）
                FortunaLogger.trace(
                    "ConsentHandler",
                    "No interaction found for '$perm', skip (no authorization needed)"
                )
                continue
            }
            FortunaLogger.debug(
                "ConsentHandler", "Running interaction for perm='$perm'"
            )
            // Switch to Main dispatcher for UI interaction
            // 切换到主线程执行 UI 交互
            val granted = withContext(Dispatchers.Main) {
                // handle runs on the main dispatcher, one permission at a time, in list order.
                interaction.handle(perm, sessionId)
            }
            FortunaLogger.debug(
                "ConsentHandler", "Consent result: perm='$perm' granted=$granted"
            )
            // Stops at the first denial, so later permissions are never prompted.
            if (!granted) return false
        }
        return true
    }

    companion object
}
