/*
 * Defines two lazily built, read-only lookup tables from short bank codes to dotted package-style
 * strings, split into a common list and an other list. Each map is created on first access and
 * then reused.
 */
package com.lorvodex.xhs.pay.lib.method.union.impl

/**
 * 银联支付常用银行列表
 */
val unionPayBankList: Map<String, String> by lazy {
    // Holds 10 entries. No key here also appears in the other list, so covering every listed code
    // takes a lookup in both maps.
    mapOf(
            "BOC" to "com.chinamworld.bocmbci",
            "ABC" to "com.android.bankabc",
            "ICBC" to "com.icbc",
            "CCB" to "com.chinamworld.main",
            "CMB" to "cmb.pb",

            "BOCC" to "com.forms",
            "ICBCC" to "com.icbc.elife",
            "ABCC" to "com.abchina.ebizbtob",
            "CCBC" to "com.ccb.longjiLife",
            "CMBLIFE" to "com.cmbchina.ccd.pluto.cmbActivity"
    )
}

/**
 * 银联支付其他银行列表
 */
val unionPayOtherBankList: Map<String, String> by lazy {
    // Holds 23 entries. Keys are case-sensitive strings, so a code must match exactly, for example
    // "BoCom", or get returns null.
    mapOf(
            "CMBCC" to "com.cmbc.cc.mbank",
            "PAB" to "com.pingan.paces.ccms",
            "BoCom" to "com.bankcomm.Bankcomm",
            "SPDB" to "cn.com.spdb.mobilebank.per",

            "SPDBC" to "com.spdbccc.app",
            "CNCB" to "com.ecitic.bank.mobile",
            "GDBC" to "com.cs_credit_bank",
            "CIBC" to "com.cib.xyk",
            "HXBC" to "com.HuaXiaBank.HuaCard",

            "BCCBC" to "com.csii.bj.ui",
            "CEBC" to "com.ebank.creditcard",
            "BoComC" to "com.bankcomm.maidanba",
            "GDB" to "com.cgbchina.xpt",
            "PSBC" to "com.yitong.mbank.psbc",

            "PSBCC" to "com.yitong.mbank.psbc.creditcard",
            "CEB" to "com.cebbank.mobile.cemb",
            "BOS" to "cn.com.shbank.mper",
            "SHBANK" to "cn.com.shbank.pension",
            "CNCBC" to "com.citiccard.mobilebank",

            "CMBC" to "cn.com.cmbc.newmbank",
            "CIB" to "com.cib.cibmb",
            "BCCB" to "com.bankofbeijing.mobilebanking",
            "HXB" to "com.hxb.mobile.client"
    )
}
