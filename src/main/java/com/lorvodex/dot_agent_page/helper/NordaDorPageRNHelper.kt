/*
 * Listens for cross-platform events for the life of the page and turns a recognised authorization
 * event into a page action. execute registers the listener with the event bridge and removes it on
 * the page's destroy action. Each event arrives as a JSON string whose "value" object carries an
 * "eventKey" and "data"; only the authorization key leads to a dispatched action.
 */
package com.lorvodex.dot_agent_page.helper

import com.qualenex.diandian.nordador.account.DotsXhsAccountBindingAction
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dot_agent_page.ViewPageActivityAction
import com.lorvodex.dots.terpsi.ActivityHelper
import com.lorvodex.dots.terpsi.IActivityHelperRegister
import com.lorvodex.rn.bridge.business.ICrossPlatformEventListener
import com.lorvodex.rn.bridge.business.XhsCPEventBridge
import org.json.JSONException
import org.json.JSONObject

internal class NordaDorPageRNHelper(
    register: IActivityHelperRegister
) : ActivityHelper(register) {

    private val rnEventListener = object : ICrossPlatformEventListener {
        override fun onCrossPlatformEvent(params: String) {
            try {
                val json = JSONObject(params)
                val value: JSONObject? = json.optJSONObject("value")
                // A missing or non-object "value" ends handling; unknown keys fall through the
                // when and do nothing.
                val eventKey: String = value?.optString("eventKey") ?: return

                when (eventKey) {
                    "poi_collect_status_change" -> {
                        val rawData: String = value.optString("data") ?: return
                        val dataJson = JSONObject(rawData)
                        dataJson.optString("poi_id") ?: return
                        dataJson.optInt("status")
                    }

                    // RN侧授权成功后，分发权限授权 Action
                    "DotsRnXhsBehaviorRecordAuthorized" -> {
                        // The data may arrive as a nested object or as a JSON string. A blank
                        // string, or neither form, ends handling, and a malformed string throws
                        // into the catch below.
                        val dataJson = value.optJSONObject("data")
                            ?: value.optString("data").takeIf { it.isNotBlank() }?.let { JSONObject(it) }
                            ?: return
                        // An absent or empty permission ends handling, so no action is sent
                        // without a permission name.
                        val permission: String = dataJson.optString("permission")
                            .takeIf { it.isNotEmpty() }
                            ?: return
                        actionDispatcher.sendAction(DotsXhsAccountBindingAction.PermissionAuthorizedAction(permission))
                    }
                }
            } catch (e: JSONException) {
                log.error("NordaDorPageRNHelper", "JSON exception", e)
            } catch (e: RuntimeException) {
                log.error("NordaDorPageRNHelper", "cross platform event runtime error", e)
            } catch (e: Exception) {
                log.error("NordaDorPageRNHelper", "cross platform event unexpected error", e)
            }
        }
    }

    override fun execute() {
        XhsCPEventBridge.registerEvent(rnEventListener)

        // 页面销毁时注销监听
        actionDispatcher.registerConsumerFunction(
            ViewPageActivityAction.OnDestroyAction::class.java
        ) {
            XhsCPEventBridge.unregisterEvent(rnEventListener)
        }
    }

    companion object
}
