package com.lorvodex.fortuna.smart

/** preprocessor 返回 null 主动拒绝该 payload。 */
class PreprocessorRejectedException(preprocessorName: String) :
    RuntimeException("payload rejected by preprocessor: $preprocessorName")
