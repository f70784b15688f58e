/*
 * Assigns integer codes to render optimisation options and converts raw codes back into constants
 * through from; any code outside the listed ones is read as OPT_CLOSE, not UN_SET.
 */
package com.lorvodex.android.xycanvas.dslswitch

enum class TemplateOptOption(val value: Int) {
    UN_SET(-1),
    OPT_CLOSE(0),
    ALL_EXPR_EXPAND_OPT(1),
    PRUNE_RENDER_OPT(2),
    VIEW_TREE_DIFF_OPT(3),
    CANVAS_NODE_OPT(4),
    /**
     * Code 5 has no constant, so from(5) returns OPT_CLOSE.
     */
    SCROLL_LIST_OPT(6),
    REUSED_OPT_1112(7);

    internal companion object {
        /**
         * These mirror the enum values and must be kept equal to them, or from would stop mapping
         * a constant's value back to that constant.
         */
        private const val UN_SET_VAL = -1
        private const val OPT_CLOSE_VAL = 0
        private const val ALL_EXPR_EXPAND_OPT_VAL = 1
        private const val PRUNE_RENDER_OPT_VAL = 2
        private const val VIEW_TREE_DIFF_OPT_VAL = 3
        private const val CANVAS_NODE_OPT_VAL = 4
        private const val SCROLL_LIST_OPT_VAL = 6
        private const val REUSED_OPT_1112_VAL = 7

        internal fun from(value: Int): TemplateOptOption {
            return when (value) {
                UN_SET_VAL -> UN_SET
                OPT_CLOSE_VAL -> OPT_CLOSE
                ALL_EXPR_EXPAND_OPT_VAL -> ALL_EXPR_EXPAND_OPT
                PRUNE_RENDER_OPT_VAL -> PRUNE_RENDER_OPT
                VIEW_TREE_DIFF_OPT_VAL -> VIEW_TREE_DIFF_OPT
                CANVAS_NODE_OPT_VAL -> CANVAS_NODE_OPT
                SCROLL_LIST_OPT_VAL -> SCROLL_LIST_OPT
                REUSED_OPT_1112_VAL -> REUSED_OPT_1112
                else -> OPT_CLOSE
            }
        }
    }
}
