/*
 * Hosts the UnionPay SDK screen. onCreate reads tn and unionKey from the intent and calls
 * UPPayAssistEx.startPay. The pay_result that comes back is turned into a success, cancel or error
 * notification to UnionPayRequestPool under unionKey. If no result was handled, a second resume or
 * destruction reports a cancel instead, and the pool ignores any notification after the first for
 * a key.
 */
package com.lorvodex.xhs.pay.lib.method.union.impl

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.unionpay.UPPayAssistEx
import com.lorvodex.xhs.pay.lib.utils.bundleToJsonString
import java.util.Locale

/**
 * 银联支付activity
 */
class UnionPayActivity : Activity() {
    /**是否已经处理了
     */
    private var resultHandled = false

    private var tn: String? = null
    private var unionKey: String? = null
    private var resumeCount = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (null != data) {
            val bundle = data.extras ?: return
            // Data without extras or without pay_result returns early and leaves resultHandled
            // false, so a later resume or onDestroy reports a cancel.
            val str = bundle.getString("pay_result") ?: return
            // The match ignores case, so "SUCCESS" counts as success. Any value other than success
            // or cancel becomes an error carrying the whole bundle as JSON.
            val success = str.lowercase(Locale.getDefault()) == "success"

            if (success) {
                //成功
                UnionPayRequestPool.notifySuccess(unionKey ?: "")
            } else {
                val user_canceled = str.lowercase(Locale.getDefault()) == "cancel"
                if (user_canceled) {
                    UnionPayRequestPool.notifyCanceled(unionKey ?: "")
                } else { //fail
                    //错误
                    val errMsg = str
                    UnionPayRequestPool.notifyError(unionKey ?: "", errMsg, bundle.bundleToJsonString())
                }
            }

            resultHandled = true
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the first onCreate of an instance reads the intent. A missing or blank tn finishes
        // the activity and reports tn_exception without starting payment.
        if (tn == null && unionKey == null) {
            tn = intent.getStringExtra("tn") ?: ""
            unionKey = intent.getStringExtra("unionKey") ?: ""
            if (tn.isNullOrBlank()) {
                finish()
                UnionPayRequestPool.notifyError(unionKey ?: "", "tn_exception", "支付TN状态异常")
                return
            }
            UnionPayRequestPool.recordTn(unionKey ?: "", tn ?: "")
            UPPayAssistEx.startPay(this, null, null, tn, "00")
        }
    }

    //处理用户取消的情况
    override fun onDestroy() {
        if (!resultHandled) {
            resultHandled = true
            UnionPayRequestPool.notifyCanceled(unionKey ?: "")
        }
        super.onDestroy()
    }

    /**
     * The first resume follows onCreate, so a count of 2 means the user came back to this screen.
     */
    override fun onResume() {
        super.onResume()

        //处理再次回到UnionPayActivity的情况
        if (++resumeCount > 1) {
            //如果还未处理，则取消支付
            if (!resultHandled) {
                resultHandled = true
                UnionPayRequestPool.notifyCanceled(unionKey ?: "")
            }
            finish()
        }
    }

}
