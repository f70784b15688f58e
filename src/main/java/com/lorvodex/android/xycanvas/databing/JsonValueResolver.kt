/*
 * Resolves `${a.b[0]}`-style references against a nested structure of maps and lists, and returns
 * typed results. Each public resolveX call goes through runWithResult, which checks the shape of
 * the reference and turns any thrown error into a failure result. It then calls resolveInternal,
 * which strips the delimiters and splits the path on dots. The walk consumes the path segments
 * front to back, stepping into a map by key or into a list by index. The final value is cast to
 * the requested type, and the only state held is the root data.
 */
package com.lorvodex.android.xycanvas.databing

import androidx.annotation.VisibleForTesting
import com.lorvodex.android.xycanvas.utils.ResolveResult
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import java.util.Deque
import java.util.LinkedList

class JsonValueResolver(private val data: Any): ValueResolver {
    companion object {
        private const val PREFIX = "\${"
        private const val SUFFIX = "}"
        /**
         * Matches a whole segment of word characters followed by one bracketed non-negative
         * number, such as `items[2]` or `[0]`; `a[1][2]` does not match.
         */
        private const val ARRAY_REGEX = "\\w*\\[\\d+\\]$"

        internal fun String.wasDslReferenceKey() = wasReferenceKey(this)

        /**
         * A key counts only if the whole string is `${`, at least one character, then `}`, so any
         * text around it makes the check fail.
         */
        fun wasReferenceKey(key: String): Boolean {
            return Regex(VALUE_REFERENCE_REGEX).matches(key)
        }

        // 定义一个正则表达式来匹配数组表达式
        @VisibleForTesting
        fun wasKeyOfArray(key: String): Boolean {
            return Regex(ARRAY_REGEX).matches(key)
        }

        /**
         * Splits at the first `[` and the last `]`, so `items[2]` gives lb 5 and rb 7, which
         * yields ("items", 2). A missing bracket or a number too large for Int throws inside the
         * try, and the error is logged and rethrown as IllegalStateException.
         */
        @VisibleForTesting
        @TryCatchReviewed
        fun parseKeyAndIndex(address: String): Pair<String, Int> {
            try {
                val lb = address.indexOf('[')
                val rb = address.lastIndexOf(']')

                val key = address.substring(0, lb)
                val index = address.substring(lb + 1, rb)
                return key to index.toInt()
            } catch (e: Exception) {
                Logger.logError("JsonValueResolver", e) { "Failed to parse key and index from input: $address" }
                throw IllegalStateException("Can't parse key and index from input: $address")
            }
        }

        const val VALUE_REFERENCE_REGEX = "^\\$\\{.+\\}$"
    }

    override fun resolveBoolean(reference: String): ResolveResult<Boolean> = runWithResult(reference) {
        resolveInternal(reference, type = Boolean::class.java)
    }


    override fun resolveDouble(reference: String): ResolveResult<Double> = runWithResult(reference) {
        resolveInternal(reference, type = Double::class.java)
    }

    override fun resolveFloat(reference: String): ResolveResult<Float> = runWithResult(reference) {
        resolveInternal(reference, type = Float::class.java)
    }

    override fun resolveInt(reference: String): ResolveResult<Int> = runWithResult(reference) {
        resolveInternal(reference, type = Int::class.java)
    }


    override fun resolveLong(reference: String): ResolveResult<Long> = runWithResult(reference) {
        resolveInternal(reference, type = Long::class.java)
    }


    override fun resolveString(reference: String): ResolveResult<String> = runWithResult(reference) {
        resolveInternal(reference, type = String::class.java)
    }

    override fun resolveAny(reference: String): ResolveResult<Any> = runWithResult(reference) {
        resolveInternal(reference, type = Any::class.java)
    }


    override fun resolveArray(reference: String): ResolveResult<List<*>> = runWithResult(reference) {
        resolveInternal(reference, type = List::class.java)
    }

