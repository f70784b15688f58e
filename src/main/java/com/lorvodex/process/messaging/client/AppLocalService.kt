/*
 * Android service whose binder is a Messenger over AppMessengerClient's shared handler, so
 * messages sent to it reach that client handler. Creating it also starts the client's bind to the
 * main service. Start and bind requests pass through handleIntentAction, where the preload action
 * runs XYProcess.notifyCallbacks().
 */
package com.lorvodex.process.messaging.client

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import com.lorvodex.process.XYProcess
import com.lorvodex.xhs.log.XHSLog

class AppLocalService : Service(), Handler.Callback {

    companion object {
        private const val TAG = "AppLocalService"
    }

    private var messenger: Messenger? = null

    override fun onCreate() {
        super.onCreate()
        // Wraps AppMessengerClient.handler rather than this class's handleMessage, so incoming
        // messages are routed by that handler's what codes.
        messenger = Messenger(AppMessengerClient.handler)
        XHSLog.infoAppLog(TAG, "onCreate")
        AppMessengerClient.bindToMainService()
    }

    override fun onDestroy() {
        // Once cleared, a later onBind returns a null binder.
        messenger = null
        super.onDestroy()
    }

    private fun handleIntentAction(intent: Intent?) {
        XHSLog.infoAppLog(TAG, "onAction: intent=$intent")
        // A null intent or any other action only produces the log line.
        when (intent?.action) {
            "APP_LOCAL_SERVICE_PRELOAD" -> {
                XHSLog.infoAppLog(TAG, "onAction: preload.....")
                XYProcess.notifyCallbacks()
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        XHSLog.debugAppLog(TAG, "onStartCommand: intent = $intent")
        handleIntentAction(intent)

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        XHSLog.infoAppLog(TAG, "onBind: intent=$intent")
        // Each bind with the preload action notifies callbacks, just as a start command with it
        // does.
        handleIntentAction(intent)
        return messenger?.binder
    }

    override fun handleMessage(msg: Message): Boolean {
        return false
    }
}
