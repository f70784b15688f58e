/*
 * Shows a privacy settings screen whose one switch controls personalized recommendation, and keeps
 * that switch, the local Settings values and the server in step. On create it inflates the layout,
 * wires the back button and the switch, and fetches the permission list on the IO dispatcher,
 * writing Settings and then resyncing the switch on the main thread. Each resume reapplies the
 * stored value to the switch. A toggle writes Settings at once, disables the switch while the
 * server call runs, and on failure restores the previous value. Settings keeps two flags: the
 * shown switch state and the last state the server accepted.
 */
package com.qualenex.diandian.activity

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ActivityPrivacySettingBinding
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.repository.ChatRepository
import com.lorvodex.robust.PatchProxy
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrivacySettingActivity : BaseActivity() {

    private lateinit var binding: ActivityPrivacySettingBinding
    /**
     * One repository per activity instance, shared by the toggle request and the permission-list
     * load.
     */
    private val repository = ChatRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        // When PatchProxy reports that it handled the call, the method returns before running its
        // own body; every method here starts the same way.
        if (PatchProxy.proxyVoid1Para(
                savedInstanceState,
                this,
                PrivacySettingActivity::class.java,
                90553
            )
        ) return
        super.onCreate(savedInstanceState)
        StatusBarUtils.applyStatusBarColor(this, getColor(R.color.dots_Bg1))
        binding = ActivityPrivacySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.topBar.tvTitle.text = "隐私设置"

        binding.topBar.ivLeft.setOnClickListener { finish() }

        binding.switchPersonalizedRecommend.setOnCheckedChangeListener { _, isChecked ->
            onPersonalizedRecommendSwitchChanged(isChecked)
        }

        // Posting waits until after layout, so isShown reflects real visibility and the impression
        // is tracked only when the switch is actually on screen.
        binding.switchPersonalizedRecommend.post {
            if (binding.switchPersonalizedRecommend.isShown) {
                UBATrackerUtils.trackRecommendSettingButtonImpression()
            }
        }

        loadPermissionList()
    }

    override fun onResume() {
        if (PatchProxy.proxyVoid0Para(this, PrivacySettingActivity::class.java, 90555)) {
            return
        }
        super.onResume()
        // Runs on every resume, so the switch matches Settings even if a background load changed
        // it.
        syncPersonalizedSwitch()
    }

    /**
     * 用户切换"个性化推荐"开关：
     * 1. 立即写入 Settings 并暂时禁用开关
     * 2. 调服务端权限接口
     * 3. 失败：回滚开关 UI + 提示；成功：记录用户开关状态
     */
    private fun onPersonalizedRecommendSwitchChanged(isChecked: Boolean) {
        if (PatchProxy.proxyVoid1Para(
                isChecked,
                this,
                PrivacySettingActivity::class.java,
                90557
            )
        ) {
            return
        }
        UBATrackerUtils.trackRecommendSettingButtonClick(if (isChecked) "on" else "off")
        Settings.setPersonalizedSwitch(isChecked)
        // Blocks a second toggle until this request finishes; both outcomes re-enable the switch
        // on the main thread.
        binding.switchPersonalizedRecommend.isEnabled = false
        lifecycleScope.launch(Dispatchers.IO) {
            val response = repository.operatePersonalizedRecommend(isChecked)
            withContext(Dispatchers.Main) {
                binding.switchPersonalizedRecommend.isEnabled = true
                if (response.success == true) {
                    Settings.setUserPersonalizedSwitch(isChecked)
                    XHSLog.infoAppLog(
                        "dian-BaseActivity",
                        "个性化推荐权限操作成功, isChecked=$isChecked"
                    )
                } else {
                    // rollback 本地状态 + UI
                    val rollback = !isChecked
                    // For example, the user turns the switch on (true) and the request fails:
                    // Settings goes back to false and the resync unchecks the switch without
                    // firing the listener, so no new request is sent; the user flag stays as it
                    // was.
                    Settings.setPersonalizedSwitch(rollback)
                    syncPersonalizedSwitch()
                    XHSToast.show("设置同步失败，请稍后再试")
                    XHSLog.debugAppLog(
                        "dian-BaseActivity",
                        "个性化推荐权限操作失败, msg=" + (response.msg ?: "请求失败")
                    )
                }
            }
        }
    }

    /** 把 Settings 真相同步到开关 UI；用 setOnCheckedChangeListener(null) 临时关监听避免递归。 */
    private fun syncPersonalizedSwitch() {
        if (PatchProxy.proxyVoid0Para(this, PrivacySettingActivity::class.java, 90556)) {
            return
        }
        val enabled = Settings.isPersonalizedSwitch()
        binding.switchPersonalizedRecommend.setOnCheckedChangeListener(null)
        binding.switchPersonalizedRecommend.isChecked = enabled
        // The listener must be reattached here, or later taps would no longer reach the server.
        binding.switchPersonalizedRecommend.setOnCheckedChangeListener { _, isChecked ->
            onPersonalizedRecommendSwitchChanged(isChecked)
        }
    }

    /**
     * 进入隐私设置页拉一次权限列表，更新本地开关真相。
     */
    private fun loadPermissionList() {
        if (PatchProxy.proxyVoid0Para(this, PrivacySettingActivity::class.java, 90554)) {
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            val response = repository.getPermissionList()
            // On failure nothing is written, and the switch keeps its stored value.
            if (response.success == true) {
                // "== true" makes a null data or list count as false for the push flag.
                val deepResearchPush = response.data?.permissionList
                    ?.contains("DEEP_RESEARCH_PUSH") == true
                Settings.setDeepResearchPushEnabled(deepResearchPush)
                // "?: true" instead defaults the personalized flag to true when data or the list
                // is null; a list that exists but lacks the entry gives false.
                val personalizedSwitch = response.data?.permissionList
                    ?.contains("PERSONALIZED_SWITCH") ?: true
                Settings.setUserPersonalizedSwitch(personalizedSwitch)
                Settings.setPersonalizedSwitch(personalizedSwitch)
                withContext(Dispatchers.Main) {
                    syncPersonalizedSwitch()
                }
            }
        }
    }

}
