package com.lorvodex.abtest

/**
 * Combines the protocol, the observable factory and the marker interface into one type.
 */
interface XYExperiment : XYExperimentProtocol,XYExperimentObservableFactory,
    IForceUpdateJustOnce {
}
