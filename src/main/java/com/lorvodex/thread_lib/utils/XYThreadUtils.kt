/*
 * Collects thread and memory diagnostics for the running Android process and turns threads and
 * throwables into stack-trace text of bounded length. Thread data comes from two places: the Java
 * ThreadGroup tree (findThreadById, getJavaThreadCount) and the per-task directories under
 * /proc/<pid>, which getProcessThreadInfos walks and parses through readThreadInfo, while
 * readProcessStatus pulls Vm* and Threads values from the status file opened by
 * openRandomAccessFile. Each XYThreadUtils method first passes its arguments to a PatchProxy call
 * with a fixed numeric id; when that call reports support, its result is returned (or, for void
 * methods, a true return ends the call) and the body is skipped. Shared state is a cached
 * reflected field, lazily built formatter and max-memory values, and one main-looper Handler.
 */
package com.lorvodex.thread_lib.utils

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.text.TextUtils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.apm.ThreadInfo
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.io.RandomAccessFile
import java.io.StringWriter
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.UUID
import java.util.regex.Matcher
import java.util.regex.Pattern

object XYThreadUtils {

    /**
     * Cached reflective handle to ThreadGroup's static systemThreadGroup field, looked up on the
     * first getJavaThreadCount call and reused after that.
     */
    private var systemThreadGroupField: Field? = null

    /**
     * Filename-style timestamp pattern, built once on first getDateFormat call and shared by every
     * caller after that.
     */
    private val dateFormatLazy = lazy {
        SimpleDateFormat("yyyy-MM-dd_HH-mm-ss")
    }

