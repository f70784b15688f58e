package com.lorvodex.net.gen.model

/**
 * Members of IEdith2TopicInfo that its model classes implement.
 */
interface IEdith2TopicInfo
