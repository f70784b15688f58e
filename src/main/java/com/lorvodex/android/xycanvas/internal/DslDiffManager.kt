/*
 * Updates an existing component tree in place so that it matches a newly built CanvasNode tree.
 * `patch` is the entry point. It reuses a component when both nodes share type and nid, and
 * replaces it otherwise. For reused components it diffs the child lists and then applies the new
 * node's properties. Child lists are reconciled by syncing the matching head and tail, then
 * mounting new nodes, unmounting leftovers, or remapping the middle by nid. `newNodeToCompMap`
 * links each new node to its component, so later insertions can be anchored before an already
 * handled sibling. Every private step first asks PatchProxy and returns its result when it reports
 * support.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.View
import android.view.ViewGroup
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.CanvasException
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.robust.PatchProxy
import com.midenor.android.dsl.jsengine.log.Logger

/**
 * A maintainer calls `patch` on each root pair. The map below carries results from one call to the
 * next, so one instance belongs to one component tree.
 */
class DslDiffManager(
    private val canvasContext: CanvasContext,
    private val componentFactory: Component.Factory
) {
    /**
     * Links each new node to its component, whether reused or freshly created. Anchors are looked
     * up here, so a sibling must be patched before anything is inserted in front of it. Code in
     * this class only adds or overwrites entries.
     */
    private val newNodeToCompMap = HashMap<CanvasNode, Component<View>>()

    /**
     * Returns the positions of one longest increasing run among the non-zero values of arr,
     * skipping zeros. For arr=[2,3,1] it returns [0,1], because the values 2 and 3 rise. Those
     * positions keep their place during a move.
     */
    private fun getSequence(arr: IntArray): List<Int> {
        val patchProxy = PatchProxy.proxy1Para(arr, this, DslDiffManager::class.java, 70230)
        return if (patchProxy.isSupported) patchProxy.result as List<Int>
        else {
            // The copy is reused as a back-link table: tempArray[i] ends up holding the previous
            // position in the run ending at i.
            val tempArray = arr.copyOf()
            // Holds positions whose values form the smallest tail of each increasing length found
            // so far. It is seeded with position 0.
            val resArray = mutableListOf(0)
            for (i in arr.indices) {
                val arrI = arr[i]
                if (arrI != 0) {
                    val j = resArray[resArray.size - 1]
                    // The value extends the longest run, so it is appended and linked back to the
                    // current tail.
                    if (arr[j] < arrI) {
                        tempArray[i] = j
                        resArray += listOf(i)
                        continue
                    }
                    // Binary search for the first tail whose value is not below arrI. Replacing
                    // that tail keeps the tails as small as possible.
                    var start = 0
                    var end = resArray.size - 1
                    while (start < end) {
                        val center = (start + end) / 2
                        if (arr[resArray[center]] < arrI) {
                            start = center + 1
                        } else {
                            end = center
                        }
                    }

                    if (arrI < arr[resArray[start]]) {
                        if (start > 0) {
                            tempArray[i] = resArray[start - 1]
                        }
                        resArray[start] = i
                    }
                }
            }
            // Walks the back-links from the last tail to rebuild the actual run. The tails list
            // alone can mix positions from different runs.
            var u = resArray.size
            var v = resArray[u - 1]
            while (u > 0) {
                resArray[u - 1] = v
                v = tempArray[v]
                u--
            }
            resArray
        }
    }

    /**
     * Nodes match only when both type and nid agree. A null or empty nid on either side throws, so
     * every keyed child must carry a nid.
     */
    private fun isSameNode(n1: CanvasNode, n2: CanvasNode): Boolean {
        val patchProxy = PatchProxy.proxy2Para(n1, n2, this, DslDiffManager::class.java, 70182)
        return if (patchProxy.isSupported) patchProxy.result as Boolean
        else {
            if (n1.nid.isNullOrEmpty()) throw CanvasException("isSameNode n1=$n1 nid is empty", null)
            else if (n2.nid.isNullOrEmpty()) throw CanvasException("isSameNode n2=$n2 nid is empty", null)
            n1.type == n2.type && n1.nid == n2.nid
        }
    }

    /**
     * Creates a component for each node and inserts it into parentComp before anchorComp. Without
     * an anchor, or when the anchor is no longer a child, pos is -1. That is the same value
     * mountChildrenAtIndex uses as its default.
     */
    private fun mountChildrenAtAnchor(
        children: List<CanvasNode>,
        parentComp: Component<View>,
        anchorComp: Component<View>? = null
    ) {
        if (PatchProxy.proxyVoid3Para(children, parentComp, anchorComp, this, DslDiffManager::class.java, 70216)) {
            return
        }
        children.forEach { vnode ->
            val childComponent = componentFactory.create(canvasContext, vnode).apply {
                createByDiff = true
            }
            newNodeToCompMap[vnode] = childComponent
            val parentTree =
                (parentComp as? ComponentTree<View>)
                    ?: throw CanvasException("mountChildrenAtAnchor parentComp is not ComponentTree", null)
            childComponent.parent = parentTree
            // The index is looked up again for each child. Each insertion lands just before the
            // anchor, so the input order is kept.
            val pos = if (anchorComp != null) {
                parentTree.children.indexOf(anchorComp)
            } else -1
            parentTree.addChildAt(childComponent, pos, parentTree.androidView)
            childComponent.bindViewNode(vnode)
            childComponent.onAttached()
            Logger.logDebug(TAG) { "template=${parentComp.internalTemplate} mountChildrenAtAnchor node=${childComponent.node} pos=$pos" }
        }
    }

    // 在指定位置挂载子组件
    private fun mountChildrenAtIndex(
        children: List<CanvasNode>,
        parentComp: Component<View>,
        insertPos: Int = -1
    ) {
        if (PatchProxy.proxyVoid3Para(children, parentComp, insertPos, this, DslDiffManager::class.java, 70210)) {
            return
        }
        // All created components are recorded in newNodeToCompMap. This lets later diffs anchor on
        // them.
        children.forEach { vnode ->
            val mountComp =
                componentFactory.create(canvasContext, vnode).apply {
                    createByDiff = true
                }
            newNodeToCompMap[vnode] = mountComp

            val tree =
                (parentComp as? ComponentTree<View>)
                    ?: throw CanvasException("mountChildrenAtIndex parentComp is not ComponentTree mountComp=${mountComp}", null)
            mountComp.parent = tree
            tree.addChildAt(mountComp, insertPos, tree.androidView)
            mountComp.bindViewNode(vnode)
            mountComp.onAttached()
            Logger.logDebug(TAG) { "template=${parentComp.internalTemplate} mountChildrenAtIndex node=${mountComp.node}" }
        }
    }

    // 挂载一个组件
    private fun mountComponent(mountNode: CanvasNode, comp: Component<View>?, index: Int = -1) {
        // The PatchProxy check receives only mountNode and comp; index is not passed to it.
        if (PatchProxy.proxyVoid2Para(mountNode, comp, this, DslDiffManager::class.java, 70197)) {
            return
        }
        val mountComp = componentFactory.create(canvasContext, mountNode).apply {
            createByDiff = true
        }
        newNodeToCompMap[mountNode] = mountComp

        // The replacement inherits the template and root flag of the component it replaces. A root
        // replacement returns here, so it is never attached to a parent, bound or notified.
        if (mountComp is ComponentTree<*> && comp is ComponentTree<*>) {
            (mountComp as ComponentTree<View>).internalTemplate = comp.internalTemplate
            mountComp.isRootComponent = (comp as ComponentTree<View>).isRootComponent
            if (mountComp.isRootComponent) {
                return
            }
        }

        // The replaced component's parent becomes the new parent. Non-root replacements therefore
        // need comp to still reference a ComponentTree parent.
        val parentComp = comp?.parent
        val tree =
            (parentComp as? ComponentTree<View>)
                ?: throw CanvasException("mountComponent parentComp is not ComponentTree mountComp=${mountComp}", null)
        mountComp.parent = tree
        // With pos from unmountComponent, an index up to children.size uses the index-taking
        // overloads. A -1 from a missing child falls through to the appending overloads.
        if (index in 0..tree.children.size) {
            tree.appendChild(mountComp, index)
            tree.addChildAt(mountComp, index)
        } else {
            tree.appendChild(mountComp)
            tree.addChild(mountComp, tree.androidView)
        }
        mountComp.bindViewNode(mountNode)
        mountComp.onAttached()
        Logger.logDebug(TAG) { "template=${(parentComp as ComponentTree<View>).internalTemplate} mountComponent node=${mountComp.node}" }
    }

    /**
     * Picks one of four cases from whether the old and new child lists are empty. Null counts as
     * empty.
     */
    private fun patchChildren(oldComp: Component<View>, newNode: CanvasNode) {
        if (PatchProxy.proxyVoid2Para(oldComp, newNode, this, DslDiffManager::class.java, 70226)) {
            return
        }
        val oldChildren = oldComp.node.children
        val newChildren = newNode.children
        if (oldChildren.isNullOrEmpty() && newChildren.isNullOrEmpty()) {
            return
        } else if (!oldChildren.isNullOrEmpty() && newChildren.isNullOrEmpty()) {
            unmountChildren(oldComp)
        } else if (oldChildren.isNullOrEmpty() && !newChildren.isNullOrEmpty()) {
            // No old children exist, so the new ones are mounted with the default position.
            mountChildrenAtIndex(newChildren, oldComp)
        } else {
            patchKeyedChildren(oldChildren!!, newChildren!!, oldComp)
        }
    }

    private fun patchElement(oldComp: Component<View>, newNode: CanvasNode) {
        if (PatchProxy.proxyVoid2Para(oldComp, newNode, this, DslDiffManager::class.java, 70223)) {
            return
        }
        // Children are reconciled before patchProps passes the new node to updateDiffNode.
        patchChildren(oldComp, newNode)
        patchProps(oldComp, newNode)
    }

    /**
     * Reconciles two keyed child lists under parentComp. It assumes the parent's children are in
     * the same order as oldChildren.
     */
    private fun patchKeyedChildren(
        oldChildren: List<CanvasNode>,
        newChildren: List<CanvasNode>,
        parentComp: Component<View>
    ) {
        if (PatchProxy.proxyVoid3Para(oldChildren, newChildren, parentComp, this, DslDiffManager::class.java, 70229)) {
            return
        }
        val parentChildren = (parentComp as? ComponentTree<View>)?.children ?: emptyList<Component<View>>()
        // A snapshot, because unmounting removes entries from the live list. The snapshot's
        // indexes keep matching oldChildren.
        var children = parentChildren.toList()

        // i scans from the front, while e1 and e2 are the last unsynced indexes of the old and new
        // lists. For example, old [a,b,c] and new [a,d,c] leave i=1, e1=1 and e2=1.
        var i = 0
        val l2 = newChildren.size
        var e1 = oldChildren.size - 1
        var e2 = l2 - 1

        // 1.依次比较头部节点
        while (i <= e1 && i <= e2) {
            val n1 = oldChildren[i]
            val n2 = newChildren[i]
            val oldComp = children[i]
            if (isSameNode(n1, n2)) {
                patch(n1, n2, oldComp)
            } else {
                break
            }
            i++
        }
        // 2. 依次比较尾部节点
        while (i <= e1 && i <= e2) {
            // The tail scan patches matching ends first. Their components then appear in
            // newNodeToCompMap and can serve as anchors.
            val n1 = oldChildren[e1]
            val n2 = newChildren[e2]
            val oldComp = children[e1]
            if (isSameNode(n1, n2)) {
                patch(n1, n2, oldComp)
            } else {
                break
            }
            e1--
            e2--
        }

        // 3. 常见序列+挂载
        if (i > e1) {
            // Only new nodes remain. For old [a,b] and new [a,x,b], the scans leave i=1, e1=0 and
            // e2=1, so x mounts before b's component.
            if (i <= e2) {
                val nextPos = e2 + 1
                val anchorComp = if (nextPos < l2) newNodeToCompMap[newChildren[nextPos]] else null
                // anchor指定插入新增节点的位置 指定插入到anchorComp的前面
                mountChildrenAtAnchor(newChildren.subList(i, nextPos), parentComp, anchorComp)
            }
        }
        // 4. 删除节点
        else if (i > e2) {
            // Only old nodes remain. Old [a,b,c] and new [a,c] leave i=1, e1=1 and e2=0, so b is
            // unmounted.
            while (i <= e1) {
                unmountComponent(children[i])
                i++
            }
        } else {
            // 5. 比较中间部分节点(两端已同步完成，只处理中间的)
            val s1 = i
            val s2 = i
            // 构建map:key = newNode的key, 从s2到e2(含e2) 在map上进行一一映射
            val keyToNewIndexMap = LinkedHashMap<Any?, Int>()
            // When nids repeat, the later index overwrites the earlier one.
            for (i in s2..e2) {
                val nextChild = newChildren[i]
                nextChild.nid.let { key ->
                    keyToNewIndexMap[key] = i
                }
            }
            // 处理头、尾指针移动的过程中，剩余的中间部分的节点
            val toBePatched = e2 - s2 + 1
            // Slot k stands for new index s2+k and holds the old index plus one. A zero means no
            // old node matched, so a fresh mount is needed.
            val newIndexToOldIndexMap = IntArray(toBePatched)
            for (i in 0 until toBePatched) {
                newIndexToOldIndexMap[i] = 0
            }

            // 记录新位置对应的旧下标+1，0表示需要新挂载
            var patched = 0
            var maxNewIndexSoFar = 0
            var moved = false
            for (i in s1..e1) {
                val oldVnode = oldChildren[i]
                val vnodeComp = children[i]
                // Once every middle slot of the new list is filled, any remaining old nodes cannot
                // match and are dropped without a lookup.
                if (patched >= toBePatched) {
                    unmountComponent(vnodeComp)
                    continue
                }
                // An old nid missing from the new middle means the node was removed.
                var newIndex = keyToNewIndexMap[oldVnode.nid]
                if (newIndex == null) {
                    unmountComponent(vnodeComp)
                } else {
                    newIndexToOldIndexMap[newIndex - s2] = i + 1

                    // New indexes visited in old order must not decrease. Seeing 3 and then 1
                    // means some node moved.
                    if (newIndex >= maxNewIndexSoFar) {
                        maxNewIndexSoFar = newIndex
                    } else {
                        moved = true
                    }
                    val newVnode = newChildren[newIndex]
                    patch(oldVnode, newVnode, vnodeComp)
                    patched++
                }
            }
            // The longest increasing run is computed only when something moved. Otherwise no
            // existing component needs to be relocated.
            val increasingNewIndexSequence =
                if (moved) getSequence(newIndexToOldIndexMap) else emptyList()
            var j = increasingNewIndexSequence.size - 1
            // 移动插入逻辑
            for (i in toBePatched - 1 downTo 0) {
                // The loop goes back to front, so the sibling after each slot is already settled
                // and can serve as its anchor.
                val nextIndex = s2 + i
                val nextChild = newChildren[nextIndex]
                // The anchor is the component of the next new sibling, or null at the end of the
                // list.
                val anchor = if (nextIndex + 1 < l2) newNodeToCompMap[newChildren[nextIndex + 1]] else null
                if (newIndexToOldIndexMap[i] == 0) {
                    mountChildrenAtAnchor(listOf(nextChild), parentComp, anchor)
                } else if (moved) {
                    // Slots outside the increasing run are remounted as new components. With a map
                    // of [2,3,1] and a run of [0,1], only slot 2 is remounted, and slots 1 and 0
                    // keep their components.
                    if (j < 0 || i != increasingNewIndexSequence[j]) {
                        // The patched old component is removed, so the child is mounted again
                        // at the anchor without being left twice.
                        newNodeToCompMap[nextChild]?.let { unmountComponent(it) }
                        mountChildrenAtAnchor(listOf(nextChild), parentComp, anchor)
                    } else {
                        j--
                    }
                }
            }
        }
    }

    // 卸载所有的子组件
    private fun unmountChildren(comp: Component<View>) {
        // Non-tree components have no children, so nothing happens for them.
        if (PatchProxy.proxyVoid1Para(comp, this, DslDiffManager::class.java, 70203)) {
            return
        }
        // 遍历副本，unmountComponent 会从 children 中移除元素
        (comp as? ComponentTree<View>)?.children?.toList()?.forEach { chidlrenComponent ->
            unmountComponent(chidlrenComponent)
        }
    }

    // 卸载一个组件
    private fun unmountComponent(comp: Component<View>): Int {
        val patchProxy = PatchProxy.proxy1Para(comp, this, DslDiffManager::class.java, 70187)
        if (patchProxy.isSupported) {
            return patchProxy.result as Int
        }
        // The parent must be a ComponentTree whose view is a ViewGroup, otherwise this throws.
        val parent = comp.parent
        val androidView = comp.androidView
        val pcomp =
            (parent as? ComponentTree<View>)
                ?: throw CanvasException("unmountComponent parentComp is null comp=$comp", null)

        // Returns the index the component held before removal, or -1 if it was not listed. patch
        // uses this index to put the replacement in the same place.
        val i = pcomp.children.indexOf(comp)
        pcomp.children.remove(comp)
        pcomp.androidView.let { it as ViewGroup }.removeView(androidView)
        Logger.logDebug(TAG) { "template=${(parent as ComponentTree<View>).internalTemplate} unmountComponent node=$comp" }

        // onDetached runs only after the component has left both the component list and the view
        // hierarchy.
        comp.onDetached()
        return i
    }

    /**
     * Brings oldComp in line with newNode. oldNode must equal oldComp.node, otherwise this throws.
     */
    fun patch(oldNode: CanvasNode, newNode: CanvasNode, oldComp: Component<View>) {
        if (PatchProxy.proxyVoid3Para(oldNode, newNode, oldComp, this, DslDiffManager::class.java, 70220)) {
            return
        }
        if (oldNode != oldComp.node) {
            throw CanvasException("patch fail need oldNode==oldComp.node", null)
        }
        // 说明节点是完全相同的
        if (oldComp.node === newNode) {
            // The identical node is simply recorded, and its subtree is left untouched.
            newNodeToCompMap[newNode] = oldComp
            return
        }
        // A type or nid mismatch leads to replacement instead of reuse.
        val old = if (isSameNode(oldNode, newNode)) oldNode else null
        // 类型不一样，卸载旧的，挂载新的节点

        if (old == null) {
            // The old component is removed first, and its replacement then joins the same parent
            // at the old component's index, keeping the old component's template and root flag.
            val pos = unmountComponent(oldComp)
            mountComponent(newNode, oldComp, pos)
        } else {
            // 复用旧的节点并进行比较
            newNodeToCompMap[newNode] = oldComp
            patchElement(oldComp, newNode)
        }
    }

    /**
     * Property changes are handed to the component whole, through updateDiffNode.
     */
    private fun patchProps(oldComp: Component<View>, newNode: CanvasNode) {
        if (PatchProxy.proxyVoid2Para(oldComp, newNode, this, DslDiffManager::class.java, 70225)) {
            return
        }
        // 按属性更新
        oldComp.updateDiffNode(newNode)
    }

    companion object {
        private const val TAG = "DslDiffManager"
    }
}
