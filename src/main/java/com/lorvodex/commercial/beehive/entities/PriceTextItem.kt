/*
 * Models one piece of a displayed price, such as a symbol, an integer or decimal part, a secondary
 * price or a foreign price, together with its styling and layout settings. realText turns the raw
 * text into the string to draw according to the type. isValid and the type checks build on that
 * string. Calling update applies changes and then notifies the listener held in updateCallback.
 */
package com.lorvodex.commercial.beehive.entities

import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.lorvodex.xhstheme.view.texttoken.util.TextTokenDefaultEnum

data class PriceTextItem(
  val type: PriceTextItemType,
  var text: String,
  var suffixTextMap: List<SuffixMap> = emptyList(),
  var priceString: String = "",
  @ColorInt var textColor: Int = NO_SET_COLOR,
  @Px var textSize: Float = NO_SET_SIZE,
  @Px var lineHeight: Float = NO_SET_LINE_HEIGHT,
  var priceStyle: PriceStyle = PriceStyle.NONE,
  var tokenName: TextTokenDefaultEnum? = null,
  var alignment: Alignment = Alignment.BASELINE,
  var marginStart: Float = 0f,
  var marginEnd: Float = 0f,
  var offsetY: Float = 0f,
  var decoration: Decoration = Decoration.NONE,
  var safeMargin: Float = 0f,
  var isOnRightSide: Boolean = false,
  var isDeciEndZeroAllow: Boolean = false,
  var fontFamily: String = "",
  var marginBottom: Float = 0f,
  var isBold: Boolean = false
) {

  var visibility: Boolean = true
    internal set(value) {
      field = value
    }

  /**
   * Setting fields directly does not invoke this callback; only update does.
   */
  internal var updateCallback: (() -> Unit)? = null
    set(value) {
      field = value
    }

  // Text as it is displayed: trailing zeros of decimals and leading zeros of integers are stripped.
  fun realText(): String {
    return when (type) {
      PriceTextItemType.DECI_PART -> {
        if (isDeciEndZeroAllow) {
          // Example: "500" trims to "5", then pads to "50"; "0" becomes "00". Unlike the other
          // branch, a leading dot is kept.
          text.trimEnd('0').padEnd(2, '0')
        } else {
          // Example: ".50" becomes "5"; ".00" becomes an empty string, so isValid returns false.
          text.trimStart('.').trimEnd('0')
        }
      }
      PriceTextItemType.SECONDARY -> {
        // A non-empty priceString replaces any parsing of text.
        if (this.priceString != "") {
          return priceString
        }
        // Example: "007.50" gives "7.5"; "12.00" gives "12".
        val splits = text.split(".")
        val intPart = (splits.getOrNull(0) ?: "").trimStart('0')
        val deciPart = (splits.getOrNull(1) ?: "").trimEnd('0')
        when {
          intPart.isBlank() -> ""
          deciPart.isBlank() -> intPart
          else -> "$intPart.$deciPart"
        }
      }
      PriceTextItemType.FOREIGN -> this.priceString
      else -> text
    }
  }

  fun hasPriceString(): Boolean {
    return this.type ==  PriceTextItemType.SECONDARY && this.priceString != ""
  }

  /**
   * The block runs before the callback, so the listener sees the updated values.
   */
  fun update(block: PriceTextItem.() -> Unit) {
    block.invoke(this)
    updateCallback?.invoke()
  }

  fun isPrice() = isPrimaryPrice() || isSecondaryPrice()

  private fun isSecondaryPrice() = type == PriceTextItemType.SECONDARY

  fun isPrimaryPrice() = type == PriceTextItemType.SYMBOL || type == PriceTextItemType.INT_PART
          || type == PriceTextItemType.DECI_PART

  /**
   * A hidden item, or one whose displayed text is blank, is invalid.
   */
  fun isValid() = realText().isNotBlank() && visibility
}
