/*
 * A file counter kept in crash_counter; all its behaviour comes from AFileCounter.
 */
package com.qualenex.safemode.counter

import android.content.Context

class CrashCounter(context: Context, fileName: String = "crash_counter") :
    AFileCounter(context, fileName)
