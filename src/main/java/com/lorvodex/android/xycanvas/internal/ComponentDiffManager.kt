/*
 * Brings the live component tree in line with a newly built one by updating the old components in
 * place. patch pushes new data into each matched old component with diffUpdateComponent and
 * recurses into tree children, so the old tree stays the one on screen. Children are matched from
 * both ends and then by nid. Unmatched new children are copied into the old parent by
 * mountComponent, and unmatched old ones are taken out of both the component tree and the Android
 * view hierarchy by unMountComponent. diff accepts only roots that match and already have a view.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.View
import android.view.ViewGroup
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree
import java.util.LinkedList

internal class ComponentDiffManager {

    private fun diffChildren(
            newCom: ComponentTree<ViewGroup>,
            oldCom: ComponentTree<ViewGroup>
    ) {
        val oldChildList = oldCom.children
        val newChildList = newCom.children

        if (oldChildList.isNullOrEmpty() && newChildList.isNullOrEmpty()) {
            // 旧的 newParent 没有任何子组件,则不需要进行任何处理
            return
        }

        if (!oldChildList.isNullOrEmpty() && newChildList.isNullOrEmpty()) {
            // 旧的 newParent 有子组件,新的 newParent 没有任何子组件,移除子组件
            val unMountComponentList = LinkedList<Component<View>>()
            unMountComponentList.addAll(oldChildList)
            unMountComponentList.forEach { unMountComponent(it) }
            return
        }

        // When only new children exist, copies of them go into oldCom, which remains the live
        // tree.
        if (oldChildList.isNullOrEmpty() && !newChildList.isNullOrEmpty()) {
            // 旧的 newParent 没有子组件,新的 newParent 有子组件,添加新的子组件
            newChildList.forEach { mountComponent(it, oldCom, -1) }
            return
        }
        patchKeyedChildren(newCom, oldCom)
    }

    /**
     * Returns indices of a longest strictly increasing run of arr's non-zero entries, tracking the
     * smallest tail per run length and walking predecessors back at the end. Example: [2, 0, 1, 3]
     * skips the 0, lets 1 replace 2 as the length-one tail, extends with 3 and returns [2, 3].
     */
    private fun getSequence(arr: IntArray): List<Int> {
        val p = arr.clone()
        val result = mutableListOf<Int>()
        result.add(0)
        for (i in arr.indices) {
            val arrI = arr[i]
            if (arrI != 0) {
                val j = result[result.size - 1]
                if (arr[j] < arrI) {
                    p[i] = j
                    result.add(i)
                    continue
                }

                var u = 0
                var v = result.size - 1
                while (u < v) {
                    val c = (u + v) / 2
                    if (arr[result[c]] < arrI) u = c + 1 else v = c
                }

                if (arrI < arr[result[u]]) {
                    if (u > 0) {
                        p[i] = result[u - 1]
                    }
                    result[u] = i
                }
            }
        }
        var u = result.size
        var v = result[u - 1]
        while (u-- > 0) {
            result[u] = v
            v = p[v]
        }
        return result
    }

    private fun isSameComponent(n1: Component<out View>, n2: Component<out View>): Boolean {
        if (n1.nid.isNullOrEmpty() || n2.nid.isNullOrEmpty()) {
            // nid 为空的节点无法被复用
            return false
        }
        return (n1.type == n2.type) && (n1.nid == n2.nid)
    }

    /**
     * Mounts a copy made by ComponentTreeCreator.copyComponent, not component itself: the copy is
     * reparented, takes parent's canvas context when it differs, joins parent's child list and
     * then its Android view, and is bound and attached last. Example: with 2 component children,
     * index 2 inserts at position 2 and 3 or -1 append; the view index is clamped separately
     * against the ViewGroup's child count.
     */
    private fun mountComponent(
            component: Component<out View>,
            parent: ComponentTree<ViewGroup>,
            index: Int
    ) {
        val comCopy = ComponentTreeCreator.copyComponent(component, parent)
        comCopy.parent = parent
        if (comCopy.context != parent.context) {
            comCopy.setCanvasContext(parent.context)
        }
        val comIndex = if (index <= -1 || parent.children.size < index) { // 节点移动的场景
            -1
        } else {
            index
        }
        if (comIndex > -1) {
            (parent as ComponentTree<*>).appendChild(comCopy, comIndex)
        } else {
            (parent as ComponentTree<*>).appendChild(comCopy)
        }

        val androidView = parent.androidView
        val viewIndex = if (index <= -1 || androidView.childCount < index) {
            //节点移动或者数组末尾添加节点的场景
            -1
        } else {
            index
        }
        // Under kittLayout the view comes from DslRenderTask.createKittView, using the context's
        // viewCache only when the copy supports custom pre-creation; the cast throws if the copy
        // is not a DslComponent.
        if (parent.context.kittLayout) {
            val map =
                if (comCopy.supportCustomPreCreate()) parent.context.viewCache else null
            DslRenderTask.createKittView(comCopy as DslComponent, map)

            if (parent.view != null) {
                if (viewIndex > -1) {
                    (parent.view as ViewGroup).addView(comCopy.view, viewIndex)
                } else {
                    (parent.view as ViewGroup).addView(comCopy.view)
                }
            }
        } else {
            if (viewIndex > -1) {
                (parent.view as? ViewGroup)?.also {
                    parent.addChildAt(comCopy, viewIndex)
                }
            } else {
                (parent.view as? ViewGroup)?.also {
                    parent.addChild(comCopy, it)
                }
            }
        }
        // These run even when nothing was added because parent.view was null or not a ViewGroup.
        comCopy.bindViewData()
        comCopy.onAttached()
    }

    /**
     * The old component takes in the new one through diffUpdateComponent and stays in the tree;
     * children are reconciled only when both are trees.
     */
    private fun patch(newCom: Component<out View>, oldCom: Component<out View>) {
        oldCom.diffUpdateComponent(newCom)

        if (newCom is ComponentTree<*> && oldCom is ComponentTree<*>) {
            @Suppress("UNCHECKED_CAST")
            diffChildren(newCom as ComponentTree<ViewGroup>, oldCom as ComponentTree<ViewGroup>)
        }
    }

    private fun patchKeyedChildren(newParent: ComponentTree<ViewGroup>, oldParent: ComponentTree<ViewGroup>) {
        val newChildList = newParent.children
        val oldChildList = oldParent.children

        var patched = 0
        var newStartIndex = 0
        var oldStartIndex = 0
        var newEndIndex = newChildList.size - 1
        var oldEndIndex = oldChildList.size - 1
        var oldNode: Component<out View>
        var newNode: Component<out View>

        // step - 1
        // 自头相同的节点、自尾相同的节点 patch
        while (oldStartIndex <= oldEndIndex && newStartIndex <= newEndIndex) {
            oldNode = oldChildList[oldStartIndex]
            newNode = newChildList[newStartIndex]
            if (isSameComponent(oldNode, newNode)) {
                // 1.当前 oldStartIndex 指针指向节点的 nid 与 newStartIndex 指针指向节点的 nid 相同,从开头进行 patch
                // 1.1 oldStartIndex++
                // 1.2 newStartIndex++
                patch(newNode, oldNode)
                ++oldStartIndex
                ++newStartIndex
            } else {
                break
            }
        }
        while (oldStartIndex <= oldEndIndex && newStartIndex <= newEndIndex) {
            oldNode = oldChildList[oldEndIndex]
            newNode = newChildList[newEndIndex]
            if (isSameComponent(oldNode, newNode)) {
                patch(newNode, oldNode)
                // 2.当前 oldEndIndex 指针指向节点的 nid 与 newEndIndex 指针指向节点的 nid 相同,从尾部进行 patch
                // 2.1 oldEndIndex--
                // 2.2 newEndIndex--
                --oldEndIndex
                --newEndIndex
            } else {
                break
            }
        }

        when {
            // The matched head already fills indices below newStartIndex, so inserting each
            // remaining new child at its own index in ascending order rebuilds the new order.
            // Example: old [a, b] and new [a, x, y, b] mount x at 1 and y at 2, leaving b last.
            oldStartIndex > oldEndIndex -> {
                // 添加节点完成
                if (newStartIndex <= newEndIndex) {
                    // 3.遍历所有旧的节点,newStartIndex <= newEndIndex 说明需要对应的新的节点还没 patch(新增子节点)
                    while (newStartIndex <= newEndIndex) {
                        // 将新的子节点挂载到父节点
                        mountComponent(
                                newChildList[newStartIndex],
                                oldParent,
                                newStartIndex
                        )
                        ++newStartIndex
                    }
                }
            }
            // Example: oldStartIndex 1 and oldEndIndex 3 remove three children, each read from
            // index 1.
            newStartIndex > newEndIndex -> {
                // 移除节点完成
                if (oldStartIndex <= oldEndIndex) {
                    // 4.所有新节点 patch 完成,继续遍历旧节点,oldStartIndex <= oldEndIndex 说明还有旧的节点没有 patch(移除子节点)
                    repeat(oldEndIndex - oldStartIndex + 1) {
                        // 将旧的子节点从当前父节点移除,移除后后续节点前移,因此始终取 oldStartIndex 处的节点
                        unMountComponent(oldChildList[oldStartIndex])
                    }
                }
            }
            else -> {
                // 移动/移除/增加 节点位置
                val keyToNewIndexMap = mutableMapOf<CharSequence?, Int>()

                // 存储 newChildList 中的 nid 与 下标 对应关系
                (newStartIndex..newEndIndex).forEach {
                    // A repeated nid keeps its last index. The lookup matches by nid alone, not
                    // type.
                    // nid 为空的节点无法被复用,不加入映射
                    if (!newChildList[it].nid.isNullOrEmpty()) {
                        keyToNewIndexMap[newChildList[it].nid] = it
                    }
                }

                // Slot k covers new index newStartIndex + k and holds the matched old index plus
                // one; 0 means nothing old matched.
                val toBePatched = newEndIndex - newStartIndex + 1
                val newIndexToOldChildSourceIndex = IntArray(toBePatched) { 0 }
                var moved = false
                var maxNewIndexSoFar = 0

                // Old children without a match are only collected here: the loop reads
                // oldChildList by index while unMountComponent removes from it, and unmounting
                // them all before any mount keeps the later insert indices aligned with the kept
                // children.
                val unMountComponentList = LinkedList<Component<View>>()
                if (oldStartIndex <= oldEndIndex) {
                    (oldStartIndex..oldEndIndex).forEach {
                        val oldChild = oldChildList[it]
                        if (patched >= toBePatched) {
                            unMountComponentList.add(oldChild)
                        } else {
                            // Null or empty nids were never stored as keys, so such old children
                            // find no entry and are unmounted.
                            val newIndex = keyToNewIndexMap[oldChild.nid]
                            if (newIndex == null) {
                                unMountComponentList.add(oldChild)
                            } else {
                                newIndexToOldChildSourceIndex[newIndex - newStartIndex] = it + 1
                                // moved is set when a match lands at a lower new index than an
                                // earlier one, for example old middle [b, c] against new [c, b].
                                if (newIndex >= maxNewIndexSoFar) {
                                    maxNewIndexSoFar = newIndex
                                } else {
                                    moved = true
                                }
                                patch(newChildList[newIndex], oldChild)
                                patched++
                            }
                        }
                    }
                }
                unMountComponentList.forEach { unMountComponent(it) }
                val increasingNewIndexSequence = if (moved) {
                    getSequence(newIndexToOldChildSourceIndex)
                } else {
                    emptyList()
                }

                var j = increasingNewIndexSequence.size
                // Slots still 0 are mounted at their new index; when moved is set, the first slot
                // holding a matched child throws IllegalStateException, so reorders end the diff
                // instead of moving views.
                for (i in 0 until toBePatched) {
                    val nextIndex = newStartIndex + i
                    val nextChild = newChildList[nextIndex]
                    if (newIndexToOldChildSourceIndex[i] == 0) {
                        // 新增节点
                        mountComponent(nextChild, oldParent, nextIndex)
                    } else if (moved) {
                        // 移动节点
                        throw IllegalStateException("ComponentDiffManager diff失败！！！发生节点移动")
                    }
                }
            }
        }
    }


    /**
     * Removes the component from its parent tree's child list and its view from that tree's
     * androidView, cast to ViewGroup, then detaches it and destroys it if it is a DslComponent;
     * without a tree parent only the last two steps run.
     */
    private fun unMountComponent(component: Component<out View>) {
        val parentCom = component.parent
        val currentView = component.view
        val parentComTree: ComponentTree<View>?
        if (parentCom is ComponentTree<*>) {
            @Suppress("UNCHECKED_CAST")
            parentComTree = parentCom as ComponentTree<View>
        } else {
            parentComTree = null
        }

        parentComTree?.also {
            it.removeChild(component)
            (parentComTree.androidView as ViewGroup).removeView(currentView)
        }
        component.onDetached()
        (component as? DslComponent)?.destroy()
    }

    /**
     * 对比新旧两个标准态 ComponentTree
     * @param newRootCom 新的 ComponentTree
     * @param oldRootCom 老的 ComponentTree
     */
    fun diff(
            newRootCom: Component<out View>,
            oldRootCom: Component<out View>
    ) {
        // There is no rebuild path: a root differing in type or nid, or one without a view yet,
        // makes diff throw.
        if (isSameComponent(newRootCom, oldRootCom) && oldRootCom.view != null) {
            patch(newRootCom, oldRootCom)
        } else {
            throw IllegalStateException("ComponentDiffManager diff失败！！！")
        }
    }

}
