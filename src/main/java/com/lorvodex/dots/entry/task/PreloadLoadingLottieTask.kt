/*
 * Collects Lottie raw resources for the loading animations: every DEFAULT_MAP value, the default
 * animation and three fixed raw files. It removes duplicates and hands the list to LottiePreloader
 * along with the application context.
 */
package com.lorvodex.dots.entry.task

import com.lorvodex.dots.element.binder.generate_state.loading.DotsLoadingAnimations
import com.lorvodex.dots.element.binder.generate_state.loading.LottiePreloader
import com.lorvodex.dots.entry.DotsEntranceContext
import com.lorvodex.rebeka.dots.R
import com.lorvodex.utils.XYUtilsCenter

class PreloadLoadingLottieTask : DotsEntranceTask {
    override val name: String = "PreloadLoadingLottieTask"

    override suspend fun execute(context: DotsEntranceContext): Boolean {
        val lottieRes = DotsLoadingAnimations.DEFAULT_MAP.values.toMutableList()
        lottieRes.add(DotsLoadingAnimations.DEFAULT)
        lottieRes.add(R.raw.normal)
        lottieRes.add(R.raw.happy)
        lottieRes.add(R.raw.angry)

        // 去除重复的动画资源
        val loadingAnimations = lottieRes.distinct()

        // 预加载所有Lottie动画
        XYUtilsCenter.d()?.applicationContext?.let {
            // With no application context the preload is skipped silently, and the task still
            // returns true.
            LottiePreloader.init(it, loadingAnimations)
        }
        
        return true
    }
}
