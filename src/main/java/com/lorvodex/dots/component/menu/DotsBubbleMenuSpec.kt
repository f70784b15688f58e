/*
 * Decides which bubble menu actions appear for each content type, split by the isResolvingStable
 * flag. The lookup table is built once, when the object is first used. The table is keyed by
 * content type and flag pairs, and actionsFor only reads it. For every type listed, the false
 * entry holds the true entry's actions followed by SHARE and DELETE.
 */
package com.lorvodex.dots.component.menu

internal object DotsBubbleMenuSpec {
    // Must be initialized before actionsByContentType, which reads it.
    private val inputContentTypes = listOf(
        DotsBubbleContentType.INPUT_PROFILE,
        DotsBubbleContentType.INPUT_PRODUCT,
        DotsBubbleContentType.INPUT_POI,
        DotsBubbleContentType.INPUT_WORD_NOTE,
        DotsBubbleContentType.INPUT_COMMENT,
    )

    /**
     * Each key pairs a content type with the isResolvingStable flag. Each list keeps the order
     * written here, so (INPUT_IMAGE, false) yields SAVE, EDIT, SHARE, DELETE.
     */
    private val actionsByContentType: Map<Pair<DotsBubbleContentType, Boolean>, List<DotsBubbleMenuAction>> =
        buildMap {
            put(DotsBubbleContentType.OUTPUT to true, listOf(DotsBubbleMenuAction.COPY, DotsBubbleMenuAction.SELECT_TEXT))
            put(
                DotsBubbleContentType.OUTPUT to false,
                listOf(
                    DotsBubbleMenuAction.COPY,
                    DotsBubbleMenuAction.SELECT_TEXT,
                    DotsBubbleMenuAction.SHARE,
                    DotsBubbleMenuAction.DELETE,
                ),
            )
            put(
                DotsBubbleContentType.INPUT_TEXT to true,
                listOf(DotsBubbleMenuAction.COPY, DotsBubbleMenuAction.EDIT),
            )
            put(
                DotsBubbleContentType.INPUT_TEXT to false,
                listOf(
                    DotsBubbleMenuAction.COPY,
                    DotsBubbleMenuAction.EDIT,
                    DotsBubbleMenuAction.SHARE,
                    DotsBubbleMenuAction.DELETE,
                ),
            )
            put(
                DotsBubbleContentType.INPUT_IMAGE to true,
                listOf(DotsBubbleMenuAction.SAVE, DotsBubbleMenuAction.EDIT),
            )
            put(
                DotsBubbleContentType.INPUT_IMAGE to false,
                listOf(
                    DotsBubbleMenuAction.SAVE,
                    DotsBubbleMenuAction.EDIT,
                    DotsBubbleMenuAction.SHARE,
                    DotsBubbleMenuAction.DELETE,
                ),
            )
            put(
                DotsBubbleContentType.INPUT_NOTE to true,
                listOf(DotsBubbleMenuAction.EDIT),
            )
            put(
                DotsBubbleContentType.INPUT_NOTE to false,
                listOf(
                    DotsBubbleMenuAction.EDIT,
                    DotsBubbleMenuAction.SHARE,
                    DotsBubbleMenuAction.DELETE,
                ),
            )
            // All five types in inputContentTypes share one rule: no actions when the flag is
            // true, and only SHARE then DELETE when it is false.
            inputContentTypes.forEach { contentType ->
                put(contentType to true, emptyList())
                put(contentType to false, listOf(DotsBubbleMenuAction.SHARE, DotsBubbleMenuAction.DELETE))
            }
        }

    fun actionsFor(
        contentType: DotsBubbleContentType,
        isResolvingStable: Boolean,
    ): List<DotsBubbleMenuAction> {
        // Builds the same pair key used above. A pair with no entry in the table yields an empty
        // list instead of null.
        return actionsByContentType[contentType to isResolvingStable].orEmpty()
    }
}
