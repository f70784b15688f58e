/*
 * Maps a bubble content type and a Boolean flag to an ordered list of menu actions, using a fixed
 * table built once when the object initializes. Callers only read it through getActions. In every
 * entry, the false list is the true list followed by SHARE and DELETE.
 */
package com.lorvodex.dots.element.binder.input.menu

/**
 * Action-menu spec per bubble content type and boolean variant.
 *
 * Pure data; no UI / no protocol dependency.
 */
object DotsBubbleMenuSpec {

    /**
     * Keys are (content type, flag) pairs, and the list order is the order the actions are
     * returned in. A second put for the same key would replace the first entry.
     */
    private val SPEC_MAP: Map<Pair<DotsBubbleContentType, Boolean>, List<DotsBubbleMenuAction>> = buildMap {
        // -- OUTPUT --
        put(
            DotsBubbleContentType.OUTPUT to true,
            listOf(DotsBubbleMenuAction.COPY, DotsBubbleMenuAction.SELECT_TEXT),
        )
        // The false variant repeats the true actions in the same order, then appends SHARE and
        // DELETE. Keep this pattern when adding actions.
        put(
            DotsBubbleContentType.OUTPUT to false,
            listOf(
                DotsBubbleMenuAction.COPY,
                DotsBubbleMenuAction.SELECT_TEXT,
                DotsBubbleMenuAction.SHARE,
                DotsBubbleMenuAction.DELETE,
            ),
        )

        // -- INPUT_TEXT --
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

        // -- INPUT_IMAGE --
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

        // -- INPUT_NOTE --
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

        // -- 5 share/delete-only input types --
        val shareDeleteOnly = listOf(
            DotsBubbleContentType.INPUT_PROFILE,
            DotsBubbleContentType.INPUT_PRODUCT,
            DotsBubbleContentType.INPUT_POI,
            DotsBubbleContentType.INPUT_WORD_NOTE,
            DotsBubbleContentType.INPUT_COMMENT,
        )
        // These five types have no actions when the flag is true, so getActions returns an empty
        // list for them even though they have an entry.
        shareDeleteOnly.forEach { type ->
            put(type to true, emptyList())
            put(
                type to false,
                listOf(DotsBubbleMenuAction.SHARE, DotsBubbleMenuAction.DELETE),
            )
        }
    }

    /**
     * Lookup by exact pair: (INPUT_POI, false) gives [SHARE, DELETE]. A content type with no entry
     * falls back to an empty list instead of null.
     */
    fun getActions(contentType: DotsBubbleContentType, isMine: Boolean): List<DotsBubbleMenuAction> =
        SPEC_MAP[contentType to isMine] ?: emptyList()
}
