/*
 * Builds an in-app test and settings panel. onCreate inflates the view binding and fills the rows
 * from global stores such as NetworkConstant, Settings, SessionModel and LukeKv. It then wires
 * click, long-press and switch listeners that write changes straight back to those stores or open
 * other screens, routes and dialogs. Four tabs share one layout and only toggle which scroll view
 * is visible. The gray-upgrade dialog and the pay-method event subscription are held in fields and
 * released in onDestroy.
 */
package com.qualenex.diandian.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.format.Formatter
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.qualenex.common.H5EnvModel
import com.qualenex.common.account.AccountManager
import com.qualenex.common.apmtracker.ApmTrackerEnvConfig
import com.qualenex.common.constant.NetworkConstant
import com.qualenex.common.fluency.FpsMonitorInitializer
import com.qualenex.common.session.SessionModel
import com.qualenex.common.utils.AppUtils
import com.qualenex.common.utils.DeviceUtils
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ActivityDebugBinding
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.settlement.pay.cashierselect.CashierSelectDialog
import com.qualenex.diandian.settlement.pay.cashierselect.RebekaPayMethodSwitchEvent
import com.qualenex.diandian.settlement.pay.entity.PayInfoBean
import com.qualenex.diandian.settlement.pay.tabulation.TabulationDialog
import com.qualenex.diandian.settlement.variants.GoodsVariantDialog
import com.qualenex.diandian.upgrade.GrayUpgradeManagerProvider
import com.qualenex.diandian.utils.DRPushUtil
import com.lorvodex.dev.luke.LukeKv
import com.lorvodex.dev.luke.LukeTabController
import com.lorvodex.push.RouterManager
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.pay.lib.PayRequest
import com.lorvodex.xhs.pay.lib.PaymentManager
import com.lorvodex.xhs.pay.lib.model.PayMethodType
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DebugActivity : BaseActivity() {

    companion object {
        private const val TAG = "dian-BaseActivity"
    }

    /**
     * Created on first use only, which is the first push-permission request; other panel actions
     * never build it.
     */
    private val repository: ChatRepository by lazy { ChatRepository() }
    /**
     * Holds only the gray-upgrade dialog currently on screen, so a new one can replace it and
     * onDestroy can dismiss it; that dialog's own dismiss listener clears it.
     */
    private var debugDialog: AlertDialog? = null
    /**
     * Set once in onCreate by observePayMethodSwitch and disposed in onDestroy, so events stop
     * reaching this activity after it is destroyed.
     */
    private var payMethodSwitchDisposable: Disposable? = null
    /**
     * Assigned in onCreate before setupView runs; every helper below reads it, so none of them may
     * be called earlier.
     */
    lateinit var binding: ActivityDebugBinding

    /**
     * setupView must come after setContentView because it reads and writes views on the inflated
     * binding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDebugBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupView()
        observePayMethodSwitch()
    }

    /**
     * Dismissing the dialog here keeps its window from outliving the activity; super.onDestroy is
     * called last, so this cleanup runs first.
     */
    override fun onDestroy() {
        debugDialog?.dismiss()
        debugDialog = null
        payMethodSwitchDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Each row is filled from its store before its listener is registered. Because of this order,
     * setting the initial checked state of a switch or radio button does not write the value back
     * or, for the mock-data switch, relaunch the app.
     */
    private fun setupView() {
        binding.backImage.setOnClickListener { finish() }

        // 设置Tab切换
        setupTabs()

        // 设备ID
        val deviceId = DeviceUtils.getDeviceId()
        binding.deviceIdText.text = deviceId
        binding.deviceIdLayout.setOnLongClickListener {
            copyToClipboard("Device ID", deviceId)
            true
        }

        // The text shows the session id captured at setup, but the long-press reads
        // SessionModel.sessionId again. A copy made after the session changes therefore gets the
        // current id, not the one displayed.
        val sessionId = SessionModel.sessionId
        binding.sessionIdText.text = sessionId
        binding.sessionIdLayout.setOnLongClickListener {
            copyToClipboard("Session ID", SessionModel.sessionId)
            true
        }

        // An empty user id is treated as logged out: the row shows a placeholder, and the
        // long-press reads the id again and refuses to copy while it is empty.
        val userId = AccountManager.getUserId()
        binding.userIdText.text = userId.ifEmpty { "未登录" }
        binding.userIdLayout.setOnLongClickListener {
            val currentUserId = AccountManager.getUserId()
            if (currentUserId.isNotEmpty()) {
                copyToClipboard("User ID", currentUserId)
            } else {
                XHSToast.showText("当前未登录")
            }
            true
        }

        // 版本号
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // longVersionCode exists from API 28 (P); older devices fall back to the int
            // versionCode. Both are read for this package with no flags.
            packageManager.getPackageInfo(packageName, 0).longVersionCode.toString()
        } else {
            packageManager.getPackageInfo(packageName, 0).versionCode.toString()
        }
        binding.versionCodeText.text = versionCode
        binding.versionCodeLayout.setOnLongClickListener {
            copyToClipboard("Version Code", versionCode)
            true
        }

        /** 抓包地址 **/
        val captureUrl = try {
            // Any exception while getting the Wi-Fi address, such as a failed cast, yields the
            // fallback text, which is then shown and copied like a normal address.
            val wifiManager =
                applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
            // Formatter.formatIpAddress turns the int from WifiManager into a dotted IPv4 string
            // before the fixed port is appended.
            val ipAddress: Int = wifiManager.connectionInfo.ipAddress
            "http://${Formatter.formatIpAddress(ipAddress)}:28765"
        } catch (e: Exception) {
            "获取ip地址失败"
        }
        binding.captureUrlText.text = captureUrl
        binding.captureUrlLayout.setOnLongClickListener {
            copyToClipboard("抓包地址", captureUrl)
            true
        }


        binding.envText.setText(NetworkConstant.networkEnv)
        // Opens the network setting screen; envText is set only in setupView.
        binding.networkLayout.setOnClickListener {
            startActivity(Intent(this, NetworkSettingActivity::class.java))
        }

        // APM环境开关（需重启App生效）
        binding.switchApmDevEnv.isChecked = ApmTrackerEnvConfig.isDevEnvEnabled()
        // The new value is stored immediately but, per the toast, only takes effect after the app
        // restarts.
        binding.switchApmDevEnv.setOnCheckedChangeListener { _, isChecked ->
            ApmTrackerEnvConfig.setDevEnvEnabled(isChecked)
            XHSToast.showRes(R.string.debug_apm_env_restart_toast)
        }

        // Model 选择
        binding.layoutModel.setOnClickListener {
            // The item index is stored directly as NetworkConstant.model, so this array's order
            // must match the branches in refreshModelText. For example, picking the third item
            // stores 2 and shows "模型2".
            MaterialAlertDialogBuilder(this)
                .setTitle("选择模型")
                .setItems(arrayOf<CharSequence>("默认模型", "模型1", "模型2", "模型3")) { _, which ->
                    NetworkConstant.model = which
                    refreshModelText()
                }
                .show()
        }
        // Called once at setup so the label reflects the stored model before any selection.
        refreshModelText()

        //复制messageId开关
        binding.switchCopyMessage.isChecked =
            NetworkConstant.copyMessageIdEnable
        // The initial state is read from copyMessageIdEnable, while changes are written to
        // copyMessageIdSwitch.
        binding.switchCopyMessage.setOnCheckedChangeListener { _, isChecked ->
            NetworkConstant.copyMessageIdSwitch = isChecked
        }

        //记录欢迎页展示时长开关
        binding.switchWelcome.isChecked =
            NetworkConstant.welcomeDurationEnable
        binding.switchWelcome.setOnCheckedChangeListener { _, isChecked ->
            NetworkConstant.welcomeDurationSwitch = isChecked
        }

        // 实时帧率悬浮监控开关
        binding.switchFpsHud.isChecked =
            LukeKv.getBoolean("enable_fps_hud", false)
        // The choice is persisted under the enable_fps_hud key, which is also read above, and
        // applied to the running monitor at once.
        binding.switchFpsHud.setOnCheckedChangeListener { _, isChecked ->
            LukeKv.putBoolean("enable_fps_hud", isChecked)
            FpsMonitorInitializer.setHudEnabled(isChecked)
        }

        //分享卡开关
        binding.shareTipGuideLayout.setOnClickListener {
            // Setting the flag back to true makes the share card tip eligible to show again.
            XHSToast.showText("清除成功")
            Settings.setEnableShowShareCardTip(true)
        }

        binding.drawerHistoryGuideResetLayout.setOnClickListener {
            Settings.clearAxDrawerHistoryGuide()
            XHSToast.showText("已重置")
        }

        // Exp总配
        binding.expSetting.setOnClickListener {
            RouterManager.dispatchRewritten("rebeka://exp_setting")
        }

        // RN 相关操作
        binding.rnSetting.setOnClickListener {
            RouterManager.dispatchRewritten("rebeka://rn/rn-settings")
        }

        // MainActivity2
        binding.mainActivity2Layout.setOnClickListener {
            startActivity(Intent(this, MainActivity2::class.java))
        }

        // 打开H5测试链接
        binding.btnH5Open.setOnClickListener {
            val url = binding.etH5Url.text.toString().trim()
            if (url.isNotEmpty() && (url.startsWith("http://") || url.startsWith("https://"))) {
                MainService.startWebViewActivity(this, url)
            } else {
                XHSToast.showText("请输入有效的H5链接")
            }
        }

        // 打开Schema
        binding.btnSchemaOpen.setOnClickListener {
            val schema = binding.etSchema.text.toString().trim()
            // Apart from being non-empty, the trimmed text is passed to the router without further
            // checks.
            if (schema.isNotEmpty()) {
                RouterManager.dispatchRewritten(schema)
            } else {
                XHSToast.showText("请输入有效的Schema")
            }
        }

        binding.btnScanQrCode.visibility = View.GONE
        binding.btnScanQrCode.setOnClickListener {
            try {
                // The scanner screen is looked up by class name at runtime, so this class has no
                // compile-time reference to it. When the class is not present, the
                // ClassNotFoundException is caught and a toast is shown instead.
                val clazz =
                    Class.forName("com.qualenex.diandian.scanner.ScannerActivity")
                startActivity(Intent(this, clazz))
            } catch (e: ClassNotFoundException) {
                XHSToast.showText("扫码功能仅在 Debug 包中可用")
            }
        }


        // H5环境选择
        when (NetworkConstant.h5Env) {
            // Any h5Env other than PROD, BETA or SIT also checks the production button.
            H5EnvModel.PROD -> binding.rbProd.isChecked = true
            H5EnvModel.BETA -> binding.rbBeta.isChecked = true
            H5EnvModel.SIT -> binding.rbSit.isChecked = true

            else -> binding.rbProd.isChecked = true

        }

        // Any checked id other than the beta or sit button, including the production button, maps
        // to PROD.
        binding.rgH5Env.setOnCheckedChangeListener { _, checkedId ->
            NetworkConstant.h5Env = when (checkedId) {
                binding.rbBeta.id -> H5EnvModel.BETA
                binding.rbSit.id -> H5EnvModel.SIT
                else -> H5EnvModel.PROD
            }
        }

        // Sends a request to turn this push permission off; requestDRPush handles the result.
        binding.btnCloseDrPush.setOnClickListener {
            requestDRPush(false)
        }

        // Clears the stored flag so the notification permission request is treated as not yet
        // made.
        binding.btnClearRequestPushTag.setOnClickListener {
            Settings.setHasRequestedNotificationPermission(false)
            XHSToast.showRes(R.string.dian_dian_set_success)
        }

        // Requests push permission with an empty callback, so this screen does not show the
        // outcome.
        binding.btnRequestPushPermission.setOnClickListener {
            DRPushUtil.reqPushPermission(true, this) {
            }
        }
        // Opens the push dialog with "main" as the first argument and an empty string as the
        // second, and ignores both callbacks.
        binding.btnShowDrPushDialog.setOnClickListener {
            DRPushUtil.openDRPush(
                this, "main", "", {
                }, {
                }
            )
        }
        // Throws from the click handler on the main thread, so the exception is not caught here
        // and goes to the thread's uncaught exception handler.
        binding.btnSimulateCrash.setOnClickListener {
            throw RuntimeException("模拟 Crash：由 Debug 面板手动触发")
        }

        binding.btnOpenGoodsVariant.setOnClickListener {
            // Empty input after trimming stops here with a toast; otherwise the text is used as
            // the skuId with a fixed debug session id.
            val goodsId = binding.etGoodsId.text.toString().trim()
            if (goodsId.isEmpty()) {
                XHSToast.showText("请输入商品ID")
                return@setOnClickListener
            }
            GoodsVariantDialog.show(
                this@DebugActivity,
                sessionId = "debug-test",
                skuId = goodsId
            )
        }
        // Both buttons below read the bundled PayinfoBean.json asset; the two helper methods do
        // the parsing.
        binding.btnOpenTabulation.setOnClickListener {
            openTabulationFromAssets()
        }

        binding.btnOpenCashierSelect.setOnClickListener {
            openCashierSelectFromAssets()
        }

        // Fills the payment tab's spinner and wires the mock-pay button.
        setupMockPayment()

        binding.grayUpgradeDebugLayout.setOnClickListener {
            showGrayUpgradeDialog()
        }

        // 泳道名输入
        binding.etDrSwimLaneName.setText(Settings.getDrH5SwimLaneName())

        // The trimmed name is saved even when empty, which stores an empty lane name.
        binding.btnDrSwimLaneSave.setOnClickListener {
            val laneName = binding.etDrSwimLaneName.text.toString().trim()
            Settings.setDrH5SwimLaneName(laneName)
            XHSToast.showText("泳道名已保存")
        }

        // Dot上报开关
        setupDotsSwitch()
    }


    private fun setupTabs() {
        // 添加Tab
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("通用调试"))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("支付测试"))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.luke_tab_title))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.debug_dots_tab_title))

        // 设置Tab切换监听
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The listener is added after the tabs, so the automatic selection of the first added
            // tab does not reach it. The scroll views keep their inflated visibility until the
            // user switches tabs. Positions 0 to 3 follow the addTab order above.
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Each branch makes exactly one of the four scroll views visible and hides the
                // other three. Adding a tab needs a new branch and a new line in every existing
                // one.
                when (tab.position) {
                    0 -> {
                        binding.scrollGeneral.visibility = View.VISIBLE
                        binding.scrollPayment.visibility = View.GONE
                        binding.scrollLuke.visibility = View.GONE
                        binding.scrollDots.visibility = View.GONE
                    }

                    1 -> {
                        binding.scrollGeneral.visibility = View.GONE
                        binding.scrollPayment.visibility = View.VISIBLE
                        binding.scrollLuke.visibility = View.GONE
                        binding.scrollDots.visibility = View.GONE
                    }

                    2 -> {
                        binding.scrollGeneral.visibility = View.GONE
                        binding.scrollPayment.visibility = View.GONE
                        binding.scrollLuke.visibility = View.VISIBLE
                        binding.scrollDots.visibility = View.GONE
                    }

                    3 -> {
                        binding.scrollGeneral.visibility = View.GONE
                        binding.scrollPayment.visibility = View.GONE
                        binding.scrollLuke.visibility = View.GONE
                        binding.scrollDots.visibility = View.VISIBLE
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // 初始化 Luke KV 列表
        LukeTabController(this, binding.rvLuke).setupList()
    }

    private fun refreshModelText() {
        // Maps the stored index back to the labels used in the model picker; any value outside 0
        // to 3 shows "未知".
        binding.tvModel.text = when (NetworkConstant.model) {
            0 -> "默认模型"
            1 -> "模型1"
            2 -> "模型2"
            3 -> "模型3"
            else -> "未知"
        }
    }

    /** 加载指定dr push权限状态 **/
    internal fun requestDRPush(isOpen: Boolean) {
        // Runs the request on the IO dispatcher tied to the activity's lifecycle, switching to
        // Main only for toasts. A success of null or false counts as failure. Only on success is
        // the new state saved, and that save happens on the IO thread after the toast.
        lifecycleScope.launch(Dispatchers.IO) {
            val response = repository.openPushPermission(isOpen)
            if (response.success == true) {
                withContext(Dispatchers.Main) {
                    XHSToast.showRes(R.string.dian_dian_set_success)
                }
                Settings.setDeepResearchPushEnabled(isOpen)
            } else {
                withContext(Dispatchers.Main) {
                    XHSToast.showText("请求失败")
                }
                // When the response has no message, the failure log falls back to the same text as
                // the toast.
                XHSLog.debugAppLog(
                    TAG,
                    "loadPushPermission() fail, msg=${response.msg ?: "请求失败"}"
                )
            }
        }
    }


    /**
     * 构建对话框选项的 CharSequence，包含功能描述。
     */
    private fun buildDialogItem(title: String, descriptionRes: Int): CharSequence {
        val description = getString(descriptionRes)
        // Title and description sit on separate lines of one string. start skips the title and the
        // newline, so for a title of length 6 the spans cover index 7 to the end, shrinking the
        // description to 85% and tinting it.
        val spannable = SpannableString("$title\n$description")

        val start = title.length + 1
        spannable.setSpan(
            RelativeSizeSpan(0.85f),
            start,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.black_60)),
            start,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannable
    }

    private fun copyToClipboard(label: String, text: String) {
        // The clip carries the label as its description, and the same label is reused in the toast
        // text.
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboard.setPrimaryClip(clip)
        XHSToast.showText("${label}已复制")
    }

    private fun setupMockPayment() {
        // UNKNOWN is excluded, and the spinner entries below are built from this same list in the
        // same order, so a spinner position indexes payMethods directly.
        val payMethods = PayMethodType.values().filter { it != PayMethodType.UNKNOWN }

        // Methods without an entry here fall back to their methodName in the spinner text.
        val displayNames = mapOf(
            PayMethodType.ALIPAY to "支付宝",
            PayMethodType.WEI_XIN to "微信支付",
            PayMethodType.HB_FQ to "花呗分期",
            PayMethodType.GOOGLE_IAP to "Google应用内购买",
            PayMethodType.ALIPAY_FREE to "支付宝免密",
            PayMethodType.UNION_PAY to "银联支付",
            PayMethodType.WEI_XIN_XY_HF to "微信先用后付",
            PayMethodType.OVERSEA_BANKCARD to "海外银行卡",
            PayMethodType.ALIPAY_XY_HF to "支付宝先用后付"
        )

        // Each entry reads "NAME - display name", for example "ALIPAY - 支付宝".
        val displayList = payMethods.map { method ->
            "${method.name} - ${displayNames[method] ?: method.methodName}"
        }

        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, displayList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerPayMethod.adapter = adapter

        binding.btnMockPay.setOnClickListener {
            // The bounds check also covers a position of -1, which a spinner reports when nothing
            // is selected.
            val selectedIndex = binding.spinnerPayMethod.selectedItemPosition
            if (selectedIndex < 0 || selectedIndex >= payMethods.size) {
                XHSToast.showText("请选择支付方式")
                return@setOnClickListener
            }

            val selectedMethod = payMethods[selectedIndex]
            // A blank order id becomes "mock_" plus the current epoch milliseconds, and a blank
            // business type becomes "core". The amount has no default and may be passed as an
            // empty string.
            val orderId = binding.etMockPayOrderId.text.toString().trim()
                .ifEmpty { "mock_${System.currentTimeMillis()}" }
            val businessType = binding.etMockPayBizType.text.toString().trim()
                .ifEmpty { "core" }
            val amount = binding.etMockPayBizData.text.toString().trim()

            val request = PayRequest(
                orderId,
                businessType,
                selectedMethod,
                amount
            )

            // The pending text and grey colour are set before the call, so they stay until
            // something replaces them.
            binding.mockPayResult.text =
                "⏳ 发起支付中...\n" +
                        "支付方式: ${selectedMethod.name} (${selectedMethod.methodName})\n" +
                        "orderId: ${request.orderId}\n" +
                        "businessType: ${request.businessType}"
            binding.mockPayResult.setTextColor(
                resources.getColor(R.color.black_60, null)
            )

            XHSLog.infoAppLog(
                TAG,
                "MockPay: method=${selectedMethod.name}, orderId=${request.orderId}, " +
                        "bizType=${request.businessType}"
            )

            // The payment result goes to MockPaymentResultHandler, which receives this activity.
            PaymentManager.pay(this, request, MockPaymentResultHandler(this))
        }
    }


    private fun setupDotsSwitch() {
        // 是否允许上报 mock 的平台数据，修改后需重启 App
        binding.switchAllowMockData.isChecked = Settings.isAllowMockPlatformData()
        // The toast is shown first, and the relaunch is posted 800 ms later on the root view so
        // the message can appear before the app restarts.
        binding.switchAllowMockData.setOnCheckedChangeListener { _, isChecked ->
            Settings.setAllowMockPlatformData(isChecked)
            XHSToast.showRes(R.string.debug_dots_restart_toast)
            // 延迟重启 App 使设置生效
            binding.root.postDelayed({
                AppUtils.relaunchApp(true)
            }, 800)
        }
    }

    private fun observePayMethodSwitch() {
        // Each event is only logged; the returned Disposable is kept so onDestroy can end the
        // subscription.
        payMethodSwitchDisposable = CommonBus.observeEvents(RebekaPayMethodSwitchEvent::class.java)
            .subscribe { event ->
                XHSLog.infoAppLog(TAG, "observePayMethodSwitch: $event")
            }
    }

    private fun openCashierSelectFromAssets() {
        try {
            // The asset is read fully into a string, and use closes the reader even if reading
            // fails.
            val jsonText = assets.open("PayinfoBean.json").bufferedReader().use { it.readText() }
            // The asset is expected to wrap the payload in a top-level data object; only that
            // object is mapped to PayInfoBean.
            val dataJson = Gson().fromJson(jsonText, JsonObject::class.java).getAsJsonObject("data")
            val payInfo = Gson().fromJson(dataJson, PayInfoBean::class.java)
            // Missing cashier data ends the method after a toast; this return leaves
            // openCashierSelectFromAssets, not just the run block.
            val cashierBean = payInfo.cashierData ?: run {
                XHSToast.showText("PayinfoBean.json 中缺少 cashier_data")
                return
            }
            // The pre-selected method is the first one whose selected flag is true; with none, or
            // with no list, an empty key is passed.
            val selectedUk = cashierBean.payMethodList?.find { it.selected == true }?.paymentUnionKey ?: ""
            XHSLog.infoAppLog(TAG, "openCashierSelectFromAssets: parsed cashierData from PayinfoBean, payMethods.size=${cashierBean.payMethodList?.size}, selectedUk=$selectedUk")
            CashierSelectDialog.showDialog(this, sessionId = "debug-test", cashierData = cashierBean, currentPayMethodUk = selectedUk)
        } catch (e: Exception) {
            // Any exception thrown while reading, parsing or showing the dialog ends here: it is
            // logged with its stack trace and shown as a toast with its message.
            XHSLog.errorAppLogWithThrowable(TAG, "openCashierSelectFromAssets failed", e)
            XHSToast.showText("加载 PayinfoBean.json 失败: ${e.message}")
        }
    }

    private fun openTabulationFromAssets() {
        try {
            val jsonText = assets.open("PayinfoBean.json").bufferedReader().use { it.readText() }
            val dataJson = Gson().fromJson(jsonText, JsonObject::class.java).getAsJsonObject("data")
            val payInfo = Gson().fromJson(dataJson, PayInfoBean::class.java)
            XHSLog.infoAppLog(TAG, "openTabulationFromAssets: parsed PayInfoBean, summary.displayTotalAmount=${payInfo.summary?.displayTotalAmount}")
            // Unlike the cashier path, the whole parsed bean is passed on with no check for
            // missing fields.
            TabulationDialog.show4(this, payInfo)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "openTabulationFromAssets failed", e)
            XHSToast.showText("加载 PayinfoBean.json 失败: ${e.message}")
        }
    }

    private fun showGrayUpgradeDialog() {
        // Nothing is built or shown on a finishing or destroyed activity.
        if (isFinishing || isDestroyed) return

        // Read once when the dialog is built. The fourth item's label and its action both use this
        // captured value, so choosing it always flips the state that was shown.
        val isTestInstallTimeEnabled = Settings.isGrayUpgradeDebugInstallTimeEnabled()
        val debugOptions = arrayOf<CharSequence>(
            buildDialogItem(
                getString(R.string.debug_gray_upgrade_clear_request_frequency),
                R.string.debug_gray_upgrade_clear_request_frequency_description
            ),
            buildDialogItem(
                getString(R.string.debug_gray_upgrade_clear_dialog_frequency),
                R.string.debug_gray_upgrade_clear_dialog_frequency_description
            ),
            buildDialogItem(
                getString(R.string.debug_gray_upgrade_clear_apk_cache),
                R.string.debug_gray_upgrade_clear_apk_cache_description
            ),
            buildDialogItem(
                if (isTestInstallTimeEnabled) {
                    getString(R.string.debug_gray_upgrade_disable_test_install_time)
                } else {
                    getString(R.string.debug_gray_upgrade_enable_test_install_time)
                },
                if (isTestInstallTimeEnabled) {
                    R.string.debug_gray_upgrade_disable_test_install_time_description
                } else {
                    R.string.debug_gray_upgrade_enable_test_install_time_description
                }
            )
        )
        // Any dialog still on screen is dismissed before the new one is built, so at most one is
        // tracked.
        debugDialog?.dismiss()
        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.debug_gray_upgrade_panel_title)
            .setItems(debugOptions) { _, which ->
                when (which) {
                    // Branch indices match the order of debugOptions above.
                    0 -> {
                        Settings.clearGrayUpgradeCheckState()
                        XHSLog.infoAppLog(TAG, "灰度升级调试：Debug面板已清除自动请求频控")
                        XHSToast.showRes(R.string.debug_gray_upgrade_request_frequency_cleared)
                    }

                    1 -> {
                        Settings.clearGrayUpgradeDialogState()
                        XHSLog.infoAppLog(TAG, "灰度升级调试：Debug面板已清除同版本、弹窗间隔及按天频控")
                        XHSToast.showRes(R.string.debug_gray_upgrade_dialog_frequency_cleared)
                    }

                    // clearDebugCache reports whether the cache was cleared; false shows the
                    // blocked message instead.
                    2 -> {
                        // APK 清理可能被拦截，按结果分别提示
                        val cleared = GrayUpgradeManagerProvider.getUpgradeManager()
                            .clearDebugCache(applicationContext)
                        XHSToast.showRes(
                            if (cleared) {
                                R.string.debug_gray_upgrade_apk_cache_cleared
                            } else {
                                R.string.debug_gray_upgrade_apk_cache_clear_blocked
                            }
                        )
                    }
                    3 -> {
                        Settings.setGrayUpgradeDebugInstallTimeEnabled(!isTestInstallTimeEnabled)
                        XHSLog.infoAppLog(TAG, "灰度升级调试：Debug面板测试安装时间开关=${!isTestInstallTimeEnabled}")
                        XHSToast.showRes(
                            if (!isTestInstallTimeEnabled) {
                                R.string.debug_gray_upgrade_test_install_time_enabled
                            } else {
                                R.string.debug_gray_upgrade_test_install_time_disabled
                            }
                        )
                    }
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
        debugDialog = dialog
        dialog.setOnDismissListener {
            // The identity check stops a late dismiss callback from an earlier dialog from
            // clearing the reference to the newer one.
            if (debugDialog === dialog) {
                debugDialog = null
            }
        }
        dialog.show()
    }
}
