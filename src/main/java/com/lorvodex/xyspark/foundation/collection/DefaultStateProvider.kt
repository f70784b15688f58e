/*
 * Adds no members, relying entirely on what XYSparkCollectionViewStateProvider already defines.
 */
package com.lorvodex.xyspark.foundation.collection

class DefaultStateProvider  : XYSparkCollectionViewStateProvider
