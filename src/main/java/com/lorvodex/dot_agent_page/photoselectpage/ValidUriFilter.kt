/*
 * Filters URI strings by querying each through the application context's content resolver; the
 * patch proxy can supply the whole result instead.
 */
package com.lorvodex.dot_agent_page.photoselectpage

import android.net.Uri
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter

internal class ValidUriFilter(private val uris: List<String>) {
    // Keeps only the URIs that still resolve to at least one row; failed queries count as invalid.
    @Suppress("UNCHECKED_CAST")
    suspend fun filter(): List<String> {
        val result = PatchProxy.proxy1Para(Unit, this, ValidUriFilter::class.java, 85060)
        if (result.isSupported) {
            return result.result as List<String>
        }
        val resolver = XYUtilsCenter.getContext().contentResolver
        // Kept URIs are appended in input order, and duplicates in the input stay duplicated.
        val destination = ArrayList<String>()
        for (uriString in uris) {
            var valid = false
            try {
                // Only the _id column is requested since only the row count matters; a URI whose
                // row is gone returns zero rows and is dropped.
                val cursor = resolver.query(Uri.parse(uriString), arrayOf("_id"), null, null, null)
                // use closes the cursor even if reading count throws; a null cursor counts as
                // invalid.
                valid = cursor?.use { it.count > 0 } ?: false
            } catch (ignored: Exception) {
                valid = false
            }
            if (valid) {
                destination.add(uriString)
            }
        }
        return destination
    }
}
