/*
 * Turns queued UI view operations on nodes inside a turbo-render data subtree into one aggregated
 * operation per data-root tag. setTurboRenderInfo must be called first to enable the hook and
 * supply the UIImplementation; until then the predicates return false and
 * createTurboRenderOperations returns an empty list. createTurboRenderOperations passes the
 * batched and then the non-batched operations through collectCellUpdates. That step stamps b, c
 * and d on matching operations and records child indices per data tag. addTurboRenderOperations
 * then rebuilds each decorator tree and builds one operation per tag through c0, and the isTurbo
 * predicates later read the b and c stamps.
 */
package com.facebook.react.uimanager.turbolist

import android.util.Log
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ShadowNodeDecorator
import com.facebook.react.uimanager.ShadowNodeDecoratorRegistry
import com.facebook.react.uimanager.UIImplementation
import com.facebook.react.uimanager.UIViewOperationQueue
import com.facebook.systrace.SystraceMessage
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

/**
 * The queue passed in is used here only to build the aggregated operations through c0.
 */
class TurboUIOperationHook(private val mUIViewOperationQueue: UIViewOperationQueue) {


  /**
   * Set only by setTurboRenderInfo; while it is false, every public method returns early, false or
   * an empty list.
   */
  private var turboRenderEnabled: Boolean = false
  private var uiImplementation: UIImplementation? = null

  /**
   * Builds a ShadowNodeDecorator for cssNode and every descendant and hands all of them to one
   * fresh registry. It then stores the root decorator and that registry on cssNode through
   * setSnapShotShadowTree. A null node or a disabled hook leaves the node untouched, and each call
   * builds a new tree from the current children.
   */
  fun createNodeDecoratorTree(cssNode: ReactShadowNode<*>?) {
    if (cssNode == null) {
      return
    }

    if (turboRenderEnabled) {
      log("createNodeDecoratorTree:")
      val nodeDecorator = ShadowNodeDecorator(cssNode)

      val decoratorRegistry = ShadowNodeDecoratorRegistry()
      decoratorRegistry.a(nodeDecorator)

      // The recursion also stamps turboRenderDataTag and turboRenderDataCellRootTag on every
      // descendant before the snapshot is stored.
      attachChildDecorators(
          cssNode, nodeDecorator, decoratorRegistry
      )

      cssNode.setSnapShotShadowTree(nodeDecorator, decoratorRegistry)
    }
  }

  /**
   * Both queues feed one shared map, batched first. collectChildIndices keeps only the first entry
   * per data tag, so work on the same data tag in both queues yields a single aggregated
   * operation. The queued operations are changed in place (b, c, d) as a side effect. The systrace
   * section is closed in finally, so early returns still end it.
   */
  fun createTurboRenderOperations(batchedOp: ArrayList<UIViewOperationQueue.UIOperation>?, nonBatchedOp: ArrayDeque<UIViewOperationQueue.UIOperation>?): List<UIViewOperationQueue.UIOperation> {
    try {
      SystraceMessage.beginSection(0L, "UIViewOperationQueue.createTurboRenderOperations").flush()
      if (!turboRenderEnabled || uiImplementation == null) {
        return emptyList()
      }

      val mUIOperationQueue = ArrayList<UIViewOperationQueue.UIOperation>()
      val preBindNodeList: ArrayList<Int> = ArrayList()

      if (!turboRenderEnabled) {
        return mUIOperationQueue
      }

      // 收集每个cell需要更新的child index
      val cellUpdateMap = HashMap<String, HashSet<Int>>()

      if (batchedOp != null) {
        collectCellUpdates(batchedOp, cellUpdateMap)
      }

      if (nonBatchedOp != null) {
        collectCellUpdates(nonBatchedOp, cellUpdateMap)
      }


      addTurboRenderOperations(cellUpdateMap, mUIOperationQueue, preBindNodeList)

      return mUIOperationQueue
    } finally {
      SystraceMessage.endSection(0L).flush()
    }
  }

