package com.lorvodex.abtest.localabtest.racing

/**
 * Bucket of a device in a racing (layered) local experiment: the 128-bit MurmurHash3 of
 * deviceId, salt and group name picks one of totalBuckets buckets, numbered 1..totalBuckets.
 */
object BucketHashUtil {

    fun computeBucket(totalBuckets: Int, deviceId: String, salt: String, groupName: String): Int {
        val hash = MurmurHash3.hashString(deviceId + salt + groupName, 0)
        return (Math.floorMod(hash[0], totalBuckets.toLong()) + 1).toInt()
    }
}
