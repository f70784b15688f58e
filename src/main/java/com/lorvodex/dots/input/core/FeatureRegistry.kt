/*
 * Holds the ordered input features of one input bar and drives their installation and teardown.
 * registerFeatures validates and dependency-sorts a batch, then attaches and applies each feature
 * outside the lock. On the first failure it rolls back in reverse order. It commits to the map
 * only if the registry is still open and empty. unmountAll closes the registry once, tears
 * features down in reverse order and publishes an empty capability set. A second batch is refused
 * while one is registered, and registration is refused after close.
 */
package com.lorvodex.dots.input.core

import com.lorvodex.dots.input.api.AttachmentType
import com.lorvodex.dots.input.api.CommandResult
import com.lorvodex.dots.input.api.FeatureScope
import com.lorvodex.dots.input.api.InputFeature
import com.lorvodex.dots.util.dotsLogger

/**
 * 输入框能力注册表。
 *
 * 状态读写基于 [lock] 加锁，持锁内只记录或清理状态，所有插件生命周期回调发生在锁外。
 */
internal class FeatureRegistry(
    private val scope: FeatureScope,
    private val invalidateFeature: (String) -> Unit,
    private val publishCapabilities: (Set<String>) -> Unit
) {
    private val lock = Any()
    private var closed = false
    /**
     * Keyed by descriptor id; insertion follows dependency order, so getFeatures and findFeature
     * see features in install order.
     */
    private val features = linkedMapOf<String, InputFeature>()

    fun registerFeatures(features: List<InputFeature>): CommandResult {
        val ordered = sortFeatures(features) ?: return CommandResult.Invalid
        synchronized(lock) {
            if (closed) return CommandResult.Closed
            // This check is repeated after installation because another thread may register or
            // close while the lock is released.
            if (this.features.isNotEmpty()) return CommandResult.Conflict
        }
        val attached = mutableListOf<InputFeature>()
        for (feature in ordered) {
            val result = installFeature(feature)
            if (result != CommandResult.Applied) {
                // The failing feature is included so that a partly attached feature is also
                // unmounted; reversal tears down dependents before their dependencies.
                unmountFeatures(attached + feature)
                return result
            }
            attached += feature
        }
        val registered = synchronized(lock) {
            // If unmountAll runs while features are installing, closed is true here, so the
            // installed features are unmounted and Closed is returned.
            if (closed || this.features.isNotEmpty()) false else {
                ordered.forEach { this.features[it.descriptor.id] = it }
                true
            }
        }
        if (!registered) {
            unmountFeatures(attached)
            return synchronized(lock) { if (closed) CommandResult.Closed else CommandResult.Conflict }
        }
        publishCapabilities(ordered.mapTo(mutableSetOf()) { it.descriptor.id })
        ordered.forEach {
            // unmountAll may have closed the registry after the commit; its features are closed.
            if (synchronized(lock) { closed }) return CommandResult.Closed.also { publishCapabilities(emptySet()) }
            // Callback failures are only logged; they do not undo the registration.
            runCatching { it.onHide() }
                .onFailure { error -> dotsLogger.e(TAG, "feature activation callback failed: ${it.descriptor.id}", error) }
        }
        return CommandResult.Applied
    }

    fun installFeature(feature: InputFeature): CommandResult {
        // An exception from attach counts as Invalid.
        val result = runCatching { feature.attach(scope) }
            .onFailure { dotsLogger.e(TAG, "feature install failed: ${feature.descriptor.id}", it) }
            .getOrDefault(CommandResult.Invalid)
        if (result != CommandResult.Applied) {
            dotsLogger.w(TAG, "能力 ${feature.descriptor.id} 安装失败：$result")
            return result
        }
        // applyChanges runs only after attach returned Applied; an exception here also maps to
        // Invalid.
        return runCatching { feature.applyChanges() }
            .onFailure { dotsLogger.e(TAG, "feature mount failed: ${feature.descriptor.id}", it) }
            .getOrDefault(CommandResult.Invalid)
    }

    /**
     * Used for rollback; unlike unmountAll, it neither changes the map nor publishes capabilities.
     */
    fun unmountFeatures(features: List<InputFeature>) {
        features.asReversed().forEach {
            invalidateFeature(it.descriptor.id)
            unmountFeature(it)
        }
    }

    fun unmountAll() {
        val snapshot = synchronized(lock) {
            // Repeat calls return here, so teardown and the empty publish happen at most once.
            if (closed) return
            closed = true
            features.values.toList().asReversed().also { features.clear() }
        }
        snapshot.forEach {
            invalidateFeature(it.descriptor.id)
            unmountFeature(it)
        }
        publishCapabilities(emptySet())
    }

    /**
     * Returns the first match in registration order; sortFeatures rejects an attachment type
     * claimed twice within a batch.
     */
    fun findFeature(type: AttachmentType): InputFeature? = synchronized(lock) {
        features.values.firstOrNull { type in it.descriptor.attachmentTypes }
    }

    fun getFeatures(): List<InputFeature> = synchronized(lock) { features.values.toList() }

    /**
     * Returns null for duplicate or blank ids, an attachment type claimed twice, a dependency
     * outside the batch, a listed conflict with any id in the batch, or a dependency cycle.
     * Otherwise each dependency comes before its dependents.
     */
    private fun sortFeatures(features: List<InputFeature>): List<InputFeature>? {
        val registered = LinkedHashMap<String, InputFeature>()
        for (feature in features) {
            if (registered.put(feature.descriptor.id, feature) != null) return null
        }
        if (registered.size != features.size ||
            registered.keys.any { it.isBlank() } ||
            features.flatMap { it.descriptor.attachmentTypes }.let { it.distinct().size != it.size } ||
            features.any { feature ->
                !registered.keys.containsAll(feature.descriptor.dependencies) ||
                    feature.descriptor.conflicts.any(registered.keys::contains)
            }
        ) return null
        val permanent = mutableSetOf<String>()
        val temporary = mutableSetOf<String>()
        val ordered = mutableListOf<InputFeature>()
        // Example: B depends on A and the input is [B, A]. Visiting B resolves A first, giving [A,
        // B]; the later visit of A returns at once via permanent.
        return features.all { resolveFeature(permanent, temporary, registered, ordered, it) }
            .takeIf { it }?.let { ordered }
    }

    private fun unmountFeature(feature: InputFeature) {
        // Each call is wrapped separately, so a failing onShow still lets close run.
        runCatching { feature.onShow() }
            .onFailure { dotsLogger.e(TAG, "feature unmount failed: ${feature.descriptor.id}", it) }
        runCatching { feature.close() }
            .onFailure { dotsLogger.e(TAG, "feature close failed: ${feature.descriptor.id}", it) }
    }

    private companion object {
        const val TAG = "InputBarFeatureRegistry"

        // 按依赖做深度优先排序，依赖成环时返回 false
        fun resolveFeature(
            permanent: MutableSet<String>,
            temporary: MutableSet<String>,
            features: Map<String, InputFeature>,
            ordered: MutableList<InputFeature>,
            feature: InputFeature
        ): Boolean {
            val type = feature.descriptor.id
            if (type in permanent) return true
            // Example: if A depends on B and B depends on A, the path A, B, A fails this add, and
            // false propagates up.
            if (!temporary.add(type)) return false
            feature.descriptor.dependencies.forEach { dependency ->
                if (!resolveFeature(permanent, temporary, features, ordered, features.getValue(dependency))) {
                    return false
                }
            }
            temporary.remove(type)
            permanent.add(type)
            // A feature is appended only after all its dependencies, so ordered is a valid install
            // order.
            ordered += feature
            return true
        }
    }
}
