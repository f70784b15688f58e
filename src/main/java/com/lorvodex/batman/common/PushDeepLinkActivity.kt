/*
 * Reads the provider from the "source" string extra and returns UNKNOW when that extra is missing
 * or not a known key.
 */
package com.lorvodex.batman.common

import android.content.Intent
import com.lorvodex.batman.BaseEmptyActivity
import com.lorvodex.batman.bean.PushConstant
import com.lorvodex.batman.bean.PushType
import com.lorvodex.batman.bean.convertType2PushType

class PushDeepLinkActivity : BaseEmptyActivity() {
    override fun parsePushType(intent: Intent): PushType {
        val type = intent.getStringExtra(PushConstant.PUSH_SOURCE)
        return convertType2PushType(type)
    }
}
