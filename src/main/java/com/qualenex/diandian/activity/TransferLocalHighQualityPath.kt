/*
 * Returns MainActivity2.describeSource for the local path, with null turned into an empty string.
 */
package com.qualenex.diandian.activity

suspend fun transferLocalHighQualityPath(
    activity: MainActivity2,
    localPath: String
): String = MainActivity2.describeSource(activity, localPath).orEmpty()
