/*
 * Builds a predicate keeping targets that are neither the input field nor already visible.
 */
package com.lorvodex.dots.component.input.ui

internal fun impressionTargetFilter(
    visibleImpressionTargets: Set<InputBarTrackingTarget>,
): (InputBarTrackingTarget) -> Boolean =
    { it != InputBarTrackingTarget.INPUT_FIELD && it !in visibleImpressionTargets }
