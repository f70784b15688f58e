/*
 * Marker interface with no members, held by the collection view's stateProvider property.
 */
package com.lorvodex.xyspark.foundation.collection

interface XYSparkCollectionViewStateProvider
