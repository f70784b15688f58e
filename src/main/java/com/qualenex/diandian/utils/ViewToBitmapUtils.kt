package com.qualenex.diandian.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object ViewToBitmapUtils {

    /**
     * 把已完成布局的 View 绘制成 Bitmap；宽或高为 0（尚未布局）时返回 null。
     */
    fun toBitmap(view: View): Bitmap? {
        if (view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
