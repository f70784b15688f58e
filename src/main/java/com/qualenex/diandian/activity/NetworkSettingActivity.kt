/*
 * Shows and edits the network settings kept in NetworkConstant (environment, lane name and
 * HTTP/HTTPS) and shows the base URL they produce. onCreate inflates the binding and initViews
 * wires the listeners. Every edit writes straight to NetworkConstant and then refreshes the
 * derived views through updateLaneText and updateBaseUrl. Those two read back from
 * NetworkConstant, not from the widgets. onResume rereads every setting, and updateLaneLayout
 * moves the HTTPS and base URL rows depending on whether the lane row is shown.
 */
package com.qualenex.diandian.activity

import android.os.Bundle
import android.text.Editable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.qualenex.common.NetworkModel
import com.qualenex.common.api.RebekaNetConstants
import com.qualenex.common.constant.NetworkConstant
import com.qualenex.diandian.databinding.ActivityNetworkSettingBinding
import com.qualenex.diandian.dialog.NetworkBottomSheetDialog
import com.lorvodex.robust.PatchProxy
import com.lorvodex.widgets.toast.XHSToast

class NetworkSettingActivity : BaseActivity() {

    /**
     * Assigned in onCreate before initViews; every helper reads it, so calling any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityNetworkSettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(
                savedInstanceState,
                this,
                NetworkSettingActivity::class.java,
                91404
            )
        ) {
            return
        }
        super.onCreate(savedInstanceState)
        binding = ActivityNetworkSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViews()
    }

    private fun initViews() {
        if (PatchProxy.proxyVoid0Para(
                this,
                NetworkSettingActivity::class.java,
                91405
            )
        ) {
            return
        }
        
        // 初始化返回按钮
        binding.ivBack.setOnClickListener {
            if (PatchProxy.proxyVoid2Para(this, it, null, NetworkSettingActivity::class.java, 91414)) {
                return@setOnClickListener
            }
            finish()
        }

        // 初始化环境文本
        updateEnvText()
        
        // 给 envLayout 设置点击监听器，点击弹出网络环境设置 Dialog
        binding.envLayout.setOnClickListener {
            if (PatchProxy.proxyVoid2Para(this, it, null, NetworkSettingActivity::class.java, 91415)) {
                return@setOnClickListener
            }
            // The dialog's outcome is not read here; tvEnv is refreshed only when updateEnvText
            // runs again, here at setup and in onResume.
            val dialog = NetworkBottomSheetDialog(this)
            dialog.show()
        }
        
        // 初始化泳道配置
        updateLaneLayout()
        initLaneInput()
        initHttpsSwitch()
    }
    
    /**
     * 更新环境文本显示
     */
    private fun updateEnvText() {
        if (PatchProxy.proxyVoid0Para(
                this,
                NetworkSettingActivity::class.java,
                91406
            )
        ) {
            return
        }
        // 从 NetworkConstant 读取网络环境
        val currentEnv = NetworkConstant.networkEnv
        // Shown upper-cased only for display, e.g. "sit" appears as "SIT"; the stored value is
        // unchanged.
        binding.tvEnv.text = currentEnv.uppercase()
    }
    
