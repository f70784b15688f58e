/*
 * Payment languages, each pairing a locale tag with a Chinese label.
 */
package com.lorvodex.xhs.pay.lib.utils

enum class PayCLang(val uk: String, val desc: String) {
  ZH("zh-Hans", "简体中文"),
  ZH_HAN_T("zh-Hant", "繁体"),
  EN("en", "英文");

  companion object
}
