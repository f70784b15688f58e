package com.lorvodex.net.gen.model

/**
 * Members of IJarvisBatchGetLabelInfoRequest that its model classes implement.
 */
interface IJarvisBatchGetLabelInfoRequest
