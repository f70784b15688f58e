/*
 * Pairs a list of selected items with a result code, which starts as RESULT_FAIL (0) unless set to
 * RESULT_OK (1).
 */
package com.qualenex.diandian.album.entities

data class RnAlbumResponse(
    var imageList: List<SelectedItem> = mutableListOf(),
    var result: Int = RESULT_FAIL
) {
    companion object {
        const val RESULT_OK = 0x0001
        const val RESULT_FAIL = 0x0000
    }
}