  /**
   * Propagates tags depth-first, and every descendant inherits cssNode's turboRenderDataTag.
   * Children of the data root (reactTag equals turboRenderDataTag) become their own cell roots,
   * while deeper nodes inherit their parent's cell root. Example: data root 10 has children 12 and
   * 14, and 12 has child 16; the cell roots are 12, 14 and 12, all with data tag 10. The node
   * passed in is not itself restamped.
   */
  private fun attachChildDecorators(
      cssNode: ReactShadowNode<*>, nodeDecorator: ShadowNodeDecorator, decorRegistry: ShadowNodeDecoratorRegistry
  ) {
    for (i in 0 until cssNode.childCount) {
      val child = cssNode.getChildAt(i)
      if (cssNode.reactTag == cssNode.turboRenderDataTag) {
        child.turboRenderDataCellRootTag = child.reactTag
      } else {
        child.turboRenderDataCellRootTag = cssNode.turboRenderDataCellRootTag
      }
      child.turboRenderDataTag = cssNode.turboRenderDataTag
      val childDecorator = ShadowNodeDecorator(child)
      decorRegistry.a(childDecorator)
      nodeDecorator.a(childDecorator, i)
      attachChildDecorators(child, childDecorator, decorRegistry)
    }
  }

  /**
   * True only for ManageChildren or SetChildren operations whose c flag is set. In this class c is
   * set only in collectCellUpdates, where it becomes true when the operation's node is the data
   * root itself.
   */
  fun isTurboChildrenOperation(op: UIViewOperationQueue.UIOperation): Boolean {
    if (!turboRenderEnabled) {
      return false
    }

    if (op !is UIViewOperationQueue.ViewOperation) {
      return false
    }

    if (!op.c) {
      //not turbo Render type
      return false
    }

    return op is UIViewOperationQueue.ManageChildrenOperation || op is UIViewOperationQueue.SetChildrenOperation
  }

  /**
   * Takes the other side of the c flag from isTurboChildrenOperation: a view operation stamped b
   * but with c false, so its node lies below the data root. Responder changes and property updates
   * are excluded. Operations that never passed through collectCellUpdates keep whatever b and c
   * they were created with.
   */
  fun isTurboRenderOperation(op: UIViewOperationQueue.UIOperation): Boolean {
    if (!turboRenderEnabled) {
      return false
    }

    if (op !is UIViewOperationQueue.ViewOperation) {
      return false
    }


    if (op.c) {
      return false
    }

    return op.b && op !is UIViewOperationQueue.ChangeJSResponderOperation && op !is UIViewOperationQueue.UpdatePropertiesOperation
  }

  private fun isDispatchCommandOperation(operation: UIViewOperationQueue.UIOperation): Boolean {
    if (!turboRenderEnabled) {
      return false
    }
    return operation is UIViewOperationQueue.DispatchCommandOperation || operation is UIViewOperationQueue.DispatchStringCommandOperation
  }

  //Determine whether to delay operation execution.
  private fun shouldDelayOperation(
    operation: UIViewOperationQueue.ViewOperation,
    node: ReactShadowNode<*>
  ): Boolean {
    if (!turboRenderEnabled) {
      return false
    }
    // Gives false when uiImplementation is missing or u yields null for the node's data tag, so no
    // indices are collected for that tag.
    if (uiImplementation?.u(node.turboRenderDataTag) == null) {
      return false
    }
    val isChangeResponder = operation is UIViewOperationQueue.ChangeJSResponderOperation
    val isUpdateProp = operation is UIViewOperationQueue.UpdatePropertiesOperation
    val isUpdateViewType = operation is UIViewOperationQueue.UpdateViewExtraData
    val isDelayExec = isDispatchCommandOperation(operation)

    // Anything except a responder change, a property update or a dispatch command counts. For
    // example, a ManageChildrenOperation returns true and makes the caller mark every child of the
    // data root, while an UpdatePropertiesOperation returns false.
    val isTurboRenderOperation = !isChangeResponder && !isUpdateProp && !isDelayExec

    if (isLoggingEnabled) {
      // The try means that an exception while reading stylesMap only drops the props from the log
      // message.
      val props = try {
        uiImplementation?.u(operation.a)?.stylesMap
      } catch (e: Exception) {
        null
      }
      log(
        "isUpdateViewType isChangeResponder=${isChangeResponder}, isUpdateProp=${isUpdateProp}"
            + "operation=" + operation.javaClass.simpleName
            + ", node=" + uiImplementation?.u(operation.a)?.viewClass
            + ",props=" + props
              + "isDelayExec=" + isDelayExec
            + ", result=" + isTurboRenderOperation
      )
    }
    return isTurboRenderOperation
  }

