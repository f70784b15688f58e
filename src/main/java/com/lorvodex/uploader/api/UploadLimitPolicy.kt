package com.lorvodex.uploader.api

/**
 * The upload limit policy that comes with the upload permits ("uploadLimitPolicy"); it is read and
 * kept, not enforced on the client.
 */
class UploadLimitPolicy
