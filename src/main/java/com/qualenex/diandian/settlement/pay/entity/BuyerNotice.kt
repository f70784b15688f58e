/*
 * Gson-mapped buyer notice with a numeric type, vendor description text and link, shipment mode
 * description and a cross-border notice flag. Every property is nullable with a null default. Each
 * key is read in snake_case or camelCase and written in snake_case.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class BuyerNotice(
    @SerializedName("type")
    val type: Int? = null,
    @SerializedName(value = "vendor_description", alternate = ["vendorDescription"])
    val vendorDescription: String? = null,
    @SerializedName(value = "vendor_description_link", alternate = ["vendorDescriptionLink"])
    val vendorDescriptionLink: String? = null,
    @SerializedName(value = "shipment_mode_description", alternate = ["shipmentModeDescription"])
    val shipmentModeDescription: String? = null,
    @SerializedName(value = "has_cross_board_notice", alternate = ["hasCrossBoardNotice"])
    val hasCrossBoardNotice: Boolean? = null,
) {
    /**
     * Prints all five properties in declaration order.
     */
    override fun toString(): String {
        return "BuyerNotice(" +
                "type=$type, " +
                "vendorDescription=$vendorDescription, " +
                "vendorDescriptionLink=$vendorDescriptionLink, " +
                "shipmentModeDescription=$shipmentModeDescription, " +
                "hasCrossBoardNotice=$hasCrossBoardNotice" +
                ")"
    }
}
