package com.lorvodex.net.gen.model

/**
 * Members of IEdith2FootprintingResponse that its model classes implement.
 */
interface IEdith2FootprintingResponse {
    val beats: Array<Edith2LgsqBeatsModel>?
}
