/*
 * Shows a bottom-sheet dialog that lists the cited sources of a message. newInstance packs the
 * inputs into a Bundle, onCreate unpacks them into fields, and onCreateDialog inflates the layout,
 * sets up the window, then calls setupView and setupData to fill CiteNoteListAdapter and the
 * title. Once the dialog is shown, its sheet behavior is captured and forced to the expanded
 * state. After the list's first layout with a nonzero width, the list's height is capped to at
 * most three measured rows.
 */
package com.qualenex.diandian.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.setHeight
import com.qualenex.diandian.adapter.CiteNoteListAdapter
import com.qualenex.diandian.databinding.DialogCiteNoteListBottomSheetBinding
import com.qualenex.diandian.databinding.ItemCiteNoteBinding
import com.qualenex.diandian.model.MessageSource

class CiteNoteListBottomSheet : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "CiteNoteListBottomSheet"

        const val PARAMS_SOURCE = "PARAMS_SOURCE"
        const val PARAMS_OBSERVATION = "PARAMS_OBSERVATION"

        const val SOURCE_TYPE_CHAT = "chat"
        const val SOUREC_TYPE_DR = "dr"
        const val PARAMS_MESSAGE_ID = "PARAMS_MESSAGE_ID"
        const val PARAMS_CHAT_ID = "PARAMS_CHAT_ID"
        const val PARAMS_NOTE_TYPE = "PARAMS_NOTE_TYPE"
        const val PARAMS_USE_DOTS_NOTE_ROUTE = "PARAMS_USE_DOTS_NOTE_ROUTE"

        /**
         * Puts every input into the fragment's Bundle so it survives recreation; the list is
         * copied into an ArrayList because putParcelableArrayList takes one, which needs
         * MessageSource to be Parcelable.
         */
        fun newInstance(
            observationData: List<MessageSource>,
            source: String,
            messageId: String?,
            chatId: String?,
            noteType: String? = null,
            useDotsNoteRoute: Boolean = false,
        ): CiteNoteListBottomSheet {
            val fragment = CiteNoteListBottomSheet()
            val args = Bundle().apply {
                putString(PARAMS_SOURCE, source)
                putString(PARAMS_MESSAGE_ID, messageId)
                putString(PARAMS_CHAT_ID, chatId)
                putString(PARAMS_NOTE_TYPE, noteType)
                putBoolean(PARAMS_USE_DOTS_NOTE_ROUTE, useDotsNoteRoute)
                putParcelableArrayList(PARAMS_OBSERVATION, ArrayList(observationData))
            }
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: DialogCiteNoteListBottomSheetBinding? = null
    /**
     * Throws NullPointerException if read before onCreateDialog inflates the layout or after
     * onDestroy clears it.
     */
    private val binding get() = _binding!!
    private var behavior: BottomSheetBehavior<View>? = null
    private lateinit var citeNoteListAdapter: CiteNoteListAdapter
    private var observationData: List<MessageSource>? = null

    private var source: String? = null
    private var messageId: String? = null
    private var chatId: String? = null
    private var noteType: String? = null
    private var useDotsNoteRoute: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            source = args.getString(PARAMS_SOURCE)
            // A missing message or chat id becomes an empty string, while source and noteType stay
            // null when absent.
            messageId = args.getString(PARAMS_MESSAGE_ID) ?: ""
            chatId = args.getString(PARAMS_CHAT_ID) ?: ""
            noteType = args.getString(PARAMS_NOTE_TYPE)
            useDotsNoteRoute = args.getBoolean(PARAMS_USE_DOTS_NOTE_ROUTE)
            observationData = args.getParcelableArrayList(PARAMS_OBSERVATION)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Inflating against a detached FrameLayout with attach set to false gives the root layout
        // params without adding it to any parent.
        _binding = DialogCiteNoteListBottomSheetBinding.inflate(layoutInflater, FrameLayout(requireContext()), false)

        dialog.window?.navigationBarColor = requireContext().getColor(com.qualenex.diandian.R.color.dots_Bg)

        dialog.setContentView(binding.root)

        dialog.window?.setDimAmount(0.2f)

        // The sheet container is looked up only once the dialog is shown, so behavior stays null
        // until this listener runs.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheet = (dialogInterface as BottomSheetDialog)
                .findViewById<View>(com.qualenex.diandian.R.id.design_bottom_sheet)

            bottomSheet?.let { sheet ->
                sheet.setBackgroundResource(com.qualenex.diandian.R.drawable.shape_search_card_bg)
                behavior = BottomSheetBehavior.from(sheet).apply {
                    // 从展开开始就是展开状态，无折叠状态
                    isFitToContents = true
                    skipCollapsed = true
                    state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }

        // setupView must run first because setupData reaches showListView, which reads the
        // lateinit adapter and would throw if it were still unassigned.
        setupView()
        setupData()

        val sessionType = UBATrackerUtils.getSessionType(requireActivity())
        // Reports the impression with one of two fixed ids, chosen by whether source equals
        // SOUREC_TYPE_DR, plus the source count, which is 0 when no list was passed.
        UBATrackerUtils.citeSourcePanelImpression(
            if (source == SOUREC_TYPE_DR) 97663 else 97678,
            messageId,
            observationData?.size ?: 0,
            chatId,
            noteType,
            sessionType,
        )
        return dialog
    }

    private fun setupView() {
        binding.toolbarLayout.back.setOnClickListener { dismiss() }
        citeNoteListAdapter = CiteNoteListAdapter(source, messageId, chatId, noteType, useDotsNoteRoute)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = citeNoteListAdapter

        // The item is measured against the list's width, so this waits until the list has been laid out.
        binding.recyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // A zero width would give a useless measurement, so the listener stays registered
                // until a layout with real width arrives.
                if (right - left <= 0) return
                // Removing the listener makes the adjustment run once; the post moves it out of
                // the layout pass, and the null check skips it if the view was destroyed
                // meanwhile.
                v.removeOnLayoutChangeListener(this)
                v.post { if (_binding != null) adjustRecyclerViewHeight() }
            }
        })
    }

    private fun setupData() {
        // With no list in the arguments, the title and adapter are left untouched.
        val observationData = this.observationData ?: return
        binding.toolbarLayout.tvTitle.text = """找到${observationData.size}个来源"""
        showListView(observationData)
    }

    private fun adjustRecyclerViewHeight() {
        val observationData = this.observationData ?: return

        // 高度最多显示3项
        val maxVisibleItems = 3
        // Example: 5 sources give 3 rows, 2 sources give 2, and an empty list gives 0, so only
        // padding remains.
        val itemsToShow = if (observationData.size < maxVisibleItems) {
            observationData.size
        } else {
            maxVisibleItems
        }

        // 测量一个item的高度
        val itemHeight = measureItemHeight()
        val padding = binding.recyclerView.paddingTop

        if (itemHeight > 0) {
            // 计算可见item的总高度
            val expectedHeight = (itemsToShow * itemHeight) + (padding * 2)
            binding.recyclerView.setHeight(expectedHeight)
        }
    }

    private fun measureItemHeight(): Int {
        val parentView = binding.recyclerView
        val parentWidth = parentView.width - parentView.paddingLeft - parentView.paddingRight

        // A fresh, unbound item is inflated with the list as parent so that it gets matching
        // layout params, so its height is that of the layout's default content.
        val itemView = ItemCiteNoteBinding.inflate(layoutInflater, parentView, false).root
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
        // The exact width equals the list's inner width, and the unspecified height lets the item
        // take its natural height.
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        itemView.measure(widthMeasureSpec, heightMeasureSpec)

        val lp = itemView.layoutParams
        var itemHeight = itemView.measuredHeight

        // measuredHeight excludes margins, so they are added, but only when the params carry them.
        if (lp is ViewGroup.MarginLayoutParams) {
            itemHeight += lp.topMargin + lp.bottomMargin
        }
        return itemHeight
    }

    private fun setDraggable(draggable: Boolean) {
        // Does nothing while behavior is null, which holds before the show listener has run.
        behavior?.isDraggable = draggable
    }

    private fun showListView(list: List<MessageSource>) {
        citeNoteListAdapter.submitList(list)
        setDraggable(true)
    }

    override fun onDestroy() {
        // Clearing the binding lets the posted height adjustment see the destroyed view through
        // its _binding check and releases the layout.
        _binding = null
        super.onDestroy()
    }
}