  /**
   * Keys come from Int.toString in collectChildIndices, so toInt turns them back into tags.
   * Entries with no indices or no resolvable node are skipped. The arguments are [indices,
   * childCount]; for example, indices {0,1,2} of a 3-child root give [[0,1,2],3], with index order
   * following HashSet iteration rather than sorted order.
   */
  private fun addTurboRenderOperations(
    cellUpdateMap: HashMap<String, HashSet<Int>>,
    operations: ArrayList<UIViewOperationQueue.UIOperation>, preBindNodeList: ArrayList<Int>,
  ) {
    cellUpdateMap.entries.forEach {
      val cellRootTag = it.key
      val indices = it.value
      val renderRootNode = uiImplementation?.u(cellRootTag.toInt())
      if (indices.isEmpty() || renderRootNode == null) {
        return@forEach
      }

      val updateCellArgs = JavaOnlyArray()
      val updateIndices = JavaOnlyArray()
      indices.forEach { index ->
        updateIndices.pushInt(index)
      }


      updateCellArgs.pushArray(updateIndices)
      updateCellArgs.pushInt(renderRootNode.childCount)


      // Must run before c0, because the nodeDecorator and nodeDecoratorRegistry arguments below
      // are read after this call replaces them.
      createNodeDecoratorTree(renderRootNode)

      log("addTurboRenderOperations")
      operations.add(
        mUIViewOperationQueue.c0(
          renderRootNode.themedContext,
          renderRootNode.reactTag,
          renderRootNode.rootTag,
          updateCellArgs,
          renderRootNode.nodeDecorator,
          renderRootNode.nodeDecoratorRegistry,
          preBindNodeList
        )
      )
    }
  }

  /**
   * Marks every child position of the data root, from 0 until childCount, for update. The first
   * operation seen for a data tag wins and later ones return early, so a data root 10 with 3
   * children maps "10" to {0,1,2} once. If u yields no node, no entry is added, and a later
   * operation on the same tag tries again.
   */
  private fun collectChildIndices(node: ReactShadowNode<*>, cellUpdateMap: HashMap<String, HashSet<Int>>) {
    val cellRootTag = node.turboRenderDataTag
    if (cellUpdateMap[cellRootTag.toString()] != null) {
      return
    }
    val indices = HashSet<Int>()
    val cellNode = uiImplementation?.u(node.turboRenderDataTag) ?: return
    for (i in 0 until cellNode.childCount) {
      indices.add(i)
    }
    cellUpdateMap[cellRootTag.toString()] = indices
  }

  /**
   * Only view operations whose node resolves through u and is turbo-render related are stamped and
   * considered; all other operations pass through unchanged.
   */
  private fun collectCellUpdates(
    operations: Collection<UIViewOperationQueue.UIOperation>,
    cellUpdateMap: HashMap<String, HashSet<Int>>
  ) {
    operations.forEach { operation ->
      if (operation is UIViewOperationQueue.ViewOperation) {
        val node = uiImplementation?.u(operation.a)


        if (node == null || !node.isTurboRenderDataRelativeNode()) {
          return@forEach
        }

        // b marks the operation as turbo-related, c is true only when the node is its own data
        // root, and d carries the node's root tag.
        operation.b = true
        operation.c = node.turboRenderDataTag == node.reactTag
        operation.d = node.rootTag

        log("createTurboRenderOperations: isTurboRenderDataOp ${operation.c}")

        if (shouldDelayOperation(operation, node)) {
          collectChildIndices(node, cellUpdateMap)
        }
      }
    }
  }

  /**
   * Must run before operations are processed. Passing false turns the other methods into no-ops
   * but keeps the UIImplementation reference.
   */
  fun setTurboRenderInfo(hasTurboList: Boolean, uiImplementation: UIImplementation?) {
    log("setTurboRenderInfo:")
    this.turboRenderEnabled = hasTurboList
    this.uiImplementation = uiImplementation
  }

  /**
   * Logging settings are shared by all hook instances. log prints only when logEnabled or
   * debugEnabled is true, while verboseEnabled affects only isVerboseEnabled.
   */
  companion object {
    private var logEnabled = false
    private var debugEnabled = false
    private var verboseEnabled = false

    fun log(msg: String) {
      if (!isLoggingEnabled) {
        return
      }
      Log.d("TurboList#RNCore", msg)
    }

    val isVerboseEnabled: Boolean
        get() = verboseEnabled
    val isLogEnabled: Boolean
        get() = logEnabled
    val isLoggingEnabled: Boolean
        get() = isLogEnabled || debugEnabled
  }
}
