/*
 * Combines three experiment interfaces into XYExperiment and creates the shared top-level
 * instances; each factory logs a warning before AB.init but still returns an instance.
 */
package com.lorvodex.abtest

import com.lorvodex.abtest.impl.XYExperimentImpl
import com.lorvodex.abtest.localabtest.LocalExp
import com.lorvodex.abtest.localabtest.LocalExpImpl
import io.sentry.android.core.SentryLogcatAdapter

interface XYExperiment : XYExperimentProtocol,XYExperimentObservableFactory,
    IForceUpdateJustOnce {
}

/**
 * Both values are built once, when this file's top-level values are first touched, so an instance
 * created before AB.init remains the one used afterwards.
 */
val xyExperiment = createXYExperiment()
val localExp = createLocalExp()

fun createXYExperiment(): XYExperiment {
    if (!AB.inited) {
        SentryLogcatAdapter.e("AB", "WARNING!! has not initialized")
    }
    return XYExperimentImpl()
}

fun createLocalExp(): LocalExp {
    if (!AB.inited) {
        SentryLogcatAdapter.e("AB", "WARNING!! has not initialized")
    }
    return LocalExpImpl()
}
