/*
 * Milestones whose times a render context records for a request.
 */
package com.lorvodex.dots.apm.render

enum class DotsRenderNode {
    FIRST_FEEDBACK_RENDERED,
    FIRST_CONTENT_RECEIVED,
    FIRST_ANSWER_RENDERED,
    ANSWER_RENDER_COMPLETED
}
