package com.lorvodex.net.gen.api

import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisGROWTHJpush
import com.lorvodex.skynet.call.XYCall
import retrofit2.http.POST
import retrofit2.http.Query

interface InfraApi {
  /**
   * Reports a screen event (unlock, power change) and gets back a notice to show, if any.
   *
   * @param triggerType what set off the report
   */
  @POST("/api/sns/v1/system_service/screen_notice")
  fun postScreenNotice(
    @Query("trigger_type") triggerType: String,
  ): XYCall<JarvisBaseResponse<JarvisGROWTHJpush>, JarvisGROWTHJpush>
}
