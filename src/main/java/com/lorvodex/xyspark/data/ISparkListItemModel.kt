/*
 * Declares only an empty companion object, and ties a list model to its item type.
 */
package com.lorvodex.xyspark.data

interface ISparkListItemModel<T : ISparkItemModel> {
    companion object
}
