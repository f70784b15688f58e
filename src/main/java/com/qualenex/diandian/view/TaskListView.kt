/*
 * Shows a titled list of tasks, each row with a number and a Lottie status icon, plus a one-line
 * summary, and the header toggles the list open and closed. setTaskList is the entry point: it
 * stores the model, rebinds rows through bindTasks and bindTaskItem, snapshots statuses into
 * statusByTaskId, refreshes the summary and then applies the expanded flag without animation. The
 * expanded flag lives on the TaskList model, so toggleExpanded and the auto-collapse both write it
 * back there. Header clicks go through toggleExpanded into animateExpand, which keeps one animator
 * in expandAnimator and cancels it on detach.
 */
package com.qualenex.diandian.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.qualenex.diandian.R
import com.qualenex.diandian.model.TaskItem
import com.qualenex.diandian.model.TaskList
import com.qualenex.diandian.model.TaskStatus

/**
 * 任务列表 View
 * 简洁的任务列表，支持展开/收起（所有任务完成后自动收起）
 */
class TaskListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var titleView: TextView
    private lateinit var expandIcon: ImageView
    private lateinit var headerLayout: LinearLayout
    private lateinit var tasksLayout: LinearLayout
    private lateinit var summaryView: TextView

    /**
     * Current model; while it is null the view is hidden, and toggleExpanded and the summary text
     * do nothing.
     */
    private var taskList: TaskList? = null
    /**
     * Completion state from the previous setTaskList call, so auto-collapse fires only on the
     * false-to-true transition. For successive lists that are incomplete, complete, complete, it
     * collapses on the second call only, and a later manual expand is left alone.
     */
    private var wasAllCompleted = false
    /**
     * Task id to status as of the previous bind. bindTaskItem reads it to tell a task that just
     * left PENDING, which plays its result animation, from one that was already finished, which
     * jumps to the last frame. With duplicate ids the last task wins.
     */
    private var statusByTaskId: Map<String, TaskStatus> = emptyMap()
    /**
     * The expand or collapse animation in flight, kept so a new toggle or a detach can cancel it.
     */
    private var expandAnimator: ValueAnimator? = null

    init {
        // 加载布局，设置 attachToRoot 为 true，自动添加到 this 中
        LayoutInflater.from(context).inflate(R.layout.view_task_list, this, true)
        // The lateinit fields are assigned here right after inflation, before any other method of
        // this view can run.
        titleView = findViewById(R.id.tv_title)
        expandIcon = findViewById(R.id.iv_expand)
        headerLayout = findViewById(R.id.ll_header)
        tasksLayout = findViewById(R.id.ll_tasks)
        summaryView = findViewById(R.id.tv_summary)

        // 设置点击事件
        bindHeaderClick()
    }

    /**
     * 设置任务列表数据
     */
    fun setTaskList(list: TaskList?) {
        taskList = list
        list?.let {
            // Visibility is restored here because an earlier null list sets the view to GONE.
            visibility = VISIBLE
            updateContent(it)
            // 检测全部完成并自动收起
            val allCompleted = it.isAllCompleted()
            // True only on the call where the list turns fully completed, not on later calls that
            // are still completed.
            val justFinished = !wasAllCompleted && allCompleted
            if (justFinished) {
                // Only an expanded list is collapsed, by writing the flag back to the model; the
                // change is shown below without animation.
                if (it.isExpanded) {
                    it.isExpanded = false
                }
            }
            wasAllCompleted = allCompleted
            // Every call reapplies the model's expanded flag without animation, so list and
            // summary visibility match the new data after each rebind.
            setExpandedState(it.isExpanded, animate = false)
        } ?: run {
            // A null list only hides the view; the existing rows and wasAllCompleted are kept.
            visibility = GONE
        }
    }

    /**
     * Order matters: bindTasks runs before statusByTaskId is replaced, so bindTaskItem still
     * compares against the statuses from the previous call.
     */
    private fun updateContent(taskList: TaskList) {
        titleView.text = taskList.title
        // 绑定任务列表（复用已有的子 View）
        bindTasks(taskList.tasks)

        // 更新statusByTaskId
        statusByTaskId = taskList.tasks.associate { task ->
            task.id to task.status
        }
        updateSummaryText()
    }

    /**
     * Reads the stored taskList rather than a parameter and leaves the old text when there are no
     * tasks. Titles A, B, C give 已完成A、B等3项研究, and a single task A gives 已完成A等1项研究.
     */
    private fun updateSummaryText() {
        val list = taskList ?: return
        val tasks = list.tasks
        if (tasks.isEmpty()) return
        val totalCount = tasks.size
        val keyTopics = tasks.take(2).joinToString("、") { it.title }
        summaryView.text = "已完成${keyTopics}等${totalCount}项研究"
    }

    private fun bindTasks(tasks: List<TaskItem>) {
        // Rows are reused by position. With 5 existing rows and 3 tasks, rows 3 and 4 are removed.
        // With 2 rows and 4 tasks, rows 0 and 1 are rebound and two new rows are inflated and
        // appended.
        if (tasksLayout.childCount > tasks.size) {
            tasksLayout.removeViews(tasks.size, tasksLayout.childCount - tasks.size)
        }
        tasks.forEachIndexed { index, task ->
            val taskView = if (index < tasksLayout.childCount) {
                tasksLayout.getChildAt(index)
            } else {
                // Inflated with attachToRoot false so the row gets layout params from tasksLayout,
                // then added explicitly.
                LayoutInflater.from(context).inflate(R.layout.item_task, tasksLayout, false).also {
                    tasksLayout.addView(it)
                }
            }
            bindTaskItem(taskView, task, index, tasks.size)
        }
    }

    /**
     * Text and margins are rewritten on every bind. The Lottie work is skipped when the row
     * already shows the same task id and status, which are recorded in the two view tags at the
     * end.
     */
    private fun bindTaskItem(
        itemView: View,
        task: TaskItem,
        index: Int,
        totalCount: Int
    ) {
        val numberView = itemView.findViewById<TextView>(R.id.tv_number)
        val titleView = itemView.findViewById<TextView>(R.id.tv_title)
        val statusView = itemView.findViewById<LottieAnimationView>(R.id.iv_status)

        // 序号从1开始
        numberView.text = "${index + 1}."
        titleView.text = task.title

        // 限制标题为单行显示，过长时显示省略号
        titleView.maxLines = 1
        titleView.ellipsize = TextUtils.TruncateAt.END

        // 仅调整布局间距，避免复用时累积 margin
        val layoutParams = itemView.layoutParams
        // The margin is assigned outright, never added to, so reusing a row cannot grow it. With
        // more than one task, every row, the last included, gets dp_16 below it.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            if (totalCount == 1) {
                // 只有一项：bottom margin为0
                layoutParams.bottomMargin = 0
            } else {
                // 多项：设置bottom margin
                layoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.dp_16)
            }
            itemView.layoutParams = layoutParams
        }

        // The item view's tag holds the bound task id and the status view's tag holds the bound
        // status. A freshly inflated row has no tags, so it always falls through to the full bind.
        val boundTaskId = itemView.getTag() as? String
        val boundStatus = statusView.getTag() as? TaskStatus
        if (boundTaskId == task.id && boundStatus == task.status) {
            return
        }

        when (task.status) {
            // PENDING loops without end. The animation is loaded and started only when the row was
            // showing something else, so repeated binds of a pending task do not restart the loop.
            TaskStatus.PENDING -> {
                // 仅状态变化或 view 被复用时更新 Lottie 资源，避免每次 bind 都 cancelAnimation+设 progress
                if (boundStatus != TaskStatus.PENDING) {
                    statusView.setAnimation(R.raw.dr_pending_new)
                    statusView.setRepeatCount(LottieDrawable.INFINITE)
                    statusView.playAnimation()
                }
                statusView.alpha = 1f
            }
            TaskStatus.COMPLETED -> {
                // 仅状态变化或 view 被复用时更新资源
                if (boundStatus != TaskStatus.COMPLETED) {
                    statusView.setAnimation(R.raw.dr_success_new)
                    statusView.setRepeatCount(0)
                }
                // 只有从PENDING状态变化的任务才播放动画
                if (statusByTaskId[task.id] == TaskStatus.PENDING) {
                    statusView.playAnimation()
                } else {
                    // 旧任务直接显示最终状态
                    statusView.progress = 1f
                }
                statusView.alpha = 1f
            }
            TaskStatus.FAILED -> {
                // 仅状态变化或 view 被复用时更新资源
                if (boundStatus != TaskStatus.FAILED) {
                    statusView.setAnimation(R.raw.dr_failed_new)
                    statusView.setRepeatCount(0)
                }
                // 只有从PENDING状态变化的任务才播放动画
                if (statusByTaskId[task.id] == TaskStatus.PENDING) {
                    statusView.playAnimation()
                } else {
                    // 旧任务直接显示最终状态
                    statusView.progress = 1f
                }
                statusView.alpha = 1f
            }
        }
        // The tags are written only after the Lottie state is set, so the early return above skips
        // work only for rows that are fully bound.
        itemView.setTag(task.id)
        statusView.setTag(task.status)
    }

    /**
     * Without animation the result is set directly: the list shows when expanded, and the summary
     * shows only when collapsed and every task is completed. With animation, animateExpand handles
     * both views.
     */
    private fun setExpandedState(expanded: Boolean, animate: Boolean = false) {
        if (animate) {
            animateExpand(expanded)
        } else {
            tasksLayout.visibility = if (expanded) VISIBLE else GONE
            // 展开时隐藏 summary，收起时显示 summary（与展开动画末态一致，禁用动画时也须更新）
            summaryView.visibility = if (expanded) GONE else if (taskList?.isAllCompleted() == true) VISIBLE else GONE
            rotateExpandIcon(expanded)
        }
    }

    /**
     * The icon turns to 180 degrees when expanded and back to 0 when collapsed, over 300 ms, the
     * same length as the height animators.
     */
    private fun rotateExpandIcon(expanded: Boolean) {
        expandIcon.animate()
            .rotation(if (expanded) 180f else 0f)
            .setDuration(300)
            .start()
    }

    /**
     * Flips the model's flag and animates. It is public and also the header's click handler, and
     * it does nothing while no list is set.
     */
    fun toggleExpanded() {
        val task = taskList ?: return
        task.isExpanded = !task.isExpanded
        setExpandedState(task.isExpanded, animate = true)
    }

    private fun bindHeaderClick() {
        headerLayout.setOnClickListener {
            toggleExpanded()
        }
    }

    /**
     * 展开/收起跟随动画（正在完成步骤列表 <-> 更新整合摘要）
     * 展开（收起->展开）：先播放动画，列表高度 0->满，同时摘要 高->收缩->0
     * 收起（展开->收起）：先播放动画，列表满高->0，同时摘要 0 -> 满高 -> wrap_content
     */
    private fun animateExpand(expand: Boolean) {
        // Cancelling the previous animator fires its listener, so its end handling restores
        // WRAP_CONTENT heights before this animation takes over.
        expandAnimator?.cancel()
        if (expand) {
            // 展开：先列表 0->高度，同时摘要 满高->0（摘要需显示）
            tasksLayout.visibility = VISIBLE
            // Before the first layout, width is 0, so the screen width is used as an upper bound
            // instead of an exact width.
            val screenWidth = if (width > 0) width else resources.displayMetrics.widthPixels
            val widthSpec = if (width > 0) {
                MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY)
            } else {
                MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST)
            }
            // An UNSPECIFIED height lets the list report its full natural height, even though it
            // was GONE until now.
            tasksLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val listFullHeight = tasksLayout.measuredHeight
            // Read before anything changes: the summary only shrinks if it is showing, and its
            // current laid-out height is the start value.
            val hasSummary = summaryView.visibility == VISIBLE
            val summaryFullHeight = summaryView.height
            val summaryParams = summaryView.layoutParams as? ViewGroup.MarginLayoutParams
            val summaryMarginTop = summaryParams?.topMargin ?: 0
            val summaryMarginBottom = summaryParams?.bottomMargin ?: 0
            val listLayoutParams = tasksLayout.layoutParams
            // The height is forced to 0 before start so the list, just made visible, does not show
            // at full height for a frame.
            if (listLayoutParams != null) {
                listLayoutParams.height = 0
                tasksLayout.layoutParams = listLayoutParams
            }

            val animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 300
                addUpdateListener { anim ->
                    try {
                        // Worked example: with listFullHeight 400, summaryFullHeight 60 and
                        // progress 0.25, the list is 100 px high and the summary 45 px, its
                        // margins scaled by the same 0.75.
                        val progress = anim.animatedValue as Float
                        val h = (listFullHeight * progress).toInt()
                        tasksLayout.layoutParams?.let {
                            it.height = h
                            tasksLayout.layoutParams = it
                        }
                        // 只有摘要可见时才参与收缩
                        if (hasSummary) {
                            summaryView.layoutParams?.let { summaryLayoutParams ->
                                val summaryH = (summaryFullHeight * (1f - progress)).toInt()
                                val summaryMarginT = (summaryMarginTop * (1f - progress)).toInt()
                                val summaryMarginB = (summaryMarginBottom * (1f - progress)).toInt()
                                summaryLayoutParams.height = summaryH
                                if (summaryLayoutParams is ViewGroup.MarginLayoutParams) {
                                    summaryLayoutParams.topMargin = summaryMarginT
                                    summaryLayoutParams.bottomMargin = summaryMarginB
                                }
                                summaryView.layoutParams = summaryLayoutParams
                            }
                        }
                    } catch (_: Exception) { }
                }
                // Runs on both end and cancel. It hides the summary, restores its height and
                // original margins, and returns the list to WRAP_CONTENT so later content changes
                // can resize it.
                val endAction = {
                    try {
                        summaryView.visibility = GONE
                        summaryView.layoutParams?.let { summaryLayoutParams ->
                            summaryLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            if (summaryLayoutParams is ViewGroup.MarginLayoutParams) {
                                summaryLayoutParams.topMargin = summaryMarginTop
                                summaryLayoutParams.bottomMargin = summaryMarginBottom
                            }
                            summaryView.layoutParams = summaryLayoutParams
                        }
                        tasksLayout.layoutParams?.let {
                            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            tasksLayout.layoutParams = it
                        }
                    } catch (_: Exception) { }
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationCancel(animation: Animator) { endAction() }
                    override fun onAnimationEnd(animation: Animator) { endAction() }
                })
            }
            expandAnimator = animator
            animator.start()
        } else {
            // 收起：是否需要为摘要的“满高->收起高度”动画准备
            // - 收起触发摘要（全部完成）：需要动画
            // - 收起不触发摘要（仍在进行中）：不需要摘要参与动画，只做列表 满高->0
            val listHeight = tasksLayout.height
            // Collapsing shows the summary only when all tasks are completed, matching
            // setExpandedState. Otherwise only the list shrinks from its current laid-out height
            // to 0.
            val shouldAnimateSummary = taskList?.isAllCompleted() == true
            if (!shouldAnimateSummary) {
                // 列表 满高 -> 0
                val animator = ValueAnimator.ofInt(listHeight, 0).apply {
                    duration = 300
                    addUpdateListener { anim ->
                        val h = anim.animatedValue as Int
                        val layoutParams = tasksLayout.layoutParams
                        layoutParams.height = h
                        tasksLayout.layoutParams = layoutParams
                        // The list is set GONE on the last frame and again at the end, then its
                        // height goes back to WRAP_CONTENT so the next expand measures it afresh.
                        if (h == 0) {
                            tasksLayout.visibility = GONE
                        }
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            tasksLayout.visibility = GONE
                            tasksLayout.layoutParams?.let {
                                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                tasksLayout.layoutParams = it
                            }
                        }
                    })
                }
                expandAnimator = animator
                animator.start()
            } else {
            // Margins are saved before they are zeroed, so the animation can grow them back to
            // their original values and the end action can restore them.
            val summaryParams = summaryView.layoutParams as? ViewGroup.MarginLayoutParams
            val summaryMarginTop = summaryParams?.topMargin ?: 0
            val summaryMarginBottom = summaryParams?.bottomMargin ?: 0
            // 准备摘要：0 高无边距 -> 量满高（wrap_content 布局）后末态保持 WRAP_CONTENT，与展开对齐
            summaryView.layoutParams?.let { summaryLayoutParams ->
                summaryLayoutParams.height = 0
                if (summaryLayoutParams is ViewGroup.MarginLayoutParams) {
                    summaryLayoutParams.topMargin = 0
                    summaryLayoutParams.bottomMargin = 0
                }
                summaryView.layoutParams = summaryLayoutParams
            }
            summaryView.visibility = VISIBLE
            // Same width rule as in the expand branch. Measuring with UNSPECIFIED height gives the
            // summary's wrap_content height as the target, even though its params now say 0.
            val screenWidth = if (width > 0) width else resources.displayMetrics.widthPixels
            val widthSpec = if (width > 0) {
                MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY)
            } else {
                MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST)
            }
            summaryView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val summaryTargetHeight = summaryView.measuredHeight
            val animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 300
                addUpdateListener { anim ->
                    try {
                        // Worked example: with listHeight 300, summaryTargetHeight 60, a top
                        // margin of 8 and progress 0.5, the list is 150 px, the summary 30 px and
                        // its top margin 4 px.
                        val progress = anim.animatedValue as Float
                        val listH = (listHeight * (1f - progress)).toInt()
                        val layoutParams = tasksLayout.layoutParams
                        if (layoutParams != null && layoutParams.height != listH) {
                            layoutParams.height = listH
                            tasksLayout.layoutParams = layoutParams
                        }
                        val summaryLayoutParams = summaryView.layoutParams
                        if (summaryLayoutParams != null) {
                            summaryLayoutParams.height = (summaryTargetHeight * progress).toInt()
                            if (summaryLayoutParams is ViewGroup.MarginLayoutParams) {
                                summaryLayoutParams.topMargin = (summaryMarginTop * progress).toInt()
                                summaryLayoutParams.bottomMargin = (summaryMarginBottom * progress).toInt()
                            }
                            summaryView.layoutParams = summaryLayoutParams
                        }
                    } catch (_: Exception) { }
                }
                // Ends with the list GONE at WRAP_CONTENT and the summary at WRAP_CONTENT with its
                // saved margins. This is the same final layout setExpandedState gives without
                // animation.
                val endAction = {
                    try {
                        tasksLayout.visibility = GONE
                        tasksLayout.layoutParams?.let {
                            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            tasksLayout.layoutParams = it
                        }
                        summaryView.layoutParams?.let { summaryLayoutParams ->
                            summaryLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            if (summaryLayoutParams is ViewGroup.MarginLayoutParams) {
                                summaryLayoutParams.topMargin = summaryMarginTop
                                summaryLayoutParams.bottomMargin = summaryMarginBottom
                            }
                            summaryView.layoutParams = summaryLayoutParams
                        }
                    } catch (_: Exception) { }
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationCancel(animation: Animator) { endAction() }
                    override fun onAnimationEnd(animation: Animator) { endAction() }
                })
            }
            expandAnimator = animator
            animator.start()
            }
        }
        // Runs for both the expand and the collapse paths, so the icon rotation starts together
        // with the height animation.
        rotateExpandIcon(expand)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling on detach runs the end handling, so the layout params are left at
        // WRAP_CONTENT. Clearing the field means a later toggle does not cancel an animator that
        // is already finished.
        expandAnimator?.cancel()
        expandAnimator = null
    }
}