    /**
     * 初始化泳道输入框
     */
    private fun initLaneInput() {
        if (PatchProxy.proxyVoid0Para(
                this,
                NetworkSettingActivity::class.java,
                91408
            )
        ) {
            return
        }
        // 读取保存的泳道值
        val savedLane = NetworkConstant.laneName
        // The text is set before the TextWatcher is attached, so filling the field does not
        // trigger afterTextChanged or rewrite laneName.
        binding.etLaneName.setText(savedLane)
        
        // 更新泳道信息行显示
        updateLaneText()
        
        // 监听输入变化
        binding.etLaneName.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                
            }
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                
            }
            
            override fun afterTextChanged(s: Editable?) {
                // Here this is the anonymous watcher, so the proxy receives the watcher and its
                // class, not the activity.
                if (PatchProxy.proxyVoid1Para(s, this, javaClass, 90703)) {
                    return
                }
                // 保存去除首尾空白后的泳道名称
                val laneName = s?.toString()?.trim() ?: ""
                NetworkConstant.laneName = laneName
                
                // 实时更新泳道信息行显示
                updateLaneText()
                
                // 实时更新 BaseUrl 显示
                updateBaseUrl()
            }
        })
        
        // 给清除按钮添加点击事件
        binding.btnClearLane.setOnClickListener {
            if (PatchProxy.proxyVoid2Para(this, it, null, NetworkSettingActivity::class.java, 91416)) {
                return@setOnClickListener
            }
            // 清空泳道名称
            binding.etLaneName.setText("")
            NetworkConstant.laneName = ""
            
            // 更新泳道信息显示
            updateLaneText()
            
            // 更新 BaseUrl 显示
            updateBaseUrl()
            
            // 检查泳道开关是否开启，如果开启提示重启应用
            if (NetworkConstant.isLaneSwitchEnabled) {
                XHSToast.show("泳道已清除，重启应用后生效")
            }
        }
    }
    
    /**
     * 初始化 HTTP/HTTPS 开关
     */
    private fun initHttpsSwitch() {
        if (PatchProxy.proxyVoid0Para(
                this,
                NetworkSettingActivity::class.java,
                91412
            )
        ) {
            return
        }
        // 读取当前保存的 HTTP/HTTPS 协议
        val isHttps = NetworkConstant.isUseHttps
        // Set before the listener exists, so the initial state produces no write and no toast.
        binding.switchHttps.isChecked = isHttps
        
        // 监听开关变化
        binding.switchHttps.setOnCheckedChangeListener { button, isChecked ->
            if (PatchProxy.proxyVoid3Para(this, button, isChecked, null, NetworkSettingActivity::class.java, 91417)) {
                return@setOnCheckedChangeListener
            }
            // 保存协议选择
            NetworkConstant.isUseHttps = isChecked
            
            // 刷新 BaseUrl 显示
            updateBaseUrl()
            
            // 显示切换提示
            val protocol = if (isChecked) "HTTPS" else "HTTP"
            XHSToast.show("已切换到 $protocol")
        }
    }
    
    /**
     * 根据泳道开关状态动态构建布局约束
     */
    private fun updateLaneLayout() {
        if (PatchProxy.proxyVoid0Para(
                this,
                NetworkSettingActivity::class.java,
                91407
            )
        ) {
            return
        }
        val isLaneEnabled = NetworkConstant.isLaneSwitchEnabled
        
        // 控制 laneLayout 的显示/隐藏
        binding.laneLayout.visibility = if (isLaneEnabled) View.VISIBLE else View.GONE
        
        if (isLaneEnabled) {
            // 泳道开关开启时更新泳道文本
            updateLaneText()
        }
        
        // 动态调整 httpsSwitchLayout 的 topToBottom 约束
        val httpsParams = binding.httpsSwitchLayout.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
        // With the lane row GONE, the HTTPS row anchors to envLayout so no empty gap is left above
        // it.
        if (isLaneEnabled) {
            // 泳道开关开启时，httpsSwitchLayout 顶部到 laneLayout 底部
            httpsParams.topToBottom = binding.laneLayout.id
            // topToTop is cleared in both cases so topToBottom is the only vertical anchor.
            httpsParams.topToTop = ConstraintLayout.LayoutParams.UNSET
        } else {
            // 泳道开关关闭时，httpsSwitchLayout 顶部到 envLayout 底部
            httpsParams.topToBottom = binding.envLayout.id
            httpsParams.topToTop = ConstraintLayout.LayoutParams.UNSET
        }
        // Reassigning layoutParams makes the view apply the changed constraints.
        binding.httpsSwitchLayout.layoutParams = httpsParams
        
        // 动态调整 baseUrlLayout 的 topToBottom 约束
        val baseUrlParams = binding.baseUrlLayout.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
        // The base URL row always sits under the HTTPS row, whichever anchor that row took above.
        baseUrlParams.topToBottom = binding.httpsSwitchLayout.id
        baseUrlParams.topToTop = ConstraintLayout.LayoutParams.UNSET
        binding.baseUrlLayout.layoutParams = baseUrlParams
        
        // 更新 BaseUrl 显示
        updateBaseUrl()
    }
    
    /**
     * 更新泳道文本显示
     */
    private fun updateLaneText() {
        if (PatchProxy.proxyVoid0Para(
                this,
                NetworkSettingActivity::class.java,
                91411
            )
        ) {
            return
        }
        val currentLane = NetworkConstant.laneName
        
        // Both branches make the line visible; an empty lane shows the "none" wording instead of
        // hiding it.
        if (currentLane.isNotEmpty()) {
            // 当有泳道值时，显示"当前泳道：xxx"
            binding.tvLaneCurrent.text = "当前泳道：$currentLane"
            binding.tvLaneCurrent.visibility = View.VISIBLE
        } else {
            // 当泳道值为空时，显示"当前泳道：无"
            binding.tvLaneCurrent.text = "当前泳道：无"
            binding.tvLaneCurrent.visibility = View.VISIBLE
        }
    }
    
    /**
     * 根据当前选择的环境和 HTTP/HTTPS 协议更新显示的 BaseUrl
     * 使用项目中的 RebekaNetConstants 工具类来生成正确的 BaseUrl
     */
    private fun updateBaseUrl() {
        if (PatchProxy.proxyVoid0Para(
                this,
                NetworkSettingActivity::class.java,
                91413
            )
        ) {
            return
        }
        val currentEnv = NetworkConstant.networkEnv
        val laneName = NetworkConstant.laneName
        val isUseHttps = NetworkConstant.isUseHttps
        
        // 根据当前环境创建对应的 NetworkModel
        val networkModel = when (currentEnv) {
            "SIT" -> NetworkModel.SIT
            "BETA" -> NetworkModel.BETA
            else -> NetworkModel.PROD
        }
        
        // 使用 RebekaNetConstants 工具类生成正确的 BaseUrl
        val baseUrl = RebekaNetConstants.BaseUrl.getBaseUrl(networkModel, laneName, isUseHttps)
        
        binding.tvBaseUrl.text = baseUrl
        
        // Label and value are made visible on every call, whatever URL comes back.
        binding.tvBaseUrlLabel.visibility = View.VISIBLE
        binding.tvBaseUrl.visibility = View.VISIBLE
    }
    
    /**
     * Activity 恢复时更新显示，确保每次页面显示时都获取最新状态
     */
    override fun onResume() {
        if (PatchProxy.proxyVoid0Para(
                this,
                NetworkSettingActivity::class.java,
                91410
            )
        ) {
            return
        }
        super.onResume()
        // 页面从后台返回或重新显示时，更新所有状态显示
        updateEnvText()
        updateLaneLayout()
        // The listener is already attached here; the switch notifies it only when the value
        // actually changes, so the toast appears only if the setting changed elsewhere.
        binding.switchHttps.isChecked = NetworkConstant.isUseHttps
        updateBaseUrl()
    }
    
}
