/*
 * Lets a bridge caller pick one contact in the system contact picker and returns that contact's
 * display name and phone numbers. getContact makes sure READ_CONTACTS is granted, asking through a
 * dialog if it is not. It then stores the caller's callback in the object's single shared field
 * and starts a pick intent with request code 4002. The host activity must pass its result on to
 * onActivityResult, which reads the chosen contact through the content resolver, reports success,
 * cancel or error, and clears the field. Since the singleton holds only one callback, calling
 * getContact again before a result arrives replaces the earlier caller.
 */
package com.lorvodex.rn.bridge.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.ContactsContract
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.rn.common.permission.PermissionPreMapUtil
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.rxpermission.PermissionUtils
import com.lorvodex.xhs.log.XHSLog

object XhsContactUtils {
    /**
     * Callback of the pick in progress: getContact sets it just before starting the picker, and
     * onActivityResult resets it after any result with code 4002, so results with other codes
     * leave it as it is.
     */
    private var callback: IXYHorizonBridgeCallback? = null

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // When PatchProxy reports the call as handled, none of the logic below runs.
        if (PatchProxy.proxyVoid3Para(requestCode, resultCode, data, this, XhsContactUtils::class.java, 66386)) {
            return
        }
        // Only the request code used by getContact is handled; any other result is ignored and the
        // stored callback is kept.
        if (requestCode == 4002) {
            // A cancel, a non-OK result or an intent without a Uri all count as no contact chosen,
            // and report success with a null value rather than an error.
            if (resultCode != Activity.RESULT_OK || data == null || data.data == null) {
                // 取消选择联系人
                callback?.onValue(XYHorizonBridgeResult.success(null))
            } else {
                try {
                    val contactUri = data.data!!
                    var name = ""
                    val numList = ArrayList<String>()
                    // `use` closes the cursor even if reading throws; a null or empty cursor
                    // leaves name as "" and numList empty, and success is still reported.
                    XYUtilsCenter.getApp().contentResolver.query(contactUri, null, null, null, null).use { cursor ->
                        if (cursor?.moveToFirst() == true) {
                            val nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
                            name = cursor.getString(nameIndex)
                            val hasPhoneIndex = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)
                            val hasPhone = cursor.getString(hasPhoneIndex)
                            val idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID)
                            val id = cursor.getString(idIndex)
                            // HAS_PHONE_NUMBER is read as a string and compared with "1"; any
                            // other value skips the phone query, so "phone" comes back as an empty
                            // list.
                            if (hasPhone == "1") {
                                // 根据联系人id，查询电话号码
                                XYUtilsCenter.getApp().contentResolver.query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null
                                ).use { phoneCursor ->
                                    if (phoneCursor?.moveToFirst() == true) {
                                        do {
                                            var num = phoneCursor.getString(
                                                phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                                            )
                                            // Spaces are removed, so "138 0000 0000" becomes
                                            // "13800000000"; a null number becomes "" and is then
                                            // dropped, so numList holds only non-empty numbers,
                                            // duplicates included, in cursor order.
                                            num = num?.replace(" ", "") ?: ""
                                            if (!TextUtils.isEmpty(num)) {
                                                numList.add(num)
                                            }
                                        } while (phoneCursor.moveToNext())
                                    }
                                }
                            }
                        }
                    }
                    // Success value is a map with "name", which may be "", and "phone", a list of
                    // strings.
                    callback?.onValue(
                        XYHorizonBridgeResult.success(
                            hashMapOf(
                                "name" to name,
                                "phone" to numList
                            )
                        )
                    )
                } catch (e: Exception) {
                    // Any exception while querying is logged and reported as error(-1); the
                    // callback is still cleared below.
                    XHSLog.errorAppLogThrowable("XhsContactUtils", e)
                    callback?.onValue(XYHorizonBridgeResult.error(-1))
                }
            }
            // Cleared after every 4002 outcome, so a later result cannot reach a caller that has
            // already been answered.
            callback = null
        }
    }

    /**
     * args is not read; the callback is answered either at once (permission denied, no picker) or
     * later through onActivityResult.
     */
    fun getContact(activity: Activity, args: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid3Para(activity, args, callback, this, XhsContactUtils::class.java, 66385)) return
        if (!PermissionUtils.hasPermission(activity, Manifest.permission.READ_CONTACTS)) {
            val permission = arrayOf(Manifest.permission.READ_CONTACTS)
            // The first lambda runs once access is granted and repeats the launch steps of the
            // already-granted branch; the second reports fail(-1, "permission deny") and logs.
            PermissionPreMapUtil.requestWithDialog(activity, permission, {
                this.callback = callback
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = ContactsContract.Contacts.CONTENT_TYPE
                // If no activity can handle the pick intent, error(-1) is sent right away, though
                // the callback field has already been set.
                if (intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivityForResult(intent, 4002)
                } else {
                    callback.onValue(XYHorizonBridgeResult.error(-1))
                }
            }, {
                ActivityCompat.shouldShowRequestPermissionRationale(activity, permission[0])
                callback.onValue(
                    XYHorizonBridgeResult.fail(-1, "permission deny")
                )
                XHSLog.infoAppLog("XhsContactUtils", "deny permission，resultJson = null")
            })
        } else {
            // 已经授权
            this.callback = callback
            // 联系人读取
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = ContactsContract.Contacts.CONTENT_TYPE
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivityForResult(intent, 4002)
            } else {
                callback.onValue(XYHorizonBridgeResult.error(-1))
            }
        }
    }
}
