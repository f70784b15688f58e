/*
 * Keeps three bounded least-recently-used caches for map card previews: dismiss callbacks for warm
 * covers, chosen group ids, and image data, each keyed by preview or Key. Each remember method
 * inserts an entry, then removes the oldest entries until its size limit holds. Only warm-cover
 * eviction runs a callback.
 */
package com.lorvodex.dots.element.binder.rn

private const val MAX_WARM_COVERS = 2

private const val INITIAL_SELECTION_CAPACITY = 16

private const val MAX_SELECTIONS = 128

private const val MAX_CACHED_IMAGES = 8

private const val CACHE_LOAD_FACTOR = 0.75f

/*
 * In-memory cache for map card preview state.
 */
internal class DotsMapCardPreviewCache {

    internal data class Key(
        val messageId: String,
        val elementId: String,
        val mapType: String,
        val mapId: String?,
    )

    internal data class Image(
        val groupId: String,
        val bindingId: String,
        val revision: Long,
        val width: Int,
        val height: Int,
        val bytes: ByteArray,
    )

    // Access-ordered maps: the first key is always the least recently used entry.
    private val warmCovers = LinkedHashMap<DotsMapCardPreview, () -> Unit>(
        MAX_WARM_COVERS,
        CACHE_LOAD_FACTOR,
        true,
    )
    private val selections = LinkedHashMap<Key, String>(
        INITIAL_SELECTION_CAPACITY,
        CACHE_LOAD_FACTOR,
        true,
    )
    private val images = LinkedHashMap<Key, Image>(
        MAX_CACHED_IMAGES,
        CACHE_LOAD_FACTOR,
        true,
    )
    internal var captureOwner: String? = null

    internal fun keepWarmCover(
        preview: DotsMapCardPreview,
        dismiss: () -> Unit,
    ) {
        // Re-adding a known preview swaps its callback without calling the old one and marks it as
        // most recent.
        warmCovers[preview] = dismiss
        // With the limit of 2, adding a third preview removes the first key and calls its dismiss.
        while (warmCovers.size > MAX_WARM_COVERS) {
            val oldest = warmCovers.keys.first()
            warmCovers.remove(oldest)?.invoke()
        }
    }

    internal fun rememberGroup(
        key: Key,
        groupId: String,
    ) {
        selections[key] = groupId
        while (selections.size > MAX_SELECTIONS) {
            selections.remove(selections.keys.first())
        }
    }

    internal fun rememberImage(
        key: Key,
        image: Image,
    ) {
        images[key] = image
        while (images.size > MAX_CACHED_IMAGES) {
            images.remove(images.keys.first())
        }
    }

    /**
     * Reads mark the key as recently used, so it is evicted later.
     */
    internal fun group(key: Key) = selections[key]

    internal fun image(key: Key) = images[key]

    internal fun removeImage(key: Key) {
        images.remove(key)
    }

    internal fun removeWarmCover(preview: DotsMapCardPreview) {
        // Unlike eviction, this removal does not call dismiss.
        warmCovers.remove(preview)
    }
}
