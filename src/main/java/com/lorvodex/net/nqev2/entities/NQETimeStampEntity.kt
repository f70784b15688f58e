/*
 * Base class that records SystemClock.elapsedRealtime() at construction unless a timeStamp is
 * passed in.
 */
package com.lorvodex.net.nqev2.entities

import android.os.SystemClock

open class NQETimeStampEntity(
    val timeStamp: Long = SystemClock.elapsedRealtime()
)
