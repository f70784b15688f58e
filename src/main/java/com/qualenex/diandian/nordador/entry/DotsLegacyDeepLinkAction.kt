/*
 * Nests PrefillQuery, an XhsAction that carries one query string.
 */
package com.qualenex.diandian.nordador.entry

import com.lorvodex.business_framework.action_dispatcher.XhsAction

sealed interface DotsLegacyDeepLinkAction {
    class PrefillQuery(val query: String) : XhsAction()
}