    private val timeFormatLazy = lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    }

    /**
     * The heap limit reported by the runtime, read once and cached; getMemoryUsageRatio divides by
     * it.
     */
    private val maxMemoryLazy = lazy {
        Runtime.getRuntime().maxMemory()
    }

    /**
     * Built when the object is first initialised and bound to the main looper, so posts run on the
     * main thread whatever thread calls getMainHandler.
     */
    private var mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Truncates toward zero rather than rounding half up: 2.37f becomes 23.7, then 23, then 2.3f;
     * -2.37f gives -2.3f.
     */
    @JvmStatic
    fun roundToOneDecimal(floatValue: Float): Float {
        val patch = PatchProxy.proxy1Para(floatValue, null, XYThreadUtils::class.java, 39321)
        if (patch.isSupported) {
            return patch.result as Float
        }
        val scaled = floatValue * 10f
        return (scaled.toInt() * 1f) / 10f
    }

    /**
     * Same truncation with two places: 1.239f becomes 123.9, then 123, then 1.23f.
     */
    @JvmStatic
    fun roundToTwoDecimals(floatValue: Float): Float {
        val patch = PatchProxy.proxy1Para(floatValue, null, XYThreadUtils::class.java, 39320)
        if (patch.isSupported) {
            return patch.result as Float
        }
        val scaled = floatValue * 100f
        return (scaled.toInt() * 1f) / 100f
    }

    @JvmStatic
    fun getProcessId(): Int {
        val patch = PatchProxy.proxy0Para(null, XYThreadUtils::class.java, 39402)
        if (patch.isSupported) {
            return patch.result as Int
        }
        return Process.myPid()
    }

    /**
     * A new formatter with the default locale and time zone is built on every call, so nothing is
     * shared between threads here.
     */
    fun formatTime(time: Long, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
        val patch = PatchProxy.proxy2Para(time, pattern, this, XYThreadUtils::class.java, 39463)
        if (patch.isSupported) {
            return patch.result as String
        }
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
    }

    /**
     * Returns null instead of throwing when the path or mode is rejected, access is denied, or the
     * file is missing in "r" mode; callers must check for null.
     */
    @TryCatchReviewed
    fun openRandomAccessFile(tag: Any, path: String, mode: String, doLog: Boolean): RandomAccessFile? {
        val patch = PatchProxy.proxy4Para(tag, path, mode, java.lang.Boolean.valueOf(doLog), this, XYThreadUtils::class.java, 39247)
        if (patch.isSupported) {
            return patch.result as RandomAccessFile?
        }
        var randomAccessFile: RandomAccessFile? = null
        try {
            randomAccessFile = RandomAccessFile(path, mode)
        } catch (e: SecurityException) {
            XhsThreadLog.logErrorWithCause("Failed to create RandomAccessFile", e)
        } catch (e: IllegalArgumentException) {
            XhsThreadLog.logErrorWithCause("Failed to create RandomAccessFile", e)
        } catch (e: FileNotFoundException) {
            XhsThreadLog.logErrorWithCause("Failed to create RandomAccessFile", e)
        }
        return randomAccessFile
    }

    /**
     * Searches all live Java threads of the VM for the given Thread.id and returns null when none
     * matches or on any Throwable.
     */
    @TryCatchReviewed
    fun findThreadById(threadId: Long): Thread? {
        val patch = PatchProxy.proxy1Para(threadId, this, XYThreadUtils::class.java, 39469)
        if (patch.isSupported) {
            return patch.result as Thread?
        }
        return try {
            // Climbs from the current thread's group to the root group so that enumerate sees
            // threads outside the caller's own group.
            var threadGroup: ThreadGroup? = Thread.currentThread().threadGroup
            var currentGroup: ThreadGroup? = threadGroup
            while (threadGroup != null) {
                currentGroup = threadGroup
                threadGroup = threadGroup.parent
            }
            if (currentGroup == null) return null

            // 枚举所有活跃线程，找到目标 threadId
            val count = currentGroup.activeCount()
            // activeCount is only an estimate, and enumerate silently drops threads that do not
            // fit, so the array gets slack: for 20 active threads it holds 20 + 10 + 10 = 40
            // slots.
            val threads = arrayOfNulls<Thread>(count + count / 2 + 10)
            val enumerated = currentGroup.enumerate(threads)
            for (i in 0 until enumerated) {
                val t = threads[i] ?: continue
                if (t.id == threadId) return t
            }
            null
        } catch (e: Throwable) {
            XhsThreadLog.logErrorWithCause("findThreadById failed for tid: $threadId", e)
            null
        }
    }

    /**
     * Counts Java threads through the runtime's systemThreadGroup, read by reflection, returning 0
     * when the field is missing, null, empty or any step throws.
     */
    @TryCatchReviewed
    fun getJavaThreadCount(): Int {
        val patch = PatchProxy.proxy0Para(this, XYThreadUtils::class.java, 39340)
        if (patch.isSupported) {
            return patch.result as Int
        }
        return try {
            if (systemThreadGroupField == null) {
                systemThreadGroupField = ThreadGroup::class.java.getDeclaredField("systemThreadGroup")
            }
            // The field is private, so it must be made accessible before get(null) reads its
            // static value.
            systemThreadGroupField?.isAccessible = true
            val get = systemThreadGroupField?.get(null)
            val threadGroup = if (get is ThreadGroup) get else null
            val javaThreadCount = threadGroup?.activeCount() ?: 0
            if (javaThreadCount <= 0) {
                0
            } else {
                // 枚举失败时退回活跃线程数
                try {
                    // Allocates half again as many slots as activeCount reports, for example 60
                    // for 40, and returns the number enumerate actually filled.
                    val arr = arrayOfNulls<Thread>(javaThreadCount + (javaThreadCount / 2))
                    threadGroup?.enumerate(arr) ?: 0
                } catch (th: Throwable) {
                    XhsThreadLog.logErrorWithCause("Failed to get Java thread count", th)
                    javaThreadCount
                }
            }
        } catch (th: Throwable) {
            XhsThreadLog.logErrorWithCause("Failed to get Java thread count", th)
            0
        }
    }

    /**
     * Fraction of the heap limit currently in use: with 200 MB total, 50 MB free and a 512 MB
     * limit it returns 150 / 512, about 0.29.
     */
    fun getMemoryUsageRatio(): Float {
        val patch = PatchProxy.proxy0Para(this, XYThreadUtils::class.java, 39478)
        if (patch.isSupported) {
            return patch.result as Float
        }
        val runtime = Runtime.getRuntime()
        val ratio = (runtime.totalMemory() - runtime.freeMemory()).toFloat() / getMaxMemory()
        if (XYUtilsCenter.isDebug) {
        }
        return ratio
    }


    /**
     * Parses /proc/<pid>/status into a map of integers: each Vm* line keyed by its own label and
     * the Threads line under "Threads". Returns an empty map when the file cannot be opened.
     */
    @TryCatchReviewed
    fun readProcessStatus(pid: Int): MutableMap<String, Int> {
        val statusRaw = "/proc/$pid/status"
        val patch = PatchProxy.proxy1Para(pid, this, XYThreadUtils::class.java, 39399)
        if (patch.isSupported) {
            return patch.result as MutableMap<String, Int>
        }
        val infoMap = HashMap<String, Int>()
        val raf = openRandomAccessFile(this, statusRaw, "r", false)
            ?: return infoMap
        var line: String? = ""
        val statusArr = ArrayList<String>()
        try {
            // RandomAccessFile.readLine returns null at end of file, which ends the loop; the also
            // block stores each line first.
            while (null != raf.readLine().also { line = it }) {
                // The Vm prefix match ignores case, while the Threads: prefix must match exactly.
                if (line?.startsWith("Vm", true)!!) {
                    statusArr.add(line!!)
                } else if (line!!.startsWith("Threads:")) {
                    val k = "Threads"
                    val v = line!!.replace("Threads:", "")
                        .replace("\t", "").toInt()
                    infoMap[k] = v
                }
            }
        } catch (e: FileNotFoundException) {
            XhsThreadLog.logErrorWithCause("File not found in tryClose", e)
        } catch (e: IOException) {
            XhsThreadLog.logErrorWithCause("IO exception in tryClose", e)
        } finally {
            try {
                raf.close()
            } catch (e: IOException) {
                XhsThreadLog.logErrorWithCause("Failed to close file", e)
            }
        }
        if (statusArr.isEmpty()) {
            return infoMap
        }
        val arr2 = ArrayList<List<String>>()
        for (s in statusArr) {
            // Splitting on ":" leaves lines with extra colons at more than two parts, and those
            // are dropped by the size check below.
            arr2.add(s.split(":"))
        }
        for (item in arr2) {
            if (item.size == 2) {
                val k = item[0]
                // For "VmRSS:\t  123456 kB" this strips tabs, lowercases, removes "kb" and trims,
                // giving key "VmRSS" and value 123456; unparsable values are stored as 0.
                val vRaw = item[1].replace("\t", "")
                    .lowercase(Locale.getDefault())
                    .replace("kb", "").trim()
                val v = try {
                    vRaw.toInt()
                } catch (e: Exception) {
                    0
                }
                infoMap[k] = v
            }
        }
        return infoMap
    }

    /**
     * Builds one ThreadInfo per directory in /proc/<pid>/task, skipping entries whose status
     * yields no name; any exception ends the walk and returns what was gathered so far.
     */
    @TryCatchReviewed
    fun getProcessThreadInfos(pid: Int): List<ThreadInfo> {
        val patch = PatchProxy.proxy1Para(pid, this, XYThreadUtils::class.java, 39432)
        if (patch.isSupported) {
            return patch.result as List<ThreadInfo>
        }
        val threadInfoList = ArrayList<ThreadInfo>()
        val path = "/proc/$pid"
        try {
            val processFile = File(path)
            if (processFile.exists() && processFile.isDirectory) {
                val taskFile = File(processFile, "task")
                if (taskFile.exists() && taskFile.isDirectory) {
                    for (threadFile in taskFile.listFiles()) {
                        if (threadFile.isDirectory) {
                            val threadInfo = readThreadInfo(threadFile)
                            if (threadInfo != null && !TextUtils.isEmpty(threadInfo.name)) {
                                threadInfoList.add(threadInfo)
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            XhsThreadLog.logErrorWithCause("Failed to get process thread info list", ex)
        }
        return threadInfoList
    }

    /**
     * Counts entries under /proc/<pid>/task, returning -1 when the process directory or its task
     * directory is absent.
     */
    fun getThreadCount(pid: Int): Int {
        val patch = PatchProxy.proxy1Para(pid, this, XYThreadUtils::class.java, 39349)
        if (patch.isSupported) {
            return patch.result as Int
        }
        val tasks: MutableSet<String> = HashSet()
        val path = "/proc/$pid"
        val f = File(path)
        if (f.exists() && f.isDirectory) {
            return File(f, "task")
                .takeIf { it.exists() && it.isDirectory }
                ?.let { it.listFiles().size } ?: -1
        }
        return -1
    }

    /**
     * Reads the name and state of one task from its status file; the directory's last path segment
     * must be a numeric task id, or null is returned.
     */
    @TryCatchReviewed
    fun readThreadInfo(threadDir: File): ThreadInfo? {
        val patch = PatchProxy.proxy1Para(threadDir, this, XYThreadUtils::class.java, 39407)
        if (patch.isSupported) {
            return patch.result as ThreadInfo?
        }
        var isr: InputStreamReader? = null
        var input: FileInputStream? = null
        var taskId = 0L
        try {
            // For "/proc/123/task/456" this takes "456" as the task id; a non-numeric name throws
            // and falls into the catch below.
            taskId = threadDir.absolutePath.substring(threadDir.absolutePath.lastIndexOf('/') + 1, threadDir.absolutePath.length).toLong()
            input = FileInputStream(File(threadDir, "status"))
            isr = InputStreamReader(input)
        } catch (ex: Exception) {
            XhsThreadLog.logWarning("Failed to get thread status file ${ex.message}")
            return null
        }

        var name = ""
        var state = ""
        var bufferedReader: BufferedReader? = null
        try {
            bufferedReader = BufferedReader(isr)
            var line: String?
            val namePattern = Pattern.compile("(Name:\\s+)(.*)", Pattern.CASE_INSENSITIVE)
            var nameMatcher: Matcher? = null
            // Stops at the first line containing "Name:" followed by whitespace and keeps the rest
            // of that line as the name.
            while (null != bufferedReader.readLine().also { line = it }) {
                nameMatcher = namePattern.matcher(line)
                if (nameMatcher.find()) {
                    name = nameMatcher.group(2)
                    break
                }
            }
            val statePattern = Pattern.compile("(State:\\s+)(.*)", Pattern.CASE_INSENSITIVE)
            var stateMatcher: Matcher? = null
            // Continues from where the name search stopped, so a State line is found only if it
            // comes after the Name line.
            while (null != bufferedReader.readLine().also { line = it }) {
                stateMatcher = statePattern.matcher(line)
                if (stateMatcher.find()) {
                    state = stateMatcher.group(2)
                    break
                }
            }
        } catch (ex: Exception) {
            XhsThreadLog.logWarning("Failed to parse thread status: ${ex.message}")
        } finally {
            // Closes every layer; closeQuietly ignores nulls and errors, so stream closing cannot
            // throw out of this method.
            closeQuietly(bufferedReader)
            closeQuietly(isr)
            closeQuietly(input)
        }
        // Returned even if parsing failed, with empty name or state; getProcessThreadInfos drops
        // entries whose name is empty.
        return ThreadInfo(name, state, taskId)
    }

    /**
     * Looks up the live thread by id and formats it with the default 15-frame limit and no block
     * list; returns null when the thread is not found or lookup throws.
     */
    @TryCatchReviewed
    fun getThreadStackString(tid: Long): String? {
        val patch = PatchProxy.proxy1Para(tid, this, XYThreadUtils::class.java, 39467)
        if (patch.isSupported) {
            return patch.result as String?
        }
        var stackString: String? = null
        try {
            val thread = findThreadById(tid)
            if (thread != null) {
                stackString = getThreadStackTrace(thread)
            } else {
                XhsThreadLog.logWarning("Thread with id $tid not found")
            }
        } catch (e: Throwable) {
            XhsThreadLog.logErrorWithCause("getThreadStackStringByTraverse failed for tid: $tid", e)
        }
        return stackString
    }

    /**
     *
     * @param blockList 类名包含这些字符串的方法屏蔽掉
     */
    @TryCatchReviewed
    fun getThreadStackTrace(t: Thread?, maxLine: Int = 15, vararg blockList: String): String {
        val patch = PatchProxy.proxy3Para(t, maxLine, blockList, this, XYThreadUtils::class.java, 39304)
        if (patch.isSupported) {
            return patch.result as String
        }
        // A null thread yields the literal text "null" rather than an exception.
        if (t == null) {
            return "null"
        }

        return try {
            val ste = t.getStackTrace()
            if (ste.isEmpty()) {
                "Thread ${t.name} (ID: ${t.id}) has no stack trace"
            } else {
                val sb = StringBuilder()
                sb.append("Thread ${t.name} (ID: ${t.id}) stack trace:\n")
                var lineNumber = 0
                for (st in ste) {
                    // maxLine counts only frames actually written, so blocked frames do not use up
                    // the limit: with maxLine 2 and frames A, B (blocked), C, the output lists A
                    // and C.
                    if (lineNumber >= maxLine) {
                        break
                    }

                    //过滤掉黑名单
                    var isBlack = false
                    val className = st.className
                    for (str in blockList) {
                        // A plain substring test: a block entry "Handler" also hides any class
                        // whose name merely contains that text.
                        if (className.contains(str)) {
                            isBlack = true
                            break
                        }
                    }
                    if (isBlack) {
                        continue
                    }

                    sb.append("\tat ${st.className}.${st.methodName}")
                    if (st.fileName != null) {
                        sb.append("(${st.fileName}:${st.lineNumber})")
                    } else {
                        sb.append("(Unknown Source)")
                    }
                    sb.append("\n")
                    lineNumber++
                }
                sb.toString()
            }
        } catch (ignore: Exception) {
            "Failed to get thread stack trace: " + ignore.message
        }
    }


    /**
     * 获取堆栈信息（限定最大行数）
     * android包名开头，就不再往下看了
     *
     * @param blockList 类名包含这些字符串的方法屏蔽掉；一旦定位到系统or三方库的方法，就不再添加后续的方法了
     */
    fun getStackTraceElements(tr: Throwable, maxLine: Int, vararg blockList: String): MutableList<StackTraceElement> {
        val patch = PatchProxy.proxy3Para(tr, maxLine, blockList, this, XYThreadUtils::class.java, 39318)
        if (patch.isSupported) {
            return patch.result as MutableList<StackTraceElement>
        }
        // Collects at most maxLine frames in order, skipping blocked ones, and stops after the
        // first frame whose class begins with android., androidx. or com.android.
        val result = ArrayList<StackTraceElement>()
        val arr = tr.stackTrace
        if (arr.isEmpty()) {
            return result
        }
        var line = 0
        var idx = 0
        val len = arr.size
        while (idx < len && line < maxLine) {
            val st = arr[idx]
            val className = st.className

            //过滤掉黑名单
            if (blockList.any { className.contains(it) }) {
                idx++
                continue
            }

            // The framework frame is added before the prefix check, so it is kept as the last
            // element: frames [com.app.Foo, android.os.Handler, ...] return both of those two.
            result.add(st)
            line++

            if (className.startsWith("android.")
                || className.startsWith("androidx.")
                || className.startsWith("com.android")
            ) {
                break
            }

            idx++
        }
        return result
    }

    /**
     * Full printStackTrace text, including any cause chain and suppressed exceptions, captured
     * into a string.
     */
    fun getStackTraceString(tr: Throwable): String {
        val patch = PatchProxy.proxy1Para(tr, this, XYThreadUtils::class.java, 39287)
        if (patch.isSupported) {
            return patch.result as String
        }
        val sr = StringWriter()
        val pw = PrintWriter(sr)
        tr.printStackTrace(pw)
        return sr.toString()
    }

    /**
     * Produces the same full printStackTrace text as getStackTraceString.
     */
    fun getThrowableStackString(e: Throwable): String {
        val patch = PatchProxy.proxy1Para(e, this, XYThreadUtils::class.java, 39279)
        if (patch.isSupported) {
            return patch.result as String
        }
        val stringWriter = StringWriter()
        val writer = PrintWriter(stringWriter)
        e.printStackTrace(writer)
        return stringWriter.toString()
    }

    /**
     * 把堆栈信息缩减行数处理：第1行放置异常信息，最多还能放置maxLine行堆栈信息
     * android包名开头，就不再往下看了
     *
     * @param blockList 类名包含这些字符串的方法屏蔽掉；一旦定位到系统or三方库的方法，就不再添加后续的方法了
     */
    @TryCatchReviewed
    fun getShrunkStackTrace(tr: Throwable?, maxLine: Int = 15, vararg blockList: String): String {
        val patch = PatchProxy.proxy3Para(tr, maxLine, blockList, this, XYThreadUtils::class.java, 39291)
        if (patch.isSupported) {
            return patch.result as String
        }
        if (tr == null) {
            return "null"
        }

        // The first line is tr.toString(), the class name plus message; only tr's own frames
        // follow, so causes are not included, and a missing file name prints as "Unknown
        // Source:<lineNumber>".
        return try {
            val arr = getStackTraceElements(tr, maxLine, *blockList)
            val sb = StringBuilder(tr.toString())
            arr.forEach {
                sb.append("\n\tat ").append(it.className).append(".")
                    .append(it.methodName).append("(")
                    .append(it.fileName ?: "Unknown Source")
                    .append(":").append(it.lineNumber)
                    .append(")")
            }
            sb.toString()
        } catch (e: Throwable) {
            "throwable2StrWithShrink occurs exception: ${e.javaClass.canonicalName}, ${e.message}"
        }
    }

    /**
     * canonicalName is null for anonymous and local classes and message may be null, and either
     * then appears as the text "null".
     */
    fun getThrowableSummary(target: Throwable): String {
        val patch = PatchProxy.proxy1Para(target, this, XYThreadUtils::class.java, 39283)
        if (patch.isSupported) {
            return patch.result as String
        }
        return target.javaClass.canonicalName + ", " + target.message
    }

    /**
     * Closes the argument if present and swallows any Exception from close, so it can run in
     * finally blocks without masking an earlier error.
     */
    @TryCatchReviewed
    fun closeQuietly(closeable: Closeable?) {
        if (PatchProxy.proxyVoid1Para(closeable, this, XYThreadUtils::class.java, 39417)) {
            return
        }
        if (closeable == null) {
            return
        }
        try {
            closeable.close()
        } catch (ex: Exception) {
        }
    }

    /**
     * A random UUID joined with the current epoch milliseconds by an underscore.
     */
    fun generateUniqueId(): String {
        val patch = PatchProxy.proxy0Para(this, XYThreadUtils::class.java, 39476)
        if (patch.isSupported) {
            return patch.result as String
        }
        return UUID.randomUUID().toString() + "_" + System.currentTimeMillis()
    }

    /**
     * Returns the same lazily built instance every time; SimpleDateFormat keeps state while
     * formatting, so concurrent use from several threads needs outside synchronization.
     */
    fun getDateFormat(): SimpleDateFormat {
        val patch = PatchProxy.proxy0Para(this, XYThreadUtils::class.java, 39239)
        if (patch.isSupported) {
            return patch.result as SimpleDateFormat
        }
        return dateFormatLazy.value
    }

    fun getMainHandler(): Handler {
        val patch = PatchProxy.proxy0Para(this, XYThreadUtils::class.java, 39244)
        if (patch.isSupported) {
            return patch.result as Handler
        }
        return mainHandler
    }

    /**
     * The value is fixed after the first read, so later changes to the heap limit are not seen.
     */
    fun getMaxMemory(): Long {
        val patch = PatchProxy.proxy0Para(this, XYThreadUtils::class.java, 39243)
        if (patch.isSupported) {
            return patch.result as Long
        }
        return maxMemoryLazy.value
    }

    /**
     * Q is API level 29, so this is true from API level 30 upward.
     */
    fun isAndroidROrAbove(): Boolean {
        val patch = PatchProxy.proxy0Para(this, XYThreadUtils::class.java, 39480)
        if (patch.isSupported) {
            return patch.result as Boolean
        }
        // Android SDK 版本常量
        // 如果是Android R或更高版本
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
    }

    /**
     * Ratios at or above 1 always sample; 0, negatives and NaN never do; otherwise the chance
     * equals the ratio, so 0.1 samples about one call in ten.
     */
    fun shouldSample(ratio: Float): Boolean {
        val patch = PatchProxy.proxy1Para(ratio, this, XYThreadUtils::class.java, 39450)
        if (patch.isSupported) {
            return patch.result as Boolean
        }
        return ratio >= 1.0f || (ratio > 0f && Math.random() < ratio)
    }

    /**
     * Usable anywhere a () -> Unit is expected; set pid before invoking, since invoke just runs
     * printThreadInfos for whatever pid holds.
     */
    class ProcessThreadInfoPrinter : () -> Unit {

        var pid: Int = 0

        override fun invoke() {
            printThreadInfos()
        }

        fun printThreadInfos() {
            if (PatchProxy.proxyVoid0Para(this, ProcessThreadInfoPrinter::class.java, 38983)) {
                return
            }
            // Times the whole /proc walk and logging so the elapsed milliseconds can be logged at
            // the end.
            val startTime = System.currentTimeMillis()

            val threadInfoList = XYThreadUtils.getProcessThreadInfos(pid)

            val infoStr = "进程 $pid 的所有线程信息如下："
            XhsThreadLog.logDebug(infoStr)
            for (threadInfo in threadInfoList) {
                XhsThreadLog.logDebug("    threadInfo = $threadInfo")
            }
            val spendTime = System.currentTimeMillis() - startTime
            XhsThreadLog.logDebug("---------> printProcessAllThreadInfo(), spendTime = $spendTime")
        }
    }
}
