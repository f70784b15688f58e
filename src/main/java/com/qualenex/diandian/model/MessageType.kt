/*
 * Maps each message content type to its int code. The code is value, not ordinal, and 27 is
 * unused, so from GodCameraLoading on the ordinal no longer equals value: GodCameraLoading has
 * ordinal 27 but value 28.
 */
package com.qualenex.diandian.model

/**
 * 聊天消息内容的类型（消息里的 type 字段）。
 * 文本为 1、笔记卡片为 7、下载引导为 13 由调用处给出；其余按解析处列出的顺序编号，UnKnow 为 0。
 */
enum class MessageType(val value: Int) {
    UnKnow(0),
    Text(1),
    Image(2),
    Video(3),
    Table(4),
    Map(5),
    ProductList(6),
    XhsCard(7),
    CiteText(8),
    RichText(9),
    PrizeCard(10),
    Preferred(11),
    Clarify(12),
    DownloadGuide(13),
    ClarifyCard(14),
    Report(15),
    Task(16),
    PlaceHolder(17),
    TaskRichText(18),
    DeepResearchGuide(19),
    Hint(20),
    ProductCard(21),
    MultiColumnCard(22),
    RecommendBigCard(23),
    CheckoutCard(24),
    DynamicCard(25),
    Planning(26),
    GodCameraLoading(28),
    GodCameraSingleResult(29),
    GodCameraScrollResult(30),
    GodCameraGridResult(31),
}
