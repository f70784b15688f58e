package com.lorvodex.net.gen.model

/**
 * Members of IJarvisBatchGetLabelInfoRequestItem that its model classes implement.
 */
interface IJarvisBatchGetLabelInfoRequestItem
