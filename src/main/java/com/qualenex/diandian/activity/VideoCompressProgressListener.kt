/*
 * Holds a progress callback that takes an integer and ignores it.
 */
package com.qualenex.diandian.activity

private val VideoCompressProgressListener: (Int) -> Unit = {}
