/*
 * A dispatchable action carrying the selected photo URI strings.
 */
package com.lorvodex.dot_agent_page.photoselectpage

import com.lorvodex.business_framework.action_dispatcher.XhsAction

public final data class PhotoSelectionSyncAction(val selectedUris: List<String>) : XhsAction()
