/*
 * Memberless singleton, so code can use it only as a marker.
 */
package com.qualenex.diandian.model

object SearchFooter
