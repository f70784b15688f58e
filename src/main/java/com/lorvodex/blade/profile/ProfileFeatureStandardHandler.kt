/*
 * Holds the feature tables used for profile scoring: an ordered list of ten feature names,
 * name-keyed weights and (min, max) ranges, a subset of names, and two positional float arrays.
 * Each instance starts with the companion defaults in mutable fields, so a single instance can be
 * given other tables.
 */
package com.lorvodex.blade.profile

internal class ProfileFeatureStandardHandler {

    var featureNames: List<String> =
        defaultFeatureNames
    var featureWeights: Map<String, Float> = defaultFeatureWeights
    var featureRanges: Map<String, Pair<Float, Float>> = defaultFeatureRanges
    var lgFeatureNames: List<String> = lgFeatureNames2
    /**
     * These arrays are the same objects as the companion defaults, so writing one element changes
     * it for every instance, while reassigning the field does not.
     */
    var weightTable: FloatArray = defaultWeightTable
    var maxValueTable: FloatArray = defaultMaxValueTable

    companion object {

        val defaultFeatureNames = listOf(
            "msg_click_count", // 消息页点击数
            "note_like_count", // 点赞数
            "note_collect_count", // 收藏数
            "note_stay_total_time", // 详情页停留总时长，需要用回对后的数据
            "person_pv_cnt", // 个人页浏览量
            "note_pv_cnt", // 详情页浏览量
            "impression_note_count", //推荐页曝光量
            "stay_total_time", // 浏览总时长，需要用回对后的数据。
            "click_note_count", // 点击数
            "note_ctr" // 推荐页点击率
        )

        /**
         * Each of these three names also appears in defaultFeatureNames.
         */
        val lgFeatureNames2 = listOf(
            "note_stay_total_time",
            "impression_note_count",
            "stay_total_time",
        )

        /**
         * The keys are exactly the ten defaultFeatureNames entries, and mapOf keeps this insertion
         * order during iteration.
         */
        val defaultFeatureWeights: Map<String, Float> = mapOf(
            "msg_click_count" to 1.3f,
            "note_like_count" to 1.8f,
            "note_collect_count" to 2.0f,
            "note_stay_total_time" to 0.6f,
            "person_pv_cnt" to 0.5f,
            "note_pv_cnt" to 0.4f,
            "impression_note_count" to 0.2f,
            "stay_total_time" to 0.7f,
            "click_note_count" to 0.2f,
            "note_ctr" to 0.25f
        )

        /**
         * Every feature has a lower bound of 0.0, and lookups by a name missing from this map
         * return null.
         */
        val defaultFeatureRanges: Map<String, Pair<Float, Float>> = mapOf(
            "msg_click_count" to Pair(0.0f, 13.0f),
            "note_like_count" to Pair(0.0f, 9.0f),
            "note_collect_count" to Pair(0.0f, 57.0f),
            "note_stay_total_time" to Pair(0.0f, 10.22f),
            "person_pv_cnt" to Pair(0.0f, 271.0f),
            "note_pv_cnt" to Pair(0.0f, 103.0f),
            "impression_note_count" to Pair(0.0f, 7.60986f),
            "stay_total_time" to Pair(0.0f, 9.298f),
            "click_note_count" to Pair(0.0f, 261.0f),
            "note_ctr" to Pair(0.0f, 1.0f)
        )

        /**
         * This array holds ten entries, the same number as defaultFeatureNames and
         * defaultMaxValueTable, so it is read by index rather than by name.
         */
        val defaultWeightTable: FloatArray = floatArrayOf(
            0.020101726f,
            0.00461888f,
            0.0008592274f,
            0.17277727f,
            0.008612671f,
            0.010899486f,
            0.08420541f,
            0.24911205f,
            0.00095237896f,
            0.021403179f
        )

        val defaultMaxValueTable: FloatArray = floatArrayOf(
            0.050997995f,
            0.030549005f,
            0.0073732315f,
            0.061162595f,
            0.0085955f,
            0.00574892f,
            0.0167611f,
            0.057860583f,
            0.001603821f,
            0.026315726f
        )

    }
}
