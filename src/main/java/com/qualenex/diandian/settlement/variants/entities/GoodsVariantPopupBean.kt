/*
 * Gson model of the variant popup response. Each multi-word field's @SerializedName takes the
 * snake_case key and accepts the camelCase one as an alternate, so either spelling parses. Every
 * constructor parameter has a default, so Kotlin emits a no-arg constructor that Gson uses. A
 * missing key therefore keeps its default: an empty list or string, 0, false, or null for optional
 * blocks. Spec options come through commonData, SkuListCommon, SkuItem and SkuOption. Each
 * TemplateData wraps one ContentE1 with its Variants. FooterButton maps its raw strings to its two
 * enums through computed properties.
 */
package com.qualenex.diandian.settlement.variants.entities

import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.settlement.pay.entity.TradePriceMode
import com.qualenex.diandian.settlement.variants.VariantType

/**
 * The goods variant popup: the spec options of the goods (commonData) and one template per sku
 * (templateData) with its stock, variants, price, tags and footer buttons.
 */
data class GoodsVariantPopupBean(
    @SerializedName(value = "common_data", alternate = ["commonData"])
    val commonData: CommonData = CommonData(),
    @SerializedName(value = "template_data", alternate = ["templateData"])
    val templateData: List<TemplateData> = emptyList(),
    @SerializedName(value = "need_auto_select_spec", alternate = ["needAutoSelectSpec"])
    val needAutoSelectSpec: Boolean = false
) {

    /**
     * Wraps skuListCommon; a missing common_data gives an empty SkuListCommon rather than null.
     */
    data class CommonData(
        @SerializedName(value = "sku_list_common", alternate = ["skuListCommon"])
        val skuListCommon: SkuListCommon = SkuListCommon()
    )

    /**
     * skuList defaults to an empty list, while selectedVariants and lowestPrices stay null when
     * absent, so a caller can tell missing from empty for those two.
     */
    data class SkuListCommon(
        @SerializedName(value = "sku_list", alternate = ["skuList"])
        val skuList: List<SkuItem> = emptyList(),
        @SerializedName(value = "selected_variants", alternate = ["selectedVariants"])
        val selectedVariants: List<Variant>? = null,
        val toast: String? = null,
        @SerializedName(value = "lowest_prices", alternate = ["lowestPrices"])
        val lowestPrices: List<TradePriceMode>? = null,
        // the spec show type name, read by SpecShowType.fromTypeName
        val specification: String? = null
    )

    /**
     * Holds the spec keys of one sku list row; a missing sku_options gives an empty list.
     */
    data class SkuItem(
        @SerializedName(value = "sku_options", alternate = ["skuOptions"])
        val skuOptions: List<SkuOption> = emptyList()
    )

    /**
     * One spec key with its values: plain names in values, or values with tag, price and hidden
     * flag in valuesExt.
     */
    data class SkuOption(
        val id: String = "",
        val name: String = "",
        @SerializedName(value = "spec_bar_title", alternate = ["specBarTitle"])
        val specBarTitle: String? = null,
        val arrow: Arrow? = null,
        @SerializedName(value = "is_main_spec", alternate = ["isMainSpec"])
        val isMainSpec: Boolean? = null,
        val values: List<String> = emptyList(),
        @SerializedName(value = "values_ext", alternate = ["valuesExt"])
        val valuesExt: List<OptionValueExt> = emptyList()
    )

    /**
     * A valuesExt entry. hidden is false when absent, and tag and priceTag stay null.
     */
    data class OptionValueExt(
        val value: String = "",
        val tag: SaleTag? = null,
        val hidden: Boolean = false,
        @SerializedName(value = "price_tag", alternate = ["priceTag"])
        val priceTag: Price? = null
    )

    /** The text and icon shown beside a spec key's name. */
    data class Arrow(
        val text: String? = null,
        val link: String? = null,
        @SerializedName(value = "goods_type", alternate = ["goodsType"])
        val goodsType: String? = null,
        @SerializedName(value = "content_name", alternate = ["contentName"])
        val contentName: String? = null,
        @SerializedName(value = "content_list", alternate = ["contentList"])
        val contentList: List<String>? = null
    ) {
        /** The arrow opens link, so it is shown only when there is one. */
        fun isValid(): Boolean = !link.isNullOrEmpty()
    }

    /** One spec value of a template: the spec key (id, name) and its value. */
    data class Variant(
        val id: String = "",
        val name: String = "",
        val value: String = "",
        @SerializedName(value = "image_url", alternate = ["imageUrl"])
        val imageUrl: String? = null,
        @SerializedName(value = "top_sale", alternate = ["topSale"])
        val topSale: Boolean? = null,
        @SerializedName(value = "sale_tag", alternate = ["saleTag"])
        val saleTag: SaleTag? = null
    )

    /**
     * Colors are kept as the raw strings the response sends. Only type is non-null, and it
     * defaults to an empty string.
     */
    data class SaleTag(
        val type: String = "",
        val title: String? = null,
        @SerializedName(value = "title_color", alternate = ["titleColor"])
        val titleColor: String? = null,
        @SerializedName(value = "bg_color", alternate = ["bgColor"])
        val bgColor: String? = null,
        @SerializedName(value = "border_color", alternate = ["borderColor"])
        val borderColor: String? = null,
        val icon: TagIcon? = null
    )

    /**
     * width and height are 0 when absent.
     */
    data class TagIcon(
        val url: String? = null,
        val width: Int = 0,
        val height: Int = 0
    )

    /**
     * price and symbol are kept as strings as sent, not parsed into numbers.
     */
    data class Price(
        val price: String? = null,
        val symbol: String? = null,
        @SerializedName(value = "price_color", alternate = ["priceColor"])
        val priceColor: String? = null
    )

    /** One sku: contentE1 holds its id, stock status, variants and whether it is selected. */
    data class TemplateData(
        @SerializedName(value = "content_e1", alternate = ["contentE1"])
        val contentE1: ContentE1 = ContentE1(),
        @SerializedName(value = "buy_count", alternate = ["buyCount"])
        val buyCount: BuyCount? = null,
        @SerializedName(value = "goods_card", alternate = ["goodsCard"])
        val goodsCard: VariantGoodsCard? = null,
        @SerializedName(value = "footer_buttons", alternate = ["footerButtons"])
        val footerButtons: List<FooterButton>? = null,
        @SerializedName(value = "variant_service_v2", alternate = ["variantServiceV2"])
        val variantServiceV2: VariantServiceV2? = null,
        @SerializedName(value = "header_community", alternate = ["headerCommunity"])
        val headerCommunity: HeaderCommunity? = null
    ) {
        // Returns an empty string when content_e1 or its id is missing, since both take defaults
        // rather than becoming null.
        fun getContentId(): String = contentE1.id

        /** The header block the template carries for the page. */
        fun getHeaderCommunity(variantType: VariantType): HeaderCommunity? = headerCommunity

        /** The footer buttons the template carries for the page. */
        fun getFooterButtons(variantType: VariantType, quantity: Int): List<FooterButton>? = footerButtons
    }

    /**
     * stockStatus is a raw integer code that is 0 when absent; selected is false when absent.
     */
    data class ContentE1(
        val id: String = "",
        @SerializedName(value = "stock_status", alternate = ["stockStatus"])
        val stockStatus: Int = 0,
        val variants: List<Variant> = emptyList(),
        val selected: Boolean = false
    )

    /**
     * Every field is nullable and stays null when absent, unlike the defaulted fields elsewhere in
     * the model.
     */
    data class BuyCount(
        @SerializedName(value = "limit_number", alternate = ["limitNumber"])
        val limitNumber: Int? = null,
        @SerializedName(value = "limit_tip", alternate = ["limitTip"])
        val limitTip: String? = null,
        @SerializedName(value = "limit_number_text", alternate = ["limitNumberText"])
        val limitNumberText: String? = null,
        @SerializedName(value = "should_display_count", alternate = ["shouldDisplayCount"])
        val shouldDisplayCount: Boolean? = null
    )

    /**
     * A plain class rather than a data class, so equality and hashCode go by identity. All its
     * fields are nullable and null when absent.
     */
    class VariantGoodsCard(
        val image: String? = null,
        @SerializedName(value = "stock_num_text", alternate = ["stockNumText"])
        val stockNumText: String? = null,
        @SerializedName(value = "stock_status", alternate = ["stockStatus"])
        val stockStatus: Int? = null,
        val prices: List<TradePriceMode>? = null
    ) {
        class TagsTrack
    }

    class VariantServiceV2

    class HeaderCommunity

    /**
     * Button colors as raw strings, null when absent.
     */
    data class ButtonUiInfo(
        @SerializedName(value = "bg_color", alternate = ["bgColor"])
        val bgColor: String? = null,
        @SerializedName(value = "text_color", alternate = ["textColor"])
        val textColor: String? = null
    )

    /**
     * time is 0 and text is null when absent.
     */
    data class CountDown(
        val text: String? = null,
        val time: Long = 0
    )

    /**
     * countDown and depositPriceSuffix are non-null with defaults, so callers get CountDown() or
     * an empty string instead of null when those keys are missing. style is read by Gson from an
     * enum constant name, while newStyleType stays a string that newStyle maps.
     */
    data class FooterButton(
        val title: String? = null,
        @SerializedName(value = "button_sub_text", alternate = ["buttonSubText"])
        val buttonSubText: String? = null,
        @SerializedName(value = "button_icon", alternate = ["buttonIcon"])
        val buttonIcon: String? = null,
        @SerializedName(value = "action_type", alternate = ["actionType"])
        val actionType: String? = null,
        val style: StyleType? = null,
        @SerializedName(value = "new_style_type", alternate = ["newStyleType"])
        val newStyleType: String? = null,
        @SerializedName(value = "button_ui_info", alternate = ["buttonUiInfo"])
        val buttonUiInfo: ButtonUiInfo? = null,
        @SerializedName(value = "is_deposit_sale", alternate = ["isDepositSale"])
        val isDepositSale: Boolean? = null,
        @SerializedName(value = "deposit_price", alternate = ["depositPrice"])
        val depositPrice: String? = null,
        @SerializedName(value = "deposit_price_suffix", alternate = ["depositPriceSuffix"])
        val depositPriceSuffix: String = "",
        @SerializedName(value = "deal_price", alternate = ["dealPrice"])
        val dealPrice: String? = null,
        @SerializedName(value = "count_down", alternate = ["countDown"])
        val countDown: CountDown = CountDown()
    ) {
        /** The text the button shows: its title. */
        val buttonText: String?
            get() = title

        /** The action named by actionType, null for an unknown one. */
        val action: ActionType?
            get() = ActionType.fromValue(actionType ?: "")

        /** The style named by newStyleType, null when it names none. */
        val newStyle: StyleType?
            get() = StyleType.values().firstOrNull { it.name == newStyleType }

        enum class ActionType(val value: String) {
            CART_SWITCH_CONFIRM("cart_switch_confirm");

            companion object {
                /**
                 * An exact, case-sensitive match on value. A null actionType becomes an empty
                 * string, which matches no constant. So "cart_switch_confirm" gives
                 * CART_SWITCH_CONFIRM, and any other string gives null.
                 */
                fun fromValue(value: String): ActionType? = values().firstOrNull { it.value == value }
            }
        }

        // newStyle matches newStyleType against these constant names exactly; for example, "RedR6"
        // gives RedR6 and "redr6" gives null. DEFAULT is an ordinary constant: it is returned only
        // when the string is literally "DEFAULT", never as a fallback.
        enum class StyleType {
            Boutique, BrownR6, Brown, GoldR4, Brown40, Gold, RedR6, Orange, OrangeA40, RedA6R4, RedA6,
            RedA40, WhiteA40, White, Gray200, Gray, Gray200Square, Gray1000, Gray1000A40, WhiteSquare,
            DEFAULT
        }
    }
}
