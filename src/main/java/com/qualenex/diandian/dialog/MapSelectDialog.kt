/*
 * Shows a bottom sheet for navigating to one destination through any of four external map apps
 * that are installed, hiding the rows of the missing ones. The destination is passed in twice, as
 * a WGS-84 point and a GCJ-02 point. Three click handlers always hand the GCJ-02 point to
 * JumpNavigationController. The fourth first asks PolygonProcessor whether the WGS-84 point lies
 * inside China and then picks one of the two. Views are wired in onCreate, and if no app is found
 * the sheet shows a toast and closes itself.
 */
package com.qualenex.diandian.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qualenex.common.map.Gps
import com.qualenex.common.map.JumpNavigationController
import com.qualenex.common.map.PolygonProcessor
import com.qualenex.common.map.model.XYLatLng
import com.qualenex.common.utils.AppUtils
import com.qualenex.diandian.databinding.DialogMapBottomSheetLayoutBinding
import com.lorvodex.utils.ext.setVisibleWithAction
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog

/**
 * 选择地图对话框
 */
class MapSelectDialog(context: Context, private val wgs84EndPos: XYLatLng, private val gcj02EndPos: XYLatLng, private val endName: String) : BottomSheetDialog(context) {
    private val logTag = "dian-MapSelectDialog"

    private val binding: DialogMapBottomSheetLayoutBinding =
        DialogMapBottomSheetLayoutBinding.inflate(LayoutInflater.from(context))

    /**
     * One controller is created per dialog and shared by all four click handlers.
     */
    private val navigationController = JumpNavigationController(context, null)

    init {
        setContentView(binding.root)
    }

    private fun initViews() {
        binding.tvTitle.text = "导航去 $endName"

        // Each install check only decides whether its row group is visible; the click listeners
        // further down are attached either way.
        val isGaodeInstalled = AppUtils.isAppInstalled(context, "com.autonavi.minimap")
        binding.groupGaode.setVisibleWithAction(isGaodeInstalled)

        val isBaiduInstalled = AppUtils.isAppInstalled(context, "com.baidu.BaiduMap")
        binding.groupBaidu.setVisibleWithAction(isBaiduInstalled)

        val isTencentInstalled = AppUtils.isAppInstalled(context, "com.tencent.map")
        binding.groupTencent.setVisibleWithAction(isTencentInstalled)

        val isGoogleInstalled = AppUtils.isAppInstalled(context, "com.google.android.apps.maps")
        binding.groupGoogle.setVisibleWithAction(isGoogleInstalled)

        // When all four checks fail, the toast is shown and dismiss() is posted to the root view's
        // queue. It therefore runs after the current creation pass, and the sheet does not stay
        // open with no choices.
        if (!isGaodeInstalled && !isBaiduInstalled && !isTencentInstalled && !isGoogleInstalled) {
            XHSToast.show("请先安装地图软件")
            binding.root.post { dismiss() }
        }
        binding.tvGaode.setOnClickListener { onGaodeClick() }

        binding.tvBaidu.setOnClickListener { onBaiduClick() }

        binding.tvTencent.setOnClickListener { onTencentClick() }

        binding.tvGoogle.setOnClickListener { onGoogleClick() }

        binding.tvCancel.setOnClickListener { onCloseClick() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews runs here, not in init; the dismiss() inside it is posted so that it acts on a
        // dialog that is already being shown.
        initViews()
    }

    private fun onGaodeClick() {
        navigationController.navigateByGaode(null, gcj02EndPos, null, endName)
    }

    private fun onBaiduClick() {
        navigationController.navigateByBaidu(null, gcj02EndPos, null, endName)
    }

    private fun onTencentClick() {
        navigationController.navigateByTencent(null, gcj02EndPos, null, endName)
    }

    private fun onGoogleClick() {
        val polygonProcessor: PolygonProcessor = PolygonProcessor()
        // The inside-China test is run on the WGS-84 point, even when the GCJ-02 point is the one
        // sent on.
        val isInChina = polygonProcessor.insideChina(Gps(wgs84EndPos.latitude, wgs84EndPos.longitude))
        // 谷歌导航在国内使用 gcj02 坐标，国外使用 wgs84 坐标
        XHSLog.infoAppLog(logTag, "谷歌导航 isInChina: $isInChina")
        // Example: a destination inside the polygon sends gcj02EndPos, while one outside it sends
        // wgs84EndPos unchanged.
        navigationController.navigateByGoogle(null, if (isInChina) gcj02EndPos else wgs84EndPos, null, endName)
    }

    private fun onCloseClick() {
        // Cancel closes the sheet without starting any navigation.
        dismiss()
    }

}
