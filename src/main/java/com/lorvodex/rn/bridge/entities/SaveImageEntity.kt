/*
 * Bridge payload carrying image-save content and a non-null callback identifier.
 */
package com.lorvodex.rn.bridge.entities

class SaveImageEntity (
    data: SaveImageContent?,
    callback: String
) : BridgeParamBase<SaveImageContent>(data, callback)
