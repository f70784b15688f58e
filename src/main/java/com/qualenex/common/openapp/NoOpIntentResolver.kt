package com.qualenex.common.openapp

import android.content.Context
import android.content.Intent
import android.net.Uri

object NoOpIntentResolver : AppStoreLauncher.IntentResolver {
    override fun resolve(context: Context, uri: Uri, packageName: String): Intent? {
        return null
    }

}
