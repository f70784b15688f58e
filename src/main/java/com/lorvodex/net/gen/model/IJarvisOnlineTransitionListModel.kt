package com.lorvodex.net.gen.model

/**
 * Members of IJarvisOnlineTransitionListModel that its model classes implement.
 */
interface IJarvisOnlineTransitionListModel
