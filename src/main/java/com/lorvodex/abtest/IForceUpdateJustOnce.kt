/*
 * Empty marker interface; XYExperiment extends it and adds no members of its own.
 */
package com.lorvodex.abtest

interface IForceUpdateJustOnce
