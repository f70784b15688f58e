/*
 * Reconciles a newly built component tree against the one currently shown, reusing components
 * whose type and nid match and creating or removing Android views for the rest. diff chooses
 * between patching the root and attaching the new root fresh. patch passes the old component to
 * the new one through reuseComponent and recurses into tree children through diffChildren. Mixed
 * child lists go to patchKeyedChildren, which matches from both ends and then by nid, mounting
 * leftovers through createComponentView and removing them through unMountOldComponent.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.View
import android.view.ViewGroup
import com.lorvodex.android.xycanvas.CanvasContainer
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree

internal class ComponentDiffHelper {
    /**
     * Adds child to the tree it already names as parent, at comIndex or at the end, then binds and
     * attaches it; a parent that is not a ComponentTree skips all of this. Clamp example: with 3
     * Android children, comIndex 3 inserts at position 3 while 4 or -1 append.
     */
    private fun createComponentView(child: Component<out View>, comIndex: Int) {
        val parent = child.parent
        if (parent !is ComponentTree<*>) {
            return
        }
        val androidView = parent.androidView as ViewGroup
        val index = if (comIndex <= -1 || androidView.childCount < comIndex) {
            -1
        } else {
            comIndex
        }
        @Suppress("UNCHECKED_CAST")
        val p = parent as ComponentTree<View>
        if (index > -1) {
            (p.view as? ViewGroup)?.also {
                p.addChildAt(child, index)
            }
        } else {
            (p.view as? ViewGroup)?.also {
                p.addChild(child, it)
            }
        }
        child.bindViewData()
        child.onAttached()
    }

    /**
     * The three early returns cover every other combination, so patchKeyedChildren only ever
     * receives two non-empty lists.
     */
    private fun diffChildren(
            newCom: ComponentTree<ViewGroup>,
            oldCom: ComponentTree<ViewGroup>
    ) {
        val oldChildList = oldCom.children
        val newChildList = newCom.children

        if (oldChildList.isNullOrEmpty() && newChildList.isNullOrEmpty()) {
            // 旧的 newParent 没有任何子组件
            return
        }

        if (!oldChildList.isNullOrEmpty() && newChildList.isNullOrEmpty()) {
            // 旧的 newParent 有子组件,新的 newParent 没有任何子组件,移除子组件
            for (oldComponent in oldChildList) {
                unMountOldComponent(oldComponent)
            }
            return
        }

        if (oldChildList.isNullOrEmpty() && !newChildList.isNullOrEmpty()) {
            // 旧的 newParent 没有子组件,新的 newParent 有子组件,添加新的子组件
            for (newChild in newChildList) {
                createComponentView(newChild, -1)
            }
            return
        }
        patchKeyedChildren(newChildList, oldChildList)
    }

    /**
     * Returns indices into arr forming a longest strictly increasing run of its non-zero values:
     * result keeps, per run length, the index of the smallest tail seen so far, and p records each
     * index's predecessor. Example: [3, 1, 2] gives result [0], then [1] once 1 replaces 3 as the
     * smallest tail, then [1, 2].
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

                // Binary search for the first run length whose tail is not smaller than arrI; that
                // tail is replaced by i only when arrI is strictly smaller.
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
        // The per-length tails need not form one chain, so result is rewritten from the end by
        // following predecessor links from the last tail.
        var u = result.size
        var v = result[u - 1]
        while (u-- > 0) {
            result[u] = v
            v = p[v]
        }
        return result
    }

    /**
     * Two components that both lack a nid are never paired here, so the head and tail passes stop
     * at them.
     */
    private fun isSameComponent(n1: Component<out View>, n2: Component<out View>): Boolean {
        if (n1.nid.isNullOrEmpty() || n2.nid.isNullOrEmpty()) {
            return false
        }
        return (n1.type == n2.type) && (n1.nid == n2.nid)
    }

    /**
     * reuseComponent runs before the old component is detached and the new one attached; a leaf
     * paired with a tree, or two leaves, stop here without child diffing.
     */
    private fun patch(newCom: Component<out View>, oldCom: Component<out View>) {
        (newCom as Component<View>).reuseComponent(oldCom)
        oldCom.onDetached()
        newCom.onAttached()
        if (newCom !is ComponentTree<*> || oldCom !is ComponentTree<*>) {
            return
        }
        @Suppress("UNCHECKED_CAST")
        diffChildren(newCom as ComponentTree<ViewGroup>, oldCom as ComponentTree<ViewGroup>)
    }

    /**
     * Works in phases: match equal nodes from the head, then from the tail, then either mount the
     * leftover new range, unmount the leftover old range, or match the middle by nid. Example: old
     * [a, b] and new [a, x, b] match a and b, leaving old exhausted and new range 1..1, so x is
     * mounted at index 1.
     */
    private fun patchKeyedChildren(newChildList: List<Component<out View>>, oldChildList: List<Component<out View>>) {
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
            oldStartIndex > oldEndIndex -> {
                // 添加节点完成
                if (newStartIndex <= newEndIndex) {
                    // 3.遍历所有旧的节点,newStartIndex <= newEndIndex 说明需要对应的新的节点还没 patch(新增子节点)
                    while (newStartIndex <= newEndIndex) {
                        // 将新的子节点挂载到父节点
                        createComponentView(
                                newChildList[newStartIndex],
                                newStartIndex
                        )
                        ++newStartIndex
                    }
                }
            }
            newStartIndex > newEndIndex -> {
                // 移除节点完成
                if (oldStartIndex <= oldEndIndex) {
                    // 4.所有新节点 patch 完成,继续遍历旧节点,oldStartIndex <= oldEndIndex 说明还有旧的节点没有 patch(移除子节点)
                    while (oldStartIndex <= oldEndIndex) {
                        // 将旧的子节点从当前父节点移除
                        unMountOldComponent(oldChildList[oldStartIndex])
                        ++oldStartIndex
                    }
                }
            }
            else -> {
                // 移动/移除/增加 节点位置
                val keyToNewIndexMap = mutableMapOf<CharSequence?, Int>()

                // 存储 newChildList 中的 nid 与 下标 对应关系
                (newStartIndex..newEndIndex).forEach {
                    keyToNewIndexMap[newChildList[it].nid] = it
                }

                // Slot k stands for new index newStartIndex + k and receives the reused old
                // child's index plus one, so 0 keeps meaning no match.
                val toBePatched = newEndIndex - newStartIndex + 1
                val newIndexToOldChildSourceIndex = IntArray(toBePatched) { 0 }
                var moved = false
                // moved becomes true when an old child maps to a lower new index than one matched
                // before it, as with old middle [b, c] against new [c, b].
                var maxNewIndexSoFar = 0

                if (oldStartIndex <= oldEndIndex) {
                    (oldStartIndex..oldEndIndex).forEach {
                        val oldChild = oldChildList[it]
                        // Once every new slot is taken, later old children cannot be reused and
                        // are unmounted without a lookup. Example: old [a, x, b, y] against new
                        // [a, b] unmounts x for having no entry, stores b's old index 2 as 3, then
                        // unmounts y.
                        if (patched >= toBePatched) {
                            unMountOldComponent(oldChild)
                        } else {
                            val newIndex = keyToNewIndexMap[oldChild.nid]
                            if (newIndex == null) {
                                unMountOldComponent(oldChild)
                            } else {
                                newIndexToOldChildSourceIndex[newIndex - newStartIndex] = it + 1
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

                val increasingNewIndexSequence = if (moved) {
                    getSequence(newIndexToOldChildSourceIndex)
                } else {
                    emptyList()
                }

                var j = increasingNewIndexSequence.size
                // Slots left at 0 are mounted at their new index; if moved is set, the first slot
                // holding a reused child throws IllegalStateException after any earlier mounts, so
                // reordered children are not moved.
                for (i in 0 until toBePatched) {
                    val nextIndex = newStartIndex + i
                    val nextChild = newChildList[nextIndex]
                    if (newIndexToOldChildSourceIndex[i] == 0) {
                        // 新增节点
                        createComponentView(nextChild, nextIndex)
                    } else if (moved) {
                        // 移动节点
                        throw IllegalStateException("ComponentDiffManager diff失败！！！发生节点移动")
                    }
                }
            }
        }
    }


    /**
     * Removes the view from its ViewGroup parent when it has one, then calls onDetached; a
     * component without a view or a ViewGroup parent only receives the callback.
     */
    private fun unMountOldComponent(oldCom: Component<out View>) {
        val view = oldCom.view
        if (view != null && view.parent != null && view.parent is ViewGroup) {
            val parent: ViewGroup = view.parent as ViewGroup
            parent.removeView(view)
        }
        oldCom.onDetached()
    }

    /**
     * 对比新旧两个标准态 ComponentTree
     * @param newRootCom 新的 ComponentTree
     * @param oldRootCom 老的 ComponentTree
     */
    fun diff(
            newRootCom: Component<out View>,
            oldRootCom: Component<out View>,
            container: CanvasContainer
    ) {
        // The root is patched only when it matches and the old root already has a view; otherwise
        // the new root builds and binds its own view, is attached to the container, and the old
        // root then receives onDetached.
        if (isSameComponent(newRootCom, oldRootCom) && oldRootCom.view != null) {
            if (newRootCom.context is CanvasContextImpl) {
                (newRootCom.context as CanvasContextImpl).cleanDslEvent()
            }
            patch(newRootCom, oldRootCom)
        } else {
            newRootCom.buildAndroidView()
            newRootCom.bindViewData()
            container.attachComponent(newRootCom)
            oldRootCom.onDetached()
        }
    }

}
