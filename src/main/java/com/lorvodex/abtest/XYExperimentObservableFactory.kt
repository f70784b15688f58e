/*
 * Declares XYExperimentObservableFactory, an interface with no members of its own.
 */
package com.lorvodex.abtest

interface XYExperimentObservableFactory
