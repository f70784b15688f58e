/*
 * Callbacks through which XYSparkCollectionView reports events to its owner. Every method has an
 * empty default body, so implementers override only the events they need. The collection view
 * sends scroll, scroll-state, refresh and load-more events, and the cell callbacks receive a
 * position and an XYSparkNode.
 */
package com.lorvodex.xyspark.foundation.collection

import com.lorvodex.xyspark.core.XYSparkNode

interface XYSparkCollectionViewDelegate {

    fun onCellExposed(collectionView: XYSparkCollectionView, position: Int, view: XYSparkNode) {}

    fun onCellBound(collectionView: XYSparkCollectionView, position: Int, view: XYSparkNode) {}

    fun onCellClicked(collectionView: XYSparkCollectionView, position: Int, view: XYSparkNode) {}

    fun onCellLongClicked(collectionView: XYSparkCollectionView, position: Int, view: XYSparkNode) {}

    fun onScrolled(collectionView: XYSparkCollectionView, dx: Int, dy: Int) {}

    fun onScrollStateChanged(collectionView: XYSparkCollectionView, newState: Int) {}

    fun onRefresh(collectionView: XYSparkCollectionView) {}

    fun onLoadMore(collectionView: XYSparkCollectionView) {}
}
