/*
 * Small null-tolerant helpers for strings, numbers and booleans, plus RxJava glue for the
 * settlement code. The string and number helpers turn null, empty, blank or non-positive values
 * into null or a default, so callers can chain them with ?. and ?:. The Observable extensions
 * either attach loading-indicator hooks or subscribe on the main thread. When they subscribe,
 * errors go to CommercialErrorExt.logError and each subscription is handed to a
 * CompositeDisposable.
 */
package com.qualenex.diandian.settlement.utils

import com.qualenex.diandian.settlement.variants.repo.inter.IVariantLoading
import android.text.TextUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * DefaultShadowColor is a function value, so lazy runs its Color.parseColor call once, on the
 * first read, and reuses the Int afterwards.
 */
val defaultShadowColor: Int by lazy(DefaultShadowColor)

inline fun <C : CharSequence> C?.ifNotBlank(
    noinline block: ((C) -> Unit)? = null
): C? {
    // isNullOrBlank covers null, empty and whitespace-only text. The block runs only for text with
    // a visible character, and the receiver is returned for chaining.
    return if (this.isNullOrBlank()) {
        null
    } else {
        block?.invoke(this)
        this
    }
}

fun String?.nullIfBlank(): String? = this?.takeIf { it.isNotBlank() }

fun nonBlankOrNull(value: String?): String? = value?.takeIf { it.isNotBlank() }

/** The key a distinct checker compares: the string itself, null when blank. */
fun String?.toDistinctKey(): String? = nullIfBlank()

fun positiveOrNull(value: Int): Int? = value.takeIf { it > 0 }

fun Int?.orDefault(defaultValue: Int): Int {
    return this ?: defaultValue
}

fun String?.withHttps(): String? {
    return when {
        this == null -> null
        this.startsWith("http") -> this
        this.startsWith("//") -> "https:$this"
        else -> this
    }
}

// Shows the loading on subscribe and hides it on each item, on error and on termination.
fun <T> Observable<T>.bindVariantLoading(
    variantLoading: IVariantLoading?,
    shouldShowLoading: Boolean,
): Observable<T> {
    return this
        .doOnSubscribe {
            // With shouldShowLoading false, every hook in this chain does nothing, so the stream
            // passes through untouched.
            if (shouldShowLoading) {
                variantLoading?.showLoading()
            }
        }
        .doOnNext {
            if (shouldShowLoading) {
                variantLoading?.hideLoading()
            }
        }
        .doOnError {
            if (shouldShowLoading) {
                variantLoading?.hideLoading()
            }
        }
        .doOnTerminate {
            if (shouldShowLoading) {
                variantLoading?.hideLoading()
            }
        }
}

inline fun Float?.floatToString(): String {
    return if (this != null) {
        // Whole values drop the decimal part: 3.0f gives "3" and 2.5f gives "2.5". Null gives an
        // empty string.
        if (this % 1 == 0f) this.toInt().toString() else this.toString()
    } else ""
}

inline fun <T : Collection<*>> T.nullIfEmpty(): T? = this.takeIf { it.isNotEmpty() }

inline fun String?.takeIfNotBlank(): String? = this?.takeIf { it.isNotBlank() }

inline fun Float?.positiveFloatOrNull(): Float? {
    return if (this == null || this <= 0f) null else this
}

inline fun Int?.positiveIntOrNull(): Int? {
    return if (this == null || this <= 0) null else this
}

fun <T> Observable<T>.commercialSubInMain(
    dslDisposable: CompositeDisposable,
    onSuccess: (T) -> Unit,
) {
    // Items are delivered on the main thread and errors are logged rather than thrown. Clearing
    // dslDisposable cancels the subscription.
    this.observeOn(AndroidSchedulers.mainThread())
        .subscribe(onSuccess, CommercialErrorExt::logError)
        .let {
            dslDisposable.add(it)
        }
}

fun Boolean?.isTrue(): Boolean {
    return this == true
}

inline fun Boolean?.isNotTrue(): Boolean {
    return this != true
}

inline fun Boolean?.isNotFalse(): Boolean {
    return this != false
}

inline fun <C : CharSequence> C?.isNotBlank(): Boolean {
    // For null, let yields null, which isTrue maps to false.
    return this?.let { !it.isBlank() }.isTrue()
}

inline fun Float?.isPositiveFloat(): Boolean {
    return this.orZero() > 0
}

inline fun Float?.orZero(): Float {
    return this ?: 0f
}

inline fun Int?.isPositiveInt(): Boolean {
    return (this ?: 0) > 0
}

inline fun <R> Float?.letPositive(block: (Float) -> R): R? {
    // Null, zero, negative and NaN values skip the block and give null.
    return this?.takeIf { it > 0 }?.let(block)
}

inline fun Float?.runIfPositive(block: (Float) -> Unit) {
    this?.takeIf { it > 0 }?.run(block)
}

fun String?.isSameText(other: String?): Boolean {
    // TextUtils.equals treats two nulls as equal, and null never equals an empty string.
    return TextUtils.equals(this, other)
}

/** Text as shown: surrounding whitespace trimmed; null when nothing is left. */
fun String.normalizeText(): String? = trim().takeIf { it.isNotEmpty() }
