/*
 * Opens a schema string as an ACTION_VIEW intent and reports the outcome as a Boolean instead of
 * throwing.
 */
package com.lorvodex.fortuna.host

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 默认Router实现
 */
class DefaultRouter : IRouter {
    override fun navigate(context: Context, schema: String): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(schema)).apply {
                // NEW_TASK lets startActivity work when the context is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            // Any exception, such as no app handling the URI, yields false.
            false
        }
    }
}
