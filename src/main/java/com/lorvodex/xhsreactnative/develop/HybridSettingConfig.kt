/*
 * Builds and keeps the debug settings rows for hybrid (React Native and web) development. There
 * are five rows: one opens an RN settings route, one switches dark mode, one edits the base URL,
 * and two switches store offline-resource flags. updateConfig saves its arguments and rebuilds
 * actions only when application and configValue are both non-null. refresh replays the last saved
 * arguments, so actions stays empty until updateConfig has been called with both of them set. Each
 * row's listener looks through the row's child views and attaches the handler that applies or
 * stores the new value.
 */
package com.lorvodex.xhsreactnative.develop

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lorvodex.android.xhscomm.router.Routers
import com.lorvodex.devkit.ActionChangedListener
import com.lorvodex.devkit.action.ClickDevkitAction
import com.lorvodex.devkit.action.DevkitAction
import com.lorvodex.devkit.action.EditDevkitAction
import com.lorvodex.devkit.action.SwitchDevkitAction
import com.lorvodex.rn.common.ReactDevConfig
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.utils.ext.childrenSequence
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.xhsstorage.XhsKV2
import com.lorvodex.xhsreactnative.R

object HybridSettingConfig {
    private var application: Application? = null
    private var enabled: Boolean = false
    private var configValue: Int? = null
    /**
     * DevkitConfig copies this list after refresh. It is cleared and refilled in place, so the
     * list object itself never changes.
     */
    val actions = mutableListOf<DevkitAction>()

    /**
     * @param application 当前Application
     */
    fun configHybridParams(application: Application, enabled: Boolean, configValue: Int) {
        // This method appends without clearing, so calling it twice in a row duplicates every row.
        // updateConfig clears the list first.
        actions.add(
            ClickDevkitAction(
                category = "调试Hybrid",
                textString = "RNDevelopTools",
                defaultValue = "true",
                listener = object : ActionChangedListener {
                    // This uses the last TextView child of the row. If there is none, the safe
                    // cast gives null and no click handler is set.
                    override fun onActionChanged(view: View) {
                        // 只给最后一个 TextView 设置点击
                        (view.childrenSequence.lastOrNull { it is TextView } as TextView?)?.setOnClickListener {
                            Routers.build("${AppProviderManager.getInstance().appInfoProvider!!.getAppSchemeHost()}://rn/rn-settings")
                                .open(application)
                        }
                    }
                }
            )
        )

        // RN Dark模式
        val isDark = ReactDevConfig.themeType == "dark"
        // The dark switch defaults to the string "true" only when the current theme type equals
        // "dark". Any other theme type makes it "false".
        actions.addAll(
            listOf(
                SwitchDevkitAction(
                    category = "调试Hybrid",
                    textString = "RN&Web dark 模式",
                    defaultValue = "$isDark",
                    listener = object : ActionChangedListener {
                        // Checking the switch stores "dark" and unchecking it stores "default".
                        override fun onActionChanged(view: View) {
                            (view.childrenSequence.lastOrNull { it is SwitchCompat } as SwitchCompat?)
                                ?.setOnCheckedChangeListener { buttonView, isChecked ->
                                    ReactDevConfig.setThemeType(if (isChecked) "dark" else "default")
                                    // The theme is set before this local broadcast is sent, so
                                    // receivers in the same process read the new value.
                                    val intent =
                                        Intent("com.lorvodex.xhs.BROADCAST_ACTION_CHANGE_THEME")
                                    LocalBroadcastManager.getInstance(buttonView.context)
                                        .sendBroadcast(intent)
                                }
                        }

                    }
                ),
                EditDevkitAction(
                    category = "调试Hybrid",
                    defaultValue = ReactDevConfig.baseUrl,
                    textString = "切换BaseUrl",
                    listener = object : ActionChangedListener {
                        override fun onActionChanged(view: View) {
                            // Both fields keep the last match found while walking the children.
                            var inputEditText: EditText? = null
                            var confirmButton: TextView? = null
                            // EditText is a subclass of TextView, so the EditText branch has to
                            // come first. If the order were swapped, the input box would also be
                            // taken as the confirm button.
                            view.childrenSequence.forEach { child ->
                                when (child) {
                                    is EditText -> {
                                        inputEditText = child
                                    }
                                    is TextView -> {
                                        confirmButton = child
                                    }
                                }
                            }
                            // If the row has no plain TextView, the confirm handler is never
                            // attached.
                            confirmButton?.run {
                                setOnClickListener {
                                    XHSToast.h(R.string.xyreactnative_devkit_baseurl_set_success)
                                    // The same text is applied to the running ReactDevConfig and
                                    // then saved under "rn_base_url" in key-value storage.
                                    ReactDevConfig.setBaseUrl(inputEditText?.text.toString())
                                    with(XhsKV2.create(it.context)) {
                                        putString(
                                            "rn_base_url",
                                            inputEditText?.text.toString()
                                        )
                                    }
                                }
                            }

                        }
                    }
                )
            )
        )
        // The flag is stored as the string "true" or "false". A missing key reads as "false", so
        // the overlay starts off.
        actions.addAll(
            listOf(
                SwitchDevkitAction(
                    category = "调试Hybrid",
                    textString = "h5离线资源拦截可视化",
                    defaultValue = XhsKV2.create(application)
                        .getString("builtInResourceVisible", "false"),
                    listener = object : ActionChangedListener {
                        override fun onActionChanged(view: View) {
                            (view.childrenSequence.lastOrNull { it is SwitchCompat } as SwitchCompat?)
                                ?.setOnCheckedChangeListener { _, isChecked ->
                                    XhsKV2.create(application)
                                        .putString(
                                            "builtInResourceVisible",
                                            if (isChecked) "true" else "false"
                                        )
                                    // The toast says the new value applies only after a cold
                                    // start.
                                    XHSToast.i("设置完成，冷起后生效")
                                }
                        }
                    }
                )
            )
        )
        // A missing key reads as "true", so interception stays on until it is switched off.
        actions.addAll(
            listOf(
                SwitchDevkitAction(
                    category = "调试Hybrid",
                    textString = "h5离线资源拦截开关",
                    defaultValue = XhsKV2.create(application)
                        .getString("builtInResourceInterceptSwitch", "true"),
                    listener = object : ActionChangedListener {
                        override fun onActionChanged(view: View) {
                            (view.childrenSequence.lastOrNull { it is SwitchCompat } as SwitchCompat?)
                                ?.setOnCheckedChangeListener { _, isChecked ->
                                    XhsKV2.create(application)
                                        .putString(
                                            "builtInResourceInterceptSwitch",
                                            if (isChecked) "true" else "false"
                                        )
                                    XHSToast.i("设置完成，冷起后生效")
                                }
                        }
                    }
                )
            )
        )
    }

    /**
     * 更新数据
     */
    fun updateConfig(application: Application?, enabled: Boolean, configValue: Int?) {
        // The fields are saved even when they are null, so refresh always replays the most recent
        // arguments.
        this.application = application
        this.enabled = enabled
        this.configValue = configValue

        // 参数齐全时重新生成配置项
        if (null != application
            && null != configValue
        ) {
            // The list is cleared first because configHybridParams only appends.
            actions.clear()
            configHybridParams(application, enabled, configValue)
        }
    }

    /**
     * DevkitConfig.config calls this before each copy, which rebuilds the rows so their defaults
     * pick up the current stored values.
     */
    fun refresh() {
        updateConfig(application, enabled, configValue)
    }
}
