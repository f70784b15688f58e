/*
 * Search result categories, each holding the resource name of its label.
 */
package com.qualenex.diandian.model

enum class SearchCategory(val labelResName: String) {
    CONVERSATION("category_conversation"),
    COLLECT("category_collect"),
    EXPERIENCE("category_experience"),
    IMAGE("category_image"),
}
