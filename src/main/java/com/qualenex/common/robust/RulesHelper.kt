/*
 * Decides whether the current device satisfies a list of patch rules, using Build.VERSION.SDK_INT
 * as systemVersion and Build.MODEL as systemType. isMatch requires every rule to pass, while a
 * systemVersion rule passes as soon as any one of its values satisfies the comparison. Empty rule
 * lists, empty value lists, unknown symbols and unknown properties all count as a match.
 */
package com.qualenex.common.robust

import android.os.Build

import com.lorvodex.robust.bean.Rules
import com.lorvodex.utils.annotation.TryCatchReviewed

object RulesHelper {


    /**
     * Each value's compareVersion sign is tested against symbol in turn; with SDK 30, >= and [31,
     * 29], the value 31 fails and 29 then passes.
     */
    private fun isMatchSystemVersion(systemVersion: String, symbol: String, rulesValue: List<String>): Boolean {

        if (rulesValue.isEmpty()) {
            return true
        }

        for (s in rulesValue) {
            val result = compareVersion(systemVersion, s)
            when(symbol) {
                ">" -> {
                    if (result > 0) return true
                }
                ">=" -> {
                    if (result >= 0) return true
                }
                "<" -> {
                    if (result < 0) return true
                }
                "<=" -> {
                    if (result <= 0) return true
                }
                "=" -> {
                    if (result == 0) return true
                }
                else -> return true
            }
        }
        return false
    }

    private fun isMatchSystemType(systemType: String, symbol: String, rulesValue: List<String>): Boolean {
        if (rulesValue.isEmpty()) {
            return true
        }
        // in requires the model to be listed exactly, nin requires it to be absent, and any other
        // symbol matches.
        when(symbol) {
            "in" -> {
                return rulesValue.contains(systemType)
            }
            "nin" -> {
                return !rulesValue.contains(systemType)
            }
            else -> {
                return true
            }
        }
    }

    /**
     * The comparison is numeric when both sides parse as Int and plain string order otherwise, so
     * 9 against 10 is negative, but 9 against 10.0 compares characters and is positive.
     */
    @TryCatchReviewed
    private fun compareVersion(version1: String, version2: String): Int {
        val num1 = version1.toIntOrNull()
        val num2 = version2.toIntOrNull()
        return if (num1 != null && num2 != null) {
            num1.compareTo(num2)
        } else {
            version1.compareTo(version2)
        }
    }


    fun isMatch(rulesList: List<Rules>?): Boolean {
        if (rulesList.isNullOrEmpty()) {
            return true
        }
        val systemVersion = Build.VERSION.SDK_INT.toString()
        val systemType = Build.MODEL ?: ""

        // The first failing rule returns false at once, and properties other than the two handled
        // here are skipped.
        for (rules in rulesList) {
            when(rules.property) {
                "systemVersion" -> {
                    if (!isMatchSystemVersion(systemVersion, rules.symbol, rules.value)) {
                        return false
                    }
                }
                "systemType" -> {
                    if (!isMatchSystemType(systemType, rules.symbol, rules.value)) {
                        return false
                    }
                }
            }
        }
        return true
    }
}
