/*
 * Holds the app's network environment settings: switches and choices kept in the "network_config"
 * key-value store, plus in-memory host fields that other code reads. setupNetworkEnv reads the
 * stored environment, lane name and HTTPS flag, rebuilds the long-link host and the HTTP, mall and
 * edith base URLs through RebekaNetConstants.BaseUrl, then refreshes the cached H5 environment.
 * The networkEnv, laneName and isUseHttps setters only store the new value, so the hosts change on
 * the next setupNetworkEnv call.
 */
package com.qualenex.common.constant

import com.qualenex.common.H5EnvModel
import com.qualenex.common.NetworkModel
import com.qualenex.common.api.RebekaNetConstants
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV

object NetworkConstant{

    private const val PREF_NAME_GUIDE = "network_config"

    private const val NETWORK_ENV = "network_env"

    //h5环境
    private const val H5_ENV = "h5_env"
    private const val MODEL = "model"
    private const val COPY_MESSAGE_ID = "copy_message_id"
    private const val WELCOME_DURATION = "welcome_duration"
    private const val LANE_NAME = "lane_name"
    private const val USE_HTTPS="use_https"

    /**
     * The long-link default equals the PROD host; setupNetworkEnv overwrites all four for PROD,
     * BETA or SIT.
     */
    var longLinkEnv = "apppush-rts.app.example"
    var httpEnv = "https://www.assistant.example"
    var mallEnv = "https://mall.app.example"
    var editHttpEnv = "https://edith.app.example"

    /**
     * In-memory copy of the stored model value, set by the model setter and by setupNetworkEnv.
     */
    var pipelineNumberId = 0

    /**
     * Cached copies of the two switches below, kept in step by their setters and by
     * setupNetworkEnv.
     */
    var copyMessageIdEnable: Boolean = false
    var welcomeDurationEnable: Boolean = false

    /**
     * Checks the stored environment, not the hosts in use, which may still belong to another
     * environment until setupNetworkEnv runs.
     */
    val isLaneSwitchEnabled: Boolean
        get() {
            val env = networkEnv
            return env == "BETA" || env == "SIT"
        }

    /**
     * The getter reads the store on each access, false when unset.
     */
    var copyMessageIdSwitch: Boolean
        get() = getGuideKV().getBoolean(COPY_MESSAGE_ID, false)
        set(value) {
            copyMessageIdEnable = value
            getGuideKV().putBoolean(COPY_MESSAGE_ID, value)
        }

    var welcomeDurationSwitch: Boolean
        get() = getGuideKV().getBoolean(WELCOME_DURATION, false)
        set(value) {
            welcomeDurationEnable = value
            getGuideKV().putBoolean(WELCOME_DURATION, value)
        }

    /**
     * PROD until updateH5Env loads the stored value.
     */
    private var h5Evn: H5EnvModel = H5EnvModel.PROD

    var h5Env: H5EnvModel
        get(){return h5Evn}
        set(model) {
            // Stores the model string, then re-reads it so the cache goes through fromModelStr as
            // at startup.
            getGuideKV().putString(H5_ENV,model.modelStr)
            updateH5Env()
        }

    var model: Int
        get() = getGuideKV().getInt(MODEL, 0)
        set(value) {
            pipelineNumberId = value
            getGuideKV().putInt(MODEL, value)
        }

    var laneName: String
        get() = getGuideKV().getString(LANE_NAME,"")
        set(value) {
            // Trimmed before storing, so " a " is saved as "a".
            getGuideKV().putString(LANE_NAME, value.trim())
        }

    /**
     * "PROD" when nothing is stored.
     */
    var networkEnv: String
        get() = getGuideKV().getString(NETWORK_ENV, "PROD")
        set(value) {
            getGuideKV().putString(NETWORK_ENV, value)
        }

    /**
     * HTTPS is on unless turned off.
     */
    var isUseHttps:Boolean
        get() = getGuideKV().getBoolean(USE_HTTPS, true)
        set(value) {
            getGuideKV().putBoolean(USE_HTTPS, value)
        }

    fun setupNetworkEnv() {
        // Read once, so every branch below uses the same values.
        val networkEnv = this.networkEnv
        pipelineNumberId = this.model
        this.copyMessageIdEnable = this.copyMessageIdSwitch
        this.welcomeDurationEnable = this.welcomeDurationSwitch
        XHSLog.infoAppLog("dian-"+javaClass.simpleName, "setupNetworkEnv: networkEnv:$networkEnv  pipelineNumberId:$pipelineNumberId")
        val laneName = this.laneName
        val useHttps = this.isUseHttps
        // Any other value, such as "DEV", matches no branch and keeps the previous hosts.
        when (networkEnv) {
            "PROD" -> {
                this.longLinkEnv = "apppush-rts.app.example"
                this.httpEnv = RebekaNetConstants.BaseUrl.getBaseUrl(NetworkModel.PROD, laneName ,useHttps)
                this.mallEnv = RebekaNetConstants.BaseUrl.getMallUrl(NetworkModel.PROD, laneName , useHttps)
                this.editHttpEnv = RebekaNetConstants.BaseUrl.getBaseEdithUrl(NetworkModel.PROD, laneName , useHttps)
            }

            "BETA" -> {
                this.longLinkEnv = "apppush-rts.beta.app.example"
                this.httpEnv  = RebekaNetConstants.BaseUrl.getBaseUrl(NetworkModel.BETA, laneName , useHttps)
                this.mallEnv  = RebekaNetConstants.BaseUrl.getMallUrl(NetworkModel.BETA, laneName , useHttps)
                this.editHttpEnv  = RebekaNetConstants.BaseUrl.getBaseEdithUrl(NetworkModel.BETA, laneName , useHttps)
            }
            "SIT" -> {
                this.longLinkEnv = "apppush-rts.sit.app.example"
                this.httpEnv = RebekaNetConstants.BaseUrl.getBaseUrl(NetworkModel.SIT, laneName,useHttps)
                this.mallEnv = RebekaNetConstants.BaseUrl.getMallUrl(NetworkModel.SIT, laneName,useHttps)
                this.editHttpEnv = RebekaNetConstants.BaseUrl.getBaseEdithUrl(NetworkModel.SIT, laneName,useHttps)
            }
        }

        // Runs whichever branch matched, so the H5 cache is always refreshed.
        updateH5Env()
    }

    private fun getGuideKV(): XhsKV {
        // Opens the store on every call instead of keeping a handle.
        return XhsKV.openKV(PREF_NAME_GUIDE,null)
    }

    private fun updateH5Env(){
        // Falls back to PROD's model string when unset.
        val h5EnvStr= getGuideKV().getString(H5_ENV, H5EnvModel.PROD.modelStr)
        h5Evn=H5EnvModel.fromModelStr(h5EnvStr)

    }

}
