/*
 * Declares a marker interface with no members, so implementing it adds no behavior.
 */
package com.qualenex.common.swipeback

interface IRnSwipeBackActivity
