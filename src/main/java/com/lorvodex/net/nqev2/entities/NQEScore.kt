package com.lorvodex.net.nqev2.entities

/**
 * description:
 * 包括Nqe分数、该分数对应的评估网络、该评估网络的各项指标的权重
 */
data class NQEScore(var isMtmScore: Boolean = true, //是否是Mtm的分数
                    var source: String = "UNKNOWN", val networkId: String = "", val nqeScore: Double = 0.0,
                    val weight: NQEScoreWeight = NQEScoreWeight()) : NQETimeStampEntity() {

}
