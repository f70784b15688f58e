package com.lorvodex.net.gen.model

/**
 * Members of IEdith2LgsqBeatsModel that its model classes implement.
 */
interface IEdith2LgsqBeatsModel {
    var time: Double?
    var beat: Int?
}
