package com.qualenex.diandian.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.qualenex.diandian.R
import com.qualenex.diandian.activity.PanelType
import com.qualenex.diandian.activity.ShareData
import com.lorvodex.redview.blurview.ShapeBlurView

/**
 * 图片预览页的分享面板：setupPanel 按 [PanelType] 排出一行分享目标，点击把条目交给 listener。
 */
class ImageSharePanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var shareClickListener: ((PanelType, ShareData?, Int) -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null

    private val itemRow = LinearLayout(context)

    init {
        orientation = VERTICAL
        // The blur background is looked up by id by the preview page, which sets its overlay color.
        addView(ShapeBlurView(context).apply { id = R.id.blur_background }, LayoutParams(LayoutParams.MATCH_PARENT, 0))
        addView(HorizontalScrollView(context).apply { addView(itemRow) })
        addView(TextView(context).apply {
            text = "取消"
            gravity = Gravity.CENTER
            setPadding(0, 36, 0, 36)
            setOnClickListener { dismissCallback?.invoke() }
        })
    }

    fun setOnShareClickListener(listener: (PanelType, ShareData?, Int) -> Unit) {
        shareClickListener = listener
    }

    fun setOnDismissCallback(showDots: Boolean, onDismiss: () -> Unit) {
        dismissCallback = onDismiss
    }

    fun setupPanel(
        showXhsFriend: Boolean,
        showGalleryDisclaimer: Boolean,
        showGodCameraShare: Boolean,
        showSaveLocal: Boolean,
        showImageQrCode: Boolean,
        allowLongImage: Boolean,
        allowSd: Boolean
    ) {
        val types = mutableListOf<PanelType>()
        if (showXhsFriend) types.add(PanelType.XhsFriend)
        types.addAll(listOf(PanelType.Wechat, PanelType.Timeline, PanelType.Qq, PanelType.QZone))
        if (showGodCameraShare) types.add(PanelType.SendToGodCamera)
        if (showImageQrCode) types.add(PanelType.WatermarkShareCommon)
        if (allowLongImage) types.add(PanelType.LongImageShare)
        if (allowSd) types.add(PanelType.SD)
        if (showSaveLocal) types.add(PanelType.SavePhoto)

        itemRow.removeAllViews()
        types.forEachIndexed { index, type ->
            val item = TextView(context)
            item.text = labelOf(type)
            item.setPadding(24, 24, 24, 24)
            item.setOnClickListener { shareClickListener?.invoke(type, ShareData(type, index), index) }
            itemRow.addView(item)
        }
    }

    private fun labelOf(type: PanelType): String = when (type) {
        PanelType.SavePhoto -> "保存图片"
        PanelType.XhsFriend -> "小红书好友"
        PanelType.Wechat -> "微信"
        PanelType.Timeline -> "朋友圈"
        PanelType.Qq -> "QQ"
        PanelType.QZone -> "QQ空间"
        PanelType.SD -> "SD"
        PanelType.SendToGodCamera -> "发送到神相机"
        PanelType.LongImageShare -> "长图分享"
        else -> "图片二维码"
    }
}
