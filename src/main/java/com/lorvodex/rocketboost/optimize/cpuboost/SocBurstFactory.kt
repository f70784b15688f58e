/*
 * Chooses which ISocBurst backend to use on this device and, on API 28+, opens hidden API access
 * to that chipset's vendor classes. createSocBurst matches the hardware name from
 * Burst.dynamicBuildConfig with prefix tests and the per-vendor flags in SocBurstConfig, then
 * calls checkHooked. createBurstForRom instead matches the ROM and SDK level. Both fall back to
 * VoidCpuSoc when boosting is disabled, nothing matches or an exception is caught.
 */
package com.lorvodex.rocketboost.optimize.cpuboost

import android.content.Context
import android.os.Build
import com.lorvodex.robust.PatchProxy
import com.lorvodex.rocketboost.Burst
import com.lorvodex.rocketboost.config.SocBurstConfig
import com.lorvodex.rocketboost.optimize.cpuboost.cpusoc.HisiCpuSoc
import com.lorvodex.rocketboost.optimize.cpuboost.cpusoc.MtkCpuSoc
import com.lorvodex.rocketboost.optimize.cpuboost.cpusoc.OppoBurst
import com.lorvodex.rocketboost.optimize.cpuboost.cpusoc.QcmCpuSoc
import com.lorvodex.rocketboost.optimize.cpuboost.cpusoc.VivoBurst
import com.lorvodex.rocketboost.optimize.cpuboost.cpusoc.VoidCpuSoc
import com.lorvodex.rocketboost.optimize.cpuboost.cpusoc.XiaomiBurst
import com.lorvodex.rocketboost.utils.RomUtils
import com.lorvodex.xhs.log.XHSLog
import org.lsposed.hiddenapibypass.HiddenApiBypass

/**
 * 获取SocBurst对象实例的工厂类
 *
 */
object SocBurstFactory {
    @JvmField
    var hookChecked = false

    /**
     * 创建一个soc burst 算法
     */
    @JvmStatic
    fun createSocBurst(context: Context, config: SocBurstConfig): ISocBurst {
        // When PatchProxy reports isSupported, its result is returned and the body is skipped;
        // every method here starts this way.
        val patchRedirect = PatchProxy.proxy2Para(
            context,
            config,
            null,
            SocBurstFactory::class.java,
            31823
        )
        if (patchRedirect.isSupported) {
            return patchRedirect.result as ISocBurst
        }
        try {
            // enable is compared with true, so both false and null disable boosting.
            if (config.enable != true) {
                return VoidCpuSoc()
            }
            val socName = Burst.dynamicBuildConfig.getHardware()
            // A backend is chosen only when its flag is true and the hardware name has its prefix.
            // Example: hardware "mt6885" with qcomEnable and mtEnable both true gives MtkCpuSoc,
            // since isQcomSoc fails.
            val burst = when {
                config.qcomEnable == true && isQcomSoc(socName) -> QcmCpuSoc()
                config.mtEnable == true && isMtkSoc(socName) -> MtkCpuSoc()
                config.kirinEnable == true && isHisiSoc(socName) -> HisiCpuSoc()
                else -> VoidCpuSoc()
            }
            // Runs even when the else branch picked VoidCpuSoc, so the exemptions depend on the
            // hardware name only, not on the enable flags.
            checkHooked(context)
            return burst
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("SocBurstFactory", "Failed to create hook soc burst!", t)
        }
        return VoidCpuSoc()
    }

    /**
     * 根据当前的机型，初始化各自的厂商加速接口
     */
    @JvmStatic
    fun createBurstForRom(config: SocBurstConfig): ISocBurst {
        val patchRedirect = PatchProxy.proxy1Para(
            config,
            null,
            SocBurstFactory::class.java,
            31821
        )
        if (patchRedirect.isSupported) {
            return patchRedirect.result as ISocBurst
        }
        try {
            if (config.enable != true) {
                return VoidCpuSoc()
            }
            // Checked in order, each with its own minimum SDK level: OppoBurst needs above 29 (so
            // 30+), VivoBurst 26+, XiaomiBurst 30+. Unlike createSocBurst, this path never calls
            // checkHooked.
            return when {
                config.oppoEnable == true && Build.VERSION.SDK_INT > 29 && RomUtils.isOppo() -> OppoBurst()
                config.vivoEnable == true && Build.VERSION.SDK_INT >= 26 && RomUtils.isVivo() -> VivoBurst()
                config.xiaomiEnable == true && Build.VERSION.SDK_INT >= 30 && RomUtils.isMiui() -> XiaomiBurst()
                else -> VoidCpuSoc()
            }
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("SocBurstFactory", "Failed to create soc burst!", t)
        }
        return VoidCpuSoc()
    }

    /**
     * 按soc类型放开对应厂商隐藏API的访问限制，只执行一次
     */
    fun checkHooked(context: Context) {
        val patchRedirect = PatchProxy.proxyVoid1Para(
            context,
            this,
            SocBurstFactory::class.java,
            31826
        )
        if (patchRedirect) {
            return
        }
        try {
            // The flag is set before any exemption call, so a failure below is logged but not
            // retried.
            if (hookChecked) {
                return
            }
            hookChecked = true
            // Hidden API restrictions begin at API 28, so earlier releases need no exemptions.
            if (Build.VERSION.SDK_INT >= 28) {
                val socName = Burst.dynamicBuildConfig.getHardware()
                // Each string is a JNI type descriptor given to HiddenApiBypass as a prefix;
                // hardware matching no prefix adds nothing.
                when {
                    isQcomSoc(socName) -> {
                        HiddenApiBypass.addHiddenApiExemptions("Landroid/util/BoostFramework;")
                    }
                    isMtkSoc(socName) -> HiddenApiBypass.addHiddenApiExemptions(
                        "Lcom/mediatek/perfservice/PerfServiceWrapper;",
                        "Lcom/mediatek/perfservice/PerfServiceManager;"
                    )
                    isHisiSoc(socName) -> HiddenApiBypass.addHiddenApiExemptions(
                        "Landroid/scrollerboostmanager/ScrollerBoostManager;",
                        "Landroid/iawareperf/UniPerf;"
                    )
                }
            }
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("SocBurstFactory", "checkHooked: error!", t)
        }
    }

    fun isQcomSoc(socName: String): Boolean {
        val patchRedirect = PatchProxy.proxy1Para(
            socName,
            this,
            SocBurstFactory::class.java,
            31829
        )
        if (patchRedirect.isSupported) {
            return patchRedirect.result as Boolean
        }
        // Case-sensitive prefix test: "sdm845" matches, "SDM845" does not.
        return socName.startsWith("qcom") || socName.startsWith("msm") || socName.startsWith("qsc") || socName.startsWith(
            "sdm"
        )
    }

    fun isMtkSoc(socName: String): Boolean {
        val patchRedirect = PatchProxy.proxy1Para(
            socName,
            this,
            SocBurstFactory::class.java,
            31832
        )
        if (patchRedirect.isSupported) {
            return patchRedirect.result as Boolean
        }
        return socName.startsWith("mt")
    }

    fun isHisiSoc(socName: String): Boolean {
        val patchRedirect = PatchProxy.proxy1Para(
            socName,
            this,
            SocBurstFactory::class.java,
            31833
        )
        if (patchRedirect.isSupported) {
            return patchRedirect.result as Boolean
        }
        // Any name beginning with "hi", such as "hi3660", matches, as well as "kirin" names.
        return socName.startsWith("kirin") || socName.startsWith("hi")
    }
}
