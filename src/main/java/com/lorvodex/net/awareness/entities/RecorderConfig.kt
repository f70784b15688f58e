/*
 * Gson-mapped capacity for TrackerRecorder. Its list trims only once size exceeds count, so the
 * default of 30 holds 31 trackers.
 */
package com.lorvodex.net.awareness.entities

import com.google.gson.annotations.SerializedName

class RecorderConfig {

    @SerializedName("count")
    var count:Int = 30
}
