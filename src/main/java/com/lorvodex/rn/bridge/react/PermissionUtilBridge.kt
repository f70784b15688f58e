/*
 * Answers React Native queries about a runtime permission or the app's notification switch by
 * resolving the given Promise with a map of result and value. Both methods always resolve and
 * never reject. Result -1 means an input was missing, and value then carries the reason. Result 0
 * means the check ran, and value is granted or denied. ReactBridgeUtils also imports the companion
 * constants, so both bridges emit the same keys.
 */
package com.lorvodex.rn.bridge.react

import android.app.Activity

import androidx.core.app.NotificationManagerCompat

import com.facebook.react.bridge.Promise
import com.lorvodex.rn.common.ReactNativeJson
import com.lorvodex.utils.rxpermission.PermissionUtils

import org.json.JSONObject

class PermissionUtilBridge {

    companion object {
        const val VALUE = "value"
        const val ON = "granted"
        const val OFF = "denied"
        const val RESULT = "result"
    }

    fun getPermissionStatus(activity: Activity?, data: String?, rtnModel: Promise) {
        val jsonObject = JSONObject()
        // data is checked before activity, so when both are null the reply says data is null.
        data ?: let {
            jsonObject.put(RESULT, -1)
            jsonObject.put(VALUE, "data is null")
            rtnModel.resolve(ReactNativeJson.convertJsonObject(jsonObject))
            return
        }
        activity ?: let {
            jsonObject.put(RESULT, -1)
            jsonObject.put(VALUE, "activity is null")
            rtnModel.resolve(ReactNativeJson.convertJsonObject(jsonObject))
            return
        }
        if (PermissionUtils.hasPermission(activity, data)) {
            jsonObject.put(RESULT, 0)
            jsonObject.put(VALUE, ON)
        } else {
            jsonObject.put(RESULT, 0)
            jsonObject.put(VALUE, OFF)
        }
        rtnModel.resolve(ReactNativeJson.convertJsonObject(jsonObject))
    }

    fun getNotificationStatus(activity: Activity?, rtnModel: Promise) {
        val jsonObject = JSONObject()
        activity ?: let {
            jsonObject.put(RESULT, -1)
            jsonObject.put(VALUE, "activity is null")
            rtnModel.resolve(ReactNativeJson.convertJsonObject(jsonObject))
            return
        }
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            jsonObject.put(RESULT, 0)
            jsonObject.put(VALUE, ON)
        } else {
            jsonObject.put(RESULT, 0)
            jsonObject.put(VALUE, OFF)
        }
        rtnModel.resolve(ReactNativeJson.convertJsonObject(jsonObject))
    }
}
