/*
 * Outcome of applyPatch: success flag, optional error text, and patched hbc MD5.
 */
package com.lorvodex.prefetch.bspatch

data class XyFolderPatchResult(val result: Boolean, val errMsg: String? = null, var newHbcMd5: String? = null)
