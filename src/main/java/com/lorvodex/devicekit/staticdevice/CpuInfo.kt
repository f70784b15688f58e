/*
 * Bundles one CPU snapshot: name, core count, per-core frequencies, 64-bit flag, part entries and
 * SoC model. getMaxFreq, getMinFreq and toString each scan coreInfo for the extreme values.
 * toCpuCoreInfoList spreads the data into one CpuCoreInfo per core index. Equality and hashing
 * cover all six fields.
 */
package com.lorvodex.devicekit.staticdevice

import com.lorvodex.devicekit.model.CpuCoreInfo
import com.lorvodex.robust.PatchProxy

class CpuInfo(val cpuName: String, val coreCount: Int, val coreInfo: List<CoreFreq>, val is64Bit: Boolean, val corePart: List<CorePart>, val socModel: String) {
    fun getMaxFreq(): Int {
        val proxy = PatchProxy.proxy0Para(this, CpuInfo::class.java, 47599)
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        var max = 0
        // Starting at 100000 means an empty coreInfo yields 0 as max and 100000 as min.
        var min = 100000
        coreInfo.forEach {
            if (it.maxFreq > max) {
                max = it.maxFreq
            }
            if (it.minFreq < min) {
                min = it.minFreq
            }
        }
        // For example, cores with maxima 1800 and 2400 return 2400.
        return max
    }

    fun getMinFreq(): Int {
        val proxy = PatchProxy.proxy0Para(this, CpuInfo::class.java, 47604)
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        var max = 0
        var min = 100000
        coreInfo.forEach {
            if (it.maxFreq > max) {
                max = it.maxFreq
            }
            if (it.minFreq < min) {
                min = it.minFreq
            }
        }
        // For example, minima 300 and 500 return 300, while an empty list returns 100000.
        return min
    }

    override fun toString(): String {
        var max = 0
        var min = 100000
        coreInfo.forEach {
            if (it.maxFreq > max) {
                max = it.maxFreq
            }
            if (it.minFreq < min) {
                min = it.minFreq
            }
        }
        // Values above 1000 are shown in GHz, so 2400 prints "2.4 GHz", while exactly 1000 stays
        // "1000 MHz".
        val minStr = if (min > 1000) "${min / 1000F} GHz" else "$min MHz"
        val maxStr = if (max > 1000) "${max / 1000F} GHz" else "$max MHz"
        val coreStr = StringBuilder()
        corePart.forEach {
            coreStr.append("processor : ${it.processor}  ;  part  : ${it.cpuPart}\n")
        }
        return "cpu名称 : $cpuName\n核心数 : $coreCount\n64位支持 : $is64Bit\n主频范围 : $minStr - $maxStr\npart 信息：\n $coreStr"
    }

    fun toCpuCoreInfoList(): ArrayList<CpuCoreInfo> {
        val proxy = PatchProxy.proxy0Para(this, CpuInfo::class.java, 47609)
        if (proxy.isSupported) {
            return proxy.result as ArrayList<CpuCoreInfo>
        }
        val result = arrayListOf<CpuCoreInfo>()
        // Frequencies are matched by list position, not by coreProcess; indexes past the end of
        // coreInfo get 0.
        for (i in 0 until coreCount) {
            val info = CpuCoreInfo()
            info.coreProcess = "$i"
            info.maxFreq = coreInfo.getOrNull(i)?.maxFreq ?: 0
            info.minFreq = coreInfo.getOrNull(i)?.minFreq ?: 0
            val coreList = arrayListOf<CorePart>()
            // Parts are matched by processor number, and only the first match is used; with no
            // match, corePart keeps its default.
            corePart.forEach {
                if (it.processor == i) {
                    coreList.add(it)
                }
            }
            if (coreList.isNotEmpty()) {
                coreList.firstOrNull()?.let {
                    info.corePart = it.cpuPart
                }
            }
            result.add(info)
        }
        return result
    }

    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy1Para(other, this, CpuInfo::class.java, 47635)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }

        if (this === other) return true
        if (other !is CpuInfo) return false

        if (cpuName != other.cpuName) return false
        if (coreCount != other.coreCount) return false
        if (coreInfo != other.coreInfo) return false
        if (is64Bit != other.is64Bit) return false
        if (corePart != other.corePart) return false
        if (socModel != other.socModel) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cpuName.hashCode()
        result = 31 * result + coreCount
        result = 31 * result + coreInfo.hashCode()
        // The flag contributes 1 or 0 to the hash.
        result = 31 * result + (if (is64Bit) 1 else 0)
        result = 31 * result + corePart.hashCode()
        result = 31 * result + socModel.hashCode()
        return result
    }
}