    override fun resolveMap(reference: String): ResolveResult<Map<String, *>> = runWithResult(reference) {
        // Only the outer cast to Map takes effect, so the keys are not checked to be strings.
        @Suppress("UNCHECKED_CAST")
        resolveInternal(reference, type = Map::class.java) as Map<String, *>
    }

    /**
     * A reference that fails the regex yields NotReferenceKey without running block. Any Throwable
     * from block, including bad paths and index errors, is logged and returned as ResolveFailed,
     * so callers never see an exception.
     */
    @TryCatchReviewed
    private fun <R : Any> runWithResult(reference: String, block: () -> R): ResolveResult<R> {
        try {
            return if (wasReferenceKey(reference)) {
                ResolveResult.Success(block())
            } else {
                ResolveResult.Failure.NotReferenceKey(IllegalStateException("Illegal reference key: $reference"))
            }
        } catch (e: Throwable) {
            Logger.logError("JsonValueResolver", e) { "Failed to resolve reference: $reference" }
            return ResolveResult.Failure.ResolveFailed(e)
        }
    }

    /**
     * The type argument only fixes the generic result, and the walked value is cast without any
     * conversion.
     */
    @TryCatchReviewed
    private fun <T> resolveInternal(reference: String, type: Class<T>): T {
        // Both searches take the first occurrence, so the path is the text between the first `${`
        // and the first `}`.
        val begin = reference.indexOf(PREFIX)
        val end = reference.indexOf(SUFFIX)
        if (begin == -1) throw IllegalStateException("$reference should start with \${")
        if (end == -1) throw IllegalStateException("$reference should end with \${")

        // For `${user.items[2].name}` this gives ["user", "items[2]", "name"].
        val addresses = reference.substring(begin + PREFIX.length, end).split(".")
        val linkedList = LinkedList(addresses)
        if (linkedList.isEmpty()) throw IllegalStateException("$reference was empty")

        val value = resolveInternal(linkedList, data = data, "")
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    /**
     * Pops segments from the front of the deque, which empties it. Each step replaces currentData
     * with the child found under the segment.
     */
    private fun resolveInternal(
        addresses: Deque<String>,
        data: Any?,
        path: String
    ): Any? {
        var currentData = data
        var currentPath = path
        while (!addresses.isEmpty()) {
            val key = addresses.pop()

            if (wasKeyOfArray(key)) {
                val (keyString, index) = parseKeyAndIndex(key)

                // An empty key means the bracket applies to the current value itself, which must
                // then be a list.
                if (keyString.isEmpty()) {
                    // for key like [x]
                    if (currentData !is List<*>) throw IllegalArgumentException("Require array at path:`$currentPath`, but was ${currentData!!::class.java.name}")
                    currentData = currentData[index]
                } else {
                    // for key like `x[y]`
                    if (currentData !is Map<*, *>) throw IllegalArgumentException("Require map at path: `$currentPath`, but was ${currentData!!::class.java.name}")
                    if (currentData[keyString] !is List<*>) throw IllegalArgumentException("Require array at path: `$currentPath`, but was ${currentData::class.java.name}")
                    // An index beyond the list size throws IndexOutOfBoundsException, which
                    // runWithResult reports as ResolveFailed.
                    currentData = (currentData[keyString] as List<*>)[index]
                }
            } else {
                // Segments whose brackets do not fit the array pattern, such as `a[1][2]` or
                // `a[x]`, are rejected here.
                if (key.contains('[') || key.contains(']')) throw IllegalStateException("Illegal path: $currentPath.$key")

                if (currentData !is Map<*, *>) throw IllegalArgumentException("Require map at path: `$currentPath`, but was ${currentData!!::class.java.name}")
                currentData = currentData[key]
            }

            // A missing key and a stored null both end resolution with an error, so a successful
            // result is never null.
            if (currentData == null) {
                throw IllegalStateException("Can't find value at path: `$currentPath`")
            }

            // Records the segments walked so far, such as `.user.items[2]`, for use in the error
            // messages.
            currentPath += ".$key"
        }
        return currentData
    }
}
