/*
 * Holds process-wide, volatile start-up statistics for the A/B module and reports flag reads.
 * Timing fields start at -1, and the first call to recordInitStart or recordInitEnd wins, so the
 * logged init cost is the gap between the first start and the first end. recordFirstAction must
 * run before recordActionFinish can log anything, because the latter compares against the stored
 * first action. logFlag writes a readable log line, forwards a type name and string to the value
 * callback, or does both, depending on ExpDebugUtil's switches.
 */
package com.lorvodex.abtest.util

import android.text.TextUtils
import com.lorvodex.abtest.ABOptions
import com.lorvodex.abtest.Constants
import com.lorvodex.abtest.extensions.getGson
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Type

object ABStatisticsManager {

    /**
     * useMMKV and xhsKvInited are copied from ABOptions by applyOptions and stay false until then,
     * or when the options are null.
     */
    @JvmField @Volatile var useMMKV = false
    @JvmField @Volatile var xhsKvInited = false
    /**
     * Set by onSpMigrated, which recognises only two store tags.
     */
    @JvmField @Volatile var experimentFlagsMigrated = false
    @JvmField @Volatile var hybridFlagsMigrated = false

    @JvmField @Volatile var initStartTime: Long = -1L
    @JvmField @Volatile var initEndTime: Long = -1L

    @JvmField @Volatile var firstAction = ""
    @JvmField @Volatile var firstActionFinishTime: Long = -1L

    /**
     * Booleans become "true" or "false", Strings pass unchanged and anything else becomes Gson
     * JSON, so 5 gives "5" and a list of 1 and 2 gives "[1,2]".
     */
    fun <T> valueToString(value: T): String {
        val result = PatchProxy.proxy1Para(value, this, ABStatisticsManager::class.java, 45331)
        if (result.isSupported) return result.result as String
        if (value is Boolean) {
            return if (value) "true" else "false"
        }
        return if (value is String) value else getGson().toJson(value)
    }

    /**
     * Primitive and boxed forms get the same name, so java.lang.Integer gives "Integer", while a
     * List gives "Object".
     */
    fun typeName(clz: Type): String {
        val result = PatchProxy.proxy1Para(clz, this, ABStatisticsManager::class.java, 45329)
        if (result.isSupported) return result.result as String
        return when {
            clz == String::class.java -> "String"
            clz == Int::class.javaPrimitiveType || clz == Int::class.javaObjectType -> "Integer"
            clz == Long::class.javaPrimitiveType || clz == Long::class.javaObjectType -> "Long"
            clz == Float::class.javaPrimitiveType || clz == Float::class.javaObjectType -> "Float"
            clz == Double::class.javaPrimitiveType || clz == Double::class.javaObjectType -> "Double"
            clz == Boolean::class.javaPrimitiveType || clz == Boolean::class.javaObjectType -> "Boolean"
            else -> "Object"
        }
    }

    fun recordFirstAction(action: String, key: String) {
        if (PatchProxy.proxyVoid2Para(action, key, this, ABStatisticsManager::class.java, 45319)) return
        // An empty string means nothing is recorded yet, so only the first action is kept and
        // later ones are ignored.
        if (firstAction.isEmpty()) {
            firstAction = action
            ABLog.logInfo("first action is $firstAction, key is $key")
        }
    }

    fun recordActionFinish(action: String, key: String, time: Long) {
        if (PatchProxy.proxyVoid3Para(action, key, time, this, ABStatisticsManager::class.java, 45320)) return
        if (TextUtils.equals(action, firstAction)) {
            // Only the first finish of the first action is kept, and the cost is measured from
            // initStartTime; for example, start 1000 and finish 1400 log 400.
            if (firstActionFinishTime <= 0) {
                firstActionFinishTime = time
                ABLog.logInfo("first action [$action] finish from init cost ${firstActionFinishTime - initStartTime}, key is $key")
            }
        }
    }

    fun <T : Any> logFlag(flag: String, methodType: Constants.MethodType, value: T) {
        if (PatchProxy.proxyVoid3Para(flag, methodType, value, this, ABStatisticsManager::class.java, 45328)) return
        if (ExpDebugUtil.isLogEnabled()) {
            val sb = StringBuilder()
            sb.append("flag=").append(flag)
                .append(",methodName=").append(methodType.methodName)
                .append(",thread=").append(Thread.currentThread().name)
                .append(",timestamp=").append(System.currentTimeMillis())
                .append(",valueType=").append(typeName(value.javaClass))
                .append(",value=")
            if (value is String) {
                sb.append(value)
            } else {
                sb.append(getGson().toJson(value))
            }
            ABLog.logInfoWithTag("##ExpFlag##", sb.toString())
        }

        // This check is independent of the log branch above, so either, both or neither branch may
        // run.
        if (ExpDebugUtil.isTraceEnabled()) {
            val valueType = typeName(value.javaClass)
            val valueString = valueToString(value)
            ExpDebugUtil.getValueCallback()?.onGetValue(
                flag,
                valueType,
                valueString
            )
        }
    }

    fun recordInitStart(time: Long) {
        if (PatchProxy.proxyVoid1Para(time, this, ABStatisticsManager::class.java, 45316)) return
        // -1 means unset, so later calls cannot move the start time.
        if (initStartTime < 0) {
            initStartTime = time
        }
    }

    fun recordInitEnd(time: Long) {
        if (PatchProxy.proxyVoid1Para(time, this, ABStatisticsManager::class.java, 45318)) return
        if (initEndTime < 0) {
            initEndTime = time
            // With start 1000 and end 1250 this logs 250ms; if no start was recorded, the -1
            // sentinel makes the figure end + 1.
            ABLog.logInfo("AB.initialize cost ${initEndTime - initStartTime}ms")
        }
    }

    fun onSpMigrated(spTag: String, isMigrated: Boolean) {
        if (PatchProxy.proxyVoid2Para(spTag, isMigrated, this, ABStatisticsManager::class.java, 45321)) return
        ABLog.logInfo("$spTag is migrated: $isMigrated")
        // Any other tag is only logged, and both flags stay unchanged.
        if ("experiment_flags" == spTag) {
            experimentFlagsMigrated = isMigrated
        } else if ("hybrid_flags" == spTag) {
            hybridFlagsMigrated = isMigrated
        }
    }

    fun applyOptions(options: ABOptions?) {
        if (PatchProxy.proxyVoid1Para(options, this, ABStatisticsManager::class.java, 45314)) return
        ABLog.logInfo("AB options: useMMKV = ${options?.useMMKV()}, isXhsKVInited = ${options?.xhsKvInitedFlag()}, debugType = ${ExpDebugUtil.getDebugType()}")
        // Null options turn both switches off.
        this.useMMKV = options != null && options.useMMKV()
        this.xhsKvInited = options != null && options.xhsKvInitedFlag()
    }
}
