/*
 * Computes a single numeric performance score for an Android device from CPU, device, memory and
 * storage details. computeDeviceScore takes a per-core factor from the static part-id table, or
 * from the device-model whitelist. computeBasicScore gets that factor from estimateIpcScore, which
 * searches the chipset tables through matchScore and falls back to frequency bands. Both paths cap
 * the frequency with correctFrequency and add OS, kernel, disk and memory terms weighted by the
 * capped factor. The public static maps are filled in static initializers and shared by every
 * caller.
 */
package com.lorvodex.devicekit.local;

import android.text.TextUtils;

import com.lorvodex.devicekit.staticdevice.CoreFreq;
import com.lorvodex.devicekit.staticdevice.CorePart;
import com.lorvodex.devicekit.staticdevice.CpuInfo;
import com.lorvodex.devicekit.staticdevice.DeviceInfo;
import com.lorvodex.devicekit.staticdevice.MemoryInfo;
import com.lorvodex.devicekit.staticdevice.StorageInfo;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalDeviceScore {

    /**
     * Keys are compared exactly with containsKey, so a part string must match a key character for
     * character. A value here becomes coreScore, which multiplies the frequency term as (coreScore
     * + 1.0); values above 1.0 still raise the CPU term but are capped at 1.0 in the weight k.
     */
    public static Map<String, Double> cpuPartScores = new HashMap<>(96);
    /**
     * A hit on the exact device model replaces every per-core lookup with this single value.
     */
    public static Map<String, Double> whitelistScores = new HashMap<>(32);

    static {
        cpuPartScores.put("0x06f", 0.1);

        cpuPartScores.put("0x201", 0.2);
        cpuPartScores.put("0x205", 0.25);
        cpuPartScores.put("0x211", 0.2);

        cpuPartScores.put("0x800", 0.37);
        cpuPartScores.put("0x801", 0.17);
        cpuPartScores.put("0x802", 0.51);
        cpuPartScores.put("0x803", 0.25);

        cpuPartScores.put("0x804", 0.72);
        cpuPartScores.put("0x805", 0.3);

        cpuPartScores.put("0xc05", 0.1);
        cpuPartScores.put("0xc07", 0.11);
        cpuPartScores.put("0xc08", 0.12);
        cpuPartScores.put("0xc09", 0.13);
        cpuPartScores.put("0xc0d", 0.17);
        cpuPartScores.put("0xc0f", 0.15);
        cpuPartScores.put("0xc0e", 0.17);

        cpuPartScores.put("0xd01", 0.14);
        cpuPartScores.put("0xd02", 0.2);
        cpuPartScores.put("0xd03", 0.17);
        cpuPartScores.put("0xd04", 0.17);
        cpuPartScores.put("0xd05", 0.2);
        cpuPartScores.put("0xd06", 0.22);
        cpuPartScores.put("0xd07", 0.23);
        cpuPartScores.put("0xd08", 0.28);

        cpuPartScores.put("0xd09", 0.37);
        cpuPartScores.put("0x001", 0.37);
        cpuPartScores.put("0xd0a", 0.51);
        cpuPartScores.put("0x002", 0.5);
        cpuPartScores.put("0xd0b", 0.71);
        cpuPartScores.put("0x003", 0.7);

        cpuPartScores.put("0xd0d", 0.85);
        cpuPartScores.put("0x004", 0.85);

        cpuPartScores.put("0xd0e", 0.75);
        cpuPartScores.put("0xd40", 0.8);
        cpuPartScores.put("0xd41", 1.0);
        cpuPartScores.put("0xd42", 1.0);
        cpuPartScores.put("0xd44", 1.2);

        cpuPartScores.put("0xd46", 0.27);
        cpuPartScores.put("0xd47", 1.1);
        cpuPartScores.put("0xd48", 1.44);
        cpuPartScores.put("0xd4b", 1.0);
        cpuPartScores.put("0xd4c", 1.2);
        cpuPartScores.put("0xd4d", 1.18);
        cpuPartScores.put("0xd4e", 1.7);

        cpuPartScores.put("0xd81", 1.4);
        cpuPartScores.put("0xd82", 1.9);
        cpuPartScores.put("0xd0c", 0.28);
        cpuPartScores.put("0xd23", 1.3);
        cpuPartScores.put("0xd24", 0.55);
        cpuPartScores.put("0xd80", 1.6);

        cpuPartScores.put("0xd49", 0.75);
        cpuPartScores.put("0xd4a", 0.3);
        cpuPartScores.put("0xd85", 1.45);
        cpuPartScores.put("0xd87", 1.3);

        cpuPartScores.put("0xd8b", 0.4);
        cpuPartScores.put("0xd8c", 1.35);

        cpuPartScores.put("0xd90", 2.1);

        cpuPartScores.put("0x954", 0.42);
    }

    /**
     * These hold the same map instances as ChipsetTable. estimateIpcScore lowercases its targets
     * before searching them, so there only lowercase keys can match.
     */
    public static final Map<String, Double> socIpcScores = ChipsetTable.chipsetIpcScores;
    public static final Map<String, Double> cpuNameIpcScores = ChipsetTable.cpuNameIpcScores;

    static {
        whitelistScores.put("PJZ110", 2.1);
        whitelistScores.put("PKR110", 2.1);
        whitelistScores.put("PKH110", 2.1);
        whitelistScores.put("PKH120", 2.1);
        whitelistScores.put("PLG120", 2.1);
        whitelistScores.put("PLG110", 2.1);
        whitelistScores.put("PLJ110", 2.1);
        whitelistScores.put("V2502A", 2.1);
        whitelistScores.put("V2509A", 2.1);
        whitelistScores.put("V2502DA", 2.1);
        whitelistScores.put("V2514", 2.1);
        whitelistScores.put("V2515", 2.1);

        whitelistScores.put("OPD2409", 1.9);
        whitelistScores.put("OPD2413", 1.9);
        whitelistScores.put("OPD2415", 1.9);
        whitelistScores.put("2410DPN6CC", 1.9);
        whitelistScores.put("24129PN74C", 1.9);
        whitelistScores.put("24122RKC7C", 1.9);
        whitelistScores.put("24127RK2CC", 1.9);
        whitelistScores.put("25010PN30C", 1.9);
        whitelistScores.put("25019PNF3C", 1.9);
        whitelistScores.put("2505APX7BC", 1.9);
    }

    // Exact key first, otherwise the longest key contained in the target.
    public static Double matchScore(String target, Map<String, Double> scoreMap) {
        Double scoreObj = scoreMap.get(target);
        if (scoreObj != null) {
            return scoreObj;
        }
        // Example: for target "abc123x" with keys "abc" and "abc123", the loop keeps "abc123" and
        // returns its value. When two matching keys have the same length, HashMap iteration order
        // decides which one wins.
        String maxLengthString = "";
        for (String key : scoreMap.keySet()) {
            if (target.contains(key) && key.length() > maxLengthString.length()) {
                maxLengthString = key;
            }
        }
        if (!maxLengthString.isEmpty()) {
            return scoreMap.get(maxLengthString);
        }
        // Null means no key matched at all; every caller in this class then moves on to its next
        // source.
        return null;
    }

    public static double computeDeviceScore(CpuInfo cpu, DeviceInfo deviceInfo,
                                         MemoryInfo mem, StorageInfo storageInfo) {
        // The CPU term is coreBase + is64Score + 2 × frequency term × (coreScore + 1). It is then
        // weighted 1.5 and added to k times the memory and general terms.
        int coreCount = cpu.getCoreCount();
        int freq = cpu.getMaxFreq();

        // Each core above or below eight adds or removes 2000: 8 cores give 10000, 6 give 6000 and
        // 4 give 2000.
        int coreBase = (coreCount - 8) * 2000 + 10000;
        int is64Score = cpu.is64Bit() ? 10000 : 5000;
        freq = correctFrequency(cpu.getSocModel(), freq);
        // Scales so that 2800 gives 10000 points; 2000 gives about 7142.9.
        double freq_score = freq * (10000.0 / 2800);

        List<CorePart> coreParts = cpu.getCorePart();
        List<Double> scoresArray = new ArrayList<>();
        if (!TextUtils.isEmpty(deviceInfo.getDeviceModel()) && whitelistScores.get(deviceInfo.getDeviceModel()) != null) {
            scoresArray.add(whitelistScores.get(deviceInfo.getDeviceModel()));
            XHSLog.debugAppLog("LocalDeviceScore", "Found whitelist device: " + deviceInfo.getDeviceModel() + " score: " + whitelistScores.get(deviceInfo.getDeviceModel()));
        } else {
            // For each core, a known part adds its table value, an unknown part adds -1.0, and a
            // null part adds 0.0.
            for (int i = 0; i < coreParts.size(); i++) {
                CorePart corePart = coreParts.get(i);
                if (corePart.getCpuPart() != null) {
                    String cpuPart = corePart.getCpuPart();
                    if (cpuPartScores.containsKey(cpuPart)) {
                        scoresArray.add(cpuPartScores.get(cpuPart));
                    } else {
                        scoresArray.add(-1.0);
                    }
                } else {
                    scoresArray.add(0.0);
                }
            }
            XHSLog.debugAppLog("LocalDeviceScore", "Found device: " + deviceInfo.getDeviceModel() + ", core_parts: " + coreParts);
        }

        // The maximum starts at 0.0, so unknown and null parts leave it at 0.0 unless another core
        // has a positive table value. An empty core list also yields 0.0.
        double coreScore = 0.0;
        for (double score : scoresArray) {
            coreScore = Math.max(coreScore, score);
        }

        if (coreScore == 0.0 || coreScore == -1.0) {
            // With no table factor, a frequency above 2500 still earns a factor: 3000 gives 0.4 +
            // 0.0008 × 500 = 0.8. Anything at or below 2500 gives 0.
            if (freq > 2500) {
                coreScore = 0.4 + 0.0008 * (freq - 2500);
            } else {
                coreScore = 0.0;
            }
        }

        // With a frequency of 2800 and a factor of 0.8, this is 10000 × 1.8 = 18000.
        double cpuScore = freq_score * (coreScore + 1.0);
        // With no table factor, a CPU name containing this chip substring gets a fixed 20000
        // instead of the frequency-based value.
        if ((coreScore == 0.0 || coreScore == -1.0) && cpu.getCpuName().toLowerCase().contains("sm8350")) {
            cpuScore = 20000;
        }

        // For 8 cores, 64-bit and 18000, the result is 10000 + 10000 + 36000 = 56000.
        cpuScore = coreBase + is64Score + cpuScore * 2.0;

        // Each OS level adds 1000 around 31: "33" gives 12000. A null or non-numeric value falls
        // back to 30, which gives 9000.
        long osConst = 10000 + (parseIntOrDefault(deviceInfo.getOs(), 30) - 31) * 1000;
        long kernelConst;
        String kernelVersion = deviceInfo.getKernelVersion();
        // compareVersion returns 1 for equal major.minor, so "5.15.0" lands in the 13000 band.
        // "5.10.43" fails the 5.15 test but passes 5.10 and gets 12000. An unparsable version
        // returns 0 at every step and ends at 2000.
        if (compareVersion(kernelVersion, "5.15") > 0) {
            kernelConst = 13000;
        } else if (compareVersion(kernelVersion, "5.10") > 0) {
            kernelConst = 12000;
        } else if (compareVersion(kernelVersion, "5.4") > 0) {
            kernelConst = 11000;
        } else if (compareVersion(kernelVersion, "4.19") > 0) {
            kernelConst = 10000;
        } else if (compareVersion(kernelVersion, "4.14") > 0) {
            kernelConst = 8000;
        } else if (compareVersion(kernelVersion, "4.9") > 0) {
            kernelConst = 6000;
        } else {
            kernelConst = 2000;
        }
        double diskScore = 5000;
        // The size divided by 10^9 must exceed 50: 64e9 earns 10000 and 32e9 stays at 5000.
        if (storageInfo.getTotalSize() / 1000. / 1000. / 1000. > 50.) {
            diskScore = 10000;
        }
        // With os 12000, kernel 12000 and disk 10000, this is 6000 + 12000 + 2000 = 20000.
        double generalScore = 0.5 * osConst + 1.0 * kernelConst + 0.2 * diskScore;

        long mb1024 = 1024;
        long gb8 = 8192;
        long ramSize = mem.getRamSize();
        long max = mem.getJavaHeapMax();
        // Below 8192 each 1024 earns 1250, so 6144 gives 7500. From 8192 up, the base is 10000
        // plus 300 per extra 1024, so 12288 gives 11200.
        double memScore = ramSize < gb8 ? ((double) ramSize / mb1024 * 1250.0) : (10000 + ((double) (ramSize - gb8) / mb1024 * 300.0));
        // The heap maximum adds a step bonus: above 512 adds 12000, exactly 512 adds 10000, and
        // anything else adds 4000.
        memScore += max > 512 ? 12000.0 : max == 512 ? 10000.0 : 4000.0;

        double memAndGeneralScore = memScore + generalScore;
        // Capping at 1.0 keeps strong cores from inflating the memory and general part. Raising 0
        // to 0.1 keeps that part at 10% instead of dropping it.
        double k = Math.min(coreScore, 1.0);

        if (k == 0) {
            k = 0.1;
        }

        // Example: cpuScore 56000, k 0.8, memory 19500 and general 20000 give 84000 + 0.8 × 39500
        // = 115600.
        double deviceScore = 1.5 * cpuScore + 1.0 * k * memAndGeneralScore;
        XHSLog.debugAppLog("LocalDeviceScore", "Device score: " + deviceScore + ", cpu_score: " + cpuScore + ", memory_score: " + memScore + ", general_score: " + generalScore + ", general_k: " + k);
        return deviceScore;
    }

    /**
     * Same formula as computeDeviceScore, but the factor comes from estimateIpcScore. The
     * frequency is the highest per-core maximum, and there is no whitelist, no fallback factor and
     * no fixed-chip override.
     */
    public static double computeBasicScore(CpuInfo cpuInfo, DeviceInfo deviceInfo, MemoryInfo memoryInfo, StorageInfo storageInfo) {
        int coreCount = cpuInfo.getCoreCount();
        int baseScore = 10000 + (coreCount - 8) * 2000;

        // 64 位支持
        int bitScore = cpuInfo.is64Bit() ? 10000 : 5000;

        double ipcScore = estimateIpcScore(cpuInfo, deviceInfo);
        List<CoreFreq> coreFreqs = cpuInfo.getCoreInfo();
        int maxFreq = 0;
        for (CoreFreq core : coreFreqs) {
            maxFreq = Math.max(maxFreq, core.getMaxFreq());
        }
        // An empty core list, or one with all zero frequencies, gets 1800 before correction.
        if (maxFreq == 0) maxFreq = 1800;
        maxFreq = correctFrequency(cpuInfo.getSocModel(), maxFreq);
        // For 8 cores, 64-bit, 2800 and an IPC of 0.85: 20000 + 10000 × 1.85 × 2 = 57000.
        double cpuScore = baseScore + bitScore + (maxFreq * (10000.0 / 2800)) * (ipcScore + 1.0) * 2.0;

        long osConst = 10000 + (parseIntOrDefault(deviceInfo.getOs(), 30) - 31) * 1000;
        long kernelConst;
        String kernelVersion = deviceInfo.getKernelVersion();
        if (compareVersion(kernelVersion, "5.15") > 0) {
            kernelConst = 13000;
        } else if (compareVersion(kernelVersion, "5.10") > 0) {
            kernelConst = 12000;
        } else if (compareVersion(kernelVersion, "5.4") > 0) {
            kernelConst = 11000;
        } else if (compareVersion(kernelVersion, "4.19") > 0) {
            kernelConst = 10000;
        } else if (compareVersion(kernelVersion, "4.14") > 0) {
            kernelConst = 8000;
        } else if (compareVersion(kernelVersion, "4.9") > 0) {
            kernelConst = 6000;
        } else {
            kernelConst = 2000;
        }
        double diskScore = 5000;
        if (storageInfo.getTotalSize() / 1000. / 1000. / 1000. > 50.) {
            diskScore = 10000;
        }
        double generalScore = 0.5 * osConst + 1.0 * kernelConst + 0.2 * diskScore;

        long mb1024 = 1024;
        long gb8 = 8192;
        long ramSize = memoryInfo.getRamSize();
        long max = memoryInfo.getJavaHeapMax();
        double memScore = ramSize < gb8 ? ((double) ramSize / mb1024 * 1250.0) : (10000 + ((double) (ramSize - gb8) / mb1024 * 300.0));
        memScore += max > 512 ? 12000.0 : max == 512 ? 10000.0 : 4000.0;

        double memAndGeneralScore = memScore + generalScore;
        double k = Math.min(ipcScore, 1.0);
        // The frequency-band fallback never returns below 0.17, so k is 0 only when a table holds
        // 0.
        if (k == 0) k = 0.1;

        return 1.5 * cpuScore + 1.0 * k * memAndGeneralScore;
    }

    // Compares major and minor parts only; equal versions count as greater.
    @TryCatchReviewed
    public static int compareVersion(String version1, String version2) {
        // Splits on a literal dot, so "5.10.43" becomes three parts, and the loop reads only the
        // first two. A missing part counts as 0: "5" against "5.4" compares 0 with 4 and returns
        // -1.
        String[] components1 = version1.split("\\.");
        String[] components2 = version2.split("\\.");

        for (int i = 0; i < 2; i++) {
            try {
                int v1 = i < components1.length ? Integer.parseInt(components1[i]) : 0;
                int v2 = i < components2.length ? Integer.parseInt(components2[i]) : 0;

                if (v1 < v2) {
                    return -1;
                } else if (v1 > v2) {
                    return 1;
                }
            } catch (Exception e) {
                // A non-numeric part, such as "10-rc" in position two, ends the comparison with 0.
                // The kernel ladder treats that as not greater.
                XHSLog.errorAppLogWithThrowable("LocalDeviceScore", "Failed to compare versions: " + version1 + " vs " + version2, e);
                return 0;
            }
        }

        // Reached only when both major and minor parts are equal.
        return 1;
    }

    @TryCatchReviewed
    public static int parseIntOrDefault(String str, int defaultValue) {
        try {
            // A null, non-numeric or out-of-range string throws NumberFormatException. The error
            // is logged and the default is returned.
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            XHSLog.errorAppLogWithThrowable("LocalDeviceScore", "Failed to convert string to int: " + str, e);
            return defaultValue;
        }
    }

    /**
     * Caps a reported frequency at the ceiling stored for the lowercased SoC model in
     * ChipsetTable.maxFreqBySoc.
     */
    public static int correctFrequency(String socModel, int freq) {
        // A null model or a non-positive frequency comes back unchanged.
        if (socModel == null || freq <= 0) {
            return freq;
        }
        String key = socModel.toLowerCase();
        Integer correctedObj = ChipsetTable.maxFreqBySoc.get(key);
        if (correctedObj == null) {
            // For a model with no entry, only values above 5000 are halved: 5600 becomes 2800, and
            // 3200 stays as it is.
            return freq > 5000 ? freq / 2 : freq;
        }
        // A known ceiling only lowers the value: 3400 against 3200 returns 3200, and 2800 stays
        // 2800.
        if (freq > correctedObj) {
            XHSLog.debugAppLog("LocalDeviceScore", "freq corrected: soc=" + socModel + " raw=" + freq + " corrected=" + correctedObj);
            return correctedObj;
        }
        return freq;
    }

    /**
     * Tries the lowercased chipset tables first and falls back to a frequency band when nothing
     * matches.
     */
    public static double estimateIpcScore(CpuInfo cpuInfo, DeviceInfo deviceInfo) {
        String socModel = cpuInfo.getSocModel() != null ? cpuInfo.getSocModel().toLowerCase() : "";
        String cpuName = cpuInfo.getCpuName() != null ? cpuInfo.getCpuName().toLowerCase() : "";

        if (!socModel.isEmpty()) {
            Double socMatch;
            // A SoC model containing either of these substrings is looked up by CPU name instead.
            // A miss there goes straight to the frequency bands without trying the SoC table.
            if (socModel.contains("kirin") || socModel.contains("huawei")) {
                socMatch = matchScore(cpuName, cpuNameIpcScores);
                if (socMatch != null) {
                    XHSLog.debugAppLog("LocalDeviceScore", "getIpcScore: cpuName match target=" + cpuName + " ipc=" + socMatch);
                    return socMatch;
                }
            } else {
                socMatch = matchScore(socModel, socIpcScores);
                if (socMatch != null) {
                    XHSLog.debugAppLog("LocalDeviceScore", "getIpcScore: socModel match target=" + socModel + " ipc=" + socMatch);
                    return socMatch;
                }
            }
        } else {
            // Without a SoC model, the CPU name is tried against the name table first, then
            // against the chipset table.
            Double nameMatch = matchScore(cpuName, cpuNameIpcScores);
            if (nameMatch != null) {
                XHSLog.debugAppLog("LocalDeviceScore", "getIpcScore: cpuName match (no socModel) target=" + cpuName + " ipc=" + nameMatch);
                return nameMatch;
            }
            Double chipMatch = matchScore(cpuName, socIpcScores);
            if (chipMatch != null) {
                XHSLog.debugAppLog("LocalDeviceScore", "getIpcScore: chipset match via cpuName (no socModel) target=" + cpuName + " ipc=" + chipMatch);
                return chipMatch;
            }
        }

        // No table match: estimate from the highest core frequency.
        List<CoreFreq> coreFreqs = cpuInfo.getCoreInfo();
        // Uses the raw per-core maximum, without correctFrequency.
        int maxFreq = 0;
        for (CoreFreq core : coreFreqs) {
            maxFreq = Math.max(maxFreq, core.getMaxFreq());
        }
        if (maxFreq == 0) maxFreq = 1800;

        double ipc;
        // Each band's upper bound is exclusive: 2400 gives 0.71, 2500 gives 0.85 and 3000 gives
        // 1.45. No cores becomes 1800 and gives 0.35.
        if (maxFreq < 1500) {
            ipc = 0.17;
        } else if (maxFreq < 1800) {
            ipc = 0.2;
        } else if (maxFreq < 2100) {
            ipc = 0.35;
        } else if (maxFreq < 2500) {
            ipc = 0.71;
        } else if (maxFreq < 2900) {
            ipc = 0.85;
        } else if (maxFreq < 3400) {
            ipc = 1.45;
        } else {
            ipc = 1.9;
        }
        XHSLog.debugAppLog("LocalDeviceScore", "getIpcScore: freqBand fallback socModel=" + socModel + " cpuName=" + cpuName + " maxFreq=" + maxFreq + " ipc=" + ipc);
        return ipc;
    }
}
