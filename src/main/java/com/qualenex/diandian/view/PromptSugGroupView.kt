/*
 * A vertical group of up to three tappable prompt rows, inflated from a layout, whose text comes
 * from setPrompts and whose taps go to a listener. Rows enter one by one from the last to the
 * first and leave one by one from the first to the last, each step chained through an animator end
 * action. A shared itemClicked flag lets only the first tap after a show call reach the listener,
 * and each show call clears it again. The whole group hides itself once the fade-out chain passes
 * the last shown row.
 */
package com.qualenex.diandian.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import com.qualenex.diandian.R

class PromptSugGroupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Rows and their text views are parallel lists of exactly three, indexed alike.
     */
    private val containers: List<LinearLayout>
    private val textViews: List<TextView>
    private var promptSelectedListener: ((Int, String) -> Unit)? = null
    /**
     * Holds at most three entries, and its size decides how many rows show and where both
     * animation chains stop.
     */
    private var prompts: List<String> = emptyList()
    private var itemClicked: Boolean = false
    private var historyMode:Boolean = false
    
    /**
     * Picks an offset by prompt count: one prompt gives 80dp, two give 60dp, and zero or three
     * give 40dp, converted with the system display metrics.
     */
    val baseTranslationY: Float get() = when(prompts.size) {
        1 -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, Resources.getSystem().displayMetrics)
        2 -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics)
        else -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, Resources.getSystem().displayMetrics)
    }


    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_prompt_sug_group, this, true)
        val promptContainer1 = findViewById<LinearLayout>(R.id.prompt1_container)
        val promptContainer2 = findViewById<LinearLayout>(R.id.prompt2_container)
        val promptContainer3 = findViewById<LinearLayout>(R.id.prompt3_container)
        val promptText1 = findViewById<TextView>(R.id.prompt1)
        val promptText2 = findViewById<TextView>(R.id.prompt2)
        val promptText3 = findViewById<TextView>(R.id.prompt3)
        containers = listOf(promptContainer1, promptContainer2, promptContainer3)
        textViews = listOf(promptText1, promptText2, promptText3)


        // Each row has its index bound here, so a tap reports its position in prompts.
        containers.forEachIndexed { index, container ->
            bindTouchListener(container, index)
        }

        isClickable = true
    }

    fun getPrompts(): List<String> = prompts

    fun setPrompts(newPrompts: List<String>) {
        // Extra entries are dropped, so five strings fill three rows and two strings hide the
        // third row; the group's own visibility is not changed here.
        prompts = newPrompts.take(3)
        textViews.forEachIndexed { i, textView ->
            if (i < prompts.size) {
                textView.text = prompts[i]
                containers[i].visibility = View.VISIBLE
            } else {
                containers[i].visibility = View.GONE
            }
        }
    }
    fun setOnPromptSelectedListener(listener: (Int, String) -> Unit) {
        this.promptSelectedListener = listener
    }

    /**
     * Puts the rows at rest without animation after cancelling any running chain; returns false
     * and leaves the view untouched when there are no prompts.
     */
    fun showAll():Boolean {
        if(prompts.isEmpty()) {
            return false
        }
        itemClicked = false
        containers.forEach { it.animate().cancel() }
        visibility = View.VISIBLE
        containers.forEachIndexed { index, container ->
            if(index < prompts.size ) {
                container.alpha = 1f
                container.translationY = 0f
                container.scaleX = 1f
                container.scaleY = 1f
                container.visibility = View.VISIBLE
            } else {
                container.visibility = View.GONE
            }
        }
        return true
    }

    /**
     * 带进入动画显示所有推荐项
     */
    fun showWithAnimation(historyMode: Boolean): Boolean {
        // With no prompts the whole group is hidden and false returned.
        if(prompts.isEmpty()) {
            visibility = View.GONE
            return false
        }
        itemClicked = false
        this.historyMode = historyMode;
        containers.forEach { it.animate().cancel() }
        visibility = View.VISIBLE


        textViews.forEachIndexed { i, textView ->
            if (i < prompts.size) textView.text = prompts[i]
        }

        containers.forEachIndexed { index, container ->
            if (index < prompts.size) {
                // Rows start transparent, 52dp lower and at half size, so animateIn can bring them
                // to rest.
                container.alpha = 0f
                container.translationY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, Resources.getSystem().displayMetrics)
                container.scaleX = 0.5f
                container.scaleY = 0.5f
                container.visibility = View.VISIBLE
            } else {
                container.visibility = View.GONE
            }
        }
        // Starts from the last shown row: with two prompts animateIn(1) runs, and its end action
        // then starts animateIn(0).
        animateIn((prompts.size-1).coerceAtMost(containers.size-1))
        return true
    }

    /**
     * Animates one row to rest over 200ms, then recurses to the row above it, stopping below index
     * zero.
     */
    fun animateIn(index: Int) {
        if (index < 0) return
        val container = containers[index]
        container.animate()
            .translationY(0f)
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(200)
            .withEndAction { animateIn(index - 1) }
            .start()
    }

    /**
     * 使用动画隐藏所有选项
     */
    fun animateOut(index: Int) {
        // The stop index is the last shown row; with no prompts it is -1, so animateOut(0) hides
        // the group at once.
        if (index > (prompts.size-1).coerceAtMost(containers.size-1)) {
            // 所有选项都已隐藏，隐藏整个视图
            visibility = View.GONE
            return
        }
        val container = containers[index]
        container.animate()
            .alpha(0f)
            .setDuration(100)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction { animateOut(index + 1) }
            .start()
    }


    /**
     * 取消进行中的动画，并依次淡出隐藏所有选项
     */
    fun hideAll() {
        // Cancelling halts any earlier chain, because an end action runs only when its animation
        // ends normally.
        containers.forEach {  it.animate().cancel() }
        animateOut(0)
    }

    /**
     * Consumes every event on the row, fading it to 60% on press and back on release or cancel.
     * The first release sets itemClicked, calls the listener and hides all rows; later presses and
     * releases are ignored until a show call resets the flag, while a cancel still restores alpha.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun bindTouchListener(view: View, index: Int) {
        view.setOnTouchListener { v, event ->
            when (event.action) {
                // 按下：渐变到60%
                MotionEvent.ACTION_DOWN -> {
                    if (itemClicked) return@setOnTouchListener true
                    v.animate().alpha(0.6f).setDuration(100).start()

                }
                // 抬起：渐变回100%
                MotionEvent.ACTION_UP -> {
                    if (itemClicked) return@setOnTouchListener true
                    itemClicked = true
                    v.animate().alpha(1f).setDuration(100).start()
                    // Falls back to an empty string if prompts has shrunk below this index.
                    val text = prompts.getOrElse(index) { "" }
                    promptSelectedListener?.invoke(index, text)
                    hideAll()
                }
                // 取消：渐变回100%
                MotionEvent.ACTION_CANCEL -> {
                    v.animate().alpha(1f).setDuration(100).start()
                }
            }
            true
        }
    }
}
