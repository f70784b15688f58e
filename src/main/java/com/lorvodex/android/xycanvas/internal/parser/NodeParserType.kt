/*
 * Maps each node parser variant to the string name it is identified by, held in parserType.
 */
package com.lorvodex.android.xycanvas.internal.parser

enum class NodeParserType(val parserType: String) {
    EVALUATE_NODE_PARSER("EvaluateNodeParser"),
    MAP_NODE_PARSER("MapNodeParser"),
    EVAL_OPT_PARSER("EvalOptParser"),
    RENDER_TREE_OPT_PARSER("RenderTreeOptParserOpt"),
    VIEW_TREE_DIFF_OPT_PARSER("DiffOptParser"),
    CANVAS_NODE_OPT("CanvasNodeOpt"),
    KITT_TEMPLATE("KittTemplate"),
    REUSED_OPT_1112("reusedOpt1112")
}
