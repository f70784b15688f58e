package com.lorvodex.xymap.service

/**
 * 一批轨迹点的 SDK DTO。
 * - [trackId] : 轨迹实例 ID
 * - [batchId] : 批次 ID
 * - [section] : 轨迹段编号
 * - [points]  : 本批次轨迹点列表
 */
public data class DalraRenBatch(
    val batchId: Int,
    val trackId: String,
    val section: Int,
    val points: List<DalraRenPoint>,
)
