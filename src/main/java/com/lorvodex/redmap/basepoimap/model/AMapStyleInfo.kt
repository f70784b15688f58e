/*
 * Carries an optional map style id, which is null when none is given.
 */
package com.lorvodex.redmap.basepoimap.model

data class AMapStyleInfo(val styleId: String? = null)
