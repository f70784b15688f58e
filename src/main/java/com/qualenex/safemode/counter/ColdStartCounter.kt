/*
 * A file counter kept in cold_start_counter; all its behaviour comes from AFileCounter.
 */
package com.qualenex.safemode.counter

import android.content.Context

class ColdStartCounter(
    context: Context,
    fileName: String = "cold_start_counter"
) : AFileCounter(context, fileName)
